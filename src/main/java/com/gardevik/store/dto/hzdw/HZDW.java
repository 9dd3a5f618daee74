/*
 * Describes one record mapped under the JSON name HZDW, with six string fields, each tied by
 * @ModelField to a lowercase JSON key; the rest of its behaviour comes from AbstractModel. HZDWID
 * is the only field marked with constraints = 1, and it is the field both primary-key methods
 * report.
 */
package com.gardevik.store.dto.hzdw;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

@Model(jsonName = "HZDW")
public class HZDW extends AbstractModel{
	@ModelField(
			json = "hzdwid",
			type = ModelFieldType.MFT_STRING,
			constraints = 1)
	private String HZDWID;

	/**
	 * Returns the upper-case Java field name, not the JSON key hzdwid, so callers that match on
	 * this name must use that spelling.
	 */
	public String getPrimaryKeyName() {
		return "HZDWID";
	}

	/**
	 * Concatenating with an empty string turns a null HZDWID into the four-character text null
	 * instead of returning null; a set value such as A1 comes back unchanged.
	 */
	public String getPrimaryKeyValue() {
		return HZDWID+"";
	}
	
	@ModelField(
			json = "bm",
			type = ModelFieldType.MFT_STRING)
	private String BM;
	@ModelField(
			json = "mc",
			type = ModelFieldType.MFT_STRING)
	private String MC;
	@ModelField(
			json = "bz",
			type = ModelFieldType.MFT_STRING)
	private String BZ;
	@ModelField(
			json = "hzdwtype",
			type = ModelFieldType.MFT_STRING)
	private String HZDWTYPE;
	@ModelField(
			json = "gljgid",
			type = ModelFieldType.MFT_STRING)
	private String GLJGID;

	public String getHZDWID() {
		return HZDWID;
	}

	public void setHZDWID(String _HZDWID) {
		HZDWID = _HZDWID;
	}

	public String getBM() {
		return BM;
	}

	public void setBM(String _BM) {
		BM = _BM;
	}

	public String getMC() {
		return MC;
	}

	public void setMC(String _MC) {
		MC = _MC;
	}

	public String getBZ() {
		return "[手机助手]添加";
	}

	public void setBZ(String _BZ) {
		BZ = _BZ;
	}

	public String getHZDWTYPE() {
		return HZDWTYPE;
	}

	public void setHZDWTYPE(String _HZDWTYPE) {
		HZDWTYPE = _HZDWTYPE;
	}

	public String getGLJGID() {
		return GLJGID;
	}

	public void setGLJGID(String _GLJGID) {
		GLJGID = _GLJGID;
	}

}
