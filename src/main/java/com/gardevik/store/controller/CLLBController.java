/*
 * Passes CLLB queries, saves and deletes to a CLLBProvider taken from the application. updateCLLB
 * imports records by reading the "ZY_CLLBZD" array of the JSON that UpdateService returns and
 * inserting or updating each parsed entry.
 */
package com.gardevik.store.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.GApplication;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.model.JSONProvider;
import com.gardevik.store.db.CLLBProvider;
import com.gardevik.store.dto.zd.CLLB;
import com.gardevik.store.services.UpdateService;

import java.util.List;

public class CLLBController extends AbstractController<CLLBProvider> {

	private CLLBProvider cllbProvider = GApplication.getInstance().getProvider(CLLBProvider.class);

	public CLLBController() {
		super(CLLBProvider.class);
	}

	public List<CLLB> getCllbs(String pId) {
		return cllbProvider.getCllbsByPId(pId);
	}
	
	public List<CLLB> get4LevelCllbs(CLLB cLLB) {
		return cllbProvider.get4LevelCllbs(cLLB);
	}
	public void saveCLLB(CLLB cLLB){
		cllbProvider.insertOrUpdate(cLLB);
	}
	
	public CLLB getCLLB(int cllbId){
		return cllbProvider.getCllbByCLLBId(cllbId);
	}
	/**
	 * Passes null as the provider's count argument.
	 */
	public int getCount(){
		return cllbProvider.getCount(null);
	}
	/**
	 * The sub-model id selects which payload UpdateService returns; parsing and saving are left to
	 * parseCLLBJsonObj.
	 */
	public void updateCLLB(String SubModelID){
		JSONObject obj = UpdateService.getInstance().getList(SubModelID);
		parseCLLBJsonObj(obj);
	}
	/**
	 * A null obj or a missing "ZY_CLLBZD" key leaves the store untouched; otherwise entries are
	 * written in array order.
	 */
	public void parseCLLBJsonObj(JSONObject obj){

		if(obj != null){
			JSONArray jsonArray = obj.getJSONArray("ZY_CLLBZD");
			if(jsonArray != null){
				JSONProvider<CLLB> cllb = new JSONProvider<CLLB>(CLLB.class);
				List<CLLB> cllbs = cllb.getObjectList(obj.getJSONArray("ZY_CLLBZD"));
				for(CLLB temp : cllbs){
					cllbProvider.insertOrUpdate(temp);
				}
			}
		}
	}
	
	public String getCLCLLBID(String cllbid){
		return cllbProvider.getCLCLLBID(cllbid);
	}
	public String getCLLBByPid(String cllbpid){
		return cllbProvider.getCLLBByPid(cllbpid);
	}

	public void deleteAllObj() {
		cllbProvider.deleteAllObj();
		
	}

}
