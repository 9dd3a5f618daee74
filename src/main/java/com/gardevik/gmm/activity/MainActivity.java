package com.gardevik.gmm.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.gardevik.common.GApplication;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.R;
import com.gardevik.gmm.activity.service.MessageUpdateService;
import com.gardevik.gmm.activity.task.LoginTask;
import com.gardevik.gmm.controller.AuditController;
import com.gardevik.gmm.controller.MessageController;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.util.ConnectivityMaster;
import com.gardevik.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MainActivity extends TabActivity implements
        LoginTask.LoginResultListener {

    private TabHost tabHost;
    private final static String TAG = "MainActivity";
    private static final int LOGIN_RESULT = 121;
    private int newApprovalCount;
    private int newMessageCount;
    private static NotificationManager manager = null;

    private static final String CHART_TAB_NAME = "监控室";
    private static final String RECEIPT_TAB_NAME = "收料";
    private static final String AUDIT_TAB_NAME = "流程审批";
    private static final String MESSAGE_TAB_NAME = "我的消息";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);
        tabHost = getTabHost();
        //首次登陆时需要登陆操作

        if (GmmSystemInfo.getInstance().getUserid() == 0 || GmmApplication.getInstance().getController(AuditController.class) == null) {
            doLogin();
            showGuideView();
            //初始化经材料数据库
            doInitCLData();

        } else {

            if (!GmmSystemInfo.getInstance().isLogined() || GmmSystemInfo.getInstance().getUserid() != 0) {
                String account = GmmSystemInfo.getInstance().getAccount();
                String password = GmmSystemInfo.getInstance().getPassword();

                LoginTask loginTask = new LoginTask();
                loginTask.setHandler(this);
                loginTask.execute(account, password);
            }

            initTabs();
        }
        tabHost.setCurrentTab(getIntent().getIntExtra("selected_tab", 0));

        GApplication.getInstance().getActivityList().add(this);
        //点击事件，点击tab时点掉tablayout上的message角标
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equals(CHART_TAB_NAME) || tabId.equals(RECEIPT_TAB_NAME))
                    return;
                else if (tabId.equals(AUDIT_TAB_NAME)) {// 流程审批
                    doCleanMessage(tabHost.getCurrentTabView(), 100);
                    GmmSystemInfo.getInstance().doMessageCountSave(0);
                } else
                    doCleanMessage(tabHost.getCurrentTabView(), 0);
            }
        });
    }

    //tab页面tab键消除消息数记录
    private void doCleanMessage(View currentTabView, int notifyid) {
        FrameLayout layout = (FrameLayout) currentTabView.findViewById(R.id.tab_layout);
        ImageView tv = (ImageView) layout.findViewById(R.id.tab_text_count);
        tv.setVisibility(View.GONE);
        //取消对应的通知栏通知
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notifyid);
    }

    private void doInitCLData() {

        try {
            copyDataBase();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public void copyDataBase() throws IOException {
        String databaseFilenames = "/data/data/com.gardevik.gmm/databases/GardevikMaterialManagementDB";
        File dir = new File("/data/data/com.gardevik.gmm/databases/");
        if (!dir.exists())//判断文件夹是否存在，不存在就新建一个
        {
            dir.mkdir();
        }

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(databaseFilenames);//得到数据库文件的写入流
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        InputStream is = this.getResources().openRawResource(R.raw.dbdata);//得到数据库文件的数据流

        byte[] buffer = new byte[8192];
        int count = 0;
        try {
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
                os.flush();
            }
        } catch (IOException e) {
        }
        try {
            is.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showGuideView() {
        if (GmmSystemInfo.getInstance().isShowInfo()) {
            Intent intent = new Intent(MainActivity.this, GuideViewActivity.class);
            startActivity(intent);
            GmmSystemInfo.getInstance().setShowInfo(false);
        }
    }

    private void buildNewDataDisplay(){
        MessageController mc = GmmApplication.getInstance()
                .getController(MessageController.class);
        newMessageCount = mc.getNewMessageCount();

        newApprovalCount=GmmSystemInfo.getInstance().getMessageCount();

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.v(TAG, "onResume()");

        doMessageRebuild();
        ConnectivityMaster.getInstance().register(this);
    }
//消息角标重建
    private  void doMessageRebuild() {
        buildNewDataDisplay();

        if (tabHost != null&&tabHost.getTabWidget().getChildCount() > 3) {
            doTabMessageRebuild(tabHost.getTabWidget().getChildAt(2),newApprovalCount );
            doTabMessageRebuild(tabHost.getTabWidget().getChildAt(3), newMessageCount);
        }
    }

    private void doTabMessageRebuild(View childAt, int count) {
        FrameLayout layout = (FrameLayout) childAt
                .findViewById(R.id.tab_layout);
        ImageView tv = (ImageView) layout.findViewById(R.id.tab_text_count);
        if (count <= 0)
            tv.setVisibility(View.GONE);
        else if (count <= 9) {
            switch (count) {
                case 1:
                    tv.setBackgroundResource(R.drawable.redpoint_1);
                    break;

                case 2:
                    tv.setBackgroundResource(R.drawable.redpoint_2);
                    break;

                case 3:
                    tv.setBackgroundResource(R.drawable.redpoint_3);
                    break;

                case 4:
                    tv.setBackgroundResource(R.drawable.redpoint_4);
                    break;

                case 5:
                    tv.setBackgroundResource(R.drawable.redpoint_5);
                    break;

                case 6:
                    tv.setBackgroundResource(R.drawable.redpoint_6);
                    break;

                case 7:
                    tv.setBackgroundResource(R.drawable.redpoint_7);
                    break;

                case 8:
                    tv.setBackgroundResource(R.drawable.redpoint_8);
                    break;

                case 9:
                    tv.setBackgroundResource(R.drawable.redpoint_9);
                    break;

                default:
                    break;
            }
            tv.setVisibility(View.VISIBLE);
        } else if (count > 9) {
            tv.setBackgroundResource(R.drawable.redpoint_10);
            tv.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.v(TAG, "onPause()");
        ConnectivityMaster.getInstance().unregister(this);
    }

    private void initTabs() {
        addTabToTabHost(tabHost, MonitorActivity.class, R.drawable.chart_tab_background, CHART_TAB_NAME);
        addTabToTabHost(tabHost, ReceiptActivity.class, R.drawable.receipt_tab_background, RECEIPT_TAB_NAME);
        addTabToTabHost(tabHost, ApprovalActivity.class, R.drawable.audit_tab_background, AUDIT_TAB_NAME);
        addTabToTabHost(tabHost, MessageActivity.class, R.drawable.message_tab_background, MESSAGE_TAB_NAME);
    }

    private class TabView extends LinearLayout {
        FrameLayout layout;

        public TabView(Context context, int backgroundId, String tabName) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.tab_view, this, true);
            layout = (FrameLayout) findViewById(R.id.tab_layout);
            layout.setBackgroundResource(backgroundId);
            layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));

            // 刷新未读数量，用于决定是否显示角标
            buildNewDataDisplay();

            ImageView tv = (ImageView) layout.findViewById(R.id.tab_text_count);
            if (tabName.equals(MESSAGE_TAB_NAME) && newMessageCount > 0) {
                tv.setVisibility(View.VISIBLE);
                tv.setBackgroundResource(R.drawable.redpoint);
            } else if (tabName.equals(AUDIT_TAB_NAME) && newApprovalCount >0) {
                tv.setBackgroundResource(R.drawable.redpoint);
                tv.setVisibility(View.VISIBLE);
            } else
                tv.setVisibility(View.GONE);

            this.setGravity(Gravity.CENTER);
            this.removeAllViews();
            this.addView(layout);
        }
    }

    private void addTabToTabHost(TabHost tabHost,
                                 Class<? extends Activity> activityClass, int backgroundId,
                                 String tabName) {
        TabView view = new TabView(this, backgroundId, tabName);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabName);
        tabSpec.setIndicator(view);
        Intent intent = new Intent(this, activityClass);
        tabSpec.setContent(intent);
        tabHost.addTab(tabSpec);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void doLogin() {
        LogUtil.v(TAG, "doLogin()");
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, LOGIN_RESULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_RESULT && resultCode == RESULT_OK) {

            if (GmmSystemInfo.getInstance().isLogined()) {
                onLoginFinished("0", "");

            } else
                onLoginFinished("-1", "");
            initTabs();
        }
    }

    @Override
    public void onLoginFinished(String is_success, String message) {

        if (is_success.equals("0")) {
            //监测消息服务是否开启，未开启则开启
            if(!isServiceRunning()){
                startService(new Intent(this, MessageUpdateService.class));
            }
        } else if (is_success.equals("1")) {
            new AlertDialog.Builder(this)
                    .setTitle("警告")
                    .setMessage("检测到新版本，是否更新？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("http://"
                                    + GmmSystemInfo.getInstance().getServerAddress()
                                    + "/download/GMM3.apk");
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).show();
        }

    }

    public boolean isServiceRunning() {

        ActivityManager manager = (ActivityManager) this.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> infos = manager.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).service.getClassName().toString().equals("com.gardevik.gmm.activity.service.MessageUpdateService")) {
                return true;
            }
        }
        return false;
    }
}
