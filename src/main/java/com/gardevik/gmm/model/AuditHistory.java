/*
 * Holds one history row for an audit, linked through AuditID, with the step name, the user name,
 * the option given, and integer state and type codes. Fields map to JSON keys through @ModelField,
 * as in the other models.
 */
package com.gardevik.gmm.model;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

@Model(jsonName = "audit_history")
public class AuditHistory extends AbstractModel {
	/**
	 * Marked with constraints = 1, like the other models' own ID fields.
	 */
	@ModelField(constraints = 1,
			json = "audit_history_id", type = ModelFieldType.MFT_INTEGER)
	private int AuditHistoryID;

	public int getAuditHistoryID() {
		return AuditHistoryID;
	}

	public void setAuditHistoryID(int auditHistoryID) {
		AuditHistoryID = auditHistoryID;
	}

	/**
	 * Uses the same audit_id JSON key as Audit's ID field.
	 */
	@ModelField(json = "audit_id", type = ModelFieldType.MFT_INTEGER)
	private int AuditID;

	@ModelField(json = "step_name", type = ModelFieldType.MFT_STRING)
	private String StepName;

	@ModelField(json = "user_name", type = ModelFieldType.MFT_STRING)
	private String UserName;

	@ModelField(json = "audit_option", type = ModelFieldType.MFT_STRING)
	private String AuditOption;

	/**
	 * A boxed Integer, so State stays null until set, whereas the int fields default to 0.
	 */
	@ModelField(json = "state", type = ModelFieldType.MFT_INTEGER)
	private Integer State;

	/**
	 * Also boxed, so Type can be null; unboxing it into an int while it is null throws a
	 * NullPointerException.
	 */
	@ModelField(json = "type", type = ModelFieldType.MFT_INTEGER)
	private Integer Type;

	public int getAuditID() {
		return AuditID;
	}

	public void setAuditID(int value) {
		this.AuditID = value;
	}

	public String getStepName() {
		return StepName;
	}

	public void setStepName(String value) {
		this.StepName = value;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String value) {
		this.UserName = value;
	}

	public String getAuditOption() {
		return AuditOption;
	}

	public void setAuditOption(String value) {
		this.AuditOption = value;
	}

	public Integer getState() {
		return State;
	}

	public void setState(Integer value) {
		State = value;
	}

	public Integer getType() {
		return Type;
	}

	public void setType(Integer value) {
		Type = value;
	}

	/**
	 * Both key accessors return null rather than naming or reading AuditHistoryID.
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
