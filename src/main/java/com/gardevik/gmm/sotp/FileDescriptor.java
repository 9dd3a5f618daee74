/*
 * Descriptor for file upload calls, carrying a settable code plus a method code and server name
 * that are fixed for every instance.
 */
package com.gardevik.gmm.sotp;

public class FileDescriptor extends Descriptor{
	
	private final String MethodCode = "UpdateFile";   // FileDescriptor 专用属性
	public final String Server = "GMM3FileServer";   
	
	private String Code;
	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getMethodCode() {
		return MethodCode;
	}

	public String getServer() {
		return Server;
	}

	
	public FileDescriptor(){
	}
}
