package com.gardevik.store.dto.cl;

import java.io.Serializable;

/**
 * A material line as the pickers hand it to a note screen: material id, name, unit price,
 * quantity, unit and specification.
 */
public class CLDTO implements Serializable {
	private String id;
	private String mc;
	private String dj;
	private String sl;
	private String dw;
	private String kj;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMc() {
		return mc;
	}
	public void setMc(String mc) {
		this.mc = mc;
	}
	public String getDj() {
		return dj;
	}
	public void setDj(String dj) {
		this.dj = dj;
	}
	public String getSl() {
		return sl;
	}
	public void setSl(String sl) {
		this.sl = sl;
	}
	public String getDw() {
		return dw;
	}
	public void setDw(String dw) {
		this.dw = dw;
	}
	public String getKj() {
		return kj;
	}
	public void setKj(String kj) {
		this.kj = kj;
	}
}
