/*
 * Keeps a local balance table in step with the server and reads it back per project.
 * getBalanceFromService replaces the whole table with the server's list. The per-project read pads
 * each supplier to TYPECOUNT type rows with zero amounts before sorting. Both lock this
 * controller, so a per-project read never interleaves with a refresh. getProjectList derives the
 * distinct projects from the stored rows.
 */
package com.gardevik.gmm.controller;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.model.JSONProvider;
import com.gardevik.gmm.model.Balance;
import com.gardevik.gmm.model.BalanceProvider;
import com.gardevik.gmm.model.Project;
import com.gardevik.gmm.service.BalanceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BalanceController extends AbstractController<BalanceProvider>{

	private static final String TAG = "BalanceController";
	/**
	 * Number of balance types each supplier is expected to have; types run from 1 to TYPECOUNT.
	 */
	private static final int TYPECOUNT = 3;
	public BalanceController() {
		super(BalanceProvider.class);
	}
	
	/**
	 * Returns true only when the reply says success and carries at least one balance. A missing,
	 * failed or empty reply leaves the stored rows untouched and returns false.
	 */
	public Boolean getBalanceFromService() {
		boolean result = false;
		List<Balance> balances = new LinkedList<Balance>();
		
		JSONObject obj = BalanceService.getInstance().getBalance();
		if ((obj != null) && obj.getString("status").equals("success")) {
			JSONProvider<Balance> provider = new JSONProvider<Balance>(
					Balance.class);
			balances = provider.getObjectList(obj.getJSONArray("balances"));
			if (!balances.isEmpty()) {
				result = true;
				// 先清空本地数据库，防止有未删除的无效数据
				// Readers on the main thread wait, so they never see the table half rewritten.
				synchronized (this) {
					db_provider.deleteAll();
					for (Balance balance : balances) {
						db_provider.insertOrUpdate(balance);
					}
				}
			} 
		}

		return result;
	}
	public List<Balance> getBalanceFromDataBase() {
		return db_provider.list();
	}
	/**
	 * Rows come ordered by supplier, so each supplier is padded once, at the first row whose id
	 * differs from the previous one. Filler rows are collected apart and appended after the loop,
	 * since adding to balances while iterating it would throw ConcurrentModificationException.
	 */
	public synchronized List<Balance> getBalanceFromDataBase(int project_id) {
		
		List<Balance> balances = 
				db_provider.find_by_sql("select * from balance where project_id = "+project_id+ " order by supplier_id, type", null);
		List<Balance> tempList;
		List<Balance> supplyBalances = new ArrayList<Balance>();
		int currentSupplierID= 0;
		for(Balance balance : balances){
			if(currentSupplierID != balance.getSupplierID()){
				tempList = doSupplyCategory(balance.getSupplierID(), project_id);
				if(tempList!=null){
					supplyBalances.addAll(tempList);
				}
				currentSupplierID= balance.getSupplierID();
			}
		}
		
		balances.addAll(supplyBalances);
		Collections.sort(balances);
		return  balances;
	}
	
	/**
	 * Returns null when the supplier has exactly TYPECOUNT rows. Otherwise it returns one
	 * zero-amount copy of the first row for each type from 1 to TYPECOUNT that none of its rows
	 * holds. Example: rows of types 1 and 3 yield one filler of type 2.
	 */
	private List<Balance> doSupplyCategory(int supplierID, int projectID){
		List<Balance> supplyBalances =null;
		List<Balance> balances = db_provider.find_by_sql(
				"select * from balance where (project_id = "+projectID+")and( supplier_id = "+supplierID+")", null);
		
		if(balances.size() != TYPECOUNT){
			supplyBalances = new ArrayList<Balance>();
			boolean bAdd = true;
			for(int i=1; i<=TYPECOUNT; ++i){
				for(Balance b : balances){
					if(b.getType() == i){
						bAdd = false;
						break;
					}
				}
				
				if(bAdd == false){
					bAdd = true;
					continue;
				}
				
				// The caller passes only supplier ids it has just read from the table, so get(0)
				// below finds a row.
				assert(balances.size()>0);
				Balance tempBalance= new Balance();
				tempBalance.setSupplier(balances.get(0).getSupplier());
				tempBalance.setSupplierID(balances.get(0).getSupplierID());
				tempBalance.setProject(balances.get(0).getProject());
				tempBalance.setProjectID(balances.get(0).getProjectID());
				tempBalance.setBalanceID(balances.get(0).getBalanceID());
				tempBalance.setAmount("0");
				tempBalance.setType(i);
				supplyBalances.add(tempBalance);
			}
		}
		return  supplyBalances;
	}
	
	/**
	 * Keeps the first row seen for each project id, in table order, checked by a linear scan of
	 * the projects collected so far.
	 */
	public List<Project> getProjectList(){
		List<Project> projects = new LinkedList<Project>();
		List<Balance> balances = db_provider.list();
		boolean bAdd;
		for(Balance balance : balances){
			bAdd = true;
			for(int i=0; i<projects.size(); ++i){
				if(projects.get(i).getProjectID() == balance.getProjectID()){
					bAdd = false;
					break;
				}
			}
			
			if(bAdd){
				Project project = new Project();
				project.setProjectID(balance.getProjectID());
				project.setProject(balance.getProject());
				projects.add(project);
			}
		}
		return projects;
	}

	public void delAll(){
		db_provider.deleteAll();
	}
}
