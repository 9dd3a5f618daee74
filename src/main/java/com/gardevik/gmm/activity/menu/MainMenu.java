/*
 * Handles the options-menu items for exiting, logging in again and opening system settings. One
 * shared instance is used, and its context must be set before optionItemSelected. Exit and
 * re-login each ask for confirmation first. Exit logs out, stops MessageUpdateService and finishes
 * every tracked activity; re-login also wipes stored records through FinishApplication.Clean,
 * resets the saved login info and then opens MainActivity. Item ids other than the three handled
 * ones are ignored.
 */
package com.gardevik.gmm.activity.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;

import com.gardevik.common.GApplication;
import com.gardevik.gmm.R;
import com.gardevik.gmm.activity.MainActivity;
import com.gardevik.gmm.activity.SystemSettingActivity;
import com.gardevik.gmm.activity.exit.FinishApplication;
import com.gardevik.gmm.activity.service.MessageUpdateService;
import com.gardevik.gmm.activity.task.LogoutTask;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.service.CommonService;

public class MainMenu {
    private Context context;

    public static MainMenu getInstance(){
        return MainMenuHolder.instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void optionItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.id.action_exit:
				exit();
                break;
            case R.id.action_back_to_Login:
				reLogin();
                break;
            case R.id.action_system_setting:
                startSystemSetting();
                break;
        }
    }

    private void startSystemSetting() {
        Intent intent = new Intent(context, SystemSettingActivity.class);
        context.startActivity(intent);
    }
	
	private void exit(){
		new AlertDialog.Builder(context).setTitle("退出")
            .setMessage("确定退出吗？")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    	// Confirming runs these steps in order; cancelling only closes the dialog.
                    	logout();
						stopMessageService();
                        finishActivities();
                    }
                })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
            .show();
	}
	
	private void reLogin(){
		new AlertDialog.Builder(context).setTitle("重新登录")
            .setMessage("重新登录将清空单据信息，确定要重新登录吗？")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    	logout();
						stopMessageService();
						// Clean runs before the activities finish and before MainActivity starts,
						// so the new screen opens with no stored records left.
						FinishApplication.Clean();
						resetLoginInfo();
						finishActivities();
						// Started last, after the old activities are finished and the tracking
						// list is cleared, using the stored context.
						backToMainActivity();
                    }
                })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
            .show();
	}


    private void finishActivities() {
        for (Activity activity : GApplication.getInstance().getActivityList()) {
            activity.finish();
        }
        GApplication.getInstance().getActivityList().clear();
    }
	
	private void backToMainActivity() {
		context.startActivity(new Intent(context,MainActivity.class));
	}
	
	private void resetLoginInfo(){
		GmmSystemInfo info=GmmSystemInfo.getInstance();
        // Keeps the account, server address and company id, sets the first argument to 0 and
        // passes an empty string as the third.
        info.setLoginInfo(0,info.getAccount(),"",info.getServerAddress(),info.getCompanyid());
	}
	
	private void clearLoginToken(){
        CommonService.setUserToken("");
    }
	
	private void logout(){
		 // The token is read into params before clearLoginToken blanks it, so LogoutTask gets the
		 // token of the session being ended.
		 String[] params={CommonService.getUserToken()};
        LogoutTask task=new LogoutTask();
        task.execute(params);
        GmmSystemInfo.getInstance().logout();
        clearLoginToken();
	}
	
	private void stopMessageService(){
        // Stopped by an explicit intent naming MessageUpdateService; if the service isn't running,
        // stopService does nothing.
        Intent intent=new Intent(context, MessageUpdateService.class);
        context.stopService(intent);
    }

    public static class MainMenuHolder {
        public static MainMenu instance=new MainMenu();
    }


}
