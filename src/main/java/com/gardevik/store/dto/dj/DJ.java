/*
 * Holds one DJ record for the annotation-driven model layer, keyed by the integer DJID. Both int
 * fields read 0 until they are set, and getBZ returns a fixed label instead of the stored BZ.
 */
package com.gardevik.store.dto.dj;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

@Model(jsonName = "DJ")
public class DJ extends AbstractModel{
	
	/**
	 * The only field here with constraints = 1, and the one named by getPrimaryKeyName.
	 */
	@ModelField(json = "djid", constraints = 1, type = ModelFieldType.MFT_INTEGER)
	private int DJID;
	
	@ModelField(json = "xmid", type = ModelFieldType.MFT_STRING)
	private String XMID;
	
	@ModelField(json = "bzrq", type = ModelFieldType.MFT_STRING)
	private String BZRQ;
	
	@ModelField(json = "djbh", type = ModelFieldType.MFT_STRING)
	private String DJBH;
	
	@ModelField(json = "djlx", type = ModelFieldType.MFT_STRING)
	private String DJLX;
	
	@ModelField(json = "bz", type = ModelFieldType.MFT_STRING)
	private String BZ;
	
	@ModelField(json = "sjc",type = ModelFieldType.MFT_STRING)
	private String SJC;
	
	/**
	 * Typed MFT_INTEGER like DJID; because an int cannot be null, a missing value reads as 0.
	 */
	@ModelField(json = "biztypeid",type = ModelFieldType.MFT_INTEGER)
	private int BizTypeID;
	
	@Override
	public String getPrimaryKeyName() {
		return "DJID";
	}

	@Override
	public String getPrimaryKeyValue() {
		// Turns the int key into text, so DJID 42 gives "42" and an unset key gives "0".
		return DJID + "";
	}

	public int getDJID() {
		return DJID;
	}

	public void setDJID(int _DJID) {
		this.DJID = _DJID;
	}

	public String getXMID() {
		return XMID;
	}

	public void setXMID(String _XMID) {
		this.XMID = _XMID;
	}

	public String getBZRQ() {
		return BZRQ;
	}

	public void setBZRQ(String _BZRQ) {
		this.BZRQ = _BZRQ;
	}

	public String getDJBH() {
		return DJBH;
	}

	public void setDJBH(String _DJBH) {
		this.DJBH = _DJBH;
	}

	public String getDJLX() {
		return DJLX;
	}

	public void setDJLX(String _DJLX) {
		this.DJLX = _DJLX;
	}

	public String getSJC() {
		return SJC;
	}

	public void setSJC(String _SJC) {
		this.SJC = _SJC;
	}
	
	public int getBizTypeID() {
		return BizTypeID;
	}

	public void setBizTypeID(int _BizTypeID) {
		this.BizTypeID = _BizTypeID;
	}

	public String getBZ() {
		// As in CL, the stored BZ is ignored and every call returns this fixed label.
		return "[手机助手]添加";
	}

	public void setBZ(String _BZ) {
		this.BZ = _BZ;
	}

}
