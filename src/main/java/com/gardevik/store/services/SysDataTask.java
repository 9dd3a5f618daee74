package com.gardevik.store.services;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.gmm.CommonConfig;
import com.gardevik.gmm.Constant;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.store.controller.FileInfoController;
import com.gardevik.store.dto.dj.FILEINFO;
import com.gardevik.util.FileUtils;
import com.gardevik.util.WaitDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 类描述:上传未提交的单据
 * The pending notes go up through UploadService, then the files of their attachments, and the
 * notes are then marked as submitted. The result is "success" or "failed".
 */
public class SysDataTask extends AsyncTask<Void, Integer, String> {

	public interface SysDateFinishListener {
		void onSysDateFinishListener(String result);
	}

	public boolean ShowToast = true;
	/** null when started without a screen, which then gets no toast */
	private Activity mActivity;
	private SysDateFinishListener handler;

	public SysDataTask(Activity context) {
		mActivity = context;
	}

	public void setHandler(SysDateFinishListener handler) {
		this.handler = handler;
	}

	@Override
	protected String doInBackground(Void... params) {
		UploadService service = UploadService.getInstance();
		// uploadData leaves this upload's attachment ids here; nothing pending leaves it empty.
		Constant.fileids = "";
		JSONObject obj = service.uploadData(CommonConfig.Server_GET.UPLOAD);
		if (obj == null || !"success".equals(obj.getString("status"))) {
			return "failed";
		}
		if (Constant.fileids.length() > 0) {
			FileInfoController fileCon = GmmApplication.getInstance().getController(FileInfoController.class);
			for (FILEINFO fileinfo : fileCon.getFileInfoListByIds(Constant.fileids)) {
				String data;
				try {
					data = Base64.encodeToString(readFile(new File(Constant.saveDir, fileinfo.getOriginalFileName())), Base64.NO_WRAP);
				} catch (IOException e) {
					return "failed";
				}
				if (!service.uploadFileData(Integer.valueOf(fileinfo.getFILEID()), data)) {
					return "failed";
				}
			}
		}
		service.updateComplete();
		return "success";
	}

	private static byte[] readFile(File file) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileUtils.copyFile(file, out);
		return out.toByteArray();
	}

	@Override
	protected void onPostExecute(String result) {
		if (mActivity != null) {
			WaitDialog.getInstance().dismissWaitDialog();
			if (ShowToast) {
				Toast.makeText(mActivity, "success".equals(result) ? "单据上传成功" : "单据上传失败，请检查网络后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
		if (handler != null) {
			handler.onSysDateFinishListener(result);
		}
	}
}
