/*
 * Shows one approval item: the bill's header fields in two columns, its detail lines in a list,
 * its approval history in a dialog, and a choice of next-level approvers. Data is read from local
 * controllers into fields in onCreate, and a background AuditBillTask is started when online; its
 * callback reloads the same fields and rebuilds the views. Approving or refusing writes the result
 * and the option text to the Audit, saves it locally, then runs AuditSubmitTask. That task's
 * callback closes the screen. auditors and the parallel auditorsSelected array are shared by the
 * spinner, the dialog and the save calls.
 */
package com.gardevik.gmm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.common.GApplication;
import com.gardevik.common.MultiSpinner;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.R;
import com.gardevik.gmm.activity.task.AuditBillTask;
import com.gardevik.gmm.activity.task.AuditSubmitTask;
import com.gardevik.gmm.controller.AuditBillController;
import com.gardevik.gmm.controller.AuditController;
import com.gardevik.gmm.controller.AuditHistoryController;
import com.gardevik.gmm.controller.AuditorController;
import com.gardevik.gmm.model.Audit;
import com.gardevik.gmm.model.AuditBill;
import com.gardevik.gmm.model.AuditHistory;
import com.gardevik.gmm.model.Auditor;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.util.ConnectivityMaster;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the load and submit callbacks itself. It is registered with ConnectivityMaster only
 * between onResume and onPause.
 */
public class AuditBillActivity extends Activity implements AuditBillTask.AuditBillUpdateListener,
		AuditSubmitTask.AuditSubmitUpdateListener {

	private static final String TAG = "AuditBillActivity";
	/**
	 * Static, so every instance shares these controllers; InitController reassigns them on each
	 * creation.
	 */
	private static AuditController auditController;
	private static AuditorController auditorController;
	private static AuditHistoryController auditHistoryController;
	private static AuditBillController auditBillController;
	private ListView lvAuditBillDetail;
	private ImageView auditorsImgView;
	private LinearLayout layoutAuditBillLeft, layoutAuditBillRight;
	private ProgressBar progressBar;
	private EditText etAuditOption;
	private TextView tvAuditBillTitle;
	/**
	 * Filled by LoadFromDataBase and handed to the history adapter, so the history dialog shows
	 * the list as it was when that dialog was built.
	 */
	private List<AuditHistory> auditHistorys;
	private List<Auditor> auditors;
	private Button btnAuditPass, btnAuditRefuse, btnAuditHistory, btnAuditors, btnComeBack;
	private MultiSpinner spinnerAuditors;
	/**
	 * Parallel to auditors: index i holds the checked state of auditors.get(i). It is rebuilt from
	 * the Auditor objects by getAuditorsSelected before each display.
	 */
	private boolean[] auditorsSelected;
	private MultiSpinner.MultiSpinnerListener auditorsSpinnerListener;
	private Dialog hisdialog;
	private Audit audit;
	/**
	 * Detail rows split out of the bill's detail text by getTagValue. It stays null when no bill
	 * was found, and then no list adapter is set.
	 */
	private List<String> auditDetails;
	private AuditBill auditBill;

	/**
	 * The order of steps matters. Views and controllers come first, because LoadFromDataBase
	 * enables buttons and queries controllers. Data is loaded before adapters and listeners, which
	 * read auditors and auditHistorys. The network refresh starts last, so local data shows while
	 * it runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audit_bill);

		// The Audit passed by the caller under the "Audit" key. Every later step reads it without
		// a null check, except setTitle.
		audit = (Audit) getIntent().getSerializableExtra("Audit");
		btnComeBack = (Button) findViewById(R.id.comeback_btn);
		layoutAuditBillLeft = (LinearLayout) findViewById(R.id.audit_bill_layout_left);
		layoutAuditBillRight = (LinearLayout) findViewById(R.id.audit_bill_layout_right);
		Init();
		buildData();
		SetAuditDetailAdapter();
		buildDisplay();
		bundleButtonClick();
		setBtnComeBackClick();
		// Adds this screen to the application-wide activity list, which GApplication holds.
		GApplication.getInstance().getActivityList().add(this);
		runUpdateAuditBillTask();
	}

	/**
	 * Reads this screen's stored data and splits the bill detail into rows. It runs again after a
	 * successful network load, so the views reflect the refreshed store.
	 */
	private void buildData()
	{
		LoadFromDataBase(audit.getAuditID());
		if (auditBill != null) {
			// The leading space becomes part of the first row's text. For example,
			// "A<split>B<split>" yields [" A", "B"].
			auditDetails = getTagValue(" " + auditBill.getAuditDetailBill(), "<split>");
		}
	}

	private void Init()
	{
		InitController();
		InitView();
	}

	private void InitView()
	{
		tvAuditBillTitle = (TextView) findViewById(R.id.audit_bill_title);
		btnAuditPass = (Button) findViewById(R.id.audit_pass);
		btnAuditRefuse = (Button) findViewById(R.id.audit_refuse);
		btnAuditHistory = (Button) findViewById(R.id.audit_history);
		btnAuditors = (Button) findViewById(R.id.auditors);
		spinnerAuditors = (MultiSpinner) findViewById(R.id.auditors_spinner);
		etAuditOption = (EditText) findViewById(R.id.audit_option);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		lvAuditBillDetail = (ListView) findViewById(R.id.audit_detail_list);
		auditorsImgView = (ImageView) findViewById(R.id.auditors_img);
	}

	private void SetAuditDetailAdapter()
	{
		/**
		 * 设置明细
		 */
		if (auditDetails != null) {
			AuditDetailListAdapter adapter = new AuditDetailListAdapter(auditDetails);
			lvAuditBillDetail.setAdapter(adapter);
		}
	}

	/**
	 * Does nothing when offline, so the screen then shows only locally stored data. The task gets
	 * the audit ID as a string plus the audit code.
	 */
	private void runUpdateAuditBillTask()
	{
		/**
		 * 加载数据
		 */
		if (ConnectivityMaster.getInstance().isConnected() == true) {
			progressBar.setVisibility(View.VISIBLE);
			String[] params = new String[] { audit.getAuditID() + "", audit.getCode() };
			AuditBillTask auditBillTask = new AuditBillTask();
			auditBillTask.setHandler(this);
			auditBillTask.execute(params);
		}
	}

	private void InitController()
	{
		auditController = GmmApplication.getInstance().getController(AuditController.class);
		auditorController = GmmApplication.getInstance()
				.getController(AuditorController.class);
		auditHistoryController = GmmApplication.getInstance().getController(
				AuditHistoryController.class);
		auditBillController = GmmApplication.getInstance().getController(
				AuditBillController.class);
	}

	/**
	 * Auditors and history are looked up by audit ID, but the bill by the audit's separate bill
	 * ID. With no auditors, the choose-auditor button and the spinner are disabled.
	 */
	private void LoadFromDataBase(int auditID)
	{
		auditors = auditorController.getAuditors(auditID);
		if (auditors.size() == 0) {
			setAuditorsButtonEnable(false);
		}
		else {
			setAuditorsButtonEnable(true);
		}
		auditHistorys = auditHistoryController.getAuditHistory(auditID);
		auditBill = auditBillController.GetAuditBill(audit.getAuditBillID());
	}

	private void setAuditorsButtonEnable(boolean value)
	{
		if (!value) {
			btnAuditors.setEnabled(false);
			spinnerAuditors.setEnabled(false);
		}
		else {
			btnAuditors.setEnabled(true);
			spinnerAuditors.setEnabled(true);
		}
	}

	/**
	 * Fills the title, header fields and option text, adjusts buttons for an already approved
	 * item, then moves focus to the title.
	 */
	private void buildDisplay()
	{
		setTitle();
		setBillMaster();
		setBillDetail();
		setButtonEnabled();
		setAuditOption();
		setButtonFocus(tvAuditBillTitle);
	}

	/**
	 * Makes the title focusable and requests focus on it, so it holds focus after the views are
	 * built.
	 */
	private void setButtonFocus(TextView textView) {
		textView.setFocusable(true);
		textView.setFocusableInTouchMode(true);
		textView.requestFocus();
	}

	private void setAuditOption()
	{
		etAuditOption.setText(audit.getAuditOption());
	}

	/**
	 * Runs only while connected. An audit already marked approved has its pass, refuse and auditor
	 * controls disabled and their backgrounds reset.
	 */
	private void setButtonEnabled()
	{
		if (ConnectivityMaster.getInstance().isConnected() == true) {
			if (audit.isApproval() || ConnectivityMaster.getInstance().isConnected() == false) {
				btnAuditPass.setEnabled(false);
				btnAuditRefuse.setEnabled(false);
				btnAuditors.setEnabled(false);
				spinnerAuditors.setEnabled(false);
				btnAuditPass.setBackgroundResource(R.drawable.but_tongyi);
				btnAuditRefuse.setBackgroundResource(R.drawable.but_jujue);
			}
		}
	}

	private void setBtnComeBackClick()
	{
		/**
		 * 返回按钮监听
		 */
		btnComeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				/**
				 * 结束页面
				 */
				finish();
			}
		});
	}

	private void bundleButtonClick()
	{
		bundleAuditPassClick();
		bundleAuditRefuseClick();
		bundleAuditHistoryClick();
		bundleAuditorsClick();
		bundleAuditorsSpinner();
		bundleAuditorsImgClick();
	}

	/**
	 * Returns the auditor names in list order. As a side effect it also refreshes
	 * auditorsSelected, so callers get names and flags of the same length.
	 */
	private String[] getAuditorNames()
	{
		String[] s = new String[auditors.size()];
		for (int i = 0; i < s.length; i++) {
			s[i] = auditors.get(i).getAuditorName();
		}
		this.getAuditorsSelected();
		return s;
	}

	private void getAuditorsSelected()
	{
		/**
		 * 获取当前已经选中的下级审批人
		 */
		boolean[] b = new boolean[auditors.size()];
		for (int i = 0; i < b.length; i++) {
			b[i] = auditors.get(i).isSelected();
		}
		this.auditorsSelected = b;
	}

	/**
	 * Copies auditorsSelected onto the Auditor objects by index. If the list is not empty and
	 * nothing is checked, it shows a toast and selects every auditor. For example, three auditors
	 * all unchecked end up all selected. It assumes the array is at least as long as the list.
	 */
	private void doAuditorsSelected()
	{
		int i = 0;
		boolean bHave = false;
		for (Auditor auditor : this.auditors) {
			auditor.setSelected(this.auditorsSelected[i]);
			if (this.auditorsSelected[i]) {
				bHave = true;
			}
			i++;
		}
		if ((bHave == false) && (i > 0)) {
			Toast.makeText(this, "下级审批人至少选择一个！", Toast.LENGTH_SHORT).show();
			for (Auditor auditor : this.auditors) {
				auditor.setSelected(true);
			}
		}
	}

	/**
	 * The spinner callback applies the same "at least one approver" rule as the dialog. It then
	 * persists all auditor flags through the controller.
	 */
	private void bundleAuditorsSpinner()
	{
		this.auditorsSpinnerListener = (new MultiSpinner.MultiSpinnerListener()
		{
			@Override
			public void onItemsSelected(boolean[] selected)
			{
				boolean allUnChecked = true;
				for (boolean select : selected) {
					if (select) {
						allUnChecked = false;
					}
				}
				// Forcing every entry to true here means doAuditorsSelected then finds a checked
				// item and shows no toast.
				if (allUnChecked) {
					for (int i = 0; i < selected.length; i++) {
						selected[i] = true;
					}
				}
				AuditBillActivity.this.auditorsSelected = selected;
				AuditBillActivity.this.doAuditorsSelected();
				AuditBillActivity.auditorController.saveAuditors(AuditBillActivity.this.auditors);
			}
		});
		// Each getAuditorNames call rebuilds auditorsSelected. The placeholder text and
		// clickability of the spinner and its image depend on whether any auditors exist.
		if (getAuditorNames().length > 0) {
			spinnerAuditors.setItems(Arrays.asList(getAuditorNames()), "全部人员", auditorsSpinnerListener);
			spinnerAuditors.setClickable(true);
			this.auditorsImgView.setEnabled(true);
		}
		else {
			spinnerAuditors.setItems(Arrays.asList(getAuditorNames()), "无", auditorsSpinnerListener);
			spinnerAuditors.setClickable(false);
			this.auditorsImgView.setEnabled(false);
		}
	}

	/**
	 * Tapping the image opens the spinner by simulating a click on it.
	 */
	private void bundleAuditorsImgClick()
	{
		this.auditorsImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AuditBillActivity.this.spinnerAuditors.performClick();
			}
		});
	}

	/**
	 * A dialog alternative to the spinner. The listener carries its own copies of the name, flag
	 * and apply helpers, which work on the activity's fields.
	 */
	private void bundleAuditorsClick()
	{
		/**
		 * 下级审批人
		 */
		btnAuditors.setOnClickListener(new View.OnClickListener() {
			/**
			 * 获取审批人的名称
			 */
			private String[] getAuditorNames() {
				String[] s = new String[AuditBillActivity.this.auditors.size()];
				for (int i = 0; i < s.length; i++) {
					s[i] = AuditBillActivity.this.auditors.get(i).getAuditorName();
				}
				getAuditorsSelected();
				return s;
			}

			/**
			 * 获取当前已经选中的下级审批人
			 */
			private void getAuditorsSelected() {
				boolean[] b = new boolean[AuditBillActivity.this.auditors.size()];
				for (int i = 0; i < b.length; i++) {
					b[i] = AuditBillActivity.this.auditors.get(i).isSelected();
				}
				AuditBillActivity.this.auditorsSelected = b;
			}

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AuditBillActivity.this);
				builder.setTitle("选择下级审批人");
				// Arguments are evaluated left to right, so getAuditorNames refreshes
				// auditorsSelected before the field is passed as the checked array. Checkbox taps
				// edit that array directly.
				builder.setMultiChoiceItems(getAuditorNames(), auditorsSelected,
						new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						auditorsSelected[which] = isChecked;
					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button copies the edited flags onto the auditors and
						// saves them. Cancel leaves the Auditor objects unchanged, and the next
						// open rebuilds the array from them.
						doAuditorsSelected();
						auditorController.saveAuditors(auditors);
					}

					private void doAuditorsSelected() {
						int i = 0;
						boolean bHave = false;
						for (Auditor auditor : AuditBillActivity.this.auditors) {
							auditor.setSelected(AuditBillActivity.this.auditorsSelected[i]);
							if (AuditBillActivity.this.auditorsSelected[i]) {
								bHave = true;
							}
							i++;
						}
						if ((bHave == false) && (i > 0)) {
							Toast.makeText(AuditBillActivity.this, "下级审批人至少选择一个！", Toast.LENGTH_SHORT)
									.show();
							for (Auditor auditor : AuditBillActivity.this.auditors) {
								auditor.setSelected(true);
							}
						}
					}

				});
				// The negative button has no listener and simply closes the dialog.
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});
	}

	/**
	 * Builds the history dialog once per call, from the history list loaded at that moment.
	 * Calling it again after a reload replaces hisdialog with a new dialog holding the fresh list.
	 */
	private void bundleAuditHistoryClick()
	{
		// 自定义边框
		LayoutInflater inflater = getLayoutInflater();
		// 获得自定义布局
		View layout = inflater.inflate(R.layout.dialog, (ViewGroup) findViewById(R.id.dialog));
		hisdialog = new Dialog(this, R.style.DialogStyle);
		ListView lvAuditHistory = (ListView) layout.findViewById(R.id.audit_history_list);
		AuditHistoryListAdapter adapter = new AuditHistoryListAdapter(auditHistorys);
		lvAuditHistory.setAdapter(adapter);
		hisdialog.setContentView(layout);
		// Replaces the dialog window's default background with an empty bitmap drawable.
		hisdialog.getWindow().setBackgroundDrawable(new BitmapDrawable());

		/**
		 * 查看审批历史
		 */
		btnAuditHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				hisdialog.show();
			}
		});
		// Must follow setContentView above, because the OK button is looked up inside the dialog's
		// content.
		handleViewHistoryRecord();
	}

	private void handleViewHistoryRecord()
	{
		Button btnOK = (Button) hisdialog.findViewById(R.id.add_cl_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hisdialog.dismiss();
			}
		});
	}

	/**
	 * Refusing marks the audit approved with result "N", stores the option text, saves locally,
	 * then submits. Nothing changes until the confirmation's positive button is pressed.
	 */
	private void bundleAuditRefuseClick()
	{
		/*
		 * 拒绝
		 */
		btnAuditRefuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				new AlertDialog.Builder(AuditBillActivity.this).setTitle("确定提交").setMessage("确定拒绝吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								AuditBillActivity.this.audit.setApproval(true);
								AuditBillActivity.this.audit.setAuditResult("N");
								AuditBillActivity.this.audit.setAuditOption(AuditBillActivity.this.etAuditOption
										.getText().toString());
								AuditBillActivity.auditController.saveAuditToDataBase(audit);
								runAuditSubmitTask();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();

			}
		});
	}

	/**
	 * Same flow as refusal, but with result "Y".
	 */
	private void bundleAuditPassClick()
	{
		/**
		 * 同意
		 */
		btnAuditPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				new AlertDialog.Builder(AuditBillActivity.this).setTitle("确定提交").setMessage("确定同意吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								/**
								 * 同意 设置审批意见
								 */
								AuditBillActivity.this.audit.setApproval(true);
								AuditBillActivity.this.audit.setAuditResult("Y");
								AuditBillActivity.this.audit.setAuditOption(AuditBillActivity.this.etAuditOption
										.getText().toString());
								AuditBillActivity.auditController.saveAuditToDataBase(audit);
								runAuditSubmitTask();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();
			}
		});
	}

	/**
	 * Sends only the audit ID. The submit task presumably reads the saved result and option from
	 * the store, since they are written just before this call.
	 */
	private void runAuditSubmitTask()
	{
		/**
		 * 设置审批提交的参数
		 */
		Integer[] params = new Integer[1];
		params[0] = audit.getAuditID();
		AuditSubmitTask auditSubmitTask = new AuditSubmitTask();
		auditSubmitTask.setHandler(this);
		auditSubmitTask.execute(params);
	}

	private void setBillDetail()
	{
	}

	/**
	 * Strips square brackets, trims, and splits the header text into CRLF-separated lines. Each
	 * line is split on the full-width colon into a label and a read-only value. Even-indexed lines
	 * go to the left column and odd ones to the right. With three lines, the first and third go
	 * left and the second goes right.
	 */
	private void setBillMaster()
	{
		String[] strData = new String[0];
		if (auditBill != null) {
			strData = auditBill.getAuditMasterBill().replace("[", "").replace("]", "").trim()
					.split("\r\n");
		}
		// Clearing both columns first keeps a rebuild after the network reload from duplicating
		// rows.
		layoutAuditBillLeft.removeAllViewsInLayout();
		layoutAuditBillRight.removeAllViewsInLayout();
		for (int i = 0; i < strData.length; i++) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// 添加TextView
			TextView tv = new TextView(this);
			tv.setTextSize(PageSetting.getTextSize());
			tv.setWidth(PageSetting.getTextWidth());
			tv.setHeight(PageSetting.getTextHeight());
			tv.setGravity(0x13);
			tv.setText((strData[i].split("：")[0]) + "： ");

			EditText et = new EditText(this);
			et.setTextSize(PageSetting.getTextSize());
			et.setWidth(PageSetting.getTextWidth());
			et.setHeight(PageSetting.getTextHeight());
			et.setGravity(0x13);
			et.setText(strData[i].split("：")[1]);
			et.setEnabled(false);
			et.setBackgroundResource(R.drawable.audit_master_item_bg);

			layout.addView(tv);
			layout.addView(et);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = 5;
			if (i % 2 == 0) {
				layoutAuditBillLeft.addView(layout, lp);
			}
			else {
				layoutAuditBillRight.addView(layout, lp);
			}
		}
	}

	private void setTitle()
	{
		if (audit != null) {
			tvAuditBillTitle.setText(audit.getTitle());
		}

	}

	/**
	 * Only a successful load refreshes the screen. A failed load just hides the progress bar and
	 * keeps the locally loaded views. Click listeners for pass, refuse and back are not rebound,
	 * since they read the audit field at click time.
	 */
	@Override
	public void onLoadAuditBillFinished(Boolean success) {
		progressBar.setVisibility(View.GONE);
		if (success) {
			buildData();
			SetAuditDetailAdapter();
			bundleAuditorsSpinner();
			bundleAuditHistoryClick();
			buildDisplay();
		}

	}

	/**
	 * Closes the screen, then shows the message the submit task returned.
	 */
	@Override
	public void onAuditSubmitFinished(String success) {
		finish();
		Toast.makeText(AuditBillActivity.this, success, Toast.LENGTH_SHORT).show();

	}

	/**
	 * 取出字符串中的关键字集合
	 */
	public static List<String> getTagValue(String text, String keyword) {
		List<String> details = new LinkedList<String>();
		String regex = ".*?" + keyword;

		Pattern p = Pattern.compile(regex, Pattern.MULTILINE);

		Matcher m = p.matcher(text);
		while (m.find()) {
			String sp = m.group();

			String[] str = sp.split(keyword);
			if (str.length > 0) {
				details.add(str[0]);
			}
		}
		return details;
	}

	/**
	 * 审批历史适配器
	 */
	public class AuditHistoryListAdapter extends BaseAdapter {

		private List<AuditHistory> ahs;
		private LayoutInflater inflater;

		private AuditHistoryListAdapter(List<AuditHistory> auditHistorys) {

			this.ahs = auditHistorys;
			this.inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			// A null history list shows as empty instead of failing.
			return ahs == null ? 0 : ahs.size();
		}

		@Override
		public Object getItem(int position) {
			return this.ahs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Reuses recycled rows through the holder, since each row has a fixed single text view
			// that is only re-texted.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.dialog_audit_history_item, null);
				holder.auditHistoryStepNameView = (TextView) convertView
						.findViewById(R.id.audit_history_step_name);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.auditHistoryStepNameView.setText(ahs.get(position).getStepName() + " "
					+ ahs.get(position).getUserName() + " " + ahs.get(position).getAuditOption() + " "
					+ getState(ahs.get(position).getState()) + " " + getType(ahs.get(position).getType()));
			return convertView;
		}

		/**
		 * Codes 1 to 5 map to fixed labels. Any other code gives an empty string. The Integer is
		 * unboxed by the switch.
		 */
		private String getState(Integer state)
		{
			String result = "";
			switch (state) {
			case 1:
				result = "未审批";
				break;
			case 2:
				result = "待审批";
				break;
			case 3:
				result = "已同意";
				break;
			case 4:
				result = "已拒绝";
				break;
			case 5:
				result = "他人已审";
				break;
			default:
				break;
			}
			return result;
		}

		/**
		 * Codes 1 to 3 map to fixed labels. Other codes give an empty string.
		 */
		private String getType(Integer type)
		{
			String result = "";
			switch (type) {
			case 1:
				result = "提交";
				break;
			case 2:
				result = "审批";
				break;
			case 3:
				result = "结案";
				break;
			default:
				break;
			}
			return result;
		}

		class ViewHolder {
			TextView auditHistoryStepNameView;
		}
	}

	/**
	 * 审批明细列表适配器
	 */
	public class AuditDetailListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<String> auditDetailList;

		private AuditDetailListAdapter(List<String> detailList) {

			this.auditDetailList = detailList;
			this.inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {

			return auditDetailList.size();
		}

		@Override
		public Object getItem(int position) {

			return auditDetailList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Inflates a fresh row on every call instead of using convertView, because text views are
		 * appended to the row layout. A reused row would accumulate them.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.audit_detail_item, null);
			holder.layoutItem = (LinearLayout) convertView.findViewById(R.id.message_item_layout);
			String strData = auditDetailList.get(position).toString();
			String productName;
			String productContent;
			// The name drops the one character just before the marker, and the content starts at
			// the marker. For "AB 数量5" the marker is at index 3, so the name is "AB" and the
			// content is "数量5". Rows without the marker become all name.
			if (strData.indexOf("数量") != -1) {
				productName = strData.substring(0, strData.indexOf("数量") - 1);
				productContent = strData.substring(strData.indexOf("数量"));
			}
			else {
				productName = strData;
				productContent = "";
			}
			TextView tvProName = new TextView(AuditBillActivity.this);
			tvProName.setTextSize(PageSetting.getTextSize());
			tvProName.setTextColor(Color.BLUE);
			tvProName.setGravity(0x13);
			// The name column is given a fixed width of 260 so the content columns line up across
			// rows.
			LinearLayout.LayoutParams lpProName = new LinearLayout.LayoutParams(260,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			tvProName.setLayoutParams(lpProName);
			tvProName.setText(productName);
			holder.layoutItem.addView(tvProName);

			TextView tvProductInfo = new TextView(AuditBillActivity.this);
			tvProductInfo.setTextSize(PageSetting.getTextSize());
			tvProductInfo.setGravity(0x13);
			LinearLayout.LayoutParams lpProContent = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lpProContent.leftMargin = 15;
			tvProductInfo.setLayoutParams(lpProContent);
			tvProductInfo.setText(productContent);
			holder.layoutItem.addView(tvProductInfo);
			convertView.setTag(holder);
			return convertView;
		}

		class ViewHolder {
			LinearLayout layoutItem;
		}
	}

	/**
	 * Connectivity registration is tied to the visible period and undone in onPause.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		ConnectivityMaster.getInstance().register(this);

	}

	@Override
	protected void onPause() {

		super.onPause();
		ConnectivityMaster.getInstance().unregister(this);
	}

	/**
	 * Returns sizes for the dynamically built views. Values switch on whether the system layout
	 * type equals "layout".
	 */
	private static class PageSetting {
		/**
		 * Returns 180 for the "layout" type and 140 otherwise.
		 */
		private static int getTextWidth()
		{
			int value;
			if (GmmSystemInfo.getInstance().getLayoutType().equals("layout")) {
				value = 180;
			}
			else {
				value = 140;
			}
			return value;
		}

		/**
		 * Returns 60 for the "layout" type and 48 otherwise.
		 */
		private static int getTextHeight()
		{
			int value;
			if (GmmSystemInfo.getInstance().getLayoutType().equals("layout")) {
				value = 60;
			}
			else {
				value = 48;
			}
			return value;
		}

		/**
		 * Returns 18 for the "layout" type and 20 otherwise. This is used for header and detail
		 * text sizes.
		 */
		private static int getTextSize()
		{
			int value;
			if (GmmSystemInfo.getInstance().getLayoutType().equals("layout")) {
				value = 18;
			}
			else {
				value = 20;
			}
			return value;
		}
	}
}
