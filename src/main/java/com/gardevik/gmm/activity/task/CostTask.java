/*
 * Asks the controller to load cost data from the server in the background and passes the resulting
 * flag to the listener on the UI thread. setHandler must be called before execute, since the
 * listener is called with no null check.
 */
package com.gardevik.gmm.activity.task;

import android.os.AsyncTask;

import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.controller.CostController;

public class CostTask extends AsyncTask<String, Integer, Boolean> {

    public interface CostUpdateListener {
        void onLoadServiceDataFinished(Boolean flag);
    }
    
    private CostUpdateListener handler;
    
    public void setHandler(CostUpdateListener handler) {
        this.handler = handler;
    }
    
    @Override
    protected Boolean doInBackground(String... params) {
        CostController cc = GmmApplication.getInstance().getController(CostController.class);
        return cc.getCostFromService();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        handler.onLoadServiceDataFinished(success);
    }
}
