/*
 * Saves, queries, counts and deletes ZRZCMX rows through the inherited DatabaseProvider helpers,
 * keyed by ZRZC id, CLGG id or state.
 */
package com.gardevik.store.db;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.store.dto.kf.ZRZCMX;

import java.util.List;

/**
 * 接收单明细数据库操作
 */
public class ZRZCMXProvider extends DatabaseProvider<ZRZCMX> {

	public ZRZCMXProvider() {
		super(ZRZCMX.class);
	}

	/**
	 * 保存接收单明细数据
	 * @param list
	 */
	public void saveZRZCMXList(List<ZRZCMX> list,int zrzcId,int djId){
		// Each item gets zrzcId as its ZRZCDID before insertOrUpdate, which changes the caller's
		// objects in place.
		for(ZRZCMX mx : list){
			mx.setZRZCDID(zrzcId);
			insertOrUpdate(mx);
		}
	}
	/**
	 * Although it is declared after the save method, this field is initialised at construction, so
	 * it is set before any call; the or branch also returns rows that lack a zrzcdmxid, whatever
	 * their state.
	 */
	private String sql = "select * from ZRZCMX where state = ? or zrzcdmxid is null";
	/**
	 *获取临时的接收明细数据
	 */
	public List<ZRZCMX> getTempZRZCMXList() {

		// Binds state "0", so the result is the rows in state 0 plus any row with a null
		// zrzcdmxid.
		String[] args = { "0" };
		return find_by_sql(sql, args);
	}

	public List<ZRZCMX> getSameCLGG(String CLGGID) {
        String sql = "select * from ZRZCMX where clggid = ?";
        String[] args = { CLGGID };
        return find_by_sql(sql, args);
    }

	/**
	 * 获取接收单明细数据条数
	 * @return
	 */
	public int getZRZCMXCount() {
		// Counts by loading every row and taking the list size.
		String sql = "select * from ZRZCMX";
		List<ZRZCMX> list = find_by_sql(sql, new String[] {});
		return list.size();
	}
	
	/**
	 * 根据接收单Tag号获取接收单明细列表
	 * @param state
	 * @return
	 */
	public List<ZRZCMX> getZRZCMXList(String state){
		// Selects lines by the state of their parent ZRZC, not by a state on the line itself.
		String sql ="select * from ZRZCMX zrzcmx where zrzcmx.ZRZCDID in(select zrzc.ZRZCDID from ZRZC zrzc where zrzc.state = ?)";
		String[] args = { state };
		return find_by_sql(sql, args);
	}
	
	/**
	 * 根据接收单ID号获取接收单明细的列表
	 * @param zrzcId
	 * @return
	 */
	public List<ZRZCMX> getZRZCMXListByZRZCId(int zrzcId){
		String sql = "select * from ZRZCMX where zrzcdid = ?";
		String[] args = { zrzcId + "" };
		return find_by_sql(sql, args);
	}
	
	/**
	 * 删除所有接收单据明细数据
	 */
	public void deleteAllObj(){
		deleteAll();
	}

}
