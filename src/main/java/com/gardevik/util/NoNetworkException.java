package com.gardevik.util;

import java.io.IOException;

/**
 * No network connection to send a request on.
 */
public class NoNetworkException extends IOException {

	private static final long serialVersionUID = 1L;

	public NoNetworkException(String message) {
		super(message);
	}
}
