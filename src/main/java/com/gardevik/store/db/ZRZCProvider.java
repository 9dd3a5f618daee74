/*
 * Queries and updates the ZRZC table through inherited DatabaseProvider helpers: each method
 * builds SQL with ? placeholders and passes it to find_by_sql with a String array of arguments, or
 * hands off directly to deleteAll or update.
 */
package com.gardevik.store.db;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.store.dto.kf.ZRZC;

import java.util.List;

public class ZRZCProvider extends DatabaseProvider<ZRZC> {
	
	/**
	 * Used only by getZRZC; the other queries declare their own local sql.
	 */
	private String sql = "select * from ZRZC where state = ?";

	public ZRZCProvider() {
		super(ZRZC.class);
	}

	public ZRZC getZRZC(){
		// Returns the first row whose state is "0", or null when none match; with no ORDER BY, the
		// database decides which row comes first.
		String[] args = {"0"};
		List<ZRZC> list = find_by_sql(sql, args);
		return list.size() > 0 ? list.get(0) : null;
	}
	
	/**
	 * 获得同供应商或同领用单位的自然造册
	 */
	public List<ZRZC> getSameHZDW(String hzdwid){
		String sql = "select * from ZRZC where (gysid = ?) or (lydwid = ?)";
		// The same id fills both placeholders, so a row matches when either gysid or lydwid equals
		// it; appending "" turns a null id into the text "null".
		String[] args = {hzdwid + "", hzdwid + ""};
		return find_by_sql(sql, args);
	}
	
	/**
	 * 按状态查询自然造册
	 */
	public List<ZRZC> getZRZCList(String state){
		String sql = "select * from ZRZC where state = ?";
		String[] args = {state};
		return find_by_sql(sql, args);
	}
	
	public List<ZRZC> getAllZRZCList(){
		String sql = "select * from ZRZC ";
		return find_by_sql(sql, null);
	}
	
	public List<ZRZC> getSameSGBWID(String sgbwid){
		String sql = "select * from ZRZC where sgbwid = ?";
		String[] args = {sgbwid};
		return find_by_sql(sql, args);
	}
	
	public List<ZRZC> getSameGYS(String gysid){
		String sql = "select * from ZRZC where gysid = ?";
		String[] args = {gysid};
		return find_by_sql(sql, args);
	}
	
	public List<ZRZC> getSameLYDW(String lydwid){
		String sql = "select * from ZRZC where lydwid = ?";
		String[] args = {lydwid};
		return find_by_sql(sql, args);
	}

	public int getZRZCCount(){
		String sql = "select * from ZRZC";
		// Counts by loading every row and taking the size of the list.
		List<ZRZC> list = find_by_sql(sql, new String[]{});
		return list.size();
	}
	
	public List<ZRZC> getSameSGBW(String sgbwid){
		String sql = "select * from ZRZC where sgbwid = ?";
		String[] args = {sgbwid};
		return find_by_sql(sql, args);
	}
	
	public ZRZC getLastZRZC() {
		// Sorting descending and keeping one row gives the row with the greatest zrzcdid, or null
		// on an empty table.
		String sql = "select * from ZRZC order by zrzcdid desc limit 1";
		List<ZRZC> lists = find_by_sql(sql, new String[]{});
		return lists.size() > 0 ? lists.get(0) : null;
	}
	
	/**
	 * 删除全部记录
	 */
	public void deleteAllObj(){
		deleteAll();
	}
	
	public void updatezrzc(ZRZC zrzc){
		update(zrzc);
	}
}
