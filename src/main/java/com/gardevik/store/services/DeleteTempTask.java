package com.gardevik.store.services;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.gardevik.common.GApplication;
import com.gardevik.store.controller.SLDController;
import com.gardevik.store.controller.SLDMXController;
import com.gardevik.store.controller.ZRZCController;
import com.gardevik.store.controller.ZRZCMXController;
import com.gardevik.util.WaitDialog;

/**
 * 类描述:清除未提交的单据
 * Drops the notes not yet submitted, with their lines, after the current project changed.
 */
public class DeleteTempTask extends AsyncTask<Void, Integer, Void> {

	private Activity mActivity;

	public DeleteTempTask(Activity context) {
		mActivity = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		GApplication app = GApplication.getInstance();
		// The lines go first: they are found through their notes' state.
		app.getController(SLDMXController.class).deleteTemp();
		app.getController(ZRZCMXController.class).deleteTemp();
		app.getController(SLDController.class).deleteTemp();
		app.getController(ZRZCController.class).deleteTemp();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (mActivity != null) {
			WaitDialog.getInstance().dismissWaitDialog();
			Toast.makeText(mActivity, "旧数据已清除", Toast.LENGTH_SHORT).show();
		}
	}
}
