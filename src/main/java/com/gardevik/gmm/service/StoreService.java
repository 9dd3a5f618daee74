/*
 * Fetches store data for the current user from the Module.Mobile_SFCHZ sub-module through a
 * WebServerProxy, using one lazily created shared instance.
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

public class StoreService extends CommonService
{
	private static StoreService storeService = null;

	public static StoreService getInstance()
	{
		if (storeService == null)
		{
			storeService = new StoreService();
		}
		return storeService;
	}

	/**
	 * Prints any proxy exception and returns null. Only a non-null response stamps the store
	 * last-update time through setStroelastupdate.
	 */
	public JSONObject getStore()
	{
		JSONObject obj = null;
		WebServerProxy proxy = new WebServerProxy();
		proxy.setURL(getUrl());
		try
		{
			Argument argUserID = new Argument("UserID", 2, "" + GmmSystemInfo.getInstance().getUserid());
			List<Argument> args = new ArrayList<Argument>();
			args.add(argUserID);
			obj = proxy.getSubModel("Module.Mobile_SFCHZ", getUserToken(), getDBCode(), args);
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
	    if (obj != null)
	    {
	    	GmmSystemInfo.getInstance().setStroelastupdate(Utils.toDisplayString(new Date()));
	    }
	    return obj;
	}
}
