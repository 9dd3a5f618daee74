/*
 * Request naming one sub-model by ID, with an argument list that begins with ClientType and grows
 * through addArguments.
 */
package com.gardevik.gmm.sotp;

import java.util.LinkedList;
import java.util.List;

public class GetSubModelRequest extends ServerRequest {
	private String SubModelID;
	public String getSubModelID() {
		return SubModelID;
	}

	public void setSubModelID(String subModelID) {
		SubModelID = subModelID;
	}

	private List<Argument> Arguments; 
	public GetSubModelRequest() {
		Arguments = new LinkedList<Argument>();
		Arguments.add(new Argument("ClientType", 2, "2"));
	}
	
	/**
	 * Appends each given argument in order; duplicates are kept.
	 */
	public void addArguments(List<Argument> arguments){
		for (Argument a: arguments){
			this.Arguments.add(a);
		}
	}	
}
