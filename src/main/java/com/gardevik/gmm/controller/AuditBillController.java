/*
 * Moves audit bills between the server and the local database. One path stores a fetched bill with
 * its auditors and history. The other reads an audit and its selected auditors from the database
 * and posts them back. Both paths look up the sibling controllers through the application's
 * registry. auditSubmit also leaves its working data in fields.
 */
package com.gardevik.gmm.controller;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.model.JSONProvider;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.model.Audit;
import com.gardevik.gmm.model.AuditBill;
import com.gardevik.gmm.model.AuditBillProvider;
import com.gardevik.gmm.model.AuditHistory;
import com.gardevik.gmm.model.Auditor;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.service.AuditBillService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AuditBillController extends AbstractController<AuditBillProvider> {

    /**
     * Static, so every instance shares these; auditSubmit reassigns both on each call.
     */
    private static AuditController ac;
    private static AuditorController aoc;
    /**
     * Overwritten by every auditSubmit call; they hold the data of the last submission.
     */
    private Audit audit;
    private List<Auditor> auditors;
    
    public AuditBillController() {
        super(AuditBillProvider.class);
    }
    
    /**
     * Returns the first row whose audit_bill_id matches, or null when there is none.
     */
    public AuditBill GetAuditBill(int auditBillID) {
        String sql = "select * from audit_bill where (audit_bill_id = ?)";
		String[] params = new String[1];
		params[0] = ""+auditBillID;
		List<String> args = new LinkedList<String>();
		List<AuditBill> auditBills = db_provider.find_by_sql(sql, params);
		return auditBills.size() > 0 ? auditBills.get(0) : null;
    }
    
    /**
     * auditBillID goes through Integer.parseInt, so non-numeric text throws NumberFormatException.
     * The result is false only when the service returns null. A reply whose status is not
     * "success" stores nothing but still returns true.
     */
    public boolean getAuditBillFromServiceToDB(String auditBillID, String code) {
        List<String> where_clauses = new LinkedList<String>();
        List<String> params = new LinkedList<String>();
        JSONObject obj = AuditBillService.getInstance().getAuditBill(Integer.parseInt(auditBillID), code);
        boolean result = true;
        if(obj == null) {
        	result = false;
        }else if(obj.getString("status").equals("success")) {
            JSONProvider<AuditBill> providerBill = new JSONProvider<AuditBill>(AuditBill.class);
            // Only the first element of the audit_bill array is stored.
            AuditBill auditBill = providerBill.getObject(obj.getJSONArray("audit_bill").getJSONObject(0));
            JSONProvider<Auditor> providerAuditor = new JSONProvider<Auditor>(Auditor.class);
            List<Auditor> auditors = providerAuditor.getObjectList(obj.getJSONArray("auditors"));
            JSONProvider<AuditHistory> providerHistory = new JSONProvider<AuditHistory>(AuditHistory.class);
            List<AuditHistory> auditHistorys = providerHistory.getObjectList(obj.getJSONArray("audit_historys"));
            db_provider.insertOrUpdate(auditBill);
            AuditorController arc = GmmApplication.getInstance().getController(AuditorController.class);
            for(Auditor auditor : auditors) {
                // Each auditor is marked selected and tagged with the logged-in user id;
                // AuditorController.getAuditors filters on that id, so this tag makes them visible
                // to auditSubmit.
                auditor.setSelected(true);
                auditor.setCurrentUserID(GmmSystemInfo.getInstance().getUserid());
                arc.saveAuditorToDataBase(auditor);
            }
            AuditHistoryController ahc = GmmApplication.getInstance().getController(AuditHistoryController.class);
            // replace the stored history of this audit with the server's
            if(auditHistorys.size() > 0) {
            	// All stored history rows of the first record's audit id are removed. An empty
            	// server list removes nothing, so the earlier history stays.
            	ahc.deleteHistorys(auditHistorys.get(0).getAuditID());
            }
            for(AuditHistory auditHistory : auditHistorys) {
                ahc.saveAuditHistoryToDataBase(auditHistory);
            }
        }
        return result;
    }
    
	/**
	 * Returns the success text only when the server replies with status "success"; a null reply or
	 * any other status keeps the failure text.
	 */
	public String auditSubmit(Integer auditID) {
		String ret = "提交失败！";
		ac = GmmApplication.getInstance().getController(AuditController.class);
		aoc = GmmApplication.getInstance().getController(AuditorController.class);
		audit = ac.getAuditFromDataBase(auditID);
		auditors = aoc.getAuditors(auditID);
		List<Auditor> aos = new ArrayList<Auditor>();
		for(Auditor auditor : auditors) {
		    // Only auditors still selected are posted; getAuditBillFromServiceToDB marks every
		    // fetched auditor selected.
		    if(auditor.isSelected()) {
		        aos.add(auditor);
		    }
		}
		JSONObject obj = AuditBillService.getInstance().postAudit(audit, aos);
		if((obj != null) && (obj.getString("status").equals("success"))) {
			ret = "提交成功！";
		}
		return ret;
	}
}
