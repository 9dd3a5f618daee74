/*
 * Fetches DJFJ rows whose djid falls in a list the caller supplies; the list is spliced verbatim
 * into an IN clause with no bound arguments, e.g. "4,7" gives in(4,7).
 */
package com.gardevik.store.db;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.store.dto.dj.DJFJ;

import java.util.List;

/**
 * 批次附件数据库操作
 */
public class DJFJProvider extends DatabaseProvider<DJFJ>{

	public DJFJProvider() {
		super(DJFJ.class);
	}
	
	/**
	 * 根据多个批次的id获取多个批次附件的集合
	 * @param djids
	 * @return
	 */
	public List<DJFJ> getDJFJListByIds(String djids){
		String sql = "select * from DJFJ where djid in(" + djids + ") ";
		return find_by_sql(sql, null);
	}

}
