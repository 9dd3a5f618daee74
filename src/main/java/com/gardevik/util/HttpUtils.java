/*
 * Two network helpers: percent-encoding of text as UTF-8 for URLs and forms, and a new Android
 * HTTP client that sends a fixed user agent.
 */
package com.gardevik.util;

import android.net.http.AndroidHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;

public class HttpUtils {

	private static final String USER_AGENT = "GMM Android";

	public static String urlEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this throw only surfaces a broken
			// runtime.
			throw new IllegalStateException(e);
		}
	}

	public static HttpClient generateAndroidHttpClient() {
		return AndroidHttpClient.newInstance(USER_AGENT);
	}
}
