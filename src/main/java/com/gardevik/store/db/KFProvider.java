/*
 * Reads and deletes KF rows, mostly scoped to one XM through its XMID, using the inherited
 * DatabaseProvider helpers. The two getSameKF overloads differ in their results: the lookup by id
 * returns the whole list, while the lookup by name and xmid returns only the first row or null.
 */
package com.gardevik.store.db;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.store.dto.xm.XM;
import com.gardevik.store.dto.zd.KF;

import java.util.List;

/**
 * 库房数据库操作
 */
public class KFProvider extends DatabaseProvider<KF> {

	public KFProvider() {
		super(KF.class);
	}

	/**
	 * 获取库房的集合对象
	 */
	public List<KF> getKFList(XM xm, String keyword) {

		// xm must be non-null because its XMID is read here; an empty keyword drops the name
		// filter, and any other keyword is matched as a substring.
		String sql = "select * from kf where xmid = ?";

		String[] parms;
		if (!"".equals(keyword)) {
			sql += " and mc like ?";
			parms = new String[] { xm.getXMID() + "", "%" + keyword + "%" };
		} else {
			parms = new String[] { xm.getXMID() + "" };
		}

		return find_by_sql(sql, parms);
	}
	
	/**
	 * 获取新增的库房集合
	 * @return
	 */
	public List<KF> getLocalKFList(XM xm){
		// Combines the XMID scope with the literal local marker in the Local column.
		String sql = "select * from kf where xmid = ? and Local = ?";
		String[] parms = { xm.getXMID() + "" , "local" };
		return find_by_sql(sql, parms);
	}
	
	/**
	 * 根据Id检索库房
	 */
	public List<KF> getSameKF(String kfid) {
		String sql = "select * from kf where kfid = ?";
		String[] parms = { kfid };
		return find_by_sql(sql, parms);
	}
	
	/**
	 * 通过批次获取到相对应的库房集合
	 * @param state
	 * @return
	 */
	public List<KF> getKFListById(String state){
		// Through the IN subquery, each KF referenced by an SLD in this state appears once.
		String sql = "select * from KF kf where kf.kfid in(select sld.kfid from SLD sld where sld.state = ?)";
		String[] args = { state };
		return find_by_sql(sql, args);
	}
	/**
	 * 根据库房名称和项目id同名查询
	 */

	public KF getSameKF(String mc, String xmid) {
		KF kf = null;
		String sql = "select * from KF where MC=? and xmid =?";
		String[] args = { mc, xmid };
		List<KF> kfs = find_by_sql(sql, args);
		if (kfs != null && kfs.size() > 0) {
			kf = kfs.get(0);
		}
		return kf;
	}

	/**
	 * 删除所有库房数据
	 */
	public void deleteAllObj() {
		deleteAll();
	}

}
