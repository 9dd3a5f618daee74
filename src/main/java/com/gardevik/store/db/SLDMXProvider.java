/*
 * Saves, counts, queries and deletes SLDMX rows through the inherited DatabaseProvider helpers,
 * keyed by SLD id, CLGG id or state.
 */
package com.gardevik.store.db;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.store.dto.kf.SLDMX;

import java.util.List;

/**
 * 签收明细数据库操作
 */
public class SLDMXProvider extends DatabaseProvider<SLDMX> {

	public SLDMXProvider() {
		super(SLDMX.class);
	}

	/**
	 * 保存签收明细数据
	 * 
	 * @param list
	 */
	public void saveSldMxList(List<SLDMX> list, int sldId,int djId) {
		// Each item is stamped with sldId before insertOrUpdate, so the caller's objects are
		// changed in place and all of them end up under the same SLD.
		for (SLDMX mx : list) {
			mx.setSLDID(sldId);
			insertOrUpdate(mx);
		}
	}

	/**
	 * 获取签收明细数据条数
	 * 
	 * @return
	 */
	public int getSLDMXCount() {
		// Loads every row and counts them in memory rather than running a count query.
		String sql = "select * from SLDMX";
		List<SLDMX> list = find_by_sql(sql, new String[] {});
		return list.size();
	}

	/**
	 * 根据材料规格ID号检索签收材料明细
	 */
	public List<SLDMX> getSameCLGG(String CLGGID) {
		String sql = "select * from SLDMX where clggid = ?";
		String[] args = { CLGGID };
		return find_by_sql(sql, args);
	}

	/**
	 * 根据签收单Tag获取签收单明细列表
	 * 
	 * @param state
	 * @return
	 */
	public List<SLDMX> getSLDMXList(String state) {
		// Filters on the SLDMX rows' own state column; getSLDMXListById instead selects lines
		// whose parent SLD has this state.
		String sql = "select * from SLDMX where state = ?";
		String[] args = { state };
		return find_by_sql(sql, args);
	}
	
	/**
	 * 通过批次id获取到相对应的签收单明细
	 * @param state
	 * @return
	 */
	public List<SLDMX> getSLDMXListById(String state){
		String sql = "select * from SLDMX sldmx where sldmx.sldid in(select sld.sldid from SLD sld where sld.state = ?)";
		String[] args = { state };
		return find_by_sql(sql, args);
	}
	
	/**
	 * 根据签收单Id，获取签收单明细列表
	 */
	public List<SLDMX> getSLDMXListBySLDId(int sldId) {
		String sql = "select * from SLDMX where sldid = ?";
		// The int id is turned into text so it can be bound as a String argument.
		String[] args = { sldId + "" };
		return find_by_sql(sql, args);
	};

	/**
	 * 删除所有签收单据明细数据
	 */
	public void deleteAllObj() {
		deleteAll();
	}

}
