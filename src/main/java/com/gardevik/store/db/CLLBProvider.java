/*
 * Reads and deletes CLLB rows, which form a tree through the cllbpid column, using the inherited
 * DatabaseProvider query helpers. The simple lookups fetch one level of children or a single row
 * by id. get4LevelCllbs walks down the tree one level at a time through the recursive getData,
 * which keeps its working lists in instance fields, so every call on one provider instance shares
 * those fields.
 */
package com.gardevik.store.db;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.store.dto.zd.CLLB;

import java.util.ArrayList;
import java.util.List;

/**
 * 材料类别数据库操作
 */
public class CLLBProvider extends DatabaseProvider<CLLB> {

	public CLLBProvider() {
		super(CLLB.class);
	}

	/**
	 * 根据父级材料类别id获取子类材料类别的集合
	 */
	public List<CLLB> getCllbsByPId(String pId) {
		// The predicate is finished below: an empty pId is matched with is '' and no bound
		// arguments, and any other value is bound to the placeholder.
		String sql = "select * from CLLB where cllbpid ";
		String[] args = { pId };
		List<CLLB> list;
		if ("".equals(pId)) {
			sql += "is ''";
			list = find_by_sql(sql, new String[]{});
		} else {
			sql += "= ?";
			list = find_by_sql(sql, args);
		}
		return list;
	}

	/**
	 * 根据材料类别id获取材料类别对象
	 */
	public CLLB getCllbByCLLBId(int cllbId) {
		String sql = "select * from CLLB where CLLBID = ?";
		String args[] = { cllbId + "" };
		List<CLLB> list = find_by_sql(sql, args);
		// Returns the first matching row, or null when no row has that id.
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * These lists are instance state shared by every call to getData; each call clears them, so
	 * getData returns a copy of nothaveList, which a later call on the same provider leaves alone.
	 */
	private List<CLLB> newList = new ArrayList<CLLB>();
	private List<CLLB> haveList = new ArrayList<CLLB>();
	private List<CLLB> nothaveList = new ArrayList<CLLB>();

	/**
	 * The child query shared by get4LevelCllbs, getData, getCLCLLBID and getCLLBByPid; its one
	 * placeholder takes a parent CLLBID.
	 */
	private String sql = "select * from CLLB where CLLBPID = ?";

	/**
	 * 根据材料类别id获取它的四级材料类别对象
	 */
	public List<CLLB> get4LevelCllbs(CLLB cLLB) {
		List<CLLB> temp;
		// 根据父级id查询它的下一级类别数据
		String[] args = { cLLB.getCLLBID() + "" };
		List<CLLB> lists = find_by_sql(sql, args);
		// With children, descent goes on through getData; a row without children is returned alone
		// in a new list.
		if (lists.size() > 0) {
			// 如果有数据，说明这条数据不是最后一级，遍历此次查询出的集合
			temp = getData(lists);
		} else { // 没有数据，说明传入的这条数据就是最后一级，直接将此数据返回
			temp = new ArrayList<>();
			temp.add(cLLB);
		}
		return temp;
	}

	/**
	 * 通过递归遍历获取最后四级数据
	 */
	private List<CLLB> getData(List<CLLB> lists) {
		// Each recursion level clears all three lists on entry, so the result holds rows only from
		// the last level reached.
		newList.clear();
		haveList.clear();
		nothaveList.clear();
		for (CLLB cllb : lists) {
			// 获取下一级数据
			String[] args1 = { cllb.getCLLBID() + "" };
			List<CLLB> temp = find_by_sql(sql, args1);
			// Example: if lists is [B, C], B has child D and C has none, this level collects
			// newList=[D] and nothaveList=[C]; the next call with [D] clears both, finds D
			// childless and returns [D], so C is not in the result.
			if (temp.size() > 0) {
				// 如果有下一级数据，将下一级的数据装入集合
				newList.addAll(temp);
				haveList.add(cllb);
			} else {
				nothaveList.add(cllb);
			}
		}
		// 传入副本，避免下一层清空正在遍历的集合
		return newList.size() > 0 ? getData(new ArrayList<CLLB>(newList)) : new ArrayList<CLLB>(nothaveList);
	}

	/**
	 * 根据材料类别id获取其第一个子类别的id，没有子类别时返回传入的id
	 */
	public String getCLCLLBID(String cllbid) {
		String[] args1 = { cllbid };
		List<CLLB> temp = find_by_sql(sql, args1);
		// Returns the CLLBID of the first child the query yields, or the given id itself when
		// there are none; getCLLBByPid runs the same query and returns the same value.
		return temp != null && temp.size() > 0 ? temp.get(0).getCLLBID() : cllbid;
	}
	
	/**
	 * 通过父级节点的pid来匹配到下一级节点的数据
	 * @param cllbpid
	 * @return 
	 */
	public String getCLLBByPid(String cllbpid){
		String[] args1 = { cllbpid };
		List<CLLB> temp = find_by_sql(sql , args1);
		return temp != null && temp.size() > 0 ? temp.get(0).getCLLBID() : cllbpid ;
	}

	/**
	 * 删除所有材料类别数据
	 */
	public void deleteAllObj() {
		deleteAll();
	}
}
