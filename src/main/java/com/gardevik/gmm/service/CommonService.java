/*
 * Base for the app's services, keeping the session token, server address and database code in
 * static fields shared by every subclass. getUrl and getDBCode reload the address and code from
 * GmmSystemInfo on each call. doGetJSON and doPostJSON add the database code to the parameters and
 * send the request through the JSONService helpers. When checkToken reports an expired token, they
 * log in again and resend once with the new token.
 */
package com.gardevik.gmm.service;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.service.JSONService;
import com.gardevik.gmm.model.GmmSystemInfo;

import java.util.HashMap;
import java.util.Map;

public class CommonService extends JSONService
{
	private static final String	ERROR_CODE	= "errorcode";										// 错误码
	private static final String	UN_TOKEN	= "noToken";										// token错误
	public static String		URL_FORMAT	= "http://%s%s";											// http地址格式

	protected static String		User_Token	= "";
	protected static String		Site_Address	= "";
	protected static String		DBCODE		= ".";

	/**
	 * An empty token is ignored and the stored one is kept; any other value, null included,
	 * replaces it.
	 */
	public static void setUserToken(String token)
	{
		if (!"".equals(token))
			User_Token = token;
	}

	public static String getUserToken()
	{
		return User_Token;
	}

	public Map<String, Object> buildParams()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		if (User_Token != "")
			params.put("token", User_Token);
		return params;
	}

	public String getUrl()
	{
		Site_Address = GmmSystemInfo.getInstance().getServerAddress();
		return "http://" + Site_Address;
	}

	public String getDBCode()
	{
		DBCODE = GmmSystemInfo.getInstance().getCompanyid();
		return DBCODE;
	}

	public JSONObject doGetJSON(String url, Map<String, Object> params)
	{
		JSONObject result = null;
		try
		{
			params.put("dbcode", getDBCode());
			result = getJSON(url, params);
			// The request is resent at most once. If the first response is null, checkToken throws
			// when it reads the status; the exception is caught here and null is returned.
			if (checkToken(url, params, result))
			{
				params.put("token", getUserToken());
				result = getJSON(url, params);
			}
		}
		catch (Exception e)
		{
		}
		return result;
	}

	public JSONObject doPostJSON(String url, Map<String, Object> params, JSONObject json)
	{
		JSONObject result = null;
		try
		{
			params.put("dbcode", getDBCode());
			result = postJSON(url, params, json);
			if (checkToken(url, params, result))
			{
				params.put("token", getUserToken());
				result = postJSON(url, params, json);
			}
		}
		catch (Exception e)
		{
		}
		return result;
	}

	// On an expired token, logs in again with the stored credentials; true if the request should be retried
	private Boolean checkToken(String url, Map<String, Object> params, JSONObject result)
	{
		boolean bNeed = false;
		if (params.containsKey("token"))
		{
			// Only requests that carried a token are checked. The login reuses the stored account
			// and password, and a failed login returns false, so the caller keeps the first
			// response.
			if (result.getString("status").equals("failed") && UN_TOKEN.equals(result.getString(ERROR_CODE)))
			{
				
				String user_account = GmmSystemInfo.getInstance().getAccount();
				String password = GmmSystemInfo.getInstance().getPassword();
				JSONObject user = UserService.getInstance().login(user_account, password);
				if (user != null && user.getString("status").equals("success"))
				{
					setUserToken(user.getString("token"));
					bNeed = true;
				}			
			}
		}
		return bNeed;
	}

}
