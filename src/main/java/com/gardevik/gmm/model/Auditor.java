/*
 * Holds one auditor assignment as an AbstractModel: a user, a current user and an audit ID, a
 * selection flag and a display name. Fields map to JSON keys through @ModelField.
 */
package com.gardevik.gmm.model;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

@Model(jsonName = "auditor")
public class Auditor extends AbstractModel {
	/**
	 * Marked with constraints = 2, unlike the ID fields of the other models in this package, which
	 * use 1.
	 */
	@ModelField(constraints = 2,
			json = "auditor_id", type = ModelFieldType.MFT_INTEGER)
	private int AuditorID;

	@ModelField(json = "user_id", type = ModelFieldType.MFT_INTEGER)
	private int UserID;

	@ModelField(json = "current_user_id", type = ModelFieldType.MFT_INTEGER)
	private int CurrentUserID;

	/**
	 * Uses the same audit_id JSON key as Audit's ID field.
	 */
	@ModelField(json = "audit_id", type = ModelFieldType.MFT_INTEGER)
	private int AuditID;

	/**
	 * A primitive boolean, so it reads false until set.
	 */
	@ModelField(json = "is_selected", type = ModelFieldType.MFT_BOOLEAN)
	private boolean Selected;

	@ModelField(json = "auditor_name", type = ModelFieldType.MFT_STRING)
	private String AuditorName;

	public int getAuditorID() {
		return AuditorID;
	}

	public void setAuditorID(int auditor_id) {
		this.AuditorID = auditor_id;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int value) {
		this.UserID = value;
	}

	public int getCurrentUserID() {
		return CurrentUserID;
	}

	public void setCurrentUserID(int value) {
		this.CurrentUserID = value;
	}

	public int getAuditID() {
		return AuditID;
	}

	public void setAuditID(int value) {
		this.AuditID = value;
	}

	public boolean isSelected() {
		return Selected;
	}

	public void setSelected(boolean value) {
		this.Selected = value;
	}

	public String getAuditorName() {
		return AuditorName;
	}

	public void setAuditorName(String value) {
		this.AuditorName = value;
	}

	/**
	 * Both key accessors return null rather than naming or reading AuditorID.
	 */
	@Override
	public String getPrimaryKeyName() {
		return null;
	}

	@Override
	public String getPrimaryKeyValue() {
		return null;
	}
}
