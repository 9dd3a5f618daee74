package com.gardevik.common.service;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.util.HttpConnector;
import com.gardevik.util.MessageException;

import java.io.IOException;
import java.util.Map;

/**
 * Thin wrapper over the shared HttpConnector. Each call logs IOException and MessageException and
 * returns null, so callers must check for null.
 */
public class JSONService {
	private static final String TAG = "JSONService";
	
	/**
	 * 获取JSONObject
 	 * @param url
	 * @param params
	 * @return
	 */
	public JSONObject getJSON(String url, Map<String, Object> params){
		JSONObject result = null;
		try {
			result = HttpConnector.getInstance().jsonGet(url, params);
		} catch (IOException e) {
			Log.e(TAG, "getJSON method occur IOException.", e);
		} catch (MessageException e) {
			Log.e(TAG, "getJSON method occur MessageException.", e);
		}
		return result;
	}
	
	/**
	 * 获取JSONObject
	 * @param url
	 * @param params
	 * @return
	 */
	public JSONObject postJSON(String url, Map<String, Object> params,
			JSONObject json){
		JSONObject result = null;
		try {
			// json and params must be non-null. params must also be mutable, because it is changed
			// in place. Its "json" entry is overwritten and stays in the map afterwards.
			params.put("json", json.toString());
			result = HttpConnector.getInstance().jsonPost(url, params);
		} catch (IOException e) {
			Log.e(TAG, "getJSON method occur IOException.", e);
		} catch (MessageException e) {
			Log.e(TAG, "getJSON method occur MessageException.", e);
		}
		return result;
	}
	
	/**
	 * 获取JSONObject
	 * @param url
	 * @param params
	 * @return
	 */
	public JSONObject postJSON(String url, Map<String, Object> params){
		JSONObject result = null;
		try {
			result = HttpConnector.getInstance().jsonPost(url, params);
		} catch (IOException e) {
			Log.e(TAG, "getJSON method occur IOException.", e);
		} catch (MessageException e) {
			Log.e(TAG, "getJSON method occur MessageException.", e);
		}
		return result;
	}

	/**
	 * The address this service posts to; WebServer gives its own.
	 */
	public String buildURL() {
		return null;
	}

	/**
	 * The form fields of a request; WebServer gives its own.
	 */
	public Map<String, Object> getParameter() {
		return null;
	}

}
