/*
 * Reads and deletes XMSGBW rows, which form a tree per XMID through the sGBWPID column, using the
 * inherited DatabaseProvider helpers. The field query fetches one level of children within an XM.
 * Other methods fetch the root, a node by id with or without the XM filter, or nodes referenced by
 * ZRZC rows in a given state.
 */
package com.gardevik.store.db;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.store.dto.xm.XM;
import com.gardevik.store.dto.xm.XMSGBW;

import java.util.List;

/**
 * 施工部位数据库操作
 */
public class SGBWProvider extends DatabaseProvider<XMSGBW> {

	/**
	 * Used only by getSGBWList; the methods that need another query declare a local sql that hides
	 * this field.
	 */
	private String sql = "select * from xMSGBW where xmid = ? and sGBWPID = ?";

	public SGBWProvider() {
		super(XMSGBW.class);
	}

	/**
	 * 根据父级施工部位id获取子类施工部位的集合
	 */
	public List<XMSGBW> getSGBWList(XM xm, String pId) {
		String[] args = { xm.getXMID(), pId };
		return find_by_sql(sql, args);
	}

	/**
	 * 根据项目和id获取施工部位对象
	 */
	public XMSGBW getSGBWById(XM xm, String id) {
		String sql = "select * from xMSGBW where xmid = ? and sGBWID = ?";
		String args[] = { xm.getXMID(), id };
		List<XMSGBW> list = find_by_sql(sql, args);
		return list.size() > 0 ? list.get(0) : null;
	}
	/**
	 * 获取当前项目下的顶级的施工部位
	 * @param xm
	 * @return
	 */
	public XMSGBW getCurrentXMSGBW(XM xm){
		XMSGBW xmsgbw =null;
		String sql = "select * from xMSGBW where xmid = ? and sGBWPID is null";
		String[] parms = { xm.getXMID() + "" };
		List<XMSGBW> sgbws = find_by_sql(sql, parms);
		// Only a single root counts: zero or several rows with a null sGBWPID in this XM give
		// null.
		if (sgbws.size() == 1) {
			xmsgbw = sgbws.get(0);
		}
		return xmsgbw;
	}

	/**
	 * 获取单个顶级施工部位对象的下级集合
	 * @param pId
	 * @return 
	 */
	public List<XMSGBW> getXMSGBWByPId(String pId, String xmid){
		String sql = "select * from xMSGBW where xmid=? and sGBWPID ";
		String[] args = { xmid, pId };
		List<XMSGBW> list;
		// An empty pId switches to is '' and binds only xmid; otherwise xmid and pId fill the two
		// placeholders in that order.
		if ("".equals(pId)) {
			sql += "is ''";
			list = find_by_sql(sql, new String[] {xmid});
		} else {
			sql += "= ?";
			list = find_by_sql(sql, args);
		}
		return list;
	}
	/**
	 *  根据id获取施工部位对象
	 * @param id
	 * @return 
	 */
	public XMSGBW getXMSGBWById(String id){
		// There is no XMID filter here, so this returns the first row with this id across all XMs,
		// or null.
		String sql = "select * from xMSGBW where sGBWID = ?";
		String[] args = { id };
		List<XMSGBW> sgbwlist = find_by_sql(sql, args);
		return sgbwlist.size() > 0 ? sgbwlist.get(0) : null;
	}
	
	/**
	 * 获取新增的施工部位
	 * @param state
	 * @return
	 */
	public List<XMSGBW> getNewSgbw(String state) {
		String sql = "select * from XMSGBW xmsgbw where xmsgbw.sgbwid in(select zrzc.sgbwid from ZRZC zrzc where zrzc.state =?)";
		String[] args = { state };
		return find_by_sql(sql, args);
	}

	/**
	 * 删除所有施工部位数据
	 */
	public void deleteAllObj() {
		deleteAll();
	}

}
