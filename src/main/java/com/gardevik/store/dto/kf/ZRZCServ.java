/*
 * Maps the KF_ZRZCD JSON object to a model with one string field, zrzcdid in JSON, which
 * getPrimaryKeyName names as the key. getPrimaryKeyValue turns a null id into the text "null".
 */
package com.gardevik.store.dto.kf;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

/**
 * 直入直出单, keyed by a string as SLDServ is.
 */
@Model(jsonName = "KF_ZRZCD")
public class ZRZCServ extends AbstractModel {

	@ModelField(json = "zrzcdid", type = ModelFieldType.MFT_STRING, constraints = 1)
	private String ZRZCDID;

	public String getPrimaryKeyName() {
		return "ZRZCDID";
	}

	public String getPrimaryKeyValue() {
		return ZRZCDID + "";
	}

	public String getZRZCDID() {
		return ZRZCDID;
	}

	public void setZRZCDID(String _ZRZCDID) {
		ZRZCDID = _ZRZCDID;
	}
}
