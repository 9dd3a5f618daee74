/*
 * Reads every SLDServ row with one unfiltered query, through DatabaseProvider helpers bound to
 * SLDServ by the constructor.
 */
package com.gardevik.store.db;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.store.dto.kf.SLDServ;

import java.util.List;

public class SLD_ServProvider extends DatabaseProvider<SLDServ>{

	public SLD_ServProvider() {
		super(SLDServ.class);
	}

	/**
	 * 查询全部的签收单数据
	 * @return
	 */
	public List<SLDServ> getSLDList(){
		String sql = "select * from SLDServ";
		return find_by_sql(sql, new String[]{});
	}
	
	
}
