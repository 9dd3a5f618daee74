/*
 * Wraps WebServerProxy calls that fetch data from the server. getList requests a named submodel
 * for the current user, and getDeltaData requests the changes since a given revision. Both methods
 * set the proxy URL from getUrl() before each call and return null when any exception occurs. The
 * shared instance is created on the first getInstance call.
 */
package com.gardevik.store.services;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.gmm.Constant;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.service.CommonService;
import com.gardevik.gmm.sotp.Argument;
import com.gardevik.gmm.sotp.WebServerProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:更新数据相关请求
 *
 * 
 */
public class UpdateService extends CommonService {

	private static UpdateService updateService;
	private WebServerProxy wsp;

	public static UpdateService getInstance() {
		if (updateService == null) {
			updateService = new UpdateService();
		}
		return updateService;
	}

	public  UpdateService() {
		this.wsp = new WebServerProxy();
	}

	/**
	 * 调用sotp服务获取模块信息
	 */
	public JSONObject getList(String SubModelID){
		JSONObject submodel;
		try {
			wsp.setURL(getUrl());
			// The user ID is converted to text before it is passed as the UserID argument.
			Argument arg_UserID = new Argument("UserID", 2,GmmSystemInfo.getInstance().getUserid() + 
					"");
			List<Argument> args = new ArrayList<Argument>();
			args.add(arg_UserID);
			submodel = wsp.getSubModel(SubModelID,getUserToken(),getDBCode(),args);
			return submodel;
		} catch (Exception e) {
			submodel=null;
			e.printStackTrace();
		}
		return submodel;
	}

	/**
	 * 根据版本号下载数据
	 */
	public JSONObject getDeltaData(String StartRevision) {
		JSONObject s;
		try {
			wsp.setURL(getUrl());
			// This request uses the fixed Constant.TOKEN rather than getUserToken(), unlike
			// getList.
			s = wsp.getDeltaData(StartRevision,Constant.TOKEN,getDBCode());
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			s = null;
		}

		return s;
	}
}
