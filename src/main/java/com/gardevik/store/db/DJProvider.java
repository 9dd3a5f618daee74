/*
 * Reads and deletes DJ rows through the inherited DatabaseProvider helpers: the full table, rows
 * linked to SLD rows in a given state, rows from a spliced id list, or the row with the highest
 * djid.
 */
package com.gardevik.store.db;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.store.dto.dj.DJ;

import java.util.List;

/**
 * 批次数据库操作
 */
public class DJProvider extends DatabaseProvider<DJ> {

	public DJProvider() {
		super(DJ.class);
	}
	
	/**
	 * 获取批次的数据
	 * @return
	 */
	public List<DJ> getDJList(){
		String sql ="select * from dj";
		return find_by_sql(sql, new String[] {});
	}
	
	/**
	 * 通过签收标志获取到相对应的批次集合
	 * @param state
	 * @return
	 */
	public List<DJ> getDJListById(String state){
		// The IN subquery returns each DJ once, even when several SLD rows in this state point at
		// it.
		String sql = "select * from dj where djid in(select sl.djid from SLD sl where sl.state = ?) ";
		String[] args = { state };
		return find_by_sql(sql, args);
	}
	
	/**
	 * 根据批次id集合获取批次的集合对象
	 * @param ids
	 * @return
	 */
	public List<DJ> getDJListByIds(String ids){
		String sql = "select * from dj where djid in(" + ids + ") ";
		// ids is spliced verbatim into the IN clause and no arguments are bound.
		return find_by_sql(sql, null);
	}
	
	/**
	 * 获取最后一条批次数据
	 * 
	 * @return
	 */
	public DJ getLastDJ() {
		String sql = "select * from dj order by djid desc limit 1";
		List<DJ> lists = find_by_sql(sql, new String[] {});
		// Returns null when the table is empty.
		return lists.size() > 0 ? lists.get(0) : null;
	}

	/**
	 * 删除所有批次数据
	 */
	public void deleteAllObj() {
		deleteAll();
	}

}
