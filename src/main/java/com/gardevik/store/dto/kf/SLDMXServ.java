/*
 * Maps the same KF_SLD_MX JSON name as SLDMX, but holds every id as a string typed MFT_STRING.
 * Beyond the SLDMX fields it carries CLMC, BZDW and GGXH, annotated like the rest, plus a State
 * field with no @ModelField annotation. The primary key is still SLDMXID, the only field with
 * constraints = 1.
 */
package com.gardevik.store.dto.kf;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

/**
 * 收料单
 */
@Model(jsonName = "KF_SLD_MX")
public class SLDMXServ extends AbstractModel{
	@ModelField(
			json = "sldmxid",
			type = ModelFieldType.MFT_STRING,
			constraints = 1)
	private String SLDMXID;

	public String getPrimaryKeyName() {
		return "SLDMXID";
	}

	/**
	 * With a string key, the empty-string concatenation leaves a set value unchanged, but an unset
	 * key comes back as the text null rather than null. ZRZCMXServ differs here, because it
	 * returns its field directly.
	 */
	public String getPrimaryKeyValue() {
		return SLDMXID+"";
	}
	
	/**
	 * Kept as text, so an id with leading zeros or non-digit characters is held as given; the int
	 * SLDID in SLDMX could not hold it.
	 */
	@ModelField(
			json = "sldid",
			type = ModelFieldType.MFT_STRING)
	private String SLDID;
	@ModelField(
			json = "clid",
			type = ModelFieldType.MFT_STRING)
	private String CLID;


	@ModelField(
			json = "dj",
			type = ModelFieldType.MFT_STRING)
	private String DJ;

	@ModelField(
			json = "sl",
			type = ModelFieldType.MFT_STRING)
	private String SL;
	@ModelField(
			json = "rksl",
			type = ModelFieldType.MFT_STRING)
	private String RKSL;
	@ModelField(
			json = "je",
			type = ModelFieldType.MFT_STRING)
	private String JE;
	@ModelField(
			json = "bzdj",
			type = ModelFieldType.MFT_STRING)
	private String BZDJ;
	@ModelField(
			json = "bzsl",
			type = ModelFieldType.MFT_STRING)
	private String BZSL;
	private String State;

	public String getSLDMXID() {
		return SLDMXID;
	}

	public void setSLDMXID(String _SLDMXID) {
		SLDMXID = _SLDMXID;
	}

	public String getSLDID() {
		return SLDID;
	}

	public void setSLDID(String _SLDID) {
		SLDID = _SLDID;
	}

	public String getCLID() {
		return CLID;
	}

	public void setCLID(String _CLID) {
		CLID = _CLID;
	}


	public String getSL() {
		return SL;
	}

	public void setSL(String _SL) {
		SL = _SL;
	}

	public String getRKSL() {
		return RKSL;
	}

	public void setRKSL(String _RKSL) {
		RKSL = _RKSL;
	}

	public String getJE() {
		return JE;
	}

	public void setJE(String _JE) {
		JE = _JE;
	}

	public String getBZDJ() {
		return BZDJ;
	}

	public void setBZDJ(String _BZDJ) {
		BZDJ = _BZDJ;
	}

	public String getDJ() {
		return DJ;
	}

	public void setDJ(String DJ) {
		this.DJ = DJ;
	}

	public String getBZSL() {
		return BZSL;
	}

	public void setBZSL(String BZSL) {
		this.BZSL = BZSL;
	}

	public String getState() {
		return State;
	}

	public void setState(String _State) {
		State = _State;
	}

	/**
	 * 收料单 存放物资信息
	 */
	@ModelField(json="clmc",type=ModelFieldType.MFT_STRING)
	private String CLMC;
	/**
	 * BZDW and GGXH, like CLMC above, are declared after the accessor block, yet they carry the
	 * same string mapping as the other fields.
	 */
	@ModelField(json="bzdw",type=ModelFieldType.MFT_STRING)
	private String BZDW;
	@ModelField(json="ggxh",type=ModelFieldType.MFT_STRING)
	private String GGXH;

	public String getCLMC() {
		return CLMC;
	}
	public void setCLMC(String _CLMC) {
		this.CLMC = _CLMC;
	}
	public String getBZDW() {
		return BZDW;
	}
	public void setBZDW(String _BZDW) {
		this.BZDW = _BZDW;
	}
	public String getGGXH() {
		return GGXH;
	}
	public void setGGXH(String _GGXH) {
		this.GGXH = _GGXH;
	}
}
