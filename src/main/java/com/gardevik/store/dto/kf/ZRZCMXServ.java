/*
 * Maps the same KF_ZRZCD_MX JSON name as ZRZCMX, but holds every field as a string typed
 * MFT_STRING, including both ids. It adds annotated CLMC, GGXH and BZDW fields, plus a State field
 * that has no @ModelField annotation. ZRZCDMXID is the only field with constraints = 1 and the one
 * both primary-key methods report.
 */
package com.gardevik.store.dto.kf;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

/**
 * 移动端自认作废明细
 */
@Model(jsonName = "KF_ZRZCD_MX")
public class ZRZCMXServ extends AbstractModel{
	@ModelField(
			json = "zrzcdmxid",
			type = ModelFieldType.MFT_STRING,
			constraints = 1)
	private String ZRZCDMXID;

	public String getPrimaryKeyName() {
		return "ZRZCDMXID";
	}

	/**
	 * Returns the field itself, so an unset key gives null. The other string-keyed classes here
	 * concatenate with an empty string instead and give the text null.
	 */
	public String getPrimaryKeyValue() {
		return ZRZCDMXID;
	}
	
	/**
	 * Held as text, while ZRZCMX holds the same zrzcdid key as an int; a value that is not a valid
	 * int can be stored here but not in ZRZCMX.
	 */
	@ModelField(
			json = "zrzcdid",
			type = ModelFieldType.MFT_STRING)
	private String ZRZCDID;
	@ModelField(
			json = "clid",
			type = ModelFieldType.MFT_STRING)
	private String CLID;

	@ModelField(
			json = "dj",
			type = ModelFieldType.MFT_STRING)
	private String DJ;
	@ModelField(
			json = "bzdj",
			type = ModelFieldType.MFT_STRING)
	private String BZDJ;
	@ModelField(
			json = "sl",
			type = ModelFieldType.MFT_STRING)
	private String SL;
	@ModelField(
			json = "bzsl",
			type = ModelFieldType.MFT_STRING)
	private String BZSL;
	@ModelField(
			json = "je",
			type = ModelFieldType.MFT_STRING)
	private String JE;
	/**
	 * 客户端返回给服务器状态为   增删改
	 */
	private String State;

	//自认作废对应仓库，自认作废明细对应物资信息
	@ModelField(json="clmc",type=ModelFieldType.MFT_STRING)
	private String CLMC;
	/**
	 * GGXH and BZDW, like CLMC, are plain annotated strings placed after the unannotated State
	 * field, and they are mapped the same way as the other fields.
	 */
	@ModelField(json="ggxh",type=ModelFieldType.MFT_STRING)
	private String GGXH;
	@ModelField(json="bzdw",type=ModelFieldType.MFT_STRING)
	private String BZDW;

	public String getZRZCDMXID() {
		return ZRZCDMXID;
	}

	public void setZRZCDMXID(String _ZRZCDMXID) {
		ZRZCDMXID = _ZRZCDMXID;
	}

	public String getZRZCDID() {
		return ZRZCDID;
	}

	public void setZRZCDID(String _ZRZCDID) {
		ZRZCDID = _ZRZCDID;
	}

	public String getCLID() {
		return CLID;
	}

	public void setCLID(String _CLID) {
		CLID = _CLID;
	}


	public String getDJ() {
		return DJ;
	}

	public void setDJ(String _DJ) {
		DJ = _DJ;
	}

	public String getBZDJ() {
		return BZDJ;
	}

	public void setBZDJ(String _BZDJ) {
		BZDJ = _BZDJ;
	}

	public String getSL() {
		return SL;
	}

	public void setSL(String _SL) {
		SL = _SL;
	}

	public String getBZSL() {
		return BZSL;
	}

	public void setBZSL(String _BZSL) {
		BZSL = _BZSL;
	}

	public String getState() {
		return State;
	}

	public void setState(String _State) {
		State = _State;
	}

	public String getJE() {
		return JE;
	}

	public void setJE(String _JE) {
		JE = _JE;
	}

	public String getCLMC() {
		return CLMC;
	}

	public void setCLMC(String _CLMC) {
		CLMC = _CLMC;
	}

	public String getGGXH() {
		return GGXH;
	}

	public void setGGXH(String _GGXH) {
		GGXH = _GGXH;
	}

	public String getBZDW() {
		return BZDW;
	}

	public void setBZDW(String _BZDW) {
		BZDW = _BZDW;
	}

}
