/*
 * Runs a SysDataTask with toasts off every 10 minutes, starting 30 seconds after doStartTimer. The
 * Timer is kept in a static field so cancel can stop it.
 */
package com.gardevik.gmm.activity.timer;

import com.gardevik.store.services.SysDataTask;

import java.util.Timer;
import java.util.TimerTask;

public class AutoUpdateTimer {
	
	public static Timer timer;
	
	public static void doStartTimer() {
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				SysDataTask sdt = new SysDataTask(null);
				sdt.ShowToast = false;
				sdt.execute();
			}
		};
		// true makes the timer thread a daemon, so it does not keep the process alive.
		timer = new Timer(true);
		timer.schedule(task, 30*1000, 10*60*1000);
	}
	
	public static void cancel(){
		if(timer!=null){
			timer.cancel();
		}
	}
}
