/*
 * Parses two JSON strings in the background and feeds each into its store controller. Both
 * controllers are looked up once, in the constructor.
 */
package com.gardevik.gmm.activity.task;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.store.controller.CLController;
import com.gardevik.store.controller.CLLBController;

public class InitCLDataTask extends AsyncTask<String, Integer, Boolean> {

    private CLController clCon;
    private CLLBController cllbCon;
    
    public InitCLDataTask(){
    	clCon = GmmApplication.getInstance().getController(CLController.class);
		cllbCon = GmmApplication.getInstance().getController(CLLBController.class);
	}
    
    @Override
	protected Boolean doInBackground(String... params) {
    	// params[0] must be the JSON text for the CLLB controller and params[1] the text for the
    	// CL controller; the CLLB data is parsed before the CL data.
    	JSONObject jolb = JSONObject.parseObject(params[0]);
    	JSONObject jocl = JSONObject.parseObject(params[1]);
    	cllbCon.parseCLLBJsonObj(jolb);
    	clCon.parseCLJsonObj(jocl);
    	// true is returned whenever both parses finish without throwing.
    	return true;
	}

    @Override
	protected void onPostExecute(Boolean success) {
	}

}
