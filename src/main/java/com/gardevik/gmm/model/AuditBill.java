/*
 * Holds one audit bill as an AbstractModel, with its master and detail parts kept as strings under
 * the JSON keys given by @ModelField. Its ID shares the audit_bill_id key with Audit.AuditBillID.
 */
package com.gardevik.gmm.model;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

@Model(jsonName = "audit_bill")
public class AuditBill extends AbstractModel {
	/**
	 * Marked with constraints = 1, like the ID fields of Audit, Balance and Cost.
	 */
	@ModelField(constraints = 1,
			json = "audit_bill_id", type = ModelFieldType.MFT_INTEGER)
	private int AuditBillID;

	@ModelField(json = "audit_master_bill", type = ModelFieldType.MFT_STRING)
	private String AuditMasterBill;

	@ModelField(json = "audit_detail_bill", type = ModelFieldType.MFT_STRING)
	private String AuditDetailBill;

	public int getAuditBillID() {
		return AuditBillID;
	}

	public void setAuditBillID(int audit_bill_id) {
		this.AuditBillID = audit_bill_id;
	}

	public String getAuditMasterBill() {
		return AuditMasterBill;
	}

	public void setAuditMasterBill(String value) {
		this.AuditMasterBill = value;
	}

	public String getAuditDetailBill() {
		return AuditDetailBill;
	}

	public void setAuditDetailBill(String value) {
		this.AuditDetailBill = value;
	}

	/**
	 * Both key accessors return null rather than naming or reading AuditBillID.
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
