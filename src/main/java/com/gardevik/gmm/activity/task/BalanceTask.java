/*
 * Fetches balance data from the server through the controller off the UI thread and passes its
 * success flag to the listener, which must be set before execute.
 */
package com.gardevik.gmm.activity.task;

import android.os.AsyncTask;

import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.controller.BalanceController;

public class BalanceTask extends AsyncTask<String, Integer, Boolean> {

    public interface BalanceUpdateListener {
        void onLoadServiceDataFinished(Boolean flag);
    }
    
    private BalanceUpdateListener handler;
    
    public void setHandler(BalanceUpdateListener handler) {
        this.handler = handler;
    }
    
    @Override
    protected Boolean doInBackground(String... params) {
        BalanceController bc = GmmApplication.getInstance().getController(BalanceController.class);
        // booleanValue unboxes the controller's Boolean, so a null from the controller throws a
        // NullPointerException here instead of reaching the listener.
        return bc.getBalanceFromService().booleanValue();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        handler.onLoadServiceDataFinished(success);
    }
}
