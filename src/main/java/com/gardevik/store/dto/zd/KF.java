/*
 * Maps one warehouse row with string columns only. KFID is the primary key, BM and MC are plain
 * text columns, XMID ties it to an XM project, and Local sets phone-made rows apart from
 * downloaded ones.
 */
package com.gardevik.store.dto.zd;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

/**
 * 库房 of a project. Local holds "local" on a warehouse added on the phone.
 */
@Model(jsonName = "ZY_KFZD")
public class KF extends AbstractModel {

	@ModelField(json = "kfid", constraints = 1, type = ModelFieldType.MFT_STRING)
	private String KFID;

	@ModelField(json = "bm", type = ModelFieldType.MFT_STRING)
	private String BM;

	@ModelField(json = "mc", type = ModelFieldType.MFT_STRING)
	private String MC;

	@ModelField(json = "xmid", type = ModelFieldType.MFT_STRING)
	private String XMID;

	@ModelField(json = "local", type = ModelFieldType.MFT_STRING)
	private String Local;

	@Override
	public String getPrimaryKeyName() {
		return "KFID";
	}

	@Override
	public String getPrimaryKeyValue() {
		// A null KFID becomes "null" here, so two warehouses without ids compare as equal.
		return KFID + "";
	}

	public String getKFID() {
		return KFID;
	}

	public void setKFID(String _KFID) {
		this.KFID = _KFID;
	}

	public String getBM() {
		return BM;
	}

	public void setBM(String _BM) {
		this.BM = _BM;
	}

	public String getMC() {
		return MC;
	}

	public void setMC(String _MC) {
		this.MC = _MC;
	}

	public String getXMID() {
		return XMID;
	}

	public void setXMID(String _XMID) {
		this.XMID = _XMID;
	}

	public String getLocal() {
		return Local;
	}

	public void setLocal(String _Local) {
		this.Local = _Local;
	}
}
