/*
 * Session calls for the user. login sends the account, password and database code through
 * WebServerProxy.login, and getVersion queries the Module.Mobile_GET_VERSION sub-module. Both
 * print any exception and return null. CommonService.checkToken calls login on the shared instance
 * to renew an expired token.
 */
package com.gardevik.gmm.service;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.sotp.WebServerProxy;

import java.util.Map;

public class UserService extends CommonService
{

	private static UserService	loginService	= null;
	
	public UserService()
	{
		
	}

	public static UserService getInstance()
	{
		if (loginService == null)
		{
			loginService = new UserService();
		}
		return loginService;
	}

	public JSONObject login(String account, String password)
	{
		JSONObject obj = null;
		WebServerProxy proxy = new WebServerProxy();
		proxy.setURL(getUrl());
		try
		{
			obj = proxy.login(account, password, getDBCode());
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
	    return obj;
	}

	public void logout(String token)
	{
		if (!GmmSystemInfo.getInstance().getAccount().equals("aaa"))
		{
			Map<String, Object> params = buildParams();
			params.put("token", token);
		}
	}

	/**
	 * Copies str while dropping line-feed (10) and carriage-return (13) characters, e.g. "a\r\nb"
	 * becomes "ab"; a null str throws NullPointerException.
	 */
	private String filter(String str)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++)
		{
			int asc = str.charAt(i);
			if (asc == 10 || asc == 13)
			{
				continue;
			} // 换行去掉
			else
			{
				sb.append(str.subSequence(i, i + 1));
			}// 合法字符读取
		}
		return new String(sb);
	}
	
	public JSONObject getVersion(){
		
		JSONObject obj = null;
		WebServerProxy proxy = new WebServerProxy();
		proxy.setURL(getUrl());
		try
		{
			// Unlike the other sub-module calls, this one passes no argument list.
			obj = proxy.getSubModel("Module.Mobile_GET_VERSION", getUserToken(), getDBCode());
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
	    return obj;
	}
}
