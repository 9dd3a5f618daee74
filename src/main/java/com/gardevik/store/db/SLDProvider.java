/*
 * Reads, updates and deletes SLD rows through the inherited DatabaseProvider helpers. The field
 * query filters by state and backs getSLD. The other methods declare their own SQL for counts,
 * lookups by gysid or kfid, state lists, the full table and the highest sldid.
 */
package com.gardevik.store.db;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.store.dto.kf.SLD;

import java.util.List;

/**
 * 签收单数据库操作
 */
public class SLDProvider extends DatabaseProvider<SLD> {
	private DatabaseProvider<SLD> dataprovider;

	public SLDProvider() {
		super(SLD.class);
	}
	private String sql = "select * from SLD where state = ?";

	/**
	 * 获取未签收的单据
	 */
	public SLD getSLD() {
		// Binds state "0" into the field query and keeps only the first match, or returns null
		// when no row has that state.
		String[] args = { "0" };
		List<SLD> list = find_by_sql(sql, args);
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 获取签收单数据条数
	 * 
	 * @return
	 */
	public int getSLDCount() {
		// Counts by loading every row and taking the list size.
		String sql = "select * from SLD";
		List<SLD> list = find_by_sql(sql, new String[] {});
		return list.size();

	}

	/**
	 * 根据供应商id检索签收单数据
	 */
	public List<SLD> getSameGYS(String hzdwid) {
		String sql = "select * from SLD where gysid = ?";
		String[] args = { hzdwid };
		return find_by_sql(sql, args);
	}

	/**
	 * 根据库房id检索签收单数据
	 */
	public List<SLD> getSameKF(String kfid) {
		String sql = "select * from SLD where kfid = ?";
		String[] args = { kfid };
		return find_by_sql(sql, args);
	}

	/**
	 * 根据tag获取签收单列表
	 * 
	 * @param state
	 * @return
	 */
	public List<SLD> getSLDList(String state) {
		// Same query as the sql field, but returns every match instead of only the first.
		String sql = "select * from SLD where state = ?";
		String[] args = { state };
		return find_by_sql(sql, args);
	}
	
	/**
	 * 获取全部的签收单数据
	 * @return
	 */
	public List<SLD> getAllSLDList(){
		String sql = "select * from SLD ";
		return find_by_sql(sql, null);
	}
	
	/**
	 * 获取最后一条签收单数据
	 * 
	 * @return
	 */
	public SLD getLastSLD() {
		String sql = "select * from SLD order by sldid desc limit 1";
		List<SLD> lists = find_by_sql(sql, new String[] {});
		return lists.size() > 0 ? lists.get(0) : null;
	}
	
	public void updatesld(SLD sld){
		// Delegates to the inherited update with the given row.
		update(sld);
	}

	/**
	 * 删除所有签收单据数据
	 */
	public void deleteAllObj() {
		deleteAll();
	}

}
