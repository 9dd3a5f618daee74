/*
 * Fetches notification messages for the current user from the Module.Mobile_NotifyMsg sub-module
 * through a WebServerProxy, using one lazily created shared instance.
 */
package com.gardevik.gmm.service;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.sotp.Argument;
import com.gardevik.gmm.sotp.WebServerProxy;
import com.gardevik.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageService extends CommonService
{
	private static MessageService messageServer = null;

	public static MessageService getInstance()
	{
		if (messageServer == null)
		{
			messageServer = new MessageService();
		}
		return messageServer;
	}
	
	/**
	 * Any proxy exception is swallowed and null is returned. Only a non-null response stamps the
	 * message last-update time with the current date in display form.
	 */
	public JSONObject getMessage()
	{
		
		JSONObject obj = null;
		WebServerProxy proxy = new WebServerProxy();
		proxy.setURL(getUrl());
		try
		{
			Argument argUserID = new Argument("UserID", 2, "" + GmmSystemInfo.getInstance().getUserid());
			List<Argument> args = new ArrayList<Argument>();
			args.add(argUserID);
			obj = proxy.getSubModel("Module.Mobile_NotifyMsg", getUserToken(), getDBCode(), args);
		}
		catch (Exception e)
		{
		}
	    if (obj != null)
	    {
	    	GmmSystemInfo.getInstance().setMessageLastupdate(Utils.toDisplayString(new Date()));
	    }
	    return obj;
	}
}
