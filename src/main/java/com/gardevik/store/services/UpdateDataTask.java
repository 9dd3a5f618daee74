/*
 * Downloads changed data off the main thread and applies it locally. doInBackground reads the last
 * saved revision from the "store" preferences, asks UpdateService for changes since then, passes
 * the returned JSON object to six controllers to parse, and then stores the response's
 * "endrevision" as the new revision. onPostExecute shows a success or failure toast depending on
 * whether doInBackground returned non-null.
 */
package com.gardevik.store.services;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.store.controller.CLController;
import com.gardevik.store.controller.CLLBController;
import com.gardevik.store.controller.HZDWController;
import com.gardevik.store.controller.KFController;
import com.gardevik.store.controller.SGBWController;
import com.gardevik.store.controller.XMController;

/**
 * 类描述:获取数据，并更新
 *
 */
public class UpdateDataTask extends AsyncTask<String, Integer, String> {
    /** Activity引用 */
    private Activity mActivity ;
    private CLController clCon;
    private CLLBController cllbCon;
    private HZDWController hzdwCon;
    private SGBWController sgbwCon;
    /**  库房controler */
    private KFController kfCon;
    private XMController xmCon;
    /**
     * 构造函数
     */
    public UpdateDataTask(Activity context){
        // The controllers come from the application singleton once here and are reused by
        // doInBackground.
        clCon = GmmApplication.getInstance().getController(CLController.class);
        cllbCon = GmmApplication.getInstance().getController(CLLBController.class);
        hzdwCon = GmmApplication.getInstance().getController(HZDWController.class);
        sgbwCon = GmmApplication.getInstance().getController(SGBWController.class);
        kfCon = GmmApplication.getInstance().getController(KFController.class);
        xmCon = GmmApplication.getInstance().getController(XMController.class);
        mActivity = context;

    }

    /**
     * 下载并更新数据(异步方式)
     */
    @Override
    protected String doInBackground(String... params) {
        String issuccess = "" ;
        SharedPreferences sp = mActivity.getSharedPreferences("store", Activity.MODE_PRIVATE);
        // The revision lives under key "VERSION"; when it is absent the default "0" is sent, so a
        // first run asks for all changes since revision 0.
        String version = sp.getString("VERSION", "0");
        // 如果超时，查询不到数据，则返回空
        JSONObject updateObj = UpdateService.getInstance().getDeltaData(version);
        if(updateObj == null) {
            return null;
        } else {
            // Each parser receives the whole response object and takes its own part of it.
            sgbwCon.parseSGBWJsonObj(updateObj);
            xmCon.parseXMJsonObj(updateObj);
            clCon.parseCLJsonObj(updateObj);
            cllbCon.parseCLLBJsonObj(updateObj);
            hzdwCon.parseHZDWObj(updateObj);
            kfCon.parseKFJsonObj(updateObj);
            if(updateObj !=null){
                // The revision is saved only after all six parsers have returned, so if one
                // throws, the old revision stays and the next run requests the same delta again.
                sp.edit().putString("VERSION", updateObj.getString("endrevision")).commit();
            }
            // The empty string is non-null, which onPostExecute counts as success.
            return issuccess;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Only null means failure; any other result, including "", shows the success toast.
        if(result!=null){
            Toast.makeText(GmmApplication.mContext, "数据更新成功", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(GmmApplication.mContext, "数据更新失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
        }

    }



}
