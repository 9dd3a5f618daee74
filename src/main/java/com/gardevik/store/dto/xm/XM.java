/*
 * Describes a project row for the schema code. Each annotated field pairs a JSON key with a string
 * column, and XMID, the only field with constraints = 1, is the primary key the base class sorts
 * by.
 */
package com.gardevik.store.dto.xm;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

/**
 * 项目. SLD and ZRZCD are the user's receiving and direct in/out rights ("1" or "0"); Currxm
 * holds "currxm" on the current project, and the server never sends it.
 */
@Model(jsonName = "XM")
public class XM extends AbstractModel {

	@ModelField(json = "xmid", constraints = 1, type = ModelFieldType.MFT_STRING)
	private String XMID;

	@ModelField(json = "mc", type = ModelFieldType.MFT_STRING)
	private String MC;

	@ModelField(json = "sld", type = ModelFieldType.MFT_STRING)
	private String SLD;

	@ModelField(json = "zrzcd", type = ModelFieldType.MFT_STRING)
	private String ZRZCD;

	@ModelField(json = "currxm", type = ModelFieldType.MFT_STRING)
	private String Currxm;

	@Override
	public String getPrimaryKeyName() {
		return "XMID";
	}

	@Override
	public String getPrimaryKeyValue() {
		// Concatenation turns a null XMID into "null" instead of returning null, so compareTo
		// never fails on it.
		return XMID + "";
	}

	public String getXMID() {
		return XMID;
	}

	public void setXMID(String _XMID) {
		this.XMID = _XMID;
	}

	/**
	 * The name XMAdapter shows in each row.
	 */
	public String getMC() {
		return MC;
	}

	public void setMC(String _MC) {
		this.MC = _MC;
	}

	public String getSLD() {
		return SLD;
	}

	public void setSLD(String _SLD) {
		this.SLD = _SLD;
	}

	public String getZRZCD() {
		return ZRZCD;
	}

	public void setZRZCD(String _ZRZCD) {
		this.ZRZCD = _ZRZCD;
	}

	public String getCurrxm() {
		return Currxm;
	}

	public void setCurrxm(String _Currxm) {
		this.Currxm = _Currxm;
	}
}
