/*
 * Lists every ZRZCServ row by passing an unfiltered select and an empty argument array to the
 * inherited find_by_sql.
 */
package com.gardevik.store.db;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.store.dto.kf.ZRZCServ;

import java.util.List;

public class ZRZC_ServProvider extends DatabaseProvider<ZRZCServ> {

	public ZRZC_ServProvider() {
		super(ZRZCServ.class);
	}

	public List<ZRZCServ> getZRZCList() {
		String sql = "select * from ZRZCServ";
		return find_by_sql(sql, new String[] {});
	}

}
