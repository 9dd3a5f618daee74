/*
 * Descriptor naming a command type, user token and database code; login sends an empty token.
 */
package com.gardevik.gmm.sotp;

public class WebDescriptor extends Descriptor{
	private String CommandType;
	public String getCommandType() {
		return CommandType;
	}

	public void setCommandType(String commandType) {
		CommandType = commandType;
	}

	public String getUserToken() {
		return UserToken;
	}

	public void setUserToken(String token) {
		UserToken = token;
	}

	public String getDBCode() {
		return DBCode;
	}

	public void setDBCode(String dbcode) {
		DBCode = dbcode;
	}

	private String UserToken;
	private String DBCode;
}
