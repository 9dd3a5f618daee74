/*
 * Groups one ZRZC entry for transfer as a plain Serializable bean: the integer zrzcdid, CLDTO and
 * file id lists, id and name pairs for sgbw, gys and lydw, and a list of file data maps.
 */
package com.gardevik.store.dto.dj;

import com.gardevik.store.dto.cl.CLDTO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Fields are stored and returned exactly as given; nothing checks that an id and its name agree.
 */
public class ZRZCDTO implements Serializable{
	
	/**
	 * An int, so it reads 0 until set; ZRZCProvider.getLastZRZC orders ZRZC rows by a column of
	 * the same name.
	 */
	private int zrzcdid;
	private List<CLDTO> listcl;//材料子表
	private List<String> fileidlist;//文件id
	private List<String> drr;
	private String sgbwid;//施工部位id
	private String sgbwmc;//施工部位名称
	private String gysid;//供应商id
	private String gysmc;//供应商名称
	private String lydwid;//领用单位id
	private String lydwmc;//领用单位名称
	/**
	 * Java serialization also requires each map here and every value inside it to be serializable.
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
	public String getLydwid() {
		return lydwid;
	}
	public void setLydwid(String lydwid) {
		this.lydwid = lydwid;
	}
	public String getLydwmc() {
		return lydwmc;
	}
	public void setLydwmc(String lydwmc) {
		this.lydwmc = lydwmc;
	}
	public String getSgbwid() {
		return sgbwid;
	}
	public void setSgbwid(String sgbwid) {
		this.sgbwid = sgbwid;
	}
	public String getSgbwmc() {
		return sgbwmc;
	}
	public void setSgbwmc(String sgbwmc) {
		this.sgbwmc = sgbwmc;
	}
	public int getZrzcdid() {
		return zrzcdid;
	}
	public void setZrzcdid(int zrzcdid) {
		this.zrzcdid = zrzcdid;
	}

}
