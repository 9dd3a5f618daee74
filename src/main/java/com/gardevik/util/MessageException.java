package com.gardevik.util;

/**
 * A reply or request that the protocol can't carry on with.
 */
public class MessageException extends Exception {

	private static final long serialVersionUID = 1L;

	public MessageException(String message) {
		super(message);
	}
}
