/*
 * Gives the app one entry point for CL records: lookups, saves and deletes are passed straight to
 * a CLProvider. updateCL pulls a JSON payload from UpdateService and writes each parsed record
 * through the same provider. The provider is fetched from the application when the controller is
 * built, alongside the type passed to the base class.
 */
package com.gardevik.store.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.GApplication;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.model.JSONProvider;
import com.gardevik.store.db.CLProvider;
import com.gardevik.store.dto.cl.CL;
import com.gardevik.store.dto.zd.CLLB;
import com.gardevik.store.services.UpdateService;

import java.util.List;

public class CLController extends AbstractController<CLProvider> {

	private CLProvider clProvider = GApplication.getInstance().getProvider(CLProvider.class);

	public CLController() {
		super(CLProvider.class);
	}

	public List<CL> getCLList(List<CLLB> cllbIds) {
		return clProvider.getCLList(cllbIds);
	}
	public CL getCL(String clId){
		return clProvider.getCL(clId);
	}
	public CL getLastCL(){
		return clProvider.getLastCL();
	}
	public CL getCLByName(String mc){
		return clProvider.getCLByName(mc);
	}
	public List<CL> getCLListByName(String mc){
		return clProvider.getCLListByName(mc);
	}
	public CL getCLByGGXH(String ggxh){
		return clProvider.getCLByGGXH(ggxh);
	}
	public void saveCL(CL cl){
		clProvider.insertOrUpdate(cl);
	}
	public List<CL> getLocalCLList(){
		return clProvider.getLocalCLList();
	}
	public List<CL> getCLListById(String state){
		return clProvider.getCLListById(state);
	}	
	public List<CL> getCLListByIds(String ids){
		return clProvider.getCLListByIds(ids);
	}
	public int getCount(){
		// Passes null as the provider's count argument.
		return clProvider.getCount(null);
	}
	/**
	 * Fetches the payload for the given sub-model id and hands it to parseCLJsonObj, so a null
	 * payload writes nothing.
	 */
	public void updateCL(String SubModelID){
		JSONObject obj = UpdateService.getInstance().getList(SubModelID);
		parseCLJsonObj(obj);
	}
	/**
	 * Does nothing when obj is null or has no "CL" array; otherwise each element is mapped to a CL
	 * and inserted or updated one at a time, in array order.
	 */
	public void parseCLJsonObj(JSONObject obj){
		if(obj != null){
			JSONArray jsonArray = obj.getJSONArray("CL");
			if(jsonArray != null){
				JSONProvider<CL> cl = new JSONProvider<CL>(CL.class);
				List<CL> cls = cl.getObjectList(obj.getJSONArray("CL"));
				for(CL temp : cls){
					clProvider.insertOrUpdate(temp);
				}
			}
		}
	}
	/**
	 * Scans all local records in order and returns the first whose trimmed MC equals that of acl,
	 * or null. trim is called on both names, so neither may be null; for example " abc" matches
	 * "abc ".
	 */
	private CL checkRepeat(CL acl){
		List<CL> cl = getLocalCLList();
		for(CL clTemp : cl){
			if(acl.getMC().trim().equals(clTemp.getMC().trim())){
				
				return clTemp;
			}
		}
		return null;
	}
	
	
	public CL getCLByOther(String name,String ggxh){
		return clProvider.getCLByOther(name,ggxh);
	}

	/**
	 * Only the first two arguments reach the lookup, and any non-null match gives true.
	 */
	public boolean haveSameCL(String clmc, String clgg, String cldw) {
		CL c=clProvider.getCL(clmc, clgg);
		if(c!=null){
			return true;
		}else{
			return false;
		}	
		
	}
	public void deleteAllObj(){
		clProvider.deleteAllObj();
	}

	public CL getFirstCL() {
		return clProvider.getFirstCL();
	}

	public void deleteObj(CL cl) {
		clProvider.delete(cl);
	}
		
	
}
