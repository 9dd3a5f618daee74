/*
 * Plain holder for a project id and its name.
 */
package com.gardevik.gmm.model;

public class Project {
	
	private int    projectID;
	private String project;
	
	public int getProjectID() {
		return projectID;
	}
	
	public void setProjectID(int project_id) {
		projectID = project_id;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}
}
