/*
 * Holds one DJ_FJ record, keyed by DJFJID, whose fields are all strings. Each plain getter and
 * setter stores and returns its value unchanged, and the annotations supply the lowercase JSON
 * names.
 */
package com.gardevik.store.dto.dj;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

@Model(jsonName = "DJ_FJ")
public class DJFJ extends AbstractModel{
	
	/**
	 * The only field marked constraints = 1, and the name that getPrimaryKeyName returns.
	 */
	@ModelField(json = "djfjid", constraints = 1, type = ModelFieldType.MFT_STRING)
	private String DJFJID;
	
	/**
	 * Kept here as a String, while DJ stores its DJID as an int.
	 */
	@ModelField(json = "djid", type = ModelFieldType.MFT_STRING)
	private String DJID;
	
	@ModelField(json = "fileid", type = ModelFieldType.MFT_STRING)
	private String FileID;
	
	@ModelField(json = "mc", type = ModelFieldType.MFT_STRING)
	private String MC;
	
	@ModelField(json = "bzrq", type = ModelFieldType.MFT_STRING)
	private String BZRQ;
	
	@ModelField(json = "djlx", type = ModelFieldType.MFT_STRING)
	private String DJLX;
	
	@Override
	public String getPrimaryKeyName() {
		return "DJFJID";
	}

	@Override
	public String getPrimaryKeyValue() {
		// A null DJFJID becomes the text "null" through this concatenation.
		return DJFJID + "";
	}

	public String getDJFJID() {
		return DJFJID;
	}

	public void setDJFJID(String _dJFJID) {
		this.DJFJID = _dJFJID;
	}

	public String getDJID() {
		return DJID;
	}

	public void setDJID(String _dJID) {
		this.DJID = _dJID;
	}

	public String getFileID() {
		return FileID;
	}

	public void setFileID(String _fileID) {
		this.FileID = _fileID;
	}

	public String getMC() {
		return MC;
	}

	public void setMC(String _MC) {
		this.MC = _MC;
	}

	public String getBZRQ() {
		return BZRQ;
	}

	public void setBZRQ(String _BZRQ) {
		this.BZRQ = _BZRQ;
	}

	public String getDJLX() {
		return DJLX;
	}

	public void setDJLX(String _DJLX) {
		this.DJLX = _DJLX;
	}
		
}
