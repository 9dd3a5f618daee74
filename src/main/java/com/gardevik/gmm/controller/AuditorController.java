/*
 * Persists auditors and reads back the ones stored for an audit under the logged-in user, using
 * the provider given to the base controller.
 */
package com.gardevik.gmm.controller;

import com.gardevik.common.controller.AbstractController;
import com.gardevik.gmm.model.Auditor;
import com.gardevik.gmm.model.AuditorProvider;
import com.gardevik.gmm.model.GmmSystemInfo;

import java.util.List;

public class AuditorController extends AbstractController<AuditorProvider> {
    
    public AuditorController() {
        super(AuditorProvider.class);
    }

    
    public void saveAuditorToDataBase(Auditor auditor) {
        // insertOrUpdate matches on the audit id and user id pair, so saving the same auditor
        // twice for one audit updates the existing row.
        String where_clause = "((audit_id = ?) and (user_id = ?))";
        String[] params = new String[2];
        params[0] = auditor.getAuditID()+"";
        params[1] = auditor.getUserID()+"";
        db_provider.insertOrUpdate(auditor, where_clause, params);
    }
    
    public List<Auditor> getAuditors(int auditID) {
        // current_user_id is the logged-in user from GmmSystemInfo, so only rows saved with that
        // user's id come back.
        String sql = "select * from auditor where (audit_id = ?) and (current_user_id = ?)";
        String[] params = new String[2];
        params[0] = auditID+"";
        params[1] = GmmSystemInfo.getInstance().getUserid()+"";
        return db_provider.find_by_sql(sql, params);
    }
    
    public void saveAuditors(List<Auditor> auditors) {
        for(Auditor auditor : auditors) {
            // This call passes no where clause, unlike saveAuditorToDataBase, so rows are matched
            // by the provider's own rule.
            db_provider.insertOrUpdate(auditor);
        }
    }
    
}
