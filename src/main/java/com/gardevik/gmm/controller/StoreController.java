/*
 * Keeps a local copy of the server's store records and reads them back grouped by date for one
 * project and category. A refresh cuts each record's date to seven characters and rewrites the
 * whole table while holding this controller's lock. The filtered read takes the same lock, pads
 * every date to TYPECOUNT type rows with zero amounts and sorts the result. Project and category
 * lists are derived from the stored rows.
 */
package com.gardevik.gmm.controller;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.model.JSONProvider;
import com.gardevik.gmm.model.Category;
import com.gardevik.gmm.model.Project;
import com.gardevik.gmm.model.Store;
import com.gardevik.gmm.model.StoreProvider;
import com.gardevik.gmm.service.StoreService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class StoreController extends AbstractController<StoreProvider>{

	private static final String TAG = "BalanceController";
	/**
	 * Store records carry types 1 to 3 within each date.
	 */
	private static final int TYPECOUNT = 3;
	public StoreController() {
		super(StoreProvider.class);
	}
	
	/**
	 * Returns true only for a successful reply with at least one record; otherwise the table is
	 * left as it was.
	 */
	@SuppressLint("SimpleDateFormat")
	public Boolean getStoreFromService() {
		boolean result = false;
		List<Store> stores = new LinkedList<Store>();
		
		JSONObject obj = StoreService.getInstance().getStore();
		if ((obj != null) && obj.getString("status").equals("success")) {
			JSONProvider<Store> provider = new JSONProvider<Store>(
					Store.class);
			stores = provider.getObjectList(obj.getJSONArray("stores"));
			if (!stores.isEmpty()) {
				result = true;
				// 先清空本地数据库，防止有未删除的无效数据
				// Readers on the main thread wait, so they never see the table half rewritten.
				synchronized (this) {
					db_provider.deleteAll();
					for (Store store : stores) {
						// Keeping only the first seven characters gives records with a common date
						// prefix one shared value, which the per-date grouping relies on. A date
						// shorter than seven characters throws StringIndexOutOfBoundsException
						// here.
						store.setDate(store.getDate().substring(0,7));
						db_provider.insertOrUpdate(store);
					}
				}
			} 
		}

		return result;
	}
	public List<Store> getStoreFromDataBase() {
		return db_provider.list();
	}
	/**
	 * Both ids are bound as query parameters. Rows are ordered by date, so each date is padded
	 * once, at the first row whose date differs from the previous one. Fillers are merged after
	 * the loop and the list is sorted by Store's natural ordering.
	 */
	public synchronized List<Store> getStoreFromDataBase(int projectID,int categoryID) {
		String[] params = {new StringBuilder().append(projectID).toString(),new StringBuilder().append(categoryID).toString()};
		List<Store> stores = 
				db_provider.find_by_sql("select * from store where ((project_id = ?) and (category_id = ?)) order by date,type", params);
		List<Store> tempList;
		List<Store> supplyStores = new ArrayList<Store>();
		String currentDate= "";
		for(Store store : stores){
			if(!currentDate.equals(store.getDate())){
				tempList = doSupplyCategory(store.getDate(), categoryID, projectID);
				if(tempList!=null){
					supplyStores.addAll(tempList);
				}
				currentDate= store.getDate();
			}
		}
		
		stores.addAll(supplyStores);
		Collections.sort(stores);
		return  stores;
	}
	
	/**
	 * Returns null when the date already has three rows. Otherwise it copies the first row's
	 * category, project, date and store id into a zero-amount row for each missing type. Example:
	 * a date holding only type 2 yields fillers of types 1 and 3.
	 */
	private List<Store> doSupplyCategory(String date,int categoryID, int projectID){
		List<Store> supplyStores =null;
		String[] params = {String.valueOf(projectID), String.valueOf(categoryID), String.valueOf(date)};
		List<Store> stores = db_provider.find_by_sql(
				"select * from store where (project_id = ?)and( category_id = ?) and ( date = ?)", params);
		
		if(stores.size() != TYPECOUNT){
			supplyStores = new ArrayList<Store>();
			boolean bAdd = true;
			for(int i=1; i<=TYPECOUNT; ++i){
				for(Store c : stores){
					if(c.getType() == i){
						bAdd = false;
						break;
					}
				}
				
				if(bAdd == false){
					bAdd = true;
					continue;
				}
				
				// The caller passes only dates it has just read for this project and category, so
				// get(0) below finds a row.
				assert(stores.size()>0);
				Store tempStore = new Store();
				tempStore.setCategory(stores.get(0).getCategory());
				tempStore.setCategoryID(stores.get(0).getCategoryID());
				tempStore.setProject(stores.get(0).getProject());
				tempStore.setProjectID(stores.get(0).getProjectID());
				tempStore.setDate(stores.get(0).getDate());
				tempStore.setStoreID(stores.get(0).getStoreID());
				tempStore.setAmount("0");
				tempStore.setType(i);
				supplyStores.add(tempStore);
			}
		}
		return  supplyStores;
	}
	
	/**
	 * Distinct projects, in first-seen order, found by a linear scan for each stored row.
	 */
	public List<Project> getProjectList(){
		List<Project> projects = new LinkedList<Project>();
		List<Store> stores = db_provider.list();
		boolean bAdd;
		for(Store store : stores){
			bAdd = true;
			for(int i=0; i<projects.size(); ++i){
				if(projects.get(i).getProjectID() == store.getProjectID()){
					bAdd = false;
					break;
				}
			}
			
			if(bAdd){
				Project project = new Project();
				project.setProjectID(store.getProjectID());
				project.setProject(store.getProject());
				projects.add(project);
			}
		}
		return projects;
	}
	/**
	 * Same first-seen deduplication as getProjectList, keyed on category id.
	 */
	public List<Category> getCategoryList(){
		List<Category> categorys = new LinkedList<Category>();
		List<Store> stores = db_provider.list();
		boolean bAdd;
		for(Store store : stores){
			bAdd = true;
			for(int i=0; i<categorys.size(); ++i){
				if(categorys.get(i).getCategoryID() == store.getCategoryID()){
					bAdd = false;
					break;
				}
			}
			
			if(bAdd){
				Category category = new Category();
				category.setCategoryID(store.getCategoryID());
				category.setCategory(store.getCategory());
				categorys.add(category);
			}
		}
		return categorys;
	}

	public void delAll(){
		db_provider.deleteAll();
	}
}
