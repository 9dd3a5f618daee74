/*
 * Holds one KF_ZRZCD header record: an int primary key ZRZCDID with constraints = 1, an int DJID,
 * and ten text fields, each mapped to a lowercase JSON key. Besides the supplier fields it shares
 * with SLD, it has LYDWID, SGBWID, BWMC, RKRQ and LLDWMC, and its State field is annotated with
 * the key state. ZRZCMX and ZRZCMXServ both carry zrzcdid, the JSON key this class uses for its
 * own primary key.
 */
package com.gardevik.store.dto.kf;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

/**
 * 移动端自认作废
 */
@Model(jsonName = "KF_ZRZCD")
public class ZRZC extends AbstractModel{
	@ModelField(
			json = "zrzcdid",
			type = ModelFieldType.MFT_INTEGER,
			constraints = 1)
	private int ZRZCDID;

	/**
	 * Returns the upper-case Java field name, while the JSON key of the same field is zrzcdid; the
	 * two spellings are not interchangeable.
	 */
	public String getPrimaryKeyName() {
		return "ZRZCDID";
	}

	/**
	 * Returns the int key as decimal text, so 305 gives 305, and a key that was never set gives 0.
	 */
	public String getPrimaryKeyValue() {
		return ZRZCDID+"";
	}

	@ModelField(
			json = "djid",
			type = ModelFieldType.MFT_INTEGER)
	private int DJID;
	@ModelField(
			json = "gysid",
			type = ModelFieldType.MFT_STRING)
	private String GYSID;
	@ModelField(
			json = "gysmc",
			type = ModelFieldType.MFT_STRING)
	private String GYSMC;
	@ModelField(
			json = "lydwid",
			type = ModelFieldType.MFT_STRING)
	private String LYDWID;
	@ModelField(
			json = "sgbwid",
			type = ModelFieldType.MFT_STRING)
	private String SGBWID;
	@ModelField(
			json = "bwmc",
			type = ModelFieldType.MFT_STRING)
	private String BWMC;
	@ModelField(
			json = "rkrq",
			type = ModelFieldType.MFT_STRING)
	private String RKRQ;
	@ModelField(
			json = "lldwmc",
			type = ModelFieldType.MFT_STRING)
	private String LLDWMC;
	/**
	 * State is annotated here, so it has a JSON key and type like the other text fields.
	 */
	@ModelField(
			json = "state",
			type = ModelFieldType.MFT_STRING)
	private String State;
	@ModelField(
			json = "je",
			type = ModelFieldType.MFT_STRING)
	private String JE;
	@ModelField(
			json = "bzrq",
			type = ModelFieldType.MFT_STRING)
	private String BZRQ;

	public int getZRZCDID() {
		return ZRZCDID;
	}

	public void setZRZCDID(int _ZRZCDID) {
		ZRZCDID = _ZRZCDID;
	}

	public int getDJID() {
		return DJID;
	}

	public void setDJID(int _DJID) {
		DJID = _DJID;
	}

	public String getGYSID() {
		return GYSID;
	}

	public void setGYSID(String _GYSID) {
		GYSID = _GYSID;
	}

	public String getLYDWID() {
		return LYDWID;
	}

	public void setLYDWID(String _LYDWID) {
		LYDWID = _LYDWID;
	}

	public String getSGBWID() {
		return SGBWID;
	}

	public void setSGBWID(String _SGBWID) {
		SGBWID = _SGBWID;
	}

	public String getBWMC() {
		return BWMC;
	}

	public void setBWMC(String _BWMC) {
		BWMC = _BWMC;
	}

	public String getRKRQ() {
		return RKRQ;
	}

	public void setRKRQ(String _RKRQ) {
		RKRQ = _RKRQ;
	}

	public String getLLDWMC() {
		return LLDWMC;
	}

	public void setLLDWMC(String _LLDWMC) {
		LLDWMC = _LLDWMC;
	}

	public String getState() {
		return State;
	}

	public void setState(String _State) {
		State = _State;
	}

	public String getGYSMC() {
		return GYSMC;
	}

	public void setGYSMC(String gysmc) {
		this.GYSMC = gysmc;
	}

	public String getJE() {
		return JE;
	}

	public void setJE(String _JE) {
		JE = _JE;
	}

	public String getBZRQ() {
		return BZRQ;
	}

	public void setBZRQ(String _BZRQ) {
		BZRQ = _BZRQ;
	}

}
