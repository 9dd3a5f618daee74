/*
 * Maps one construction part row. SGBWID is the primary key, SGBWPID holds the parent part's id,
 * and XMID ties the part to an XM project; all are plain strings.
 */
package com.gardevik.store.dto.xm;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

/**
 * 施工部位: a tree per project; a root part has SGBWPID "".
 */
@Model(jsonName = "XM_SGBW")
public class XMSGBW extends AbstractModel {

	@ModelField(json = "sgbwid", constraints = 1, type = ModelFieldType.MFT_STRING)
	private String SGBWID;

	@ModelField(json = "sgbwpid", type = ModelFieldType.MFT_STRING)
	private String SGBWPID;

	@ModelField(json = "xmid", type = ModelFieldType.MFT_STRING)
	private String XMID;

	@ModelField(json = "mc", type = ModelFieldType.MFT_STRING)
	private String MC;

	@Override
	public String getPrimaryKeyName() {
		return "SGBWID";
	}

	@Override
	public String getPrimaryKeyValue() {
		// A null SGBWID gives the text "null", so compareTo never gets null.
		return SGBWID + "";
	}

	public String getSGBWID() {
		return SGBWID;
	}

	public void setSGBWID(String _SGBWID) {
		this.SGBWID = _SGBWID;
	}

	public String getSGBWPID() {
		return SGBWPID;
	}

	public void setSGBWPID(String _SGBWPID) {
		this.SGBWPID = _SGBWPID;
	}

	public String getXMID() {
		return XMID;
	}

	public void setXMID(String _XMID) {
		this.XMID = _XMID;
	}

	public String getMC() {
		return MC;
	}

	public void setMC(String _MC) {
		this.MC = _MC;
	}
}
