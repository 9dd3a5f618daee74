/*
 * Holds one KF_SLD_MX detail row. Its own key SLDMXID and its link SLDID are ints, while CLID, DJ,
 * SL, RKSL, JE, BZDJ and BZSL are kept as text. SLDID uses the JSON key sldid, the same key SLD
 * uses for its primary key, so a row is matched to a header by that value. SLDMXServ maps the same
 * JSON name with string ids and three extra text fields.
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
public class SLDMX extends AbstractModel{
	@ModelField(
			json = "sldmxid",
			type = ModelFieldType.MFT_INTEGER,
			constraints = 1)
	private int SLDMXID;

	public String getPrimaryKeyName() {
		return "SLDMXID";
	}

	/**
	 * Returns the int key as decimal text, so 7 gives 7; a row built without calling setSLDMXID
	 * gives 0.
	 */
	public String getPrimaryKeyValue() {
		return SLDMXID+"";
	}
	
	/**
	 * Holds the value of the header's sldid key; being a primitive int, it is 0 until set and can
	 * never be null.
	 */
	@ModelField(
			json = "sldid",
			type = ModelFieldType.MFT_INTEGER)
	private int SLDID;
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


	public int getSLDMXID() {
		return SLDMXID;
	}

	public void setSLDMXID(int _SLDMXID) {
		SLDMXID = _SLDMXID;
	}

	public int getSLDID() {
		return SLDID;
	}

	public void setSLDID(int _SLDID) {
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
}
