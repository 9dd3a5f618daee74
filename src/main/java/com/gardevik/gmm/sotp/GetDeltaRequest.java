/*
 * Request carrying the start revision for a delta query, with an argument list holding only the
 * ClientType entry.
 */
package com.gardevik.gmm.sotp;

import java.util.LinkedList;
import java.util.List;

public class GetDeltaRequest extends ServerRequest {
	private String StartRevision;
	public String getStartRevision() {
		return StartRevision;
	}

	public void setStartRevision(String startRevision) {
		StartRevision = startRevision;
	}

	private List<Argument> Arguments; 
	public GetDeltaRequest() {
		Arguments = new LinkedList<Argument>();
		Arguments.add(new Argument("ClientType", 2, "2"));
	}
	
}
