/*
 * Maps the KF_SLD header under the same JSON name as SLD. Here SLDID is held as a string key,
 * while DJID stays an int declared as MFT_INTEGER. There is no BZRQ field, and State has no
 * @ModelField annotation, so of the two header classes only SLD annotates State.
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
public class SLDServ extends AbstractModel{
	@ModelField(
			json = "sldid",
			type = ModelFieldType.MFT_STRING,
			constraints = 1)
	private String SLDID;

	public String getPrimaryKeyName() {
		return "SLDID";
	}

	/**
	 * An unset SLDID yields the text null from the concatenation rather than a null reference; a
	 * set value is returned as it is.
	 */
	public String getPrimaryKeyValue() {
		return SLDID+"";
	}

	/**
	 * This field stays an int typed MFT_INTEGER even though SLDID in this class is text, so it
	 * defaults to 0 when never set.
	 */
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

	public void setKFMC(String kfmc) {
		this.KFMC = kfmc;
	}

	public String getGYSMC() {
		return GYSMC;
	}

	public void setGYSMC(String gysmc) {
		this.GYSMC = gysmc;
	}

	public String getSLDID() {
		return SLDID;
	}

	public void setSLDID(String _SLDID) {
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

}
