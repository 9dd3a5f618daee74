/*
 * Unchecked exception carrying a login failure message.
 */
package com.gardevik.gmm.controller;

public class LoginException extends RuntimeException {

	private static final long serialVersionUID = 4270913591670126363L;

	public LoginException(String message) {
		super(message);
	}

}
