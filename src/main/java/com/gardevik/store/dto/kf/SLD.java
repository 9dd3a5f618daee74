/*
 * Holds one KF_SLD header record as eleven annotated fields that map to lowercase JSON keys. SLDID
 * and DJID are ints declared as MFT_INTEGER, and every other field is text, including JE, SLRQ and
 * BZRQ. SLDID carries constraints = 1 and feeds both primary-key methods. SLDServ maps the same
 * JSON name with a string SLDID and has no BZRQ.
 */
package com.gardevik.store.dto.kf;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

/**
 * 收料单
 */
@Model(jsonName = "KF_SLD")
public class SLD extends AbstractModel{
	/**
	 * As a primitive int this key cannot be null and defaults to 0, so a record whose key was
	 * never set reports 0.
	 */
	@ModelField(
			json = "sldid",
			type = ModelFieldType.MFT_INTEGER,
			constraints = 1)
	private int SLDID;

	public String getPrimaryKeyName() {
		return "SLDID";
	}

	/**
	 * String concatenation renders the int in decimal, so SLDID 1024 gives 1024, and an unset key
	 * gives 0.
	 */
	public String getPrimaryKeyValue() {
		return SLDID+"";
	}

	@ModelField(
			json = "djid",
			type = ModelFieldType.MFT_INTEGER)
	private int DJID;
	@ModelField(
			json = "kfid",
			type = ModelFieldType.MFT_STRING)
	private String KFID;
	@ModelField(
			json = "gysid",
			type = ModelFieldType.MFT_STRING)
	private String GYSID;
	@ModelField(
			json = "gylx",
			type = ModelFieldType.MFT_STRING)
	private String GYLX;
	@ModelField(
			json = "slrq",
			type = ModelFieldType.MFT_STRING)
	private String SLRQ;
	@ModelField(
			json = "je",
			type = ModelFieldType.MFT_STRING)
	private String JE;
	@ModelField(
			json = "bzrq",
			type = ModelFieldType.MFT_STRING)
	private String BZRQ;

	/**
	 * State is annotated here and tied to the JSON key state, unlike the State field of SLDServ.
	 */
	@ModelField(
			json = "state",
			type = ModelFieldType.MFT_STRING)
	private String State;

	@ModelField(
			json = "kfmc",
			type = ModelFieldType.MFT_STRING)
	private String KFMC;

	@ModelField(
			json = "gysmc",
			type = ModelFieldType.MFT_STRING)
	private String GYSMC;

	public String getState() {
		return State;
	}

	public void setState(String _State) {
		State = _State;
	}

	public String getKFMC() {
		return KFMC;
	}

	public void setKFMC(String KFMC) {
		this.KFMC = KFMC;
	}

	public String getGYSMC() {
		return GYSMC;
	}

	public void setGYSMC(String GYSMC) {
		this.GYSMC = GYSMC;
	}

	public int getSLDID() {
		return SLDID;
	}

	public void setSLDID(int _SLDID) {
		SLDID = _SLDID;
	}

	public int getDJID() {
		return DJID;
	}

	public void setDJID(int _DJID) {
		DJID = _DJID;
	}

	public String getKFID() {
		return KFID;
	}

	public void setKFID(String _KFID) {
		KFID = _KFID;
	}

	public String getGYSID() {
		return GYSID;
	}

	public void setGYSID(String _GYSID) {
		GYSID = _GYSID;
	}

	public String getGYLX() {
		return GYLX;
	}

	public void setGYLX(String _GYLX) {
		GYLX = _GYLX;
	}

	public String getSLRQ() {
		return SLRQ;
	}

	public void setSLRQ(String _SLRQ) {
		SLRQ = _SLRQ;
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
