/*
 * Carries one SL form as a plain Serializable bean: an integer id, lists of CLDTO rows and file
 * ids, paired id and name strings, and a list of loose file data maps. Unlike the AbstractModel
 * classes, it has no @Model annotations and no primary key methods.
 */
package com.gardevik.store.dto.dj;

import com.gardevik.store.dto.cl.CLDTO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Java serialization of an instance succeeds only if the list and map objects held in its fields,
 * and the CLDTO elements, are serializable themselves.
 */
public class SLDTO implements Serializable{
	private int sldid;
	private List<CLDTO> listcl;//材料子表
	private List<String> fileidlist;//文件id
	private List<String> drr;
	private String gysid;
	private String gysmc;
	private String kfid;
	private String kfmc;
	private String gylxid;
	private String gylxmc;
	/**
	 * Each map has String keys and Object values, so readers must cast any value they take out.
	 */
	private List<Map<String,Object>> filedatalist;	
	
	public String getGysid() {
		return gysid;
	}
	public void setGysid(String gysid) {
		this.gysid = gysid;
	}
	public String getGysmc() {
		return gysmc;
	}
	public void setGysmc(String gysmc) {
		this.gysmc = gysmc;
	}
	public String getKfid() {
		return kfid;
	}
	public void setKfid(String kfid) {
		this.kfid = kfid;
	}
	public String getKfmc() {
		return kfmc;
	}
	public void setKfmc(String kfmc) {
		this.kfmc = kfmc;
	}
	public String getGylxid() {
		return gylxid;
	}
	public void setGylxid(String gylxid) {
		this.gylxid = gylxid;
	}
	public String getGylxmc() {
		return gylxmc;
	}
	public void setGylxmc(String gylxmc) {
		this.gylxmc = gylxmc;
	}
	public List<Map<String, Object>> getFiledatalist() {
		return filedatalist;
	}
	public void setFiledatalist(List<Map<String, Object>> filedatalist) {
		this.filedatalist = filedatalist;
	}
	public List<String> getDrr() {
		return drr;
	}
	public void setDrr(List<String> drr) {
		this.drr = drr;
	}
	public List<String> getFileidlist() {
		return fileidlist;
	}
	public void setFileidlist(List<String> fileidlist) {
		this.fileidlist = fileidlist;
	}
	public List<CLDTO> getListcl() {
		return listcl;
	}
	public void setListcl(List<CLDTO> listcl) {
		this.listcl = listcl;
	}
	public int getSldid() {
		return sldid;
	}
	public void setSldid(int sldid) {
		this.sldid = sldid;
	}
	

}
