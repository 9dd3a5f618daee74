/*
 * Creates, views and deletes direct in/out notes on the receipts tab, and checks notes uploaded to
 * the server and downloaded back. newNote() fills a new note through the pickers, the
 * construction-part levels and one material line. complete() saves the note and reloads the tab's
 * list, and saveNewNote() joins the two, optionally adding a photo. Tests then find a note's row
 * by its supplier text and act on it.
 */
package com.gardevik.gmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.gardevik.gmm.activity.ZRZCDetailActivity;
import com.gardevik.store.controller.DJFJController;
import com.gardevik.store.controller.ZRZCController;
import com.gardevik.store.controller.ZRZCMXController;
import com.gardevik.store.dto.kf.ZRZC;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: direct in/out notes: create with supplier, receiving unit and construction part, view,
 * delete, and the notes of this kind downloaded from the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DirectNoteTest {
	private static final String SUPPLIER = "供应商：中建商品混凝土有限公司";

	private AppRun run;
	private Activity receipts;
	private ListView list;

	@Before
	public void start() {
		run = new AppRun();
		run.startSignedIn();
		receipts = run.receiptsWithDictionaries();
		list = (ListView) receipts.findViewById(R.id.receipt_list);
		// A tap on one half of the switch shows the list where the direct notes appear, and each
		// test reads its rows from there.
		AppRun.tapHalf(receipts.findViewById(R.id.receipt_chang_image), true);
	}

	@After
	public void stop() {
		run.stop();
	}

	private void saveNewNote() throws Exception {
		saveNewNote("中建商品混凝土有限公司", false);
	}

	private void saveNewNote(String supplier, boolean photo) throws Exception {
		ZRZCDetailActivity note = newNote(supplier);
		if (photo) {
			AppRun.takePhoto(note);
		}
		AppRun.screen(note, "direct-new");
		complete(note);
	}

	private ZRZCDetailActivity newNote(String supplier) throws Exception {
		receipts.findViewById(R.id.add_receipt_btn).performClick();
		ZRZCDetailActivity note = run.follow(receipts);
		// Fields are filled in order: supplier, receiving unit, then the construction part.
		run.pick(note, R.id.tv_gys, supplier);
		run.pick(note, R.id.tv_lldw, "钢筋班组（刘建国）");
		// The construction part through its levels: 1#住宅楼, 主体结构, 一至六层
		note.findViewById(R.id.tv_sgbw).performClick();
		Activity parts = run.follow(note);
		AppRun.clickRow(AppRun.firstList(parts), "1#住宅楼");
		AppRun.pickFromPopup("主体结构");
		AppRun.screen(parts, "direct-parts");
		AppRun.pickFromPopup("一至六层");
		// The part screen's result carries the deepest level picked, which becomes the field's
		// text.
		run.returnResult(note, parts);
		assertEquals("一至六层", ((TextView) note.findViewById(R.id.tv_sgbw)).getText().toString());
		// Adds one concrete line with its category path, its spec and the two numbers 20 and 430.
		run.addMaterial(note, new String[] { "建筑材料", "水泥及混凝土", "商品混凝土" }, "C35", "20", "430");
		return note;
	}

	private void complete(ZRZCDetailActivity note) {
		note.findViewById(R.id.complete_zrzc_btn).performClick();
		// Completing a filled note finishes its screen at once, within the click.
		assertTrue(note.isFinishing());
		run.close(note);
		// Pausing and resuming the main activity reloads the list so the saved note appears.
		run.mainController.pause().resume();
	}

	@Test
	public void newNoteIsSavedShownAndDeleted() throws Exception {
		saveNewNote();
		View row = AppRun.row(list, SUPPLIER);
		assertTrue(AppRun.texts(row).contains("领料单位：钢筋班组（刘建国）"));
		// A new note stays marked as not submitted until it is uploaded.
		assertTrue(AppRun.texts(row).contains("(未提交)"));
		AppRun.screen(run.main, "direct-list");

		AppRun.clickRow(list, SUPPLIER);
		ZRZCDetailActivity view = run.follow(receipts);
		assertEquals("一至六层", ((TextView) view.findViewById(R.id.tv_sgbw)).getText().toString());
		// A saved note opens for viewing only, so its complete button is hidden.
		assertEquals(View.INVISIBLE, view.findViewById(R.id.complete_zrzc_btn).getVisibility());
		assertEquals(1, ((ListView) view.findViewById(R.id.lv_zrzccl)).getAdapter().getCount());
		AppRun.screen(view, "direct-view");
		view.findViewById(R.id.comeback_btn).performClick();
		run.close(view);

		// A long press shows the row's delete button. After the delete, the list keeps a single
		// adapter item.
		AppRun.longClickRow(list, SUPPLIER);
		AppRun.row(list, SUPPLIER).findViewById(R.id.btndel).performClick();
		AppRun.idle();
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aLongPressPicksTheTopPartAfterASubmenuWasShown() {
		receipts.findViewById(R.id.add_receipt_btn).performClick();
		ZRZCDetailActivity note = run.follow(receipts);
		note.findViewById(R.id.tv_sgbw).performClick();
		Activity parts = run.follow(note);
		AppRun.clickRow(AppRun.firstList(parts), "1#住宅楼");
		// A touch outside closes the submenu; a long press then picks the top part itself.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		AppRun.longClickRow(AppRun.firstList(parts), "2#住宅楼");
		// The part's id comes back in the result intent's id extra before the note receives it.
		assertEquals("2005", shadowOf(parts).getResultIntent().getStringExtra("id"));
		run.returnResult(note, parts);
		assertEquals("2#住宅楼", ((TextView) note.findViewById(R.id.tv_sgbw)).getText().toString());
	}

	@Test
	public void notesOnTheServerAreDownloaded() throws Exception {
		saveNewNote();
		receipts.findViewById(R.id.upload_receipt_btn).performClick();
		AppRun.confirm();
		AppRun.waitFor(() -> "单据上传成功".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (run.server.getData()) {
			JSONArray uploads = run.server.getData().getJSONArray("uploads");
			assertEquals(1, uploads.size());
			// Exactly one upload reached the server; it is read under the lock on the server's
			// data.
			assertEquals("4004", uploads.getJSONObject(0).getJSONArray("ZRZC").getJSONObject(0).getString("lydwid"));
		}
		// 更新字典 clears the local notes and brings back those on the server.
		run.updateDictionaries(receipts);
		run.mainController.pause().resume();
		AppRun.tapHalf(receipts.findViewById(R.id.receipt_chang_image), true);
		View row = AppRun.row(list, SUPPLIER);
		assertTrue(AppRun.texts(row).toString(), AppRun.texts(row).contains("领料单位：钢筋班组（刘建国）"));
		// The downloaded note is marked as submitted and lists its material.
		assertTrue(AppRun.texts(row).contains("(已提交)"));
		assertTrue(AppRun.texts(row).contains("材料：商品混凝土；"));
		AppRun.screen(run.main, "direct-downloaded");
	}

	@Test
	public void aDeletedNoteLeavesNothingToTheNextNotes() throws Exception {
		saveNewNote("江苏沙钢物资贸易有限公司", true);
		saveNewNote("中建商品混凝土有限公司", false);
		AppRun.longClickRow(list, "江苏沙钢物资贸易有限公司");
		AppRun.row(list, "江苏沙钢物资贸易有限公司").findViewById(R.id.btndel).performClick();
		AppRun.idle();
		// Deleting the note that had a photo also deletes its stored attachments.
		assertEquals(0, GmmApplication.getInstance().getController(DJFJController.class).getDJFJListByIds("'1'").size());
		// The next note's line takes no id of a line that stays.
		saveNewNote("海螺水泥销售有限公司", false);
		// The new concrete note's row still names its own material.
		assertTrue(AppRun.texts(AppRun.row(list, SUPPLIER)).contains("材料：商品混凝土；"));
	}

	@Test
	public void aLineWithoutQuantityAddsNothingToTheTotal() throws Exception {
		ZRZCDetailActivity note = newNote("中建商品混凝土有限公司");
		run.addMaterial(note, new String[] { "建筑材料", "钢材", "螺纹钢" }, "HRB400 Φ16", "2", "4150");
		// The concrete's line is edited to a price with no quantity; it moves to the end.
		ListView lines = (ListView) note.findViewById(R.id.lv_zrzccl);
		AppRun.longClickRow(lines, "商品混凝土");
		AppRun.row(lines, "商品混凝土").findViewById(R.id.btnitemedit).performClick();
		((EditText) AppRun.latestDialog().findViewById(R.id.txt_dj)).setText("430");
		AppRun.latestDialog().findViewById(R.id.add_tk_ok).performClick();
		AppRun.idle();
		complete(note);
		ZRZC zrzc = GmmApplication.getInstance().getController(ZRZCController.class).getAllZrzcList().get(0);
		// Only the steel line counts toward the total: 2 × 4150 = 8300.00. The concrete line, left
		// with a price but no quantity, adds nothing, yet both lines are stored.
		assertEquals("8300.00", zrzc.getJE());
		assertEquals(2, GmmApplication.getInstance().getController(ZRZCMXController.class).getZrzcMxListByZRZCId(zrzc.getZRZCDID()).size());
	}
}
