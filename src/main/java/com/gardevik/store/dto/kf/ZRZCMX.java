/*
 * Holds one KF_ZRZCD_MX detail row with two int ids: ZRZCDMXID is its key, and ZRZCDID uses the
 * same JSON key zrzcdid as the primary key of ZRZC. CLID and the fields DJ, BZDJ, SL, BZSL and JE
 * are all strings, so a caller must parse them before doing any arithmetic.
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
public class ZRZCMX extends AbstractModel{
	@ModelField(
			json = "zrzcdmxid",
			type = ModelFieldType.MFT_INTEGER,
			constraints = 1)
	private int ZRZCDMXID;

	public String getPrimaryKeyName() {
		return "ZRZCDMXID";
	}

	/**
	 * Both ids are primitive ints, so a row that was never filled reports 0 as both its key and
	 * its parent id; a key of 12 gives 12.
	 */
	public String getPrimaryKeyValue() {
		return ZRZCDMXID+"";
	}
	
	/**
	 * Holds the value of the header's zrzcdid key; it can never be null and is 0 until set.
	 */
	@ModelField(
			json = "zrzcdid",
			type = ModelFieldType.MFT_INTEGER)
	private int ZRZCDID;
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

	public int getZRZCDMXID() {
		return ZRZCDMXID;
	}

	public void setZRZCDMXID(int _ZRZCDMXID) {
		ZRZCDMXID = _ZRZCDMXID;
	}

	public int getZRZCDID() {
		return ZRZCDID;
	}

	public void setZRZCDID(int _ZRZCDID) {
		ZRZCDID = _ZRZCDID;
	}

	public String getCLID() {
		return CLID;
	}

	public void setCLID(String cLID) {
		CLID = cLID;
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

	public String getJE() {
		return JE;
	}

	public void setJE(String _JE) {
		JE = _JE;
	}

}
