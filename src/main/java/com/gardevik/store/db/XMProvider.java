/*
 * Reads and saves XM rows, picking the current one by the literal currxm marker in the currxm
 * column.
 */
package com.gardevik.store.db;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.store.dto.xm.XM;

import java.util.List;

/**
 * 项目数据库操作
 */
public class XMProvider extends DatabaseProvider<XM> {
	public XMProvider() {
		super(XM.class);
	}

	/**
	 * 获取当前项目，没有当前项目时取第一个项目
	 */
	public XM getXM() {
		XM xm = null;
		
		String[] args = { "currxm" };
		String sql = "select * from xm where currxm = ?";
		List<XM> list = find_by_sql(sql, args);
		
		// With no marked row, the first row of the whole table is used; the result is null only
		// when the table is empty.
		if(list.size() > 0){
			xm = list.get(0);
		}
		else{
			List<XM> allXM = getXMList();
			xm = allXM.size() > 0 ? allXM.get(0) : null;
		}
		return xm;
	}

	/**
	 * 获取所有项目
	 */
	public List<XM> getXMList() {
		String sql = "select * from xm";
		return find_by_sql(sql, new String[] {});
	}
	/**
	 * 保存或者修改项目信息
	 * @param xm
	 */
	public void saveXM(XM xm){
		insertOrUpdate(xm);
	}

    /**
     * Returns every marked row, unlike getXM, which keeps one and falls back to the first row.
     */
    public List<XM> getApplyXMList() {
        String[] args = { "currxm" };
        String sql = "select * from xm where currxm = ?";
        return find_by_sql(sql, args);
    }
}
