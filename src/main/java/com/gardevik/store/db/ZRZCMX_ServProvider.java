/*
 * Reads ZRZCMXServ rows through the inherited find_by_sql, matching the zrzcdid column against the
 * caller's id, which is bound as the only parameter.
 */
package com.gardevik.store.db;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.store.dto.kf.ZRZCMXServ;

import java.util.List;

public class ZRZCMX_ServProvider extends DatabaseProvider<ZRZCMXServ> {

	public ZRZCMX_ServProvider() {
		super(ZRZCMXServ.class);
	}
	
	public List<ZRZCMXServ> getZRZCMXListByZRZCId(String zrzcid) {
		String sql = "select * from ZRZCMXServ where zrzcdid = ?";
		String[] args = new String[] { zrzcid };
		return find_by_sql(sql, args);
	}
	
}
