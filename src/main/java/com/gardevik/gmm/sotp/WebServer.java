/*
 * Posts commands to a fixed endpoint below a configurable base URL as two form fields,
 * "descriptor" and "data", each built from an object by StringUtil. doExecuteCommand returns the
 * parsed JSON reply, while doExecuteFileCommand builds its data with the file variant and sends it
 * through serverPost. setURL must be called before either, since getURL joins the stored base with
 * the path.
 */
package com.gardevik.gmm.sotp;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.service.JSONService;
import com.gardevik.util.HttpConnector;
import com.gardevik.util.MessageException;
import com.gardevik.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public class WebServer extends JSONService
{
	/**
	 * 地址 
	 */
	final private static String path = "/Server/GMM3WebServer.dll/Mobile";
	private String URL;
	/**
	 * Joins base and path, so a base "B" gives "B/Server/GMM3WebServer.dll/Mobile".
	 */
	public String getURL() {
		return URL + path;
	}

	public void setURL(String value) {
		this.URL = value;
	}

	/**
	 * sotp 里的descriptor参数
	 */
	private String descriptor;
	public String getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(String value) {
		this.descriptor = value;
	}

	/**
	 * sotp 里的data参数
	 */
	private String data;
	public String getData() {
		return data;
	}

	public void setData(String value) {
		this.data = value;
	}

	/**
	 * Returns the base only, without the path that getURL adds.
	 */
	@Override
	public String buildURL() {
		return this.URL;
	}

	@Override
	public Map<String, Object> getParameter() {
		return null;
	}

	/**
	 * 
	 * @param de
	 *            包含调用方法类型、用户令牌和数据库编码，登录时没有令牌
	 * @param data
	 */
	public JSONObject doExecuteCommand(Descriptor de, ServerRequest data)
			throws IOException, MessageException {
		Map<String, Object> map = new HashMap<String, Object>();
		String sDescriptor = StringUtil.buildParameter(de);
		String sData = StringUtil.buildParameter(data);
		map.put("descriptor", sDescriptor);
		map.put("data", sData);
		return HttpConnector.getInstance().jsonPost(this.getURL(),
				map);
	}
	
	 
	/**
	 * Returns true whenever the post throws nothing; the server response is not examined.
	 */
	public Boolean doExecuteFileCommand(FileDescriptor fdescriptor,
			UpdateFileRequest updateFile) throws IOException, MessageException {
		Map<String, Object> map = new HashMap<String, Object>();
		String sDescriptor = StringUtil.buildParameter(fdescriptor);
		String sData = StringUtil.buildFileParameter(updateFile);
		map.put("descriptor", sDescriptor);
		map.put("data", sData);
		serverPost(this.getURL(), map);
		return true;
	}
	
	
	
	/**
	 * The task hands back the raw response unchanged, leaving status and body to the caller.
	 */
	public HttpResponse serverPost(String url, Map<String, Object > params ) throws IOException, MessageException {				
		HttpConnector.HttpTask<HttpResponse> task = 
			new HttpConnector.HttpTask<HttpResponse>() {
				@Override
				public HttpResponse handleResponse(HttpUriRequest request, HttpResponse response)
						throws IOException, MessageException {
					return response;
				}
			};
						
		return HttpConnector.getInstance().executePost(url, params, task);
	}	
}
