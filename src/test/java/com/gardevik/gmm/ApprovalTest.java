/*
 * Drives the approvals tab of a signed-in app against the test server. Each test opens a bill from
 * the pending list and acts on it through the bill screen and its dialogs. It then checks what the
 * server stored for the bill's flow and what the tab lists. start() leaves the tab loaded, open()
 * brings up a bill once its data has arrived, and flow() reads a flow back from the server's data
 * by its audit id. Each test gets a fresh app run, which stop() ends.
 */
package com.gardevik.gmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.gmm.activity.AuditBillActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: the approvals tab: the pending list, a bill, its history, the next auditors, approve and
 * refuse.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApprovalTest {
	private static final String STEEL = "采购计划：滨江花园二期5月钢材采购";
	private static final String CONCRETE = "支付单：中建商品混凝土4月货款";

	private AppRun run;
	private Activity approvals;
	private ListView list;

	@Before
	public void start() {
		run = new AppRun();
		run.startSignedIn();
		approvals = run.tab(2);
		list = (ListView) approvals.findViewById(R.id.approval_list);
		// The adapter holds one item more than the bills listed, so three pending bills give a
		// count of 4. Waiting for that count ensures the list has loaded before any test clicks a
		// row.
		AppRun.waitFor(() -> list.getAdapter().getCount() == 3 + 1);
	}

	@After
	public void stop() {
		run.stop();
	}

	/**
	 * Scans the server's flows while holding the lock on its data object. If no flow has that
	 * audit id, the test fails with the id.
	 */
	private JSONObject flow(int id) {
		synchronized (run.server.getData()) {
			for (Object flow : run.server.getData().getJSONArray("flows")) {
				if (((JSONObject) flow).getIntValue("audit_id") == id) {
					return (JSONObject) flow;
				}
			}
		}
		throw new AssertionError(id);
	}

	private AuditBillActivity open(String title) {
		AppRun.clickRow(list, title);
		final AuditBillActivity bill = run.follow(approvals);
		// The bill is ready once its progress bar is no longer visible, and tests read its views
		// only after that.
		AppRun.waitFor(() -> bill.findViewById(R.id.progress_bar).getVisibility() != android.view.View.VISIBLE);
		return bill;
	}

	@Test
	public void approveChoosingTheNextAuditor() {
		assertTrue(AppRun.texts(AppRun.row(list, STEEL)).contains("王五"));
		AppRun.screen(run.main, "approval-pending");
		AuditBillActivity bill = open(STEEL);
		assertTrue(AppRun.texts(bill.findViewById(R.id.audit_bill_layout_left)).contains("CGJH-202405-003"));
		assertTrue(AppRun.texts(bill.findViewById(R.id.audit_bill_layout_right)).contains("项目名称： "));
		assertEquals(2, ((ListView) bill.findViewById(R.id.audit_detail_list)).getAdapter().getCount());
		AppRun.screen(bill, "approval-bill");
		bill.findViewById(R.id.audit_history).performClick();
		AppRun.screen(AppRun.latestDialog(), "approval-history");
		// The dialog keeps its layout's 300dp width.
		assertEquals(450, AppRun.latestDialog().getWindow().getDecorView().getWidth());
		assertEquals(2, ((ListView) AppRun.latestDialog().findViewById(R.id.audit_history_list)).getAdapter().getCount());
		AppRun.latestDialog().dismiss();

		// Next auditors in the multi-choice list: only 李四
		bill.findViewById(R.id.auditors_img).performClick();
		AppRun.idle();
		AlertDialog choice = (AlertDialog) AppRun.latestDialog();
		AppRun.screen(choice, "approval-auditors");
		// The auditor list opens with both entries checked, as noNextAuditorChosenIsRefused shows
		// by clearing both. Checking index 1 therefore clears the second entry and leaves only the
		// first to be submitted.
		AppRun.check(choice, 1);
		AppRun.confirm();
		((EditText) bill.findViewById(R.id.audit_option)).setText("同意，请领导审批");
		bill.findViewById(R.id.audit_pass).performClick();
		AppRun.confirm();
		AppRun.waitFor(() -> bill.isFinishing());
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

		JSONObject flow = flow(9001);
		// Only the auditor left checked is pending on the flow, and the flow has moved to step 1.
		assertEquals("[2]", flow.getJSONArray("pending").toString());
		assertEquals(1, flow.getIntValue("step"));
		assertEquals("同意，请领导审批", flow.getJSONArray("historys").getJSONObject(1).getString("audit_option"));

		// It leaves the pending list and shows under approved.
		run.mainController.pause().resume();
		AppRun.idle();
		assertEquals(2 + 1, list.getAdapter().getCount());
		// Tapping this half of the list switch shows the approved bills, where the bill is then
		// looked up by its title.
		AppRun.tapHalf(approvals.findViewById(R.id.audit_chang_list), true);
		AppRun.row(list, STEEL);
		AppRun.screen(run.main, "approval-approved");
	}

	@Test
	public void billOpenedAgainWithoutTheServerShowsItsStoredDetails() {
		// The first open stores the bill's details locally. After the server stops, the second
		// open still lists both detail lines.
		AuditBillActivity bill = open(STEEL);
		bill.finish();
		run.close(bill);
		run.server.stop();
		AuditBillActivity again = open(STEEL);
		assertEquals(2, ((ListView) again.findViewById(R.id.audit_detail_list)).getAdapter().getCount());
	}

	@Test
	public void refuseClosesTheFlow() {
		AuditBillActivity bill = open(CONCRETE);
		((EditText) bill.findViewById(R.id.audit_option)).setText("金额有误");
		bill.findViewById(R.id.audit_refuse).performClick();
		AppRun.confirm();
		AppRun.waitFor(() -> bill.isFinishing());
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		JSONObject flow = flow(9002);
		// A refusal closes the flow: its status becomes refused and no auditor stays pending.
		assertEquals("refused", flow.getString("status"));
		assertEquals("[]", flow.getJSONArray("pending").toString());
	}

	@Test
	public void approvedOlderThanTheSaveTimeIsDropped() {
		AuditBillActivity bill = open("采购结算单：海螺水泥4月结算");
		bill.findViewById(R.id.audit_pass).performClick();
		AppRun.confirm();
		AppRun.waitFor(() -> bill.isFinishing());
		assertEquals("approved", flow(9003).getString("status"));
		run.mainController.pause().resume();
		AppRun.tapHalf(approvals.findViewById(R.id.audit_chang_list), true);
		// After the pass, the approved list holds this bill and one other, plus the extra adapter
		// item.
		assertEquals(1 + 1, list.getAdapter().getCount());

		// 审批保存时间: 一天; the approval was raised in 2024.
		approvals.findViewById(R.id.quick_set_image).performClick();
		Activity settings = run.follow(approvals);
		((Spinner) settings.findViewById(R.id.spn_setting_audit_save_time)).setSelection(0);
		AppRun.idle();
		settings.findViewById(R.id.btnsyscomeback).performClick();
		run.close(settings);
		// With the save time set to one day, a refresh drops the older approved bills and leaves
		// only the extra item, a count of 1.
		AppRun.pullToRefresh(list);
		AppRun.waitFor(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void noNextAuditorChosenIsRefused() {
		AuditBillActivity bill = open(STEEL);
		// On this bill the next-auditor field accepts taps.
		assertTrue(bill.findViewById(R.id.auditors).isEnabled());
		bill.findViewById(R.id.auditors).performClick();
		AppRun.idle();
		AlertDialog choice = (AlertDialog) AppRun.latestDialog();
		AppRun.check(choice, 0);
		AppRun.check(choice, 1);
		AppRun.confirm();
		// With both auditors cleared, confirming shows this toast and the bill stays open.
		assertEquals("下级审批人至少选择一个！", ShadowToast.getTextOfLatestToast());
		assertFalse(bill.isFinishing());
	}

	@Test
	public void reopenedBillSubmitsTheAuditorsItShows() {
		AuditBillActivity bill = open(STEEL);
		bill.findViewById(R.id.auditors_img).performClick();
		AppRun.idle();
		AppRun.check((AlertDialog) AppRun.latestDialog(), 1);
		AppRun.confirm();
		bill.finish();
		run.close(bill);
		AuditBillActivity again = open(STEEL);
		again.findViewById(R.id.audit_pass).performClick();
		AppRun.confirm();
		AppRun.waitFor(() -> again.isFinishing());
		// The choice made before the bill was closed is not kept. The reopened bill shows both
		// auditors checked again and submits both.
		assertEquals("[2,3]", flow(9001).getJSONArray("pending").toString());
	}
}
