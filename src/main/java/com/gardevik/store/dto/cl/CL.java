/*
 * Maps one CL record between JSON and storage through the @Model and @ModelField annotations,
 * keyed by CLID; two of its getters return derived values instead of the stored field.
 */
package com.gardevik.store.dto.cl;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

@Model(jsonName = "CL")
public class CL extends AbstractModel {
	
	@ModelField(json = "clid", constraints = 1, type = ModelFieldType.MFT_STRING)
	private String CLID;
	
	@ModelField(json = "cllbid", type = ModelFieldType.MFT_STRING)
	private String CLLBID;
	
	@ModelField(json = "ggxh", type = ModelFieldType.MFT_STRING)
	private String GGXH;
	
	@ModelField(json = "mc", type = ModelFieldType.MFT_STRING)
	private String MC;

	@ModelField(json = "jldw", type = ModelFieldType.MFT_STRING)
	private String JLDW;
	
	@ModelField(json = "bz", type = ModelFieldType.MFT_STRING)
	private String BZ;
	
	@Override
	public String getPrimaryKeyName() {
		return "CLID";
	}

	@Override
	public String getPrimaryKeyValue() {
		// While CLID is unset, the concatenation yields the text "null".
		return CLID + "";
	}

	public String getCLID() {
		return CLID;
	}

	public void setCLID(String _CLID) {
		this.CLID = _CLID;
	}

	public String getCLLBID() {
		return CLLBID;
	}

	public void setCLLBID(String _CLLBID) {
		this.CLLBID = _CLLBID;
	}

	public String getGGXH() {
		// When GGXH is null, returns the current epoch milliseconds as text, so two calls can
		// return different values while the field itself stays null.
		if(null == GGXH){
			return System.currentTimeMillis() + "";
		} else {
			return GGXH;
		}
	}

	public void setGGXH(String _GGXH) {
		this.GGXH = _GGXH;
	}

	public String getMC() {
		return MC;
	}

	public void setMC(String _MC) {
		this.MC = _MC;
	}

	public String getJLDW() {
		return JLDW;
	}

	public void setJLDW(String _JLDW) {
		this.JLDW = _JLDW;
	}

	public String getBZ() {
		// Always returns this fixed label; the value stored by setBZ is never read here.
		return "[手机助手]添加";
	}

	public void setBZ(String _BZ) {
		this.BZ = _BZ;
	}
	
	
}
