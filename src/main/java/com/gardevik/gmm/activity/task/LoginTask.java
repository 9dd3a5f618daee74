/*
 * Logs a user in on a background thread, checks the server version after a successful login, and
 * gives the listener a result code plus an error text. The error text is set in doInBackground and
 * read in onPostExecute.
 */
package com.gardevik.gmm.activity.task;

import android.os.AsyncTask;

import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.controller.UserController;

public class LoginTask extends AsyncTask<String, Integer, String> {

	public interface LoginResultListener {
		void onLoginFinished(String loginSuccess,
				String errorMessage);
	}
	
	private LoginResultListener handler;
	private String errorMessage = "登陆失败,请检查网络与服务器地址!";
	private static final String LOGIN_ERROR_MESSAGE1 = "登陆失败,请检查网络与服务器地址!";
	private static final String LOGIN_ERROR_MESSAGE2 = "登陆失败，用户名或者密码错误!";
	
	public void setHandler(LoginResultListener handler) {
		this.handler = handler;
	}
	
	@Override
    protected String doInBackground(String... params) {
		// Codes: "-1" login failed, "0" logged in with a version of "" or "1.0", "1" logged in
		// with any other version. For example, login "1" with version "1.2" gives "1".
		String result = "-1";
		UserController controller = GmmApplication.getInstance().getController(UserController.class);
		String loginResult = controller.login(params[0], params[1]);
		// params[0] and params[1] go to the controller's login. A reply of "1" is success, "0"
		// selects the wrong-credentials text, and anything else selects the network/server text.
		if(loginResult.equals("1")) {
			result = "0";
			String version = controller.getVersion();
			if (!version.equals("") && !version.equals("1.0")) {
				result = "1";
			}
		} else if (loginResult.equals("0")) {
			errorMessage = LOGIN_ERROR_MESSAGE2;
		} else {
			errorMessage = LOGIN_ERROR_MESSAGE1;
		}
		return result;
    }
	
	@Override
	protected void onPostExecute(String loginSuccess) {
		handler.onLoginFinished(loginSuccess, errorMessage);
	}

}
