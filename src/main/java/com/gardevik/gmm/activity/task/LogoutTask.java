/*
 * Logs the user named by params[0] out of the server in the background. It records success as a
 * boolean, and on a LoginException it keeps the exception's message and logs it. onPostExecute
 * does not call the listener.
 */
package com.gardevik.gmm.activity.task;

import android.os.AsyncTask;

import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.controller.LoginException;
import com.gardevik.gmm.controller.UserController;
import com.gardevik.util.LogUtil;

public class LogoutTask extends AsyncTask<String, Integer, Boolean> {

	public interface LogoutResultListener {
		void onLogoutFinished(boolean logoutSuccess, String errorMessage);
	}

	private LogoutResultListener handler;
	private String errorMessage = "登出失败!";
	private static final String tag = "LogoutTask";
	private static final String LOGOUT_ERROR_MESSAGE = "登出失败!";

	public void setHandler(LogoutResultListener handler) {
		this.handler = handler;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean result = false;
		try {
			UserController controller = GmmApplication.getInstance()
					.getController(UserController.class);
			controller.logoutFromService(params[0]);
			// result becomes true only if logoutFromService returns without throwing a
			// LoginException.
			result = true;
		} catch (LoginException e) {
			// The exception's message replaces the default failure text, so errorMessage holds the
			// server-side reason.
			errorMessage = e.getMessage();
			LogUtil.i(tag, e.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean logoutResult) {
	}

}
