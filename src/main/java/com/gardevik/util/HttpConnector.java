/*
 * Singleton HTTP helper built around one lazily created shared client. executeGet and executePost
 * send a request and pass the response to a caller-supplied HttpTask, and the json variants plug
 * in a task that requires status 200 and parses the body with fastjson. GET builds its query
 * string with UrlBuilder, sends the stored cookie value and saves the response's Set-Cookie
 * header. POST sends its parameters as a UTF-8 form body. Both abort the request in finally, so a
 * task must finish reading the response inside handleResponse. close drops the client so the next
 * call builds a fresh one.
 */
package com.gardevik.util;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

@SuppressWarnings("javadoc")
public class HttpConnector {

	public static interface HttpTask<T> {
		public T handleResponse(HttpUriRequest request, HttpResponse response) throws IOException, MessageException;
	}

	public static class UrlBuilder {
		private StringBuilder builder;
		private boolean hasQuestionMark;
		private boolean hasParam;

		public UrlBuilder(String url) {
			builder = new StringBuilder(url);
			hasQuestionMark = url.indexOf('?') >= 0;
			hasParam = url.indexOf('=') > 0;
		}

		public UrlBuilder append(String name, Object value) {
			if (!hasQuestionMark) {
				builder.append('?');
				hasQuestionMark = true;
			} else if (hasParam) {
				builder.append('&');
			}
			// Only the value is URL-encoded, not the name. A null value throws
			// NullPointerException from toString.
			builder.append(name).append('=').append(HttpUtils.urlEncode(value.toString()));
			hasParam = true;
			return this;
		}

		@Override
		public String toString() {
			return builder.toString();
		}
	}

	private static final String TAG = "HttpConnector";

	private static final HttpConnector instance = new HttpConnector();
	/**
	 * Static and shared by all requests. It holds the raw value of the last Set-Cookie header seen
	 * on a GET and is sent back verbatim as the Cookie header.
	 */
	private static String cookieId = "";
	private HttpClient mHttpClient;

	private HttpConnector() {
	}

	public static HttpConnector getInstance() {
		return instance;
	}

	/**
	 * Created once under the instance lock, with browser-compatible cookie handling.
	 */
	private synchronized HttpClient getHttpClient() {
		if (mHttpClient == null) {
			mHttpClient = HttpUtils.generateAndroidHttpClient();
			mHttpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
		}
		return mHttpClient;
	}

	/**
	 * Takes the client out under the lock and shuts it down outside the lock, so other threads are
	 * not blocked during shutdown. The next getHttpClient call creates a new client.
	 */
	public void close() {
		HttpClient httpClient;
		synchronized (this) {
			httpClient = mHttpClient;
			mHttpClient = null;
		}
		if (httpClient != null) {
			if (httpClient instanceof AndroidHttpClient) {
				((AndroidHttpClient) httpClient).close();
			} else {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	public <T> T executeGet(String url_prefix, Map<String, Object> params, HttpTask<T> task)
			throws IOException, MessageException {
		// Returns null without sending anything when Utils.isEmpty reports the prefix empty.
		if (Utils.isEmpty(url_prefix)) {
			return null;
		}

		checkNetwork();

		UrlBuilder builder = new UrlBuilder(url_prefix);
		if (params != null) {
			for (Entry<String, Object> entry : params.entrySet()) {
				builder.append(entry.getKey(), entry.getValue());
			}
		}
		String url = builder.toString();

		HttpUriRequest request = null;
		long timer = System.currentTimeMillis();
		try {
			request = new HttpGet(url);
			request.setHeader("Cookie", cookieId);
			HttpResponse response = getHttpClient().execute(request);
			// Only the last Set-Cookie header is kept, and it replaces the earlier value. POST
			// responses never update it.
			for (Header header : response.getHeaders("Set-Cookie")) {
				cookieId = header.getValue();
			}
			return task.handleResponse(request, response);

		} finally {
			// Abort releases the connection, including after success, which makes the response
			// entity unreadable once handleResponse returns.
			if (request != null)
				request.abort();
			Log.v(TAG, System.currentTimeMillis() - timer + " ms, GET -> " + url_prefix);
		}
	}

	public <T> T executePost(String url, Map<String, Object> params, HttpTask<T> task)
			throws IOException, MessageException {
		if (Utils.isEmpty(url)) {
			return null;
		}

		checkNetwork();

		HttpUriRequest request = null;
		long timer = System.currentTimeMillis();
		try {
			HttpPost post = new HttpPost(url);
			request = post;
			if (params != null) {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				for (Entry<String, Object> entry : params.entrySet()) {
					// Values are sent via toString, so a null value throws NullPointerException.
					nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
				}
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
				post.setEntity(entity);
			}
			HttpResponse response = getHttpClient().execute(request);
			return task.handleResponse(request, response);

		} finally {
			if (request != null) {
				request.abort();
				LogUtil.i(TAG, "request.getURI() =  " + request.getURI());
			}
			Log.v(TAG, System.currentTimeMillis() - timer + " ms, POST -> " + url);
		}
	}

	public JSONObject jsonGet(String url, Map<String, Object> params) throws IOException, MessageException {
		HttpTask<JSONObject> task = new HttpTask<JSONObject>() {
			@Override
			public JSONObject handleResponse(HttpUriRequest request,
					HttpResponse response) throws IOException,
					MessageException {
				return toJsonObject(response);
			}
		};
		return executeGet(url, params, task);
	}

	public JSONObject jsonPost(String url, Map<String, Object> params) throws IOException, MessageException {
		HttpTask<JSONObject> task = new HttpTask<JSONObject>() {

			@Override
			public JSONObject handleResponse(HttpUriRequest request,
					HttpResponse response) throws IOException,
					MessageException {
				return toJsonObject(response);
			}
		};
		return executePost(url, params, task);
	}

	/**
	 * Sends the request through UrlUtils.postMultipart instead of the shared client, so no stored
	 * cookie is sent or saved. No status check happens here before parsing.
	 */
	public JSONObject jsonMultipartPost(String url, Map<String, Object> params)
			throws IOException, MessageException {
		if (Utils.isEmpty(url)) {
			return null;
		}

		checkNetwork();

		long timer = System.currentTimeMillis();
		try {
			UrlResponse response = UrlUtils.postMultipart(url, params);
			String result = response.getContent();
			Log.d(TAG, "jsonMultipartPost load: " + result);
			return toJsonObject(result);

		} finally {
			Log.v(TAG, System.currentTimeMillis() - timer + " ms. multipart post -> " + url);
		}

	}

	/**
	 * Any status other than 200, including other 2xx codes such as 201, throws HttpException.
	 * Otherwise the whole body is read into a string and parsed.
	 */
	public JSONObject toJsonObject(HttpResponse response) throws IOException, MessageException {
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new HttpException(response);
		}
		String result = Utils.toString(response.getEntity().getContent());
		return toJsonObject(result);
	}

	public JSONObject toJsonObject(String result) throws MessageException {

		try {
			return JsonUtils.toJsonObject(result);
		} catch (RuntimeException e) {
			// Logs the raw body so a parse failure can be traced, then rethrows the same exception
			// unchanged.
			Log.e(TAG, "RuntimeException: " + result, e);
			throw e;
		}
	}

	private void checkNetwork() throws NoNetworkException {
	}
}
