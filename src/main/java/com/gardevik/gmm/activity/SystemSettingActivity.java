/*
 * An Android settings screen that loads stored preferences from the GmmSystemInfo singleton into
 * four spinners, a toggle and a checkbox, and writes them back in onPause and onStop. Spinner
 * choices reach the four enum fields only through SpinnerItemSelectedListener. Each whole-row
 * layout forwards its tap to a spinner, toggle or button through performClick, and the three
 * buttons share myListener. That listener opens the project picker, data upload or dictionary
 * update. A project picked in the popup arrives in handler, is stored as current, and a real
 * change leads to initdel, which either clears old data or restores the previous project. The exit
 * and re-login dialogs stop MessageUpdateService before tearing the session down.
 */
package com.gardevik.gmm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gardevik.common.GApplication;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.R;
import com.gardevik.gmm.activity.enumeration.AuditSaveTime;
import com.gardevik.gmm.activity.enumeration.MessageSaveCount;
import com.gardevik.gmm.activity.enumeration.MessageSaveTime;
import com.gardevik.gmm.activity.enumeration.MessageUpdateFrequency;
import com.gardevik.gmm.activity.enumeration.SpinnerType;
import com.gardevik.gmm.activity.exit.FinishApplication;
import com.gardevik.gmm.activity.service.MessageUpdateService;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.view.XMSelectListView;
import com.gardevik.store.controller.XMController;
import com.gardevik.store.dto.xm.XM;
import com.gardevik.store.services.DeleteTempTask;
import com.gardevik.store.services.DownloadDataTask;
import com.gardevik.store.services.SysDataTask;
import com.gardevik.util.ConnectivityMaster;
import com.gardevik.util.LogUtil;
import com.gardevik.util.WaitDialog;

public class SystemSettingActivity extends Activity implements DownloadDataTask.DownLoadResultListener {
	private static final String TAG = "SystemSettingActivity";
	private static final String SAVE_INFO = "更新系统设置成功";

	private Context context;
	
	/**
	 * Latest spinner choices, saved by saveSystemSettingValue; they stay null until the listener
	 * first fires for each spinner.
	 */
	private AuditSaveTime auditSaveTime;
	private MessageSaveTime messageSaveTime;
	private MessageUpdateFrequency messageUpdateFrequency;
	private MessageSaveCount messageSaveCount;

	private Spinner spnAuditSaveTime;
	private Spinner spnMessageSaveTime;
	private Spinner spnMessageUpdateFrequency;
	private Spinner spnMessageSaveCount;
	private ToggleButton tbMessageNotification;
	private CheckBox cbAlwaysSubmit;

	private Button sysDataBtn,updateZDBtn,changeXMBtn;
	private TextView currXMTxt;
	private Button btnComfirm;

	/**
	 * The project that was current before the latest popup choice; handler compares its XMID with
	 * the picked project to decide whether anything changed.
	 */
	private XM curr_xm;
	private XMController xmCon = GmmApplication.getInstance()
			.getController(XMController.class);
	/**
	 * Receives the XM picked in the popup as msg.obj. The label text is captured into currxmmc
	 * before it is overwritten, so the cancel branch of initdel can put the old name back.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			currxmmc = (String) currXMTxt.getText();

			XM xm = (XM) msg.obj;
			currXMTxt.setText(xm.getMC());
			xm.setCurrxm("currxm");
			// The current marker is cleared before the picked project is saved with it, so the
			// picked one ends up as the marked record.
			xmCon.cleanCurXM();
			xmCon.saveXM(xm);
			// When there was no previous project, or the same XMID was picked again, the old
			// record is left as is.
			if (curr_xm != null && !curr_xm.getXMID().equals(xm.getXMID())) {
				curr_xm.setCurrxm("");
				xmCon.saveXM(curr_xm);
			}
			// The deletion prompt appears only for a real change; curr_xm still holds the old
			// project here, which initdel's cancel branch relies on.
			if(curr_xm != null && !curr_xm.getXMID().equals(xm.getXMID())) {
				initdel();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Project label as it read before the latest popup choice; empty or null means the cancel path
	 * falls back to the stored current project.
	 */
	private String currxmmc;
	private ToggleButton btnnotification;
	private Button btnsyscomeback;
	private RelativeLayout rlAuditSaveTime;
	private RelativeLayout rlMessageUpdateFrequency;
	private RelativeLayout rlMessageSaveTime;
	private RelativeLayout rlMessageSaveCount;
	private RelativeLayout rlChangeXM;
	private RelativeLayout rlSysData;
	private RelativeLayout rlUpdateZD;
	private RelativeLayout rlRemindNewMessage;
	private RelativeLayout rlexistsys;
	private RelativeLayout rlrelogin;
	 
	public void setContext(Context context) {
		this.context = context;
	}
	/**
	 * init must run before displayDefaultValue, because it binds the views that
	 * displayDefaultValue writes to and attaches the spinner listeners. If no project is stored,
	 * the label keeps its layout text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setting);

		init();
		displayDefaultValue();

		GApplication.getInstance().getActivityList().add(this);
		
		curr_xm = xmCon.getXM();
		initListener();
		if (curr_xm == null) {
		} else {
			currXMTxt.setText(curr_xm.getMC());
		}

	}
	/**
	 * Row taps are forwarded to the real controls, so each setting behaves the same whether the
	 * row or the control itself is tapped.
	 */
	private void initListener() {
		//spinner listener
		addRlAuditSaveTimeListener();
		addRlMessageSaveTimeListener();
		addRlMessageSaveCountListener();
		addRlMessageUpdateFrequencyListener();
		
		//button listener
		addRlChangeXMListener();
		addRlSysDataListener();
		addRlUpdateZDListener();
		addRlRemindNewMessageListener();
		
		//退出
		addExitSysListener();
		addReLoginListener();
		
		sysDataBtn.setOnClickListener(myListener);
		updateZDBtn.setOnClickListener(myListener);
		changeXMBtn.setOnClickListener(myListener);

		addComebackListener();
	}
	private void addExitSysListener() {
		rlexistsys.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				exit();
			}
		});
	}
	private void addReLoginListener() {
		rlrelogin.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				reLogin();			
			}
		});
	}
	/**
	 * On confirm the steps run in a fixed order: logout, stop the message service, Clean, reset
	 * login info, finish the activity list, and finally start MainActivity so a fresh screen
	 * follows the teardown.
	 */
	private void reLogin() {
		new AlertDialog.Builder(this)
				.setTitle("重新登录")
				.setMessage("重新登录将清空单据信息，确定要重新登录吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 重新登录删除数据
						FinishApplication.logout();
						
						stopMessageService();
						FinishApplication.Clean();
						resetLoginInfo();
						FinishApplication.finishActivities();
						
						backToMainActivity();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.show();
	}
	/**
	 * Keeps the stored account, server address and company id, and passes 0 and an empty string in
	 * the other two positions.
	 */
	private void resetLoginInfo() {
		GmmSystemInfo sysInfo = GmmSystemInfo.getInstance();
		sysInfo.setLoginInfo(0, sysInfo.getAccount(), "", sysInfo.getServerAddress(), sysInfo.getCompanyid());
	}
	/**
	 * performClick on a Spinner opens its dropdown, so tapping anywhere on the row acts like
	 * tapping the spinner.
	 */
	private void addRlAuditSaveTimeListener() {
		rlAuditSaveTime.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				spnAuditSaveTime.performClick();
			}
		});
	}
	private void backToMainActivity() {
		Intent loadmain = new Intent(this, MainActivity.class);
		startActivity(loadmain);
	}
	private void addRlMessageSaveTimeListener() {
		rlMessageSaveTime.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				spnMessageSaveTime.performClick();
			}
		});
	}
	private void addRlMessageSaveCountListener() {
		rlMessageSaveCount.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				spnMessageSaveCount.performClick();
			}
		});
	}
	private void addRlMessageUpdateFrequencyListener() {
		rlMessageUpdateFrequency.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				spnMessageUpdateFrequency.performClick();
			}
		});
	}
	
	/**
	 * Forwarding to the button routes the tap through myListener, so the row and the button share
	 * one code path.
	 */
	private void addRlChangeXMListener() {
		rlChangeXM.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				changeXMBtn.performClick();
			}
		});
	}
	private void addRlSysDataListener() {
		rlSysData.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				sysDataBtn.performClick();
			}
		});

	}
	private void addRlUpdateZDListener() {
		rlUpdateZD.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				updateZDBtn.performClick();
			}
		});
	}
	/**
	 * btnnotification and tbMessageNotification are bound to the same view id, so this row toggles
	 * the value that saveSystemSettingValue later reads.
	 */
	private void addRlRemindNewMessageListener() {
		rlRemindNewMessage.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				btnnotification.performClick();
			}
		});
	}
	/**
	 * Only finishes; the settings are persisted by the onPause and onStop that follow.
	 */
	private void addComebackListener() {
		btnsyscomeback.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
	}
	private void exit() {
		new AlertDialog.Builder(this)
				.setTitle("退出")
				.setMessage("确定退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The service is stopped first because killProcess ends the process, and
						// no later step would run.
						stopMessageService();
						FinishApplication.logoutexit();
						FinishApplication.killProcess();
				}})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
						}
				}).show();
	}
	/**
	 * Stopping a service that is not running is allowed; stopService then simply returns false.
	 */
	private void stopMessageService() {
		Intent serviceIntent = new Intent(this, MessageUpdateService.class);
		this.stopService(serviceIntent);
	}

	/**
	 * Dispatches on view id. Taps on rows reach here too, because those row listeners call
	 * performClick on these buttons.
	 */
	private OnClickListener myListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_xm:
				showXMList();
				break;
			case R.id.sysdata:
				uploadWarning();
				break;
			case R.id.update_zd:
				initUpdate();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Spinner listeners are attached here, before displayDefaultValue sets the positions, so the
	 * initial positions also pass through the listener into the enum fields.
	 */
	private void init() {
		spnAuditSaveTime = createSpinner(R.id.spn_setting_audit_save_time,
				R.array.audit_save_time_array);
		spnAuditSaveTime.setOnItemSelectedListener(new SpinnerItemSelectedListener(SpinnerType.AUDIT_SAVE_TIME));
		
		spnMessageSaveTime = createSpinner(R.id.spn_setting_message_save_time,
				R.array.message_save_time_array);
		spnMessageSaveTime.setOnItemSelectedListener(new SpinnerItemSelectedListener(SpinnerType.MESSAGE_SAVE_TIME));
		
		spnMessageSaveCount = createSpinner(R.id.spn_setting_message_save_count,
				R.array.message_save_count_array);
		spnMessageSaveCount.setOnItemSelectedListener(new SpinnerItemSelectedListener(SpinnerType.MESSAGE_SAVE_COUNT));
		
		spnMessageUpdateFrequency = createSpinner(
				R.id.spn_setting_message_update_frequency,
				R.array.message_update_frequency_array);
		spnMessageUpdateFrequency.setOnItemSelectedListener(new SpinnerItemSelectedListener(SpinnerType.MESSAGE_UPDATE_TIME));

		tbMessageNotification = (ToggleButton) findViewById(R.id.tb_message_notification);
		cbAlwaysSubmit = (CheckBox) findViewById(R.id.cb_alwayssubmit);
		
		sysDataBtn = (Button) findViewById(R.id.sysdata);
		updateZDBtn = (Button) findViewById(R.id.update_zd);
		changeXMBtn = (Button) findViewById(R.id.change_xm);
		currXMTxt = (TextView) findViewById(R.id.curr_xm);
		
		rlAuditSaveTime = (RelativeLayout) findViewById(R.id.r3);
		rlMessageSaveTime = (RelativeLayout) findViewById(R.id.r8);
		rlMessageSaveCount = (RelativeLayout) findViewById(R.id.r13);
		rlMessageUpdateFrequency = (RelativeLayout) findViewById(R.id.r12);
		rlChangeXM = (RelativeLayout) findViewById(R.id.r19);
		rlSysData = (RelativeLayout) findViewById(R.id.r17);
		rlUpdateZD = (RelativeLayout) findViewById(R.id.r18);
		rlRemindNewMessage = (RelativeLayout) findViewById(R.id.r9);

		// Same view as tbMessageNotification, held under a second name for the row forwarder.
		btnnotification = (ToggleButton) findViewById(R.id.tb_message_notification);
		rlexistsys = (RelativeLayout) findViewById(R.id.r21);
		rlrelogin = (RelativeLayout) findViewById(R.id.r22);
		btnsyscomeback = (Button) findViewById(R.id.btnsyscomeback);
	}

	/**
	 * Called only from handler after curr_xm was found non-null and different. The new project is
	 * already saved as current, so this dialog only decides whether the old data is cleared or the
	 * old project is restored.
	 */
	private void initdel() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("更换新项目将清除旧数据，确定继续吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The new project is now the one a later change or cancel starts from.
						curr_xm = xmCon.getXM();
						WaitDialog.getInstance().showWaitDialog(
								SystemSettingActivity.this, "正在清除旧数据，请稍后");
						DeleteTempTask dtd= new DeleteTempTask(
								SystemSettingActivity.this);
						dtd.execute();

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel makes the old project current again, then resets the label: the
						// old name if one was captured, else whatever the store now reports as
						// current.
						xmCon.cleanCurXM();
						// curr_xm is non-null here because handler calls initdel only when curr_xm
						// is not null.
						curr_xm.setCurrxm("currxm");
						xmCon.saveXM(curr_xm);
						if (currxmmc != null && currxmmc.length() > 0) {
							currXMTxt.setText(currxmmc);
						} else {
							curr_xm = xmCon.getXM();
							if (curr_xm == null) {
							} else {
								currXMTxt.setText(curr_xm.getMC());
							}
						}
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * The wait dialog is shown before SysDataTask starts; closing it is left to the task, because
	 * nothing here does so.
	 */
	private void uploadWarning() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("提交单据会产生部分流量，建议您在wifi环境下使用!")
				.setPositiveButton("提交", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						WaitDialog.getInstance().showWaitDialog(
								SystemSettingActivity.this, "正在上传数据，请稍后");
						SysDataTask sysDataTask = new SysDataTask(
								SystemSettingActivity.this);
						sysDataTask.execute();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * The popup takes 80% of the screen in each dimension, truncated to int; for example,
	 * 1080x1920 pixels gives an 864x1536 window. handler is passed in so the chosen project comes
	 * back as a Message.
	 */
	private void showXMList() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		XMSelectListView xlv = new XMSelectListView(this);
		xlv.setData(handler);
		PopupWindow win = new PopupWindow(xlv, (int) (dm.widthPixels * 0.8),
				(int) (dm.heightPixels * 0.8));

		win.setFocusable(true);
		win.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
		win.setBackgroundDrawable(new BitmapDrawable());
		// The list view receives its window so it holds a reference to the popup that shows it.
		xlv.setPopwin(win);

		win.showAtLocation(xlv, Gravity.CENTER, 0, 0);
	}

	/**
	 * The task gets this activity as its result listener through setHandler, so onDownLoadFinished
	 * can refresh the project label once the download reports completion.
	 */
	private void initUpdate() {

		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("更新字典会清空当前单据数据，您确定要更新吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						WaitDialog.getInstance().showWaitDialog(
								SystemSettingActivity.this, "正在更新数据，请稍后");
						DownloadDataTask downDataTask = new DownloadDataTask(
								SystemSettingActivity.this);
						downDataTask.setType(1);
						downDataTask.setHandler(SystemSettingActivity.this);
						downDataTask.execute();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * The toggle and checkbox are read at save time, while the four enums come from the fields the
	 * spinner listener last set.
	 */
	private void saveSystemSettingValue() {
		LogUtil.i(TAG, "saveSystemSettingValue");
		boolean messageNotification = this.tbMessageNotification.isChecked();
		boolean alwaysSubmit = this.cbAlwaysSubmit.isChecked();
		GmmSystemInfo.getInstance().setSystemSetting(auditSaveTime, messageSaveTime, messageSaveCount, messageUpdateFrequency, messageNotification, alwaysSubmit);
	}

	/**
	 * Enum ordinals are used directly as spinner positions, so each array resource must list its
	 * entries in the enum's declaration order; ordinal 2 selects the third entry.
	 */
	private void displayDefaultValue() {
		LogUtil.i(TAG, "displayDefaultValue");
		this.spnAuditSaveTime.setSelection(GmmSystemInfo.getInstance().getAuditSaveTime().ordinal());
		this.spnMessageSaveTime.setSelection(GmmSystemInfo.getInstance().getMessageSaveTime().ordinal());
		this.spnMessageUpdateFrequency.setSelection(GmmSystemInfo.getInstance().getMessageUpdateFrequency().ordinal());
		this.spnMessageSaveCount.setSelection(GmmSystemInfo.getInstance().getMessageSaveCount().ordinal());
		
		this.tbMessageNotification.setChecked(GmmSystemInfo.getInstance().isMessageNotification());
		this.cbAlwaysSubmit.setChecked(GmmSystemInfo.getInstance().isAlowaysSubmit());
	}

	/**
	 * Builds an ArrayAdapter from a string-array resource, using the platform's simple item and
	 * dropdown layouts.
	 */
	private Spinner createSpinner(int bindId, int arrayResourceId) {
		LogUtil.i(TAG, "createSpinner");
		Spinner spinner = (Spinner) findViewById(bindId);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, arrayResourceId, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		return spinner;
	}

	/**
	 * Returns true without adding any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Re-reads the current project after the download. Unlike onCreate, it blanks the label when
	 * no project is stored.
	 */
	@Override
	public void onDownLoadFinished() {
		curr_xm = xmCon.getXM();
		if (curr_xm == null) {
			currXMTxt.setText("");
		} else {
			currXMTxt.setText(curr_xm.getMC());
		}
	}
	
	/**
	 * The connectivity registration made in onResume is undone here, keeping register and
	 * unregister paired across each visible period.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		saveSystemSettingValue();
		ConnectivityMaster.getInstance().unregister(this);
	}
	@Override
	protected void onStop() {
		// onStop follows onPause, so the settings are written again with whatever the controls
		// hold at that point.
		super.onStop();
		saveSystemSettingValue();
	}
	@Override
	protected void onResume() {
		super.onResume();
		ConnectivityMaster.getInstance().register(this);
	}	/**
	 * Maps a spinner position back to its enum constant by ordinal, the reverse of
	 * displayDefaultValue. The selected values, including the initial ones set in
	 * displayDefaultValue, reach the fields only through this listener.
	 */
	private class SpinnerItemSelectedListener implements OnItemSelectedListener {
		/**
		 * Decides which of the four enum fields a selection updates.
		 */
		private SpinnerType type;
		
		public SpinnerItemSelectedListener(SpinnerType type) {
			this.type = type;
		}
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			switch(type) {
			case AUDIT_SAVE_TIME:
				// Positions at or beyond the enum's constant count are ignored and the field keeps
				// its value. With four constants, position 4 changes nothing; this covers array
				// resources longer than the enum.
				if(position < AuditSaveTime.values().length) {
					auditSaveTime = AuditSaveTime.values()[position];
				}
				break;
			case MESSAGE_SAVE_TIME:
				if(position < MessageSaveTime.values().length) {
					messageSaveTime = MessageSaveTime.values()[position];
				}
				break;
			case MESSAGE_UPDATE_TIME:
				if(position < MessageUpdateFrequency.values().length) {
					messageUpdateFrequency = MessageUpdateFrequency.values()[position];
				}
				break;
			case MESSAGE_SAVE_COUNT:
				if(position < MessageSaveCount.values().length) {
					messageSaveCount = MessageSaveCount.values()[position];
				}
				break;
			}
		}

		/**
		 * When nothing is selected, the fields keep their previous values.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		
	}
}
