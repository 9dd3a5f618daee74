/*
 * Runs a polling loop on the IntentService worker thread. After each configured delay it asks the
 * message and audit controllers for new items. When message notifications are enabled and the app
 * is in the background, it posts or updates two notifications that open MainActivity on different
 * tabs. The totals they show are kept in AtomicMessageProperty and AtomicAuditProperty. The loop
 * keeps going until onDestroy clears a volatile flag, for example when QuickSetMenu stops the
 * service.
 */
package com.gardevik.gmm.activity.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.R;
import com.gardevik.gmm.activity.MainActivity;
import com.gardevik.gmm.controller.AuditController;
import com.gardevik.gmm.controller.MessageController;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.util.LogUtil;
import com.gardevik.util.MessageException;

import java.io.IOException;
import java.util.List;

/**
 * 后台服务，主要是定时更新消息，并显示在notifications bar上。
 */
public class MessageUpdateService extends IntentService {


	private static final String TAG = "MessageUpdateService";
	private static NotificationManager manager = null;
	private Notification notification = null;
	
	/**
	 * Written by onDestroy on the main thread and read by the worker loop; volatile makes the
	 * change visible to the worker.
	 */
	private volatile boolean flag = true;

	public MessageUpdateService() {
		super("MessageUpdateService");
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// The worker thread keeps running onHandleIntent after the service is destroyed; clearing
		// the flag is what lets the loop end after its current sleep.
		flag = false;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtil.d(TAG,"onHandleIntent");
		// Because this loop does not return on its own, any later intent sent to the service waits
		// in the queue until it ends.
		while(flag){
			
			try {
				// An interruption or other failure while sleeping is only logged, and the loop
				// goes on to the update step without the full delay.
				Thread.sleep(GmmSystemInfo.getInstance().getMessageUpdateFrequency().convertToMillseconds());
			} catch (Exception e) {
				LogUtil.e(TAG, "onHandleIntent", e);
			}
			
			// The flag is checked again so that no update or notification happens if the service
			// was destroyed during the sleep.
			if(flag){
				//更新对应的未读消息
				int messageCount = updateMessages();
				if(messageCount > 0 && GmmSystemInfo.getInstance().isMessageNotification() && isBackground(this)){
					notify(messageCount);
				}
				
				// Stays 0 if either audit query throws, so no audit notification is shown in that
				// round.
				int auditCount = 0; 
				try {
					auditCount = updateAudits();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (MessageException e) {
					e.printStackTrace();
				}
				if(auditCount > 0 && GmmSystemInfo.getInstance().isMessageNotification() && isBackground(this)){
					GmmSystemInfo.getInstance().doMessageCountSave(auditCount);
					notifyAudit(auditCount);
				}
			}
			
		}
		
	}

	
	/**
	 * 显示通知信息
	 * 
	 * @param messageCount
	 *            消息数量
	 */
	private void notify(int messageCount) {
		// The total shown is the saved count plus the new count, e.g. 2 saved and 3 new gives 5 in
		// the ticker, title and badge number.
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);// 获取一个通知管理器
		
		//显示的消息数量为未读消息数量与保存的数字之和。
		AtomicMessageProperty.addCount(messageCount);
		
        Intent messageIntent = new Intent(this , MainActivity.class);//点击该通知后要跳转的Activity
        messageIntent.putExtra("selected_tab", 3);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, messageIntent , 0); 
        
        notification = new Notification.Builder(this).setSmallIcon(R.drawable.gmm)
        		.setTicker("你有 " + AtomicMessageProperty.getCount() +" 条新消息")
        		.setWhen(System.currentTimeMillis())
        		.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
        		.setAutoCancel(true)
        		.setNumber(AtomicMessageProperty.getCount())
        		.setContentTitle("你有 " + AtomicMessageProperty.getCount() +" 条新消息")
        		.setContentText("云筑建设工程材料管理")
        		.setContentIntent(pendingIntent).build(); 
        
        // Fixed id 0 replaces the previous message notification; the audit notification uses id
        // 100, so both can be shown at once.
        manager.notify(0, notification);// 显示通知
        
	}
	
	private void notifyAudit(int messageCount) {
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);// 获取一个通知管理器
		
		//显示的数量为新增待审批单据数量与保存的数字之和。
		AtomicAuditProperty.addCount(messageCount);
		
        Intent messageIntent = new Intent(this , MainActivity.class);//点击该通知后要跳转的Activity
        // Tab 2 for audits, where the message notification passes tab 3.
        messageIntent.putExtra("selected_tab", 2);
        // A request code of its own, so this intent is not taken for the message notification's.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 2, messageIntent , 0); 
        
        notification = new Notification.Builder(this).setSmallIcon(R.drawable.gmm)
        		.setTicker("你有新的单据需要审批")
        		.setWhen(System.currentTimeMillis())
        		.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
        		.setAutoCancel(true)
        		.setNumber(AtomicAuditProperty.getCount())
        		.setContentTitle("你有新的单据需要审批")
        		.setContentText("云筑建设工程材料管理")
        		.setContentIntent(pendingIntent).build(); 
        
        manager.notify(100, notification);// 显示通知
        
	}
	
	public String getCurrentPackageName(){
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Returns the package of the top activity in the most recently active task.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity; 
		String currentPackageName = cn.getPackageName();
		return currentPackageName;

	}
	
	
	private int updateMessages(){
		MessageController controller = GmmApplication.getInstance().getController(MessageController.class);
		int count = controller.updateMessages();	
		return count;
	}

		private int updateAudits() throws IOException, MessageException{
			AuditController controller = GmmApplication.getInstance().getController(AuditController.class);
			int dbCount = controller.getNOTApprovalFromDB().size();
			int serviceCount = controller.getAuditFromService().size();
			// New audits are the server's count minus the locally stored unapproved count: 5 on
			// the server and 3 stored gives 2, while 2 and 4 gives -2, which is clamped to 0.
			int newAuditCount = serviceCount - dbCount;
			if (newAuditCount <0) 
				newAuditCount = 0;
			return newAuditCount;
		}

		/**
		 * Returns true when this app's process is not in the foreground, e.g. IMPORTANCE_SERVICE
		 * while only this service runs. IMPORTANCE_FOREGROUND, or no matching process, returns false.
		 */
		public static boolean isBackground(Context context) {
		    ActivityManager activityManager = (ActivityManager) context
		            .getSystemService(Context.ACTIVITY_SERVICE);
		    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
		            .getRunningAppProcesses();
		    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
		        // Only the process whose name equals the package name is checked, and the first
		        // match decides the result.
		        if (appProcess.processName.equals(context.getPackageName())) {
		            if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
		                return true;
		            } else {
		                return false;
		            }
		        }
		    }
		    return false;
		}
	
		
}
