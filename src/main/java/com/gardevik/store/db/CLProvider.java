/*
 * Reads and deletes CL rows through the inherited DatabaseProvider helpers; each method builds one
 * SQL string and passes its arguments as a String array. Single-object lookups return the first
 * row found or null, and list lookups return the query result as is. Several methods take ids
 * already joined into text and splice them into an IN clause, so those callers must pass a
 * ready-formatted list.
 */
package com.gardevik.store.db;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.store.dto.cl.CL;
import com.gardevik.store.dto.zd.CLLB;

import java.util.ArrayList;
import java.util.List;

/**
 * 材料数据库操作
 */
public class CLProvider extends DatabaseProvider<CL> {

	public CLProvider() {
		super(CL.class);
	}

	/**
	 * 根据材料id获取材料对象
	 */
	public CL getCL(String clId) {
		return get(clId);
	}

	/**
	 * 根据材料类别集合获取其下的材料集合
	 */
	public List<CL> getCLList(List<CLLB> cllbIds) {
		List<CL> cl_list = new ArrayList<CL>();
		String sql = "select * from cl where cLLBID = ?";
		// Issues one query per CLLB in input order and appends the matches; an empty input list
		// yields an empty list without running any query.
		for (CLLB temp : cllbIds) {
			String[] args = { temp.getCLLBID() + "" };
			List<CL> lists = find_by_sql(sql, args);
			if (lists.size() > 0) {
				cl_list.addAll(lists);
			}
		}
		return cl_list;
	}

	/**
	 * 获取第一条材料的数据
	 */
	public CL getFirstCL() {
		// Ordering by clid and keeping one row picks the lowest clid; getLastCL mirrors this with
		// desc, and both return null on an empty table.
		String sql = "select * from cl order by clid asc limit 1";
		List<CL> lists = find_by_sql(sql, new String[] {});
		return lists.size() > 0 ? lists.get(0) : null;
	}

	/**
	 * 获取最后一条材料数据
	 */
	public CL getLastCL() {
		String sql = "select * from cl order by clid desc limit 1";
		List<CL> lists = find_by_sql(sql, new String[] {});
		return lists.size() > 0 ? lists.get(0) : null;
	}

	/**
	 * 获取新增的材料集合
	 */
	public List<CL> getLocalCLList() {
		// Matches rows whose local column holds the literal text local.
		String sql = "select * from cl where local = ?";
		String[] args = { "local" };
		return find_by_sql(sql, args);
	}
	
	/**
	 * 通过批次查询到相对应的材料
	 * @param state
	 * @return
	 */
	public List<CL> getCLListById(String state){
		// The join yields one CL row per matching SLDMX line, so a material on several lines of
		// SLDs in this state appears more than once.
		String sql = "select clzd.* from CL clzd,SLDMX sldmx,SLD sld "
				+ "where sldmx.clid =clzd.clid "
				+ "and sldmx.sldid=sld.sldid "
				+ "and sld.state = ? ";
		String[] args = { state };
		return find_by_sql(sql, args);
	}
	
	/**
	 * 通过材料id集合获取材料集合
	 * @param ids
	 * @return
	 */
	public List<CL> getCLListByIds(String ids){
		// ids is pasted verbatim between the parentheses, e.g. "1,2,3" gives in(1,2,3); no
		// arguments are bound.
		String sql = "select * from CL where clid in(" + ids + ") ";
		return find_by_sql(sql, null);
	}
	
	/**
	 * 根据材料的名称获取材料对象
	 * @param mc
	 * @return
	 */
	public CL getCLByName(String mc){
		CL cl = null;
		String sql = "select * from cl where mc = ?";
		String[] args = { mc };
		List<CL> lists = find_by_sql(sql, args);
		cl = lists.size() > 0 ? lists.get(0) : null;
		return cl;
	}
	
	/**
	 * 通过材料名模糊查询材料对象集合
	 * @param mc
	 * @return
	 */
	public List<CL> getCLListByName(String mc){
		String sql = "select * from cl where mc like ?";
		// Wrapping mc in % turns this into a substring match; a % or _ inside mc also acts as a
		// LIKE wildcard.
		String[] args = { "%" + mc + "%" };
		return find_by_sql(sql, args);
	}
	
	/**
	 * 根据材料的规格型号获取材料对象
	 * @param ggxh
	 * @return
	 */
	public CL getCLByGGXH(String ggxh){
		CL cl = null;
		String sql = "select * from cl where ggxh = ?";
		String[] args = { ggxh };
		List<CL> lists = find_by_sql(sql, args);
		cl = lists.size() > 0 ? lists.get(0) : null;
		return cl;
	}
	
	/**
	 * 根据名称和规格型号查询材料
	 * @param clmc
	 * @param clgg
	 * @return
	 */
	public CL getCL(String clmc,String clgg){
		// Runs the same filter as getCLByOther, which differs only in skipping the null check on
		// the list.
		String sql = "select * from cl where (mc =?) and (ggxh = ?)";
		String[] args = { clmc,clgg };
		List<CL> lists = find_by_sql(sql, args);
		return lists != null && lists.size() > 0 ? lists.get(0) : null;
	}
	/**
	 * 根据材料的名称和规格型号获取材料对象
	 * @param name
	 * @param ggxh
	 * @return
	 */
	public CL getCLByOther(String name , String ggxh){
		String sql = "select * from cl where mc = ? and ggxh = ? ";
		String[] args = { name , ggxh };
		List<CL> lists = find_by_sql(sql, args);
		return lists.size() > 0 ? lists.get(0) : null;
	}

	/**
	 * 删除所有材料数据
	 */
	public void deleteAllObj() {
		deleteAll();
	}

}
