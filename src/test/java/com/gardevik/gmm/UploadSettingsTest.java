/*
 * Drives the upload of pending receiving notes and the settings screen for a signed-in run.
 * receipts and its list are prepared before each test. upload taps the upload button, confirms and
 * waits for the first toast, so tests read the outcome from ShadowToast; settings opens the
 * settings screen from receipts. What the server received is read from its data under a lock. Some
 * tests stop the server to make it unreachable.
 */
package com.gardevik.gmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.gmm.activity.enumeration.MessageSaveCount;
import com.gardevik.gmm.activity.enumeration.MessageUpdateFrequency;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.store.controller.SLDController;
import com.gardevik.store.controller.XMController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Job: uploading the pending notes, and the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadSettingsTest {
	private static final String STEEL_SUPPLIER = "江苏沙钢物资贸易有限公司";

	private AppRun run;
	private Activity receipts;
	private ListView list;

	@Before
	public void start() {
		run = new AppRun();
		run.startSignedIn();
		receipts = run.receiptsWithDictionaries();
		list = (ListView) receipts.findViewById(R.id.receipt_list);
		// Clears toasts left from setup, so upload's wait for any toast ends only on the upload's
		// own toast.
		ShadowToast.reset();
	}

	@After
	public void stop() {
		run.stop();
	}

	private void upload() {
		receipts.findViewById(R.id.upload_receipt_btn).performClick();
		AppRun.confirm();
		// The upload runs off the main thread, and its first toast marks the end.
		AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	private Activity settings() {
		receipts.findViewById(R.id.quick_set_image).performClick();
		return run.follow(receipts);
	}

	@Test
	public void uploadSendsThePendingNotesAndTheirFiles() throws Exception {
		// A note with a photo
		receipts.findViewById(R.id.add_receipt_btn).performClick();
		Activity note = run.follow(receipts);
		run.pick(note, R.id.tv_gys, STEEL_SUPPLIER);
		run.pick(note, R.id.tv_kf, "滨江花园一号仓库");
		run.addMaterial(note, new String[] { "建筑材料", "钢材", "螺纹钢" }, "HRB400 Φ25", "3", "4130");
		// takePhoto attaches a photo file to the note; its bytes are compared later with what the
		// server stored.
		File photo = AppRun.takePhoto(note);
		note.findViewById(R.id.complete_sld_btn).performClick();
		run.close(note);
		run.mainController.pause().resume();
		assertTrue(AppRun.texts(AppRun.row(list, STEEL_SUPPLIER)).contains("(未提交)"));

		upload();
		assertEquals("单据上传成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.texts(AppRun.row(list, STEEL_SUPPLIER)).contains("(已提交)"));
		AppRun.screen(run.main, "upload-submitted");
		synchronized (run.server.getData()) {
			JSONObject kept = run.server.getData().getJSONArray("uploads").getJSONObject(0);
			// The server keeps the amount with two decimals, 3 × 4130 = 12390.00, with one SLDMX
			// line for the one material.
			assertEquals("12390.00", kept.getJSONArray("SLD").getJSONObject(0).getString("je"));
			assertEquals(1, kept.getJSONArray("SLDMX").size());
			String fileid = kept.getJSONArray("FILEINFO").getJSONObject(0).getString("fileid");
			// The file id recorded in FILEINFO keys the uploaded bytes in the server's files map.
			assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()),
					(byte[]) run.server.getData().getJSONObject("files").get(fileid)));
		}
	}

	@Test
	public void aNoteSavedDuringTheUploadStaysPending() {
		run.saveReceivingNote(receipts, STEEL_SUPPLIER);
		synchronized (run.server.getData()) {
			// The server holds the upload's request until the second note is saved.
			receipts.findViewById(R.id.upload_receipt_btn).performClick();
			AppRun.confirm();
			// The wait ends when a thread's stack shows WebServerProxy.applyUpdate, so the upload
			// has reached the server before the second note is saved.
			AppRun.waitFor(() -> Thread.getAllStackTraces().values().stream()
					.anyMatch(s -> java.util.Arrays.toString(s).contains("WebServerProxy.applyUpdate")));
			run.saveReceivingNote(receipts, "海螺水泥销售有限公司");
		}
		// Once the lock is released the upload finishes: the note it read is submitted, and the
		// later note stays (未提交).
		AppRun.waitFor(() -> "单据上传成功".equals(ShadowToast.getTextOfLatestToast()));
		run.mainController.pause().resume();
		assertTrue(AppRun.texts(AppRun.row(list, STEEL_SUPPLIER)).contains("(已提交)"));
		assertTrue(AppRun.texts(AppRun.row(list, "海螺水泥销售有限公司")).contains("(未提交)"));
	}

	@Test
	public void nothingPendingSendsNothing() {
		// Nothing is sent, so even a stopped server can't make it fail.
		run.server.stop();
		upload();
		assertEquals("单据上传成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableServerLeavesTheNotesPending() {
		run.saveReceivingNote(receipts, STEEL_SUPPLIER);
		run.server.stop();
		// 同步 on the settings screen
		Activity settings = settings();
		// sysdata runs the upload after a confirmation. With the server stopped it fails, and the
		// note stays among the unsubmitted.
		settings.findViewById(R.id.sysdata).performClick();
		AppRun.confirm();
		AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("单据上传失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
		assertEquals(1, GmmApplication.getInstance().getController(SLDController.class).getSLDList("0").size());
	}

	@Test
	public void settingsAreShownAndSaved() {
		Activity settings = settings();
		Spinner frequency = (Spinner) settings.findViewById(R.id.spn_setting_message_update_frequency);
		// The update frequency starts at its first choice, and the current project is shown by
		// name.
		assertEquals(0, frequency.getSelectedItemPosition());
		assertEquals("滨江花园二期住宅工程", ((TextView) settings.findViewById(R.id.curr_xm)).getText().toString());
		AppRun.screen(settings, "settings");
		frequency.setSelection(2);
		((Spinner) settings.findViewById(R.id.spn_setting_message_save_count)).setSelection(1);
		// r9 turns message notification off; idle lets the toggle's handling run.
		settings.findViewById(R.id.r9).performClick();
		AppRun.idle();
		assertFalse(((ToggleButton) settings.findViewById(R.id.tb_message_notification)).isChecked());
		settings.findViewById(R.id.btnsyscomeback).performClick();
		run.close(settings);
		GmmSystemInfo info = GmmSystemInfo.getInstance();
		// Spinner positions map to enum values in declared order: 2 for the frequency and 1 for
		// the save count.
		assertEquals(MessageUpdateFrequency.values()[2], info.getMessageUpdateFrequency());
		assertEquals(MessageSaveCount.values()[1], info.getMessageSaveCount());
		assertFalse(info.isMessageNotification());
		// and they are what the screen shows next time
		settings = settings();
		assertEquals(2, ((Spinner) settings.findViewById(R.id.spn_setting_message_update_frequency)).getSelectedItemPosition());
	}

	@Test
	public void changingTheProjectDropsTheUnsubmittedNotes() {
		run.saveReceivingNote(receipts, STEEL_SUPPLIER);
		Activity settings = settings();
		// Choosing another project and confirming clears the old data, drops the unsubmitted note
		// and switches to project 1002.
		settings.findViewById(R.id.change_xm).performClick();
		AppRun.screen(settings, "settings-projects");
		AppRun.pickFromPopup("城南实验学校教学楼工程");
		AppRun.confirm();
		AppRun.waitFor(() -> "旧数据已清除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1002", GmmApplication.getInstance().getController(XMController.class).getXM().getXMID());
		assertEquals(0, GmmApplication.getInstance().getController(SLDController.class).getAllSLDList().size());
		settings.findViewById(R.id.btnsyscomeback).performClick();
		run.close(settings);
		// The new project gives no right to add receiving notes.
		receipts.findViewById(R.id.add_receipt_btn).performClick();
		// The new project gives no right to add notes, so the add button is refused with a toast.
		assertEquals("您没有收料单的新增权限", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancellingAProjectChangeKeepsTheOldProject() {
		Activity settings = settings();
		settings.findViewById(R.id.change_xm).performClick();
		AppRun.pickFromPopup("城南实验学校教学楼工程");
		((AlertDialog) AppRun.latestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppRun.idle();
		assertEquals("滨江花园二期住宅工程", ((TextView) settings.findViewById(R.id.curr_xm)).getText().toString());
		assertEquals("滨江花园二期住宅工程", GmmApplication.getInstance().getController(XMController.class).getXM().getMC());
	}

	@Test
	public void autoSubmitUploadsTheSavedNote() {
		Activity settings = settings();
		// cb_alwayssubmit turns on automatic submission, which is saved when settings is left.
		settings.findViewById(R.id.cb_alwayssubmit).performClick();
		settings.findViewById(R.id.btnsyscomeback).performClick();
		run.close(settings);
		assertTrue(GmmSystemInfo.getInstance().isAlowaysSubmit());
		run.saveReceivingNote(receipts, STEEL_SUPPLIER);
		// Saving a note then uploads it by itself. The wait ends when no note is left unsubmitted,
		// and the list shows it (已提交).
		AppRun.waitFor(() -> GmmApplication.getInstance().getController(SLDController.class).getSLDList("0").isEmpty());
		run.mainController.pause().resume();
		assertTrue(AppRun.texts(AppRun.row(list, STEEL_SUPPLIER)).contains("(已提交)"));
	}
}
