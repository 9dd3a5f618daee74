/*
 * Mirrors the server's cost list in a local table and reads it back per project. A refresh
 * replaces every stored row while holding this controller's lock. The per-project read holds the
 * same lock while it pads each category to TYPECOUNT types with zero-amount rows and sorts the
 * result.
 */
package com.gardevik.gmm.controller;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.model.JSONProvider;
import com.gardevik.gmm.model.Cost;
import com.gardevik.gmm.model.CostProvider;
import com.gardevik.gmm.model.Project;
import com.gardevik.gmm.service.CostService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CostController extends AbstractController<CostProvider>{

	private static final String TAG = "CostController";
	/**
	 * Costs carry types 1 to 4 within each category.
	 */
	private static final int TYPECOUNT = 4;
	public CostController() {
		super(CostProvider.class);
	}
	
	/**
	 * Returns false on no reply, a non-success status or an empty list; only a non-empty list
	 * replaces the stored rows.
	 */
	public Boolean getCostFromService() {
		boolean success = false;
		List<Cost> costs = new LinkedList<Cost>();
		
		JSONObject obj = CostService.getInstance().getCost();
		if ((obj != null) && obj.getString("status").equals("success")) {
			JSONProvider<Cost> provider = new JSONProvider<Cost>(
					Cost.class);
			costs = provider.getObjectList(obj.getJSONArray("costs"));
			if (!costs.isEmpty()) {
				success = true;
				// 先清空本地数据库，防止有未删除的无效数据
				// Readers on the main thread wait, so they never see the table half rewritten.
				synchronized (this) {
					db_provider.deleteAll();
					for (Cost cost : costs) {
						db_provider.insertOrUpdate(cost);
					}
				}
			} 
		}

		return success;
	}
	public List<Cost> getCostFromDataBase() {
		return db_provider.list();
	}
	/**
	 * Ordering by category_id lets the loop detect each category once, at its first row. Filler
	 * rows are gathered separately and merged after iteration, then the whole list is sorted by
	 * Cost's natural ordering.
	 */
	public synchronized List<Cost> getCostFromDataBase(int project_id) {
		
		List<Cost> costs = 
				db_provider.find_by_sql("select * from cost where project_id = "+project_id+ " order by category_id, type", null);
		List<Cost> tempList;
		List<Cost> supplyCosts = new ArrayList<Cost>();
		int currentCategoryID= 0;
		for(Cost cost : costs){
			if(currentCategoryID != cost.getCategoryID()){
				tempList = doSupplyCategory(cost.getCategoryID(), project_id);
				if(tempList!=null){
					supplyCosts.addAll(tempList);
				}
				currentCategoryID= cost.getCategoryID();
			}
		}
		
		costs.addAll(supplyCosts);
		Collections.sort(costs);
		return  costs;
	}
	
	/**
	 * Null means the category already has exactly four rows. Otherwise each missing type gets a
	 * copy of the first row's category, project and cost id, with amount 0. Example: with types 2
	 * and 4 present, fillers of types 1 and 3 are produced.
	 */
	private List<Cost> doSupplyCategory(int categoryID, int projectID){
		List<Cost> supplyCosts =null;
		List<Cost> costs = db_provider.find_by_sql(
				"select * from cost where (project_id = "+projectID+")and( category_id = "+categoryID+")", null);
		
		if(costs.size() != TYPECOUNT){
			supplyCosts = new ArrayList<Cost>();
			boolean bAdd = true;
			for(int i=1; i<=TYPECOUNT; ++i){
				for(Cost c : costs){
					if(c.getType() == i){
						bAdd = false;
						break;
					}
				}
				
				if(bAdd == false){
					bAdd = true;
					continue;
				}
				
				assert(costs.size()>0);
				Cost tempCost = new Cost();
				tempCost.setCategory(costs.get(0).getCategory());
				tempCost.setCategoryID(costs.get(0).getCategoryID());
				tempCost.setProject(costs.get(0).getProject());
				tempCost.setProjectID(costs.get(0).getProjectID());
				tempCost.setCostID(costs.get(0).getCostID());
				tempCost.setAmount("0");
				tempCost.setType(i);
				supplyCosts.add(tempCost);
			}
		}
		return  supplyCosts;
	}
	
	/**
	 * Distinct projects in first-seen order, built from every stored cost row.
	 */
	public List<Project> getProjectList(){
		List<Project> projects = new LinkedList<Project>();
		List<Cost> costs = db_provider.list();
		boolean bAdd;
		for(Cost cost : costs){
			bAdd = true;
			for(int i=0; i<projects.size(); ++i){
				if(projects.get(i).getProjectID() == cost.getProjectID()){
					bAdd = false;
					break;
				}
			}
			
			if(bAdd){
				Project project = new Project();
				project.setProjectID(cost.getProjectID());
				project.setProject(cost.getProject());
				projects.add(project);
			}
		}
		return projects;
	}

	public void delAll(){
		db_provider.deleteAll();
	}
}
