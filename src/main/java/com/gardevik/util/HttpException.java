/*
 * Unchecked exception for a non-200 HTTP response. It keeps the numeric status code and the full
 * status line text, and getMessage returns that text.
 */
package com.gardevik.util;

import org.apache.http.HttpResponse;

public class HttpException extends RuntimeException {

	private static final long serialVersionUID = -526843225036068547L;

	public final int statusCode;
	public final String statusMessage;
	
	public HttpException(HttpResponse response) {
		statusCode = response.getStatusLine().getStatusCode();
		statusMessage = response.getStatusLine().toString();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		return statusMessage;
	}
}
