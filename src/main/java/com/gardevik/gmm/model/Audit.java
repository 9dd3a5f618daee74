/*
 * Holds one audit entry as an AbstractModel whose fields map to JSON keys through @ModelField, and
 * it can also be serialized with Java serialization. Equality and hashing use only AuditID, so two
 * instances with the same ID are equal whatever their other fields hold. IsNew starts true on each
 * new instance, and AuditProvider.updateApprovalChecked clears it before saving.
 */
package com.gardevik.gmm.model;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

import java.io.Serializable;

@Model(jsonName = "audit")
public class Audit extends AbstractModel implements Serializable {

	/**
	 * Java serialization checks this value, so changing it makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = 5698830480285038836L;

	/**
	 * Marked with constraints = 1, as are the ID fields of most other models in this package.
	 */
	@ModelField(constraints = 1,
			json = "audit_id", type = ModelFieldType.MFT_INTEGER)
	private int AuditID;

	@ModelField(json = "user_id", type = ModelFieldType.MFT_INTEGER)
	private int UserID;

	/**
	 * Uses the same audit_bill_id JSON key as AuditBill's ID field.
	 */
	@ModelField(json = "audit_bill_id", type = ModelFieldType.MFT_INTEGER)
	private int AuditBillID;

	@ModelField(json = "title", type = ModelFieldType.MFT_STRING)
	private String Title;

	@ModelField(json = "trigger_user", type = ModelFieldType.MFT_STRING)
	private String TriggerUser;

	@ModelField(json = "trigger_time", type = ModelFieldType.MFT_STRING)
	private String TriggerTime;

	@ModelField(json = "audit_option", type = ModelFieldType.MFT_STRING)
	private String AuditOption;

	@ModelField(json = "audit_result", type = ModelFieldType.MFT_STRING)
	private String AuditResult;

	@ModelField(json = "code", type = ModelFieldType.MFT_STRING)
	private String Code;
	@ModelField(json = "is_approval", type = ModelFieldType.MFT_BOOLEAN)
	private boolean Approval;

	public int getAuditID() {
		return AuditID;
	}

	public void setAuditID(int audit_id) {
		this.AuditID = audit_id;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int value) {
		this.UserID = value;
	}

	public int getAuditBillID() {
		return AuditBillID;
	}

	public void setAuditBillID(int value) {
		this.AuditBillID = value;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String value) {
		this.Title = value;
	}

	public String getTriggerUser() {
		return TriggerUser;
	}

	public void setTriggerUser(String value) {
		this.TriggerUser = value;
	}

	public String getTriggerTime() {
		return TriggerTime;
	}

	public void setTriggerTime(String value) {
		this.TriggerTime = value;
	}

	public String getAuditOption() {
		return AuditOption;
	}

	public void setAuditOption(String value) {
		this.AuditOption = value;
	}

	public String getAuditResult() {
		return AuditResult;
	}

	public void setAuditResult(String value) {
		this.AuditResult = value;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String value) {
		this.Code = value;
	}

	public boolean isApproval() {
		return Approval;
	}

	public void setApproval(boolean value) {
		this.Approval = value;
	}
	/**
	 * Defaults to true, so every freshly built Audit counts as new until setIsNew(false) is
	 * called.
	 */
	@ModelField(json = "is_new", type = ModelFieldType.MFT_BOOLEAN)
	private boolean IsNew = true;

	public boolean isIsNew() {
		return IsNew;
	}

	public void setIsNew(boolean isNew) {
		IsNew = isNew;
	}

	@Override
	public int hashCode() {
		// Only AuditID feeds the hash, which keeps it consistent with equals; for example, AuditID
		// 7 gives 31 * 1 + 7 = 38.
		final int prime = 31;
		int result = 1;
		result = prime * result + AuditID;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact runtime classes, so an instance of a subclass is never equal to a plain
		// Audit.
		if (getClass() != obj.getClass())
			return false;
		Audit other = (Audit) obj;
		if (AuditID != other.AuditID)
			return false;
		return true;
	}

	/**
	 * Both key accessors return null instead of naming or reading AuditID.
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
