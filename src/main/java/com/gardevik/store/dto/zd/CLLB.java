/*
 * Maps one material category row: CLLBID is the primary key, CLLBPID holds the parent category's
 * id, and MC is the name.
 */
package com.gardevik.store.dto.zd;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

/**
 * 材料类别: a tree of up to four levels; a root category has CLLBPID "". CLLBID holds digits.
 */
@Model(jsonName = "ZY_CLLBZD")
public class CLLB extends AbstractModel {

	@ModelField(json = "cllbid", constraints = 1, type = ModelFieldType.MFT_STRING)
	private String CLLBID;

	@ModelField(json = "cllbpid", type = ModelFieldType.MFT_STRING)
	private String CLLBPID;

	@ModelField(json = "mc", type = ModelFieldType.MFT_STRING)
	private String MC;

	@Override
	public String getPrimaryKeyName() {
		return "CLLBID";
	}

	@Override
	public String getPrimaryKeyValue() {
		// Ordering uses this text, so digit ids sort as strings: "12" comes before "9".
		return CLLBID + "";
	}

	public String getCLLBID() {
		return CLLBID;
	}

	public void setCLLBID(String _CLLBID) {
		this.CLLBID = _CLLBID;
	}

	public String getCLLBPID() {
		return CLLBPID;
	}

	public void setCLLBPID(String _CLLBPID) {
		this.CLLBPID = _CLLBPID;
	}

	public String getMC() {
		return MC;
	}

	public void setMC(String _MC) {
		this.MC = _MC;
	}
}
