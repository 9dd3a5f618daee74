/*
 * Manages HZDW records through an HZDWProvider: filtered and name-based lookups, saves, counts and
 * deletes pass straight through. updateHZDW imports records from the "HZDW" array of
 * UpdateService's JSON. Private helpers link HZDW ids to other records. One checks whether SLD
 * entries refer to an id. Another repoints SLD and ZRZC entries from one id to another through
 * their own controllers, which are looked up from the application on each call.
 */
package com.gardevik.store.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.GApplication;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.model.JSONProvider;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.store.db.HZDWProvider;
import com.gardevik.store.dto.hzdw.HZDW;
import com.gardevik.store.dto.kf.SLD;
import com.gardevik.store.dto.kf.ZRZC;
import com.gardevik.store.services.UpdateService;

import java.util.List;

public class HZDWController extends AbstractController<HZDWProvider>{

	private HZDWProvider hzdwProvider = GApplication.getInstance().getProvider(HZDWProvider.class);
	public HZDWController() {
		super(HZDWProvider.class);
	}
	/**
	 * All three filters are handed to the provider unchanged.
	 */
	public List<HZDW> getHZDWList(String type,String type2,String KeyWord){
		return hzdwProvider.getHZDWList(type,type2,KeyWord);
	}
	public List<HZDW> getLocalHZDWList(){
		return hzdwProvider.getLocalHZDWList();
	}

	public List<HZDW> getHZDWListById(String state){
		return hzdwProvider.getHZDWListById(state);
	}
	public List<HZDW> getHZDWListByIds(String ids){
		return hzdwProvider.getHZDWListByIds(ids);
	}
	
	/**
	 * Forces HZDWTYPE to "3" on every non-null record before the insert or update, replacing
	 * whatever the caller set.
	 */
	public void saveOrUpdateHZDW(HZDW hzdw){
		if(hzdw!=null){
			hzdw.setHZDWTYPE("3");
		}

		hzdwProvider.insertOrUpdate(hzdw);
	}
	public int getCount(){
		return hzdwProvider.getCount(null);
	}
	public HZDW getHZDW(int hzdwId){
		return hzdwProvider.get(hzdwId);
	}
	/**
	 * Fetches the payload for the sub-model id and hands it to parseHZDWObj.
	 */
	public void updateHZDW(String SubModelID){
		JSONObject obj = UpdateService.getInstance().getList(SubModelID);
		parseHZDWObj(obj);
	}
	public boolean isExist(String mc){
		return hzdwProvider.isExist(mc);
	}
	public HZDW getHzdwByMC(String mc){
		return hzdwProvider.getHzdwByMC(mc);
	}
	

	/**
	 * Nothing is written when obj is null or lacks the "HZDW" array; otherwise parsed records are
	 * saved one by one in array order.
	 */
	public void parseHZDWObj(JSONObject obj){
		if(obj != null){
			JSONArray jsonArray = obj.getJSONArray("HZDW");
			if(jsonArray != null){
				JSONProvider<HZDW> hzdw = new JSONProvider<HZDW>(HZDW.class);
				List<HZDW> hzdws = hzdw.getObjectList(jsonArray);
				for(HZDW temp : hzdws){
					hzdwProvider.insertOrUpdate(temp);
				}
			}
		}
	}
	private HZDW assignHZDW(HZDW newHZDW,HZDW oldHZDW){
		return hzdwProvider.assignToOldObj(newHZDW,oldHZDW);
	}
	/**
	 * True when at least one SLD is returned for this record's HZDWID.
	 */
	private boolean isUsed(HZDW temp){
		boolean result = false;
		SLDController sldCon = GmmApplication.getInstance().getController(SLDController.class);
		ZRZCController controller = GmmApplication.getInstance().getController(ZRZCController.class);
		List<SLD> sld = sldCon.getSameHZDW(temp.getHZDWID());
		if(sld.size()>0){
			result = true;
		}
		return result;
	}
	/**
	 * Moves references from replaceHZDWID to HZDWID. It changes the GYSID of matching SLD entries
	 * first, then the GYSID of matching ZRZC entries, then their LYDWID, and saves each record
	 * right after its change. A ZRZC returned by both ZRZC queries is saved twice.
	 */
	private void replaceHZDW(String replaceHZDWID,String HZDWID){
		SLDController sldCon = GmmApplication.getInstance().getController(SLDController.class);
		ZRZCController zrzcCon = GmmApplication.getInstance().getController(ZRZCController.class);
		
		List<SLD> sld = sldCon.getSameHZDW(replaceHZDWID);
		for(SLD sldTemp : sld){
			sldTemp.setGYSID(HZDWID);
			sldCon.saveSLD(sldTemp);
		}
		List<ZRZC> zrzc = zrzcCon.getSameGYS(replaceHZDWID);
		for(ZRZC zrzcTemp : zrzc){
			zrzcTemp.setGYSID(HZDWID);
			zrzcCon.saveZrzc(zrzcTemp);
		}
		List<ZRZC> zrzc2 = zrzcCon.getSameLYDW(replaceHZDWID);
		for(ZRZC zrzcTemp : zrzc2){
			zrzcTemp.setLYDWID(HZDWID);
			zrzcCon.saveZrzc(zrzcTemp);
		}
	}
	/**
	 * Returns the first local record whose trimmed MC equals temp's, or null; both names must be
	 * non-null because trim is called on them.
	 */
	private HZDW checkRepeat(HZDW temp){
		List<HZDW> hzdw = getLocalHZDWList();
		for(HZDW hzdwTemp : hzdw){
			if(temp.getMC().trim().equals(hzdwTemp.getMC().trim())){
				return hzdwTemp;
			}
		}
		return null;
	}

	/**
	 * Matches by MC alone, using the same provider lookup as getHZDWByName.
	 */
	public boolean haveSameHZDW(HZDW hzdw) {
		HZDW h = hzdwProvider.getSameHZDWByMC(hzdw.getMC());
		if(h!=null){
			return true;
		}else{
			return false;
		}		
	}
	public HZDW getHZDWByName(String hzdwmc){
		return hzdwProvider.getSameHZDWByMC(hzdwmc);
	}
	public HZDW getGYSByNameAndType(String hzdwmc){
		return hzdwProvider.getGYSByNameAndType(hzdwmc);
	}
	
	public HZDW getLLDWByNameAndType(String hzdwmc){
		return hzdwProvider.getLLDWByNameAndType(hzdwmc);
	}

	public void deleteAllObj() {
		hzdwProvider.deleteAllObj();
	}
}
