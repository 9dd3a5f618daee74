/*
 * Refreshes the current user's audits from the server on a background thread and reports to the
 * listener whether the refresh finished without an exception. The listener must be set before
 * execute.
 */
package com.gardevik.gmm.activity.task;

import android.os.AsyncTask;

import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.controller.AuditController;
import com.gardevik.gmm.model.Audit;
import com.gardevik.util.MessageException;

import java.io.IOException;
import java.util.List;

public class AuditTask extends AsyncTask<String, Integer, Boolean> {

    public interface AuditUpdateListener {
        void onLoadAuditDataFinished(Boolean success);
    }
    
    private AuditUpdateListener handler;
    
    public void setHandler(AuditUpdateListener handler) {
        this.handler = handler;
    }
    
    @Override
    protected Boolean doInBackground(String... params) {
        AuditController ac = GmmApplication.getInstance().getController(AuditController.class);
        List<Audit> serviceAudits = null;
        try {
            serviceAudits = ac.getAuditFromService();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MessageException e) {
            e.printStackTrace();
        }
        // The flag is false only when an IOException or MessageException left the list null; a
        // failed server status still returns an empty list and so reports true.
        return serviceAudits != null ? true : false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        handler.onLoadAuditDataFinished(success);
    }
}
