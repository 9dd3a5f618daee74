/*
 * Stores and removes the audit history rows of each audit in the local database through the
 * provider set up in the constructor.
 */
package com.gardevik.gmm.controller;

import com.gardevik.common.controller.AbstractController;
import com.gardevik.gmm.model.AuditHistory;
import com.gardevik.gmm.model.AuditHistoryProvider;

import java.util.List;

public class AuditHistoryController extends AbstractController<AuditHistoryProvider> {
    
    public AuditHistoryController() {
        super(AuditHistoryProvider.class);
    }

    public void saveAuditHistoryToDataBase(AuditHistory auditHistory) {
        db_provider.insertOrUpdate(auditHistory);
    }
    
    public List<AuditHistory> getAuditHistory(int auditID) {
        String sql = "select * from audit_history where (audit_id = ?)";
        String[] params = new String[1];
        params[0] = auditID+"";
        return db_provider.find_by_sql(sql, params);
    }
    
    /**
     * Loads every history row of the audit and deletes the rows one at a time; an audit with no
     * rows is a no-op.
     */
    public void deleteHistorys(int AuditID) {
    	List<AuditHistory> auditHistorys = getAuditHistory(AuditID);
    	for(AuditHistory ah : auditHistorys) {
    		db_provider.delete(ah);
    	}
    }
    
}
