/*
 * Fetches audit data for the current user from the Module.Mobile_LCSP sub-module through a
 * WebServerProxy. After each successful fetch it records the current time in GmmSystemInfo as the
 * audit last-update time.
 */
package com.gardevik.gmm.service;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.sotp.Argument;
import com.gardevik.gmm.sotp.WebServerProxy;
import com.gardevik.util.MessageException;
import com.gardevik.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AuditService extends CommonService
{
	private static final String	TAG				= "AuditService";

	private static AuditService	auditService	= null;

	public static AuditService getInstance()
	{
		if (auditService == null)
		{
			auditService = new AuditService();
		}
		return auditService;
	}

	/**
	 * Proxy failures are caught inside the method, so they produce a null return rather than the
	 * declared exceptions. The audit timestamp is stamped only when a response arrives.
	 */
	public JSONObject getAudit() throws IOException, MessageException
	{
		JSONObject obj = null;
		String last_update = GmmSystemInfo.getInstance().getAuditLastupdate();
		if (last_update == null)
		{
			last_update = Utils.toDisplayString(new Date());
		}
		
		WebServerProxy proxy = new WebServerProxy();

		proxy.setURL(getUrl());
		try
		{
			Argument argUserID = new Argument("UserID", 2, "" + GmmSystemInfo.getInstance().getUserid());
			List<Argument> args = new ArrayList<Argument>();
			args.add(argUserID);
			obj = proxy.getSubModel("Module.Mobile_LCSP", getUserToken(), getDBCode(), args);
		}
		catch (Exception e)
		{
		}
	    if (obj != null)
	    {
	    	GmmSystemInfo.getInstance().setAuditLastupdate(Utils.toDisplayString(new Date()));
	    }
	    return obj;
	}
}
