/*
 * Loads one audit bill from the server into the local database on a background thread, then hands
 * the controller's true/false result to the listener on the UI thread. The listener must be set
 * through setHandler before execute, because onPostExecute calls it without a null check.
 */
package com.gardevik.gmm.activity.task;

import android.os.AsyncTask;

import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.controller.AuditBillController;

public class AuditBillTask extends AsyncTask<String, Integer, Boolean> {

    public interface AuditBillUpdateListener {
        void onLoadAuditBillFinished(Boolean flag);
    }
    
    private AuditBillUpdateListener handler;
    
    public void setHandler(AuditBillUpdateListener handler) {
        this.handler = handler;
    }
    
    @Override
    protected Boolean doInBackground(String... params) {
        AuditBillController abc = GmmApplication.getInstance().getController(AuditBillController.class);
        // params[0] is the bill id as a decimal string and params[1] the code, so execute needs at
        // least two arguments.
        return abc.getAuditBillFromServiceToDB(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        handler.onLoadAuditBillFinished(success);
    }
}
