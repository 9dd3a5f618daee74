/*
 * Fetches cost data for the current user from the Module.Mobile_YSYSJXHDB sub-module through a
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

public class CostService extends CommonService
{
	private static CostService costService = null;

	public static CostService getInstance()
	{
		if (costService == null)
		{
			costService = new CostService();
		}
		return costService;
	}

	/**
	 * Prints any proxy exception and returns null. Only a non-null response stamps the cost
	 * last-update time with the current date in display form.
	 */
	public JSONObject getCost()
	{
		JSONObject obj = null;
		WebServerProxy proxy = new WebServerProxy();
		proxy.setURL(getUrl());
		try
		{
			Argument argUserID = new Argument("UserID", 2, "" + GmmSystemInfo.getInstance().getUserid());
			List<Argument> args = new ArrayList<Argument>();
			args.add(argUserID);
			obj = proxy.getSubModel("Module.Mobile_YSYSJXHDB", getUserToken(), getDBCode(), args);
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
	    if (obj != null)
	    {
	    	GmmSystemInfo.getInstance().setCostLastupdate(Utils.toDisplayString(new Date()));
	    }
	    return obj;
	}
}
