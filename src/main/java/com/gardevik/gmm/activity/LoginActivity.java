/*
 * Collects account, password, server address and company id, stores them in GmmSystemInfo, and
 * runs LoginTask when the network is connected, getting the result back through onLoginFinished.
 * Server address and company id are edited in a separate dialog; closing it with its close icon
 * copies them into strServerAddress and gszh, which doSaveLoginInfo then stores. Login info is
 * saved once without logging in before the task starts, then again with login() after a "0"
 * result, when the activity finishes with RESULT_OK. A "1" result offers to open a new package
 * from the server address, and any other result shows the message.
 */
package com.gardevik.gmm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.common.GApplication;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.R;
import com.gardevik.gmm.activity.menu.DropMenu;
import com.gardevik.gmm.activity.task.LoginTask;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.model.User;
import com.gardevik.gmm.model.UserProvider;
import com.gardevik.util.ConnectivityMaster;
import com.gardevik.util.StringUtil;

import java.util.List;

/**
 *	登录模块
 */
@SuppressLint("NewApi")
public class LoginActivity extends Activity implements LoginTask.LoginResultListener {

	private final static String TAG = "LoginActivity";
	private static final String ACCOUNT_ERROR = "账号不能为空！";
	private static final String SERVERADDRESS_ERROR = "服务器地址不能为空！";
	/**
	 * The single entry is both the prefill when no address is saved and the only item of the
	 * drop-down menu.
	 */
	private static final String[] SERVERADDRESS_DEFAULT = new String[] { "server.example" };

	/** 用户帐号输入框 */
	private EditText editAccount;
	/** 用户密码输入框 */
	private EditText editPassword;
	/** 登录按钮 */
	private Button loginButton;
	/** 服务器地址输入框对话框 */
	private Dialog dialogServerAddress;
	/** 服务器地址输入框对话框布局管理器 */
	private View layoutServerAddressDialog;
	/** 服务器地址输入框按钮，点击后打开服务器地址输入框对话框 */
	private TextView labelServerAddress;
	/**
	 * Company id field inside the server dialog; an empty value becomes "." both when prefilled
	 * and when the dialog is closed.
	 */
	private EditText editcompanyid;
	/** 服务器地址图标 */
	private ImageView imgServerAddressArrow;
	/** 服务器地址输入框 */
	private EditText editServerAddress;
	/** 服务器地址下拉菜单按钮，点击后打开下拉菜单 */
	private ImageView imgServerAddressDropdown;
	/** 布局管理器 */
	private LayoutInflater inflater;
	/** 用户输入的服务器地址 */
	private String strServerAddress;
	/**
	 * Company id as last committed: starts from the saved value and is replaced only when the
	 * close icon is tapped.
	 */
	private String gszh;
	/**
	 * Its text is stored as the layout type, which other screens read to pick their list style.
	 */
	private TextView tvLayoutType;

	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		editAccount = (EditText) findViewById(R.id.text_account);
		editPassword = (EditText) findViewById(R.id.text_password);
		tvLayoutType = (TextView) findViewById(R.id.layouttype);
		labelServerAddress = (TextView) findViewById(R.id.label_server_address);
		loginButton = (Button) findViewById(R.id.button_login);
		imgServerAddressArrow = (ImageView) findViewById(R.id.imgServerAddressArrow);

		editAccount.setText(GmmSystemInfo.getInstance().getAccount());
		strServerAddress = GmmSystemInfo.getInstance().getServerAddress();
		gszh = GmmSystemInfo.getInstance().getCompanyid();

		setServerAddressDialog();
		bundleLoginClick();
		bundleServerAddressClick();
		// Registration lets onBackPressed finish every listed activity, this one included.
		GApplication.getInstance().getActivityList().add(this);
	}
	
	/** 绑定登录事件 */
	private void bundleLoginClick() {
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (checkLoginInfo()) {
					// The button stays disabled and the progress bar visible until
					// onLoginFinished, or the offline branch, restores them, so a second tap
					// cannot start another task meanwhile.
					loginButton.setEnabled(false);
					progressBar.setVisibility(View.VISIBLE);
					String account = editAccount.getText().toString();
					String pwd = editPassword.getText().toString();
					String layouttype = tvLayoutType.getText().toString();
					GmmSystemInfo.getInstance().setLatoutType(layouttype);
					// Passing false stores the entered values without calling login(), so they are
					// kept even when login fails.
					doSaveLoginInfo(false);
					if (ConnectivityMaster.getInstance().isConnected()) {
						String[] params = new String[] { account, pwd };
						LoginTask loginTask = new LoginTask();
						loginTask.setHandler(LoginActivity.this);
						loginTask.execute(params);
					} else {
						// Offline path undoes the busy state at once, since no task will call
						// back.
						loginButton.setEnabled(true);
						progressBar.setVisibility(View.GONE);
						Toast.makeText(LoginActivity.this, "检测到未连接网络！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	private void bundleServerAddressClick() {
		labelServerAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogServerAddress.show();
			}
		});
		imgServerAddressArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogServerAddress.show();
			}
		});
	}

	/** 设置对话框参数 */
	private void setServerAddressDialog() {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		layoutServerAddressDialog = inflater.inflate(R.layout.dialog_server_address, null);
		dialogServerAddress = new Dialog(this, R.style.DialogStyle);
		dialogServerAddress.setContentView(layoutServerAddressDialog);
		dialogServerAddress.getWindow().setBackgroundDrawable(new BitmapDrawable());

		editServerAddress = (EditText) dialogServerAddress.findViewById(R.id.edittext_server_address);
		editcompanyid = (EditText) dialogServerAddress.findViewById(R.id.edittext_company_id);
		
		// Prefill order: saved address if non-empty, otherwise the default entry.
		if (!StringUtil.isEmpty(strServerAddress))
			editServerAddress.setText(strServerAddress);
		else
			editServerAddress.setText(SERVERADDRESS_DEFAULT[0]);

		if (!StringUtil.isEmpty(gszh))
			editcompanyid.setText(gszh);
		else
			editcompanyid.setText(".");
		imgServerAddressDropdown = (ImageView) dialogServerAddress
				.findViewById(R.id.imgview_dropdown);

		// DropMenu is a shared instance, so it is reconfigured here with this context, field and
		// icon before use.
		final DropMenu menu = DropMenu.getInstance();
		menu.setContext(this);
		menu.setEditText(editServerAddress);
		menu.setImageView(imgServerAddressDropdown);
		menu.setMenuContent(SERVERADDRESS_DEFAULT);
		imgServerAddressDropdown.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				imgServerAddressDropdown.setImageResource(R.drawable.dropup_icon);
				// The menu is placed at fixed pixel offsets from the address field's own position;
				// the icon switches to the up arrow while it is open.
				menu.show(Math.round(editServerAddress.getX() + 76), Math.round(editServerAddress.getY() + 209), editServerAddress);
			}
		});

		ImageView imgServerAddressClose = (ImageView) dialogServerAddress
				.findViewById(R.id.imgServerAddressDialogClose);
		imgServerAddressClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogServerAddress.dismiss();
				// Values edited in the dialog are committed only here, so closing it any other way
				// keeps the previous address and company id.
				strServerAddress = editServerAddress.getText().toString();
				if (editcompanyid.getText() != null && editcompanyid.getText().length() > 0) {
					gszh = editcompanyid.getText().toString();
				} else {
					gszh = ".";
				}
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so no menu items are added.
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishes every activity the application has recorded, closing the app's screens along
		// with this one.
		List<Activity> list = GApplication.getInstance().getActivityList();
		for (Activity a : list)
			a.finish();
	}

	@Override
	public void onLoginFinished(String is_success, String message) {
		loginButton.setEnabled(true);
		// Runs before the result is checked so every outcome leaves the form usable again.
		progressBar.setVisibility(View.INVISIBLE);
		// "0" means success, "1" means a newer version is available, and any other value shows the
		// message as an error.
		if (is_success.equals("0")) {
			//将帐号信息存为最近登录的帐号信息
			doSaveLoginInfo(true);
			setResult(RESULT_OK);
			finish();
		}else if (is_success.equals("1")) {
			new AlertDialog.Builder(LoginActivity.this).setTitle("警告").setMessage("检测到新版本，是否更新？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Intent intent= new Intent();
					intent.setAction("android.intent.action.VIEW");
					// The download address is built from the committed server address, not from
					// the dialog's text field.
					Uri content_url = Uri.parse("http://" + strServerAddress + "/download/GMM3.apk");
					intent.setData(content_url);
					startActivity(intent);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			}).show();
		}else{
			showLoginError(message);
		}
	}
	
	/** 显示登录错误信息 */
	private void showLoginError(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	/** 将帐号信息存为最近登录的帐号信息 */
	private void doSaveLoginInfo(boolean isLogin) {
		// Uses the committed field, so an address typed but not closed with the icon is not
		// stored.
		String serveraddress = strServerAddress;
		String account = editAccount.getText().toString();
		String password = editPassword.getText().toString();
		UserProvider upv = GmmApplication.getInstance().getProvider(UserProvider.class);
		User user = upv.getUserByAccount(account);
		// Falls back to id 0 when no local user matches the account.
		int userid = 0;
		if (user != null) userid = user.getUserID();
		GmmSystemInfo.getInstance().setLoginInfo(userid, account, password, serveraddress, gszh);
		if (isLogin) GmmSystemInfo.getInstance().login();
	}

	/** 检查登录信息是否完整 */
	private Boolean checkLoginInfo() {
		// Checks run in order and only the first empty field is reported; the result is true only
		// when both fields have text.
		Boolean complete = false;

		if (editAccount.getText().toString().equals(""))
			Toast.makeText(this, ACCOUNT_ERROR, Toast.LENGTH_SHORT).show();
		else if (editPassword.getText().toString().equals("")) {
			Toast.makeText(this, SERVERADDRESS_ERROR, Toast.LENGTH_SHORT)
					.show();
		} else {
			complete = true;
		}
		return complete;
	}

}
