package com.gardevik.util;

/**
 * The body of a reply that UrlUtils received.
 */
public class UrlResponse {

	private final String content;

	public UrlResponse(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
