/*
 * Calls the web-server proxy for audit-flow work. getAuditBill fetches one bill's details from a
 * sub-module chosen by the bill's module code, and postAudit submits an audit decision together
 * with its auditors. Each call builds a fresh WebServerProxy aimed at getUrl(), passes a list of
 * typed Argument values with the shared user token and database code, and returns null if the call
 * throws. One lazily created instance is handed out by getInstance().
 */
package com.gardevik.gmm.service;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.gmm.model.Audit;
import com.gardevik.gmm.model.Auditor;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.sotp.Argument;
import com.gardevik.gmm.sotp.WebServerProxy;
import com.gardevik.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AuditBillService extends CommonService
{
    private static AuditBillService auditBillService = null;
    
    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static AuditBillService getInstance()
    {
        if (auditBillService == null)
        {
            auditBillService = new AuditBillService();
        }
        return auditBillService;
    }
    
    /**
     * Returns null when the proxy call throws; an unrecognised code still sends a request, using
     * an empty sub-module id.
     */
    public JSONObject getAuditBill(int audit_id, String code)
    {
        JSONObject obj = null;
        WebServerProxy proxy = new WebServerProxy();
        proxy.setURL(getUrl());
        try
        {
            // The audit id is sent as a string with type marker 2, the marker this file gives to
            // id arguments, while text arguments use 1.
            Argument argAuditID = new Argument("AuditFlowID", 2, audit_id + "");
            List<Argument> args = new ArrayList<Argument>();
            args.add(argAuditID);
            String SubModuleID = getSubModuleID(code);
            obj = proxy.getSubModel(SubModuleID, getUserToken(), getDBCode(), args);
        }
        catch (Exception e)
        {
        }
        return obj;
    }
    
    /**
     * Maps a module code to its mobile sub-module id, ignoring case, e.g. "module.cgjh" gives
     * "Module.Mobile_CGJH". Codes not listed give the empty string, and a null code throws
     * NullPointerException.
     */
    private String getSubModuleID(String code)
    {
        String result = "";
        if (code.equalsIgnoreCase("MODULE.CGJH"))
        {
            result = "Module.Mobile_CGJH";
        }
        else if (code.equalsIgnoreCase("MODULE.CGJSD"))
        {
            result = "Module.Mobile_CGJSD";
        }
        else if (code.equalsIgnoreCase("MODULE.CZDJ"))
        {
            result = "Module.Mobile_CZDJ";
        }
        else if (code.equalsIgnoreCase("MODULE.DBJSD"))
        {
            result = "Module.Mobile_DBJSD";
        }
        else if (code.equalsIgnoreCase("MODULE.QTFYJSD"))
        {
            result = "Module.Mobile_QTFYJSD";
        }
        else if (code.equalsIgnoreCase("MODULE.XYJH"))
        {
            result = "Module.Mobile_XYJH";
        }
        else if (code.equalsIgnoreCase("MODULE.ZLJSD"))
        {
            result = "Module.Mobile_ZLJSD";
        }
        else if (code.equalsIgnoreCase("MODULE.ZFD"))
        {
            result = "Module.Mobile_ZFD";
        }
        return result;
    }
    
    public JSONObject postAudit(Audit audit, List<Auditor> auditors)
    {
        JSONObject obj = null;
        String sAuditorUserids = "";
        // Joins the auditor user ids with commas and no trailing separator, e.g. ids 5 and 9 give
        // "5,9"; an empty list gives the empty string.
        for (int i = 0; i < auditors.size(); i++)
        {
            if (i != 0)
            {
                sAuditorUserids += ",";
            }
            sAuditorUserids += auditors.get(i).getUserID();
        }
        
        WebServerProxy proxy = new WebServerProxy();
        proxy.setURL(getUrl());
        try
        {
            Argument argUserID = new Argument("UserID", 2, "" + GmmSystemInfo.getInstance().getUserid());
            Argument argauditResult = new Argument("audit_result", 1, audit.getAuditResult());
            // The option text gets the "<Androids>" prefix before StringUtil.Base64 encodes the
            // whole string.
            Argument argauditOption =
                new Argument("audit_option", 1, StringUtil.Base64("<Androids>" + audit.getAuditOption()));
            Argument argauditUserIDs = new Argument("auditor_userids", 1, "" + sAuditorUserids);
            Argument argauditID = new Argument("audit_id", 2, "" + audit.getAuditID());
            List<Argument> args = new ArrayList<Argument>();
            args.add(argUserID);
            args.add(argauditResult);
            args.add(argauditOption);
            args.add(argauditUserIDs);
            args.add(argauditID);
            // Submits to Module.Mobile_AuditFlow with an empty second argument; any exception
            // leaves obj null.
            obj = proxy.applyUpdate("Module.Mobile_AuditFlow", "", getUserToken(), getDBCode(), args);
        }
        catch (Exception e)
        {
        }
        return obj;
    }
}
