/*
 * Fetches SLDMXServ rows whose sldid equals the given string, binding it as the single query
 * argument; the constructor ties the inherited helpers to SLDMXServ.
 */
package com.gardevik.store.db;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.store.dto.kf.SLDMXServ;

import java.util.List;

/**
 * 签收明细数据库操作
 */
public class SLDMX_ServProvider extends DatabaseProvider<SLDMXServ> {

	public SLDMX_ServProvider() {
		super(SLDMXServ.class);
	}
	
	public List<SLDMXServ> getSLDMXListBySLDId(String sldId){
		String sql = "select * from SLDMXServ where sldid = ?";
		String[] args = { sldId};
		return find_by_sql(sql, args);
	}
}
