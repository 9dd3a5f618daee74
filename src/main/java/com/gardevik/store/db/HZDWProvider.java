/*
 * Queries and deletes HZDW rows by type, name, id, local marker or link to SLD rows, using the
 * inherited DatabaseProvider helpers. Lookups by name return the first match or null, while list
 * methods return the query result directly. HZDWTYPE 1 and 2 each share matches with 3, so a
 * type-3 row is found by both getGYSByNameAndType and getLLDWByNameAndType.
 */
package com.gardevik.store.db;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.store.dto.hzdw.HZDW;

import java.util.List;

/**
 * 合作单位数据库操作
 */
public class HZDWProvider extends DatabaseProvider<HZDW> {

	public HZDWProvider() {
		super(HZDW.class);
	}

	/**
	 * 获取合作单位的集合
	 */
	public List<HZDW> getHZDWList(String hzdwlb1, String hzdwlb2, String keyword) {

		// The parentheses keep the optional name filter applied to both type alternatives.
		String sql = "select * from hzdw where (HZDWTYPE = ? or HZDWTYPE = ?) ";

		String[] parms;
		// An empty keyword leaves out the LIKE clause; any other keyword is wrapped in %, e.g.
		// ("1", "3", "abc") binds ["1", "3", "%abc%"] in placeholder order.
		if (!"".equals(keyword)) {
			sql += " and mc like ?";
			parms = new String[] { hzdwlb1, hzdwlb2, "%" + keyword + "%" };
		} else {
			parms = new String[] { hzdwlb1, hzdwlb2 };
		}

		return find_by_sql(sql, parms);
	}
	
	/**
	 * 获取新增的合作单位
	 * @return
	 */
	public List<HZDW> getLocalHZDWList(){
		String sql = "select * from hzdw where local = ?";

		String[] parms = { "local" };

		return find_by_sql(sql, parms);
	}
	
	/**
	 * 通过批次获取到相对应的合作单位
	 * @param state
	 * @return
	 */
	public List<HZDW> getHZDWListById(String state){
		// EXISTS keeps each HZDW once however many SLD rows in this state name it as gysid, and
		// only type-3 rows are returned.
		String sql = "select * from HZDW hz where exists "
				+ "(select sld.gysid from SLD sld where sld.state = ? and sld.gysid = hz.hzdwid)"
				+ " and hz.hzdwtype = 3";
		String[] parms = { state };
		return find_by_sql(sql, parms);
	}
	
	/**
	 * 根据id集合查询出对象的集合
	 * @param ids
	 * @return
	 */
	public List<HZDW> getHZDWListByIds(String ids){
		// ids is spliced verbatim into the IN clause, so it must already be a formatted list.
		String sql = "select * from HZDW where hzdwid in (" + ids + ") ";
		return find_by_sql(sql, null);
	}
	/**
	 * 根据合作单位Id检索合作单位对象
	 */
	public List<HZDW> getSameHZDW(String HZDWID) {
		String sql = "select * from hzdw where hzdwid = ?";
		String[] parms = { HZDWID };
		return find_by_sql(sql, parms);
	}

	public boolean isExist(String mc) {
		String sql = "select * from hzdw where mc = ?";
		String[] parms = { mc };
		List<HZDW> temp = find_by_sql(sql, parms);
		// True when at least one row has exactly this mc; getHzdwByMC and getSameHZDWByMC run the
		// same filter but return the row.
		return temp.size() > 0;
	}

	public HZDW getHzdwByMC(String mc) {
		String sql = "select * from hzdw where mc = ?";
		String[] parms = { mc };
		List<HZDW> temp = find_by_sql(sql, parms);
		return temp.size() > 0 ? temp.get(0) : null;
	}
	
	/**
	 * 获取最后一条合作单位数据
	 * 
	 * @return
	 */
	public HZDW getLastHZDW() {
		// The highest hzdwid wins; returns null on an empty table.
		String sql = "select * from HZDW order by hzdwid desc limit 1";
		List<HZDW> lists = find_by_sql(sql, new String[] {});
		return lists.size() > 0 ? lists.get(0) : null;
	}
	
	/**
	 * 同名"合作单位"查询
	 * 
	 * @param mc
	 * @return
	 */
	public HZDW getSameHZDWByMC(String mc) {
		HZDW hzdw = null;
		String sql = "select * from HZDW where MC=? ";
		String[] args = { mc };
		List<HZDW> hzdws = find_by_sql(sql, args);
		if (hzdws != null && hzdws.size() > 0) {
			hzdw = hzdws.get(0);
		}
		return hzdw;
	}

	/**
	 * 删除所有合作单位数据
	 */
	public void deleteAllObj() {
		deleteAll();
	}

	/**
	 * 同名"供应商"查询
	 * 
	 * @param mc
	 * @return
	 */
	public HZDW getGYSByNameAndType(String mc) {
		HZDW hzdw = null;
		String sql = "select * from hzdw where mc =? and (HZDWTYPE = '1' or HZDWTYPE = '3') ";
		String[] args = { mc };
		List<HZDW> hzdws = find_by_sql(sql, args);
		if (hzdws != null && hzdws.size() > 0) {
			hzdw = hzdws.get(0);
		}
		return hzdw;
	}

	/**
	 * 同名"料具队"查询
	 * 
	 * @param mc
	 * @return
	 */
	public HZDW getLLDWByNameAndType(String mc) {
		HZDW hzdw = null;
		String sql = "select * from hzdw where mc =? and (HZDWTYPE = '2' or HZDWTYPE = '3') ";
		String[] args = { mc };
		List<HZDW> hzdws = find_by_sql(sql, args);
		if (hzdws != null && hzdws.size() > 0) {
			hzdw = hzdws.get(0);
		}
		return hzdw;
	}
}
