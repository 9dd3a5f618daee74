/*
 * Holds one lazily created shared instance and adds nothing beyond the CommonService helpers it
 * inherits.
 */
package com.gardevik.gmm.service;

public class AuditHistoryService extends CommonService
{
    private static AuditHistoryService auditHistoryService = null;
    
    public static AuditHistoryService getInstance()
    {
        if (auditHistoryService == null)
        {
            auditHistoryService = new AuditHistoryService();
        }
        return auditHistoryService;
    }
}
