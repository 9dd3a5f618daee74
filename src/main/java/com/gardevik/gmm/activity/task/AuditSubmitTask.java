/*
 * Submits one audit's selected auditors to the server in the background and passes the
 * controller's result text to the listener on the UI thread; setHandler must be called before
 * execute.
 */
package com.gardevik.gmm.activity.task;

import android.os.AsyncTask;

import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.controller.AuditBillController;

public class AuditSubmitTask extends AsyncTask<Integer, Integer, String> {

    public interface AuditSubmitUpdateListener {
        void onAuditSubmitFinished(String result);
    }
    
    private AuditSubmitUpdateListener handler;
    
    public void setHandler(AuditSubmitUpdateListener handler) {
        this.handler = handler;
    }
    
    @Override
    protected String doInBackground(Integer... params) {
        AuditBillController abc = GmmApplication.getInstance().getController(AuditBillController.class);
        // params[0] is the audit id; the returned text is the controller's success or failure
        // message, handed to the listener unchanged.
        return abc.auditSubmit(params[0]);
    }

    @Override
    protected void onPostExecute(String success) {
        handler.onAuditSubmitFinished(success);
    }
}
