/*
 * Runs the whole refresh on a background thread in a fixed order. Local data is cleared first,
 * then each registered controller fetches its list from its CommonConfig.Server_GET address, and
 * onPostExecute reports on the UI thread. The controllers come from the GApplication registry, so
 * the task must run after the application has created them. Success is judged only by whether a
 * current project exists afterwards, so failures of the later downloads don't change the toast.
 */
package com.gardevik.store.services;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.gardevik.gmm.CommonConfig;
import com.gardevik.common.GApplication;
import com.gardevik.store.controller.CLController;
import com.gardevik.store.controller.CLLBController;
import com.gardevik.store.controller.HZDWController;
import com.gardevik.store.controller.KFController;
import com.gardevik.store.controller.SGBWController;
import com.gardevik.store.controller.SLDController;
import com.gardevik.store.controller.XMController;
import com.gardevik.store.controller.ZRZCController;
import com.gardevik.util.WaitDialog;

/**
 * 类描述:下载字典和单据
 * Clears the local data (type 0 keeps the materials and their categories), then downloads the
 * projects, making the first one current, the warehouses, construction parts, partner units,
 * categories and materials, and the notes on the server.
 */
public class DownloadDataTask extends AsyncTask<Void, Integer, Boolean> {

	public interface DownLoadResultListener {
		void onDownLoadFinished();
	}

	private Activity mActivity;
	private DownLoadResultListener handler;
	/**
	 * Stays 0 unless setType is called before execute; it is passed on to deleteAllComplete.
	 */
	private int type;

	public DownloadDataTask(Activity context) {
		mActivity = context;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setHandler(DownLoadResultListener handler) {
		this.handler = handler;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		GApplication app = GApplication.getInstance();
		XMController xmCon = app.getController(XMController.class);
		UploadService.getInstance().deleteAllComplete(type);
		xmCon.updateXM(CommonConfig.Server_GET.XM);
		// Needs the project list just downloaded, so it must follow updateXM.
		xmCon.setCurrentXMFirst();
		app.getController(KFController.class).updateKF(CommonConfig.Server_GET.KF);
		app.getController(SGBWController.class).updateSGBW(CommonConfig.Server_GET.XMSGBW);
		app.getController(HZDWController.class).updateHZDW(CommonConfig.Server_GET.HZDW);
		app.getController(CLLBController.class).updateCLLB(CommonConfig.Server_GET.CLLB);
		app.getController(CLController.class).updateCL(CommonConfig.Server_GET.CL);
		app.getController(SLDController.class).updateSLDInfo(CommonConfig.Server_GET.SLD);
		app.getController(ZRZCController.class).updateZRZCInfo(CommonConfig.Server_GET.ZRZC);
		return xmCon.getXM() != null;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (mActivity != null) {
			WaitDialog.getInstance().dismissWaitDialog();
			Toast.makeText(mActivity, success ? "数据更新成功" : "数据更新失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
		}
		if (handler != null) {
			// Called whether or not there was a screen, and on failure too.
			handler.onDownLoadFinished();
		}
	}
}
