/*
 * Loads store data from the server through the controller in the background and reports its
 * success flag to the listener, which must be set first.
 */
package com.gardevik.gmm.activity.task;

import android.os.AsyncTask;

import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.controller.StoreController;

public class StoreTask extends AsyncTask<String, Integer, Boolean> {

    public interface StoreUpdateListener {
        void onLoadServiceDataFinished(Boolean flag);
    }
    
    private StoreUpdateListener handler;
    
    public void setHandler(StoreUpdateListener handler) {
        this.handler = handler;
    }
    
    @Override
    protected Boolean doInBackground(String... params) {
        StoreController sc = GmmApplication.getInstance().getController(StoreController.class);
        // Unboxing with booleanValue throws if the controller returns null.
        return sc.getStoreFromService().booleanValue();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        handler.onLoadServiceDataFinished(success);
    }
}
