/*
 * Posts a map of form fields to a URL as multipart/form-data, and wraps the whole reply body, read
 * as UTF-8, in a UrlResponse.
 */
package com.gardevik.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UrlUtils {

	private static final String BOUNDARY = "----GmmFormBoundary";

	/**
	 * Posts the parameters as multipart/form-data, each value as its text.
	 */
	public static UrlResponse postMultipart(String url, Map<String, Object> params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Each part is the boundary line, its name header, a blank line and the value's
				// text; a null value is sent as the text null.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
			// The closing boundary, with trailing dashes, ends the body; the stream is closed
			// before the reply is read.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			return new UrlResponse(Utils.toString(conn.getInputStream()));
		} finally {
			// Runs whether the reply was read or an IOException was thrown, so the connection is
			// released either way.
			conn.disconnect();
		}
	}
}
