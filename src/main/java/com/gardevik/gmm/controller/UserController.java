/*
 * Wraps login, logout and version checks against the user service and keeps logged-in users in a
 * local table. A successful login stores the returned token with CommonService, then saves the
 * account, id and name locally.
 */
package com.gardevik.gmm.controller;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.gmm.model.User;
import com.gardevik.gmm.model.UserProvider;
import com.gardevik.gmm.service.CommonService;
import com.gardevik.gmm.service.UserService;

public class UserController extends AbstractController<UserProvider> {

	public UserController() {
		super(UserProvider.class);
	}

	/**
	 * Returns "1" on success, "0" when the server answers with another status, and "-1" when no
	 * reply arrives.
	 */
	public String login(String user_account, String password) {
		String result = "-1";
		JSONObject obj = UserService.getInstance().login(user_account,
				password);
		if (obj != null) {
			if (obj.getString("status").equals("success")) {
				CommonService.setUserToken(obj.getString("token"));
				User user = new User();
				user.setAccount(user_account);
				user.setUserID(obj.getIntValue("user_id"));
				user.setUserName(obj.getString("user_name"));
				db_provider.insertOrUpdate(user);

				result = 1 + "";
			} else {
				result = 0 + "";
			}
		}
		return result;
	}

	/**
	 * Reads revision from the first entry of the VERSION array; a missing or failed reply yields
	 * an empty string.
	 */
	public String getVersion() {
		JSONObject obj = UserService.getInstance().getVersion();
		if (obj != null) {
			if (obj.getString("status").equals("success")) {
				return ((JSONObject) obj.getJSONArray("VERSION").get(0))
						.getString("revision");
			}
		}
		return "";
	}

	public void logoutFromService(String token) {
		UserService.getInstance().logout(token);
	}

	public User getUserByAccount(String account) {
		return db_provider.getUserByAccount(account);
	}

}
