/*
 * Keeps the local audit table in step with the server for the logged-in user and answers the
 * screens' queries on it. A refresh deletes the stored pending audits, inserts the fresh server
 * list reset to pending, and then reads the user's audits back. The queries split rows by the
 * approval column and the current user id from GmmSystemInfo.
 */
package com.gardevik.gmm.controller;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.model.JSONProvider;
import com.gardevik.gmm.model.Audit;
import com.gardevik.gmm.model.AuditProvider;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.service.AuditService;
import com.gardevik.util.MessageException;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class AuditController extends AbstractController<AuditProvider> {

    public AuditController() {
        super(AuditProvider.class);
    }
    
    /**
     * A null reply or a status other than "success" returns an empty list and leaves the database
     * untouched.
     */
    public List<Audit> getAuditFromService() throws IOException, MessageException  {
    	List<Audit> audits = new LinkedList<Audit>();
        JSONObject obj = AuditService.getInstance().getAudit();
        AuditProvider auditProvider = new AuditProvider();
        if((obj == null)
                || (!obj.getString("status").equals("success"))) {
            return audits;
        }
        JSONProvider<Audit> providerAudit = new JSONProvider<Audit>(Audit.class);
        audits = providerAudit.getObjectList(obj.getJSONArray("audits"));
        // drop the pending audits before storing the fresh list
        auditProvider.delete(this.getNOTApprovalFromDB());
        for(Audit audit : audits) {
            // Each fresh audit is assigned the current user and reset to unapproved with an empty
            // result and option, so the next refresh's getNOTApprovalFromDB selects and replaces
            // it.
            audit.setUserID(GmmSystemInfo.getInstance().getUserid());
            audit.setApproval(false);
            audit.setAuditResult("");
            audit.setAuditOption("");
            auditProvider.insertOrUpdate(audit);
        }
        // approved audits older than the save time are dropped, as old messages are after theirs
        getAuditsFromDataBase();
        return audits;
    }
    
    public List<Audit> getAuditsFromDataBase(){
    	AuditProvider auditProvider = new AuditProvider();
    	return auditProvider.getAuditByUserId();
    }
    
    /**
     * Values are formatted into the SQL text instead of bound, so approval and user_id are matched
     * as quoted strings; user id 42 gives "(approval = 'false') and (user_id = '42')".
     */
    public List<Audit> getNOTApprovalFromDB() {
    	GmmSystemInfo systemInfo =  GmmSystemInfo.getInstance();
    	AuditProvider auditProvider = new AuditProvider();
    	String sql = "select * from audit where (approval = '%s') and (user_id = '%s');";
		sql = String.format(sql, "false", systemInfo.getUserid()+"");
		List<String> args = new LinkedList<String>();
		return auditProvider.find_by_sql(sql, null);
    }
    
    /**
     * Returns the first row with this audit id, or null when none is stored.
     */
    public Audit getAuditFromDataBase(int auditID) {
        String sql = "select * from audit where (audit_id = ?)";
    	AuditProvider auditProvider = new AuditProvider();
		String[] params = new String[1];
		params[0] = auditID+"";
		List<String> args = new LinkedList<String>();
		List<Audit> audits = auditProvider.find_by_sql(sql, params);
		return audits.size() > 0 ? audits.get(0) : null;
    }
    
    public void saveAuditToDataBase(Audit audit) {
        AuditProvider auditProvider = new AuditProvider();
        auditProvider.update(audit);
    }
    
    /**
     * Same query as getNOTApprovalFromDB, but with approval = 'true'.
     */
    public List<Audit> getApprovalAudits() {
    	GmmSystemInfo systemInfo =  GmmSystemInfo.getInstance();
    	AuditProvider auditProvider = new AuditProvider();
    	String sql = "select * from audit where (approval = '%s') and (user_id = '%s');";
		sql = String.format(sql, "true", systemInfo.getUserid()+"");
		List<String> args = new LinkedList<String>();
		return auditProvider.find_by_sql(sql, null);
    }
    
    /**
     * Counts pending audits of the current user whose is_new column is the text 'true', by loading
     * the matching rows and taking the list size.
     */
    public int getNewApprovalCount() {
    	GmmSystemInfo systemInfo =  GmmSystemInfo.getInstance();
    	AuditProvider auditProvider = new AuditProvider();
    	String sql = "select * from audit where (approval = '%s') and (user_id = '%s') and (is_new = 'true');";
		sql = String.format(sql, "false", systemInfo.getUserid()+"");
		List<String> args = new LinkedList<String>();
		return auditProvider.find_by_sql(sql, null).size();
    }
    
    public void updateApprovalChecked(Audit audit) {
    	AuditProvider auditProvider = new AuditProvider();
    	auditProvider.updateApprovalChecked(audit);
    }
}
