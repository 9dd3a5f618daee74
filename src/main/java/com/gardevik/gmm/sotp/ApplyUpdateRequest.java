/*
 * Holds the module code, change log and an argument list for one update request; the list starts
 * with a ClientType entry and callers append more through addArguments.
 */
package com.gardevik.gmm.sotp;

import java.util.LinkedList;
import java.util.List;

public class ApplyUpdateRequest extends ServerRequest {
	private String ChangeLog;
	public String getChangeLog() {
		return ChangeLog;
	}

	public void setChangeLog(String changeLog) {
		ChangeLog = changeLog;
	}

	public String getModuleCode() {
		return ModuleCode;
	}

	public void setModuleCode(String moduleCode) {
		ModuleCode = moduleCode;
	}

	private String ModuleCode; 
	private List<Argument> Arguments; 
	public ApplyUpdateRequest() {
		Arguments = new LinkedList<Argument>();
		Arguments.add(new Argument("ClientType", 2, "2"));
	}

	/**
	 * Appends in the given order after the ClientType entry, keeping any duplicates.
	 */
	public void addArguments(List<Argument> arguments){
		for (Argument a: arguments){
			Arguments.add(a);
		}
	}
	
}
