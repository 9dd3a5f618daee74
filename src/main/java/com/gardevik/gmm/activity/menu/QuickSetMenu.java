/*
 * Shows a small popup menu of three entries at a given screen position and carries out the chosen
 * one: re-login, open system settings, or exit. One shared instance is used, and setContext must
 * be given the current activity before show, because inflation, dialogs and intents all go through
 * that field. Re-login and exit both ask for confirmation. They then log out on the server, stop
 * the background message service and finish every activity in the application's list. Re-login
 * also resets the stored login info and starts the main activity again.
 */
package com.gardevik.gmm.activity.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gardevik.common.GApplication;
import com.gardevik.gmm.R;
import com.gardevik.gmm.activity.MainActivity;
import com.gardevik.gmm.activity.SystemSettingActivity;
import com.gardevik.gmm.activity.service.MessageUpdateService;
import com.gardevik.gmm.activity.task.LogoutTask;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.service.CommonService;

import java.util.List;

public class QuickSetMenu {
	/**
	 * The holder class is loaded, and the instance built, only on the first getInstance call, and
	 * JVM class initialization makes that creation happen once even across threads.
	 */
	private static class QuickSetMenuHolder {
		private static QuickSetMenu instance = new QuickSetMenu();
	}
	/**
	 * Rebuilt by each show call and set to null after an item is picked, so getPopupWindow returns
	 * null until the next show.
	 */
	private PopupWindow popupWindow;
	private ListView listView;
	private LinearLayout layout; 
	
	/**
	 * Item order matters: the click handler maps positions 0, 1 and 2 to reLogin,
	 * startSystemSetting and exit.
	 */
	private final static String[] menuContent = { "重新登录", "系统设置", "退出" };
	private Activity activity;
	
	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public static QuickSetMenu getInstance() {
		return QuickSetMenuHolder.instance;
	}
	
	public void setContext(Activity a){
		this.activity = a;
	}
	
	public void show(int x, int y, int id){
		// Each call inflates a fresh layout, list and popup rather than reusing the ones from an
		// earlier call.
		layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.quickset_dialog, null);
		listView = (ListView) layout.findViewById(R.id.quickSetListView);
		listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_quickset, R.id.quickSetItemContent, menuContent));
		popupWindow = new PopupWindow(activity);
		
		// A background drawable is set so that, with outside touch enabled, tapping outside the
		// popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The width is one sixth of the display width, e.g. 180 px on a 1080 px wide screen, and
		// the height is a fixed 200 px.
		popupWindow.setWidth(activity.getWindowManager().getDefaultDisplay().getWidth() / 6);
		popupWindow.setHeight(200);
		popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		
		// The view found by id only supplies the window to attach to; x and y are offsets from
		// that window's top-left corner.
		popupWindow.showAtLocation((View) activity.findViewById(id), Gravity.TOP + Gravity.LEFT, x, y);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Any other position runs no action but still dismisses the popup below.
				switch(arg2){
				case 0:
					reLogin();
					break;
				case 1:
					startSystemSetting();
					break;
				case 2:
					exit();
					break;
				}
				// The popup closes right after the choice, while the re-login and exit dialogs
				// stay up and act only on their positive button.
				popupWindow.dismiss();
				popupWindow = null;
			}
		});		
	}		
	
	private void startSystemSetting(){
		Intent intent = new Intent(activity, SystemSettingActivity.class);
		activity.startActivity(intent);
	}
	
	private void exit(){
    	new AlertDialog.Builder(activity)
        .setTitle("退出")
        .setMessage("确定退出吗？")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) { 
        		// Logout comes first so it can still read the user token before it is cleared.
        		logout();
        		stopMessageService();
        		finishActivities();
        		}
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) { 
        		dialog.cancel();
        		}
        })
        .show();
	}	
	
	private void reLogin(){
		new AlertDialog.Builder(activity)
        .setTitle("重新登录")
        .setMessage("确定要重新登录吗？")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) { 
        		// The order matters: logout sends the current token before clearing it, and
        		// activities are finished before MainActivity is started, so the new main activity
        		// is not closed along with the rest.
        		logout();
        		stopMessageService();
        		resetLoginInfo();
        		finishActivities();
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
	
	private void finishActivities(){
		List<Activity> activityList = GApplication.getInstance().getActivityList();
		// The activities are finished first, and the list is cleared only after the loop, so it is
		// not changed while being iterated.
		for( Activity a: activityList){
			a.finish();
		}
		GApplication.getInstance().getActivityList().clear();
	}
	
	private void backToMainActivity(){
		Intent intent = new Intent(activity, MainActivity.class);		
		activity.startActivity(intent);
	}
	
	private void resetLoginInfo(){
		GmmSystemInfo systemInfo = GmmSystemInfo.getInstance();
		// Passes 0 and an empty string for the second and third values and carries over the
		// account, server address and company id unchanged.
		systemInfo.setLoginInfo(0, systemInfo.getAccount(), "",systemInfo.getServerAddress(), systemInfo.getCompanyid());
	}

	private void clearLoginToken() {
		CommonService.setUserToken("");
	}
	
	private void logout(){
		// The token is copied into the task parameters before clearLoginToken empties it, so the
		// server call gets the current token.
		String parms[] = {CommonService.getUserToken()};
		LogoutTask  task = new LogoutTask();
		task.execute(parms);
		
		// Local login state and the token are cleared right after the task is started.
		GmmSystemInfo.getInstance().logout();
		clearLoginToken();
	}
	
	private void stopMessageService(){
		Intent intent = new Intent(activity, MessageUpdateService.class);
		// Stopping the service runs its onDestroy, which ends its polling loop.
		activity.stopService(intent);
	}

}
