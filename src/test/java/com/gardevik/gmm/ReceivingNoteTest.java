/*
 * Drives the receiving-note screens of a signed-in run. Before each test the dictionaries are
 * downloaded and receipts holds the list screen. newNote opens SLDDetailActivity from the add
 * button, and AppRun's pick, addMaterial and follow fill it and move between screens. Saved notes
 * are checked both on the list and through SLDController and SLDMXController. Changes to the run's
 * server data are always made under a lock on that data.
 */
package com.gardevik.gmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.gmm.activity.SLDDetailActivity;
import com.gardevik.store.controller.SLDController;
import com.gardevik.store.controller.SLDMXController;
import com.gardevik.store.dto.kf.SLD;
import com.gardevik.store.services.UploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Job: receiving notes: the first dictionary download, a new note with its pickers, saving,
 * viewing and deleting it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceivingNoteTest {
	private AppRun run;
	private Activity receipts;

	@Before
	public void start() {
		run = new AppRun();
		run.startSignedIn();
		// Every test starts on the receipt list with the dictionaries already loaded, so the
		// pickers have suppliers, warehouses and materials to offer.
		receipts = run.receiptsWithDictionaries();
	}

	@After
	public void stop() {
		run.stop();
	}

	private SLDDetailActivity newNote() {
		receipts.findViewById(R.id.add_receipt_btn).performClick();
		// follow returns the activity the click started, here the note editor.
		return run.follow(receipts);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void newNoteIsSavedShownAndDeleted() {
		SLDDetailActivity note = newNote();
		run.pick(note, R.id.tv_gys, "江苏沙钢物资贸易有限公司");
		run.pick(note, R.id.tv_kf, "滨江花园钢筋堆场");
		note.findViewById(R.id.tv_gylx).performClick();
		// The supply-type picker is a dialog list; 甲供 is stored as GYLX 2, as the check after
		// saving shows.
		AppRun.clickRow((ListView) AppRun.latestDialog().findViewById(R.id.lv_gylx), "甲供");
		// Category path, specification, then 2 and 4150. The row shows 4150 at four decimals,
		// 4150.0000.
		run.addMaterial(note, new String[] { "建筑材料", "钢材", "螺纹钢" }, "HRB400 Φ16", "2", "4150");
		run.addMaterial(note, new String[] { "建筑材料", "水泥及混凝土", "商品混凝土" }, "C30", "10", "420");
		ListView lines = (ListView) note.findViewById(R.id.lv_sldcl);
		assertEquals(2, lines.getAdapter().getCount());
		assertTrue(AppRun.texts(AppRun.row(lines, "螺纹钢")).contains("4150.0000"));

		// A long press offers edit and delete of a line.
		AppRun.longClickRow(lines, "商品混凝土");
		AppRun.row(lines, "商品混凝土").findViewById(R.id.btnitemedit).performClick();
		Dialog edit = AppRun.latestDialog();
		((EditText) edit.findViewById(R.id.txt_dj)).setText("430");
		((EditText) edit.findViewById(R.id.txt_sl)).setText("12");
		edit.findViewById(R.id.add_tk_ok).performClick();
		// Lets the dialog's ok handling finish before the row is read again.
		AppRun.idle();
		assertTrue(AppRun.texts(AppRun.row(lines, "商品混凝土")).contains("430.0000"));
		AppRun.screen(note, "receiving-new");

		note.findViewById(R.id.complete_sld_btn).performClick();
		assertTrue(note.isFinishing());
		run.close(note);
		// Pausing and resuming main reloads the list, so the saved note appears marked (未提交).
		run.mainController.pause().resume();
		ListView list = (ListView) receipts.findViewById(R.id.receipt_list);
		View row = AppRun.row(list, "供应商：江苏沙钢物资贸易有限公司");
		assertTrue(AppRun.texts(row).contains("(未提交)"));
		assertTrue(AppRun.texts(row).contains("材料：螺纹钢；商品混凝土；"));
		AppRun.screen(run.main, "receiving-list");
		// getSLDList("0") holds the notes not yet submitted; the note just saved is the only one.
		SLD sld = GmmApplication.getInstance().getController(SLDController.class).getSLDList("0").get(0);
		assertEquals("2", sld.getGYLX());
		// The amount sums the lines: 2 × 4150 + 12 × 430 = 8300 + 5160 = 13460, written with two
		// decimals.
		assertEquals("13460.00", sld.getJE());

		// Opening it shows it read-only.
		AppRun.clickRow(list, "供应商：江苏沙钢物资贸易有限公司");
		SLDDetailActivity view = run.follow(receipts);
		assertEquals("滨江花园钢筋堆场", text(view, R.id.tv_kf));
		// A saved note opens read-only: the complete button is hidden, while both lines are still
		// listed.
		assertEquals(View.INVISIBLE, view.findViewById(R.id.complete_sld_btn).getVisibility());
		assertEquals(2, ((ListView) view.findViewById(R.id.lv_sldcl)).getAdapter().getCount());
		AppRun.screen(view, "receiving-view");
		view.findViewById(R.id.comeback_btn).performClick();
		run.close(view);

		// A long press deletes it with its lines.
		AppRun.longClickRow(list, "供应商：江苏沙钢物资贸易有限公司");
		// Delete removes the note and, as the SLDMX query shows, its lines too; one adapter item
		// remains on the list.
		AppRun.row(list, "供应商：江苏沙钢物资贸易有限公司").findViewById(R.id.btndel).performClick();
		AppRun.idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, GmmApplication.getInstance().getController(SLDMXController.class).getSldMxListBySLDId(sld.getSLDID()).size());
	}

	@Test
	public void missingChoiceSavesNothing() {
		SLDDetailActivity note = newNote();
		run.pick(note, R.id.tv_gys, "海螺水泥销售有限公司");
		note.findViewById(R.id.complete_sld_btn).performClick();
		// With only a supplier picked the note is incomplete: a toast appears, the editor stays
		// open and no note is stored.
		assertEquals("单据录入不完整！", ShadowToast.getTextOfLatestToast());
		assertFalse(note.isFinishing());
		assertEquals(0, GmmApplication.getInstance().getController(SLDController.class).getAllSLDList().size());
	}

	@Test
	public void pickersSearchAndAdd() {
		SLDDetailActivity note = newNote();
		// Warehouses: the search narrows to this project's matches, and a new one is added.
		note.findViewById(R.id.tv_kf).performClick();
		Activity kf = run.follow(note);
		// Two warehouses before the search; searching for 钢筋 leaves one.
		assertEquals(2, AppRun.firstList(kf).getAdapter().getCount());
		((EditText) kf.findViewById(R.id.search_content_edittext)).setText("钢筋");
		kf.findViewById(R.id.search_btn).performClick();
		assertEquals(1, AppRun.firstList(kf).getAdapter().getCount());
		// The add dialog uses et_kfmc and add_kf_ok for both warehouses and suppliers.
		kf.findViewById(R.id.add_kf_btn).performClick();
		((EditText) AppRun.latestDialog().findViewById(R.id.et_kfmc)).setText("临时料棚");
		AppRun.latestDialog().findViewById(R.id.add_kf_ok).performClick();
		AppRun.idle();
		AppRun.screen(kf, "receiving-warehouses");
		AppRun.clickRow(AppRun.firstList(kf), "临时料棚");
		// returnResult hands the picker's chosen row back to the note, which shows it in tv_kf.
		run.returnResult(note, kf);
		assertEquals("临时料棚", text(note, R.id.tv_kf));

		// Suppliers: search and add.
		note.findViewById(R.id.tv_gys).performClick();
		Activity gys = run.follow(note);
		((EditText) gys.findViewById(R.id.search_content_edittext)).setText("水泥");
		gys.findViewById(R.id.search_btn).performClick();
		assertEquals(1, AppRun.firstList(gys).getAdapter().getCount());
		gys.findViewById(R.id.add_gys_btn).performClick();
		((EditText) AppRun.latestDialog().findViewById(R.id.et_kfmc)).setText("永固建材商行");
		AppRun.latestDialog().findViewById(R.id.add_kf_ok).performClick();
		AppRun.idle();
		AppRun.clickRow(AppRun.firstList(gys), "永固建材商行");
		run.returnResult(note, gys);
		assertEquals("永固建材商行", text(note, R.id.tv_gys));

		// Materials by name, and a material added to the category.
		note.findViewById(R.id.add_cl_btn).performClick();
		Activity categories = run.follow(note);
		((EditText) categories.findViewById(R.id.search_cl)).setText("混凝土");
		categories.findViewById(R.id.search_btn).performClick();
		// A search by name opens the result list directly, with both concrete grades and nothing
		// else.
		Activity found = run.follow(categories);
		List<String> names = AppRun.texts(AppRun.firstList(found));
		assertTrue(names.toString(), names.contains("规格：C30") && names.contains("规格：C35"));
		assertEquals(2, AppRun.firstList(found).getAdapter().getCount());
		// Choosing C35 with 5 and 430, then returning through both screens, adds one line to the
		// note.
		AppRun.chooseMaterial(found, "C35", "5", "430");
		run.returnResult(categories, found);
		run.returnResult(note, categories);
		assertEquals(1, ((ListView) note.findViewById(R.id.lv_sldcl)).getAdapter().getCount());
	}

	@Test
	public void aSupplierUnderAnOrganisationIsNotOffered() {
		// The server reads its data on its own thread, so the change is made under the data's
		// lock.
		synchronized (run.server.getData()) {
			for (Object unit : run.server.getData().getJSONArray("HZDW")) {
				// Giving unit 4002 a gljgid puts it under an organisation. The assertions show
				// this unit is 海螺水泥销售有限公司, which the supplier picker then leaves out.
				if ("4002".equals(((JSONObject) unit).getString("hzdwid"))) {
					((JSONObject) unit).put("gljgid", "7001");
				}
			}
		}
		// 更新字典 brings the units again.
		run.updateDictionaries(receipts);
		SLDDetailActivity note = newNote();
		note.findViewById(R.id.tv_gys).performClick();
		List<String> names = AppRun.texts(AppRun.firstList(run.follow(note)));
		assertTrue(names.toString(), names.contains("江苏沙钢物资贸易有限公司"));
		assertFalse(names.toString(), names.contains("海螺水泥销售有限公司"));
	}

	@Test
	public void firstDownloadBringsTheMaterialsOfTheNotesOnTheServer() {
		// One note is uploaded first, so the server holds a note whose material is 螺纹钢.
		run.saveReceivingNote(receipts, "江苏沙钢物资贸易有限公司");
		receipts.findViewById(R.id.upload_receipt_btn).performClick();
		AppRun.confirm();
		AppRun.waitFor(() -> "单据上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// Signed in on a device that holds nothing yet: 新增 offers the first download.
		UploadService.getInstance().deleteAllComplete();
		// With nothing stored, the add button asks to download first, and confirming fetches the
		// server's notes.
		receipts.findViewById(R.id.add_receipt_btn).performClick();
		AppRun.confirm();
		AppRun.waitFor(() -> "数据更新成功".equals(ShadowToast.getTextOfLatestToast()));
		run.mainController.pause().resume();
		View row = AppRun.row((ListView) receipts.findViewById(R.id.receipt_list), "供应商：江苏沙钢物资贸易有限公司");
		// The downloaded note lists its material by name, so the materials came down with the
		// notes.
		assertTrue(AppRun.texts(row).contains("材料：螺纹钢；"));
	}
}
