/*
 * Handles KF records through a KFProvider: per-project lookups, saves, counts and deletes pass
 * through. updateKF imports records from the "ZY_KFZD" array of UpdateService's JSON. Private
 * helpers check whether SLD entries use a KF id, repoint those entries to another id, and find a
 * local duplicate within the current project.
 */
package com.gardevik.store.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.GApplication;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.model.JSONProvider;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.store.db.KFProvider;
import com.gardevik.store.dto.kf.SLD;
import com.gardevik.store.dto.xm.XM;
import com.gardevik.store.dto.zd.KF;
import com.gardevik.store.services.UpdateService;

import java.util.List;

public class KFController extends AbstractController<KFProvider>{

	private KFProvider kfProvider = GApplication.getInstance().getProvider(KFProvider.class);
	public KFController() {
		super(KFProvider.class);
	}
	/**
	 * The project and keyword both go to the provider unchanged.
	 */
	public List<KF> getKFList(XM xm,String keyWord){
		return kfProvider.getKFList(xm,keyWord);
	}
	public List<KF> getLocalKFList(XM xm){
		return kfProvider.getLocalKFList(xm);
	}
	public KF getKF(int kfId){
		return kfProvider.get(kfId);
	}
	public List<KF> getKFListById(String state){
		return kfProvider.getKFListById(state);
	}
	public int getCount(){
		return kfProvider.getCount(null);
	}
	public void saveKF(KF kf){
		kfProvider.insertOrUpdate(kf);
	}
	/**
	 * Delegates to the provider's assignToOldObj and returns its result.
	 */
	public KF assignKF(KF newKF,KF oldKF){
		
		return kfProvider.assignToOldObj(newKF,oldKF);
	}
	
	public void updateKF(String SubModelID){
		JSONObject obj = UpdateService.getInstance().getList(SubModelID);
		parseKFJsonObj(obj);
	}
	/**
	 * A null obj or a missing "ZY_KFZD" array writes nothing; otherwise each parsed KF is inserted
	 * or updated in array order.
	 */
	public void parseKFJsonObj(JSONObject obj){
		if(obj != null){
			JSONArray jsonArray = obj.getJSONArray("ZY_KFZD");
			if(jsonArray != null){
				JSONProvider<KF> kf = new JSONProvider<KF>(KF.class);
				List<KF> kfs = kf.getObjectList(jsonArray);
				for(KF kfTemp : kfs){
					kfProvider.insertOrUpdate(kfTemp);
				}
			}
		}
	}
	/**
	 * Sets KFID to the new id on each SLD the controller returns for the old id, saving each one.
	 */
	private void replaceKF(String replaceKFID,String KFID){
		SLDController sldCon = GmmApplication.getInstance().getController(SLDController.class);
		List<SLD> sld = sldCon.getSameKF(replaceKFID);
		for(SLD sldTemp : sld){
			sldTemp.setKFID(KFID);
			sldCon.saveSLD(sldTemp);
		}
	}
	/**
	 * Loads the local KF list of the current project and returns the first entry whose trimmed
	 * XMID and trimmed MC both equal temp's, or null. For example, temp with XMID "7 " and MC "A"
	 * matches an entry with "7" and "A". All four strings must be non-null.
	 */
	private KF checkRepeat(KF temp){
		XMController xmCon = GmmApplication.getInstance().getController(XMController.class);
		XM xm = xmCon.getXM();
		List<KF> kf = getLocalKFList(xm);
		for(KF kfTemp : kf){
			if(temp.getXMID().trim().equals(kfTemp.getXMID().trim())){
				if(temp.getMC().trim().equals(kfTemp.getMC().trim())){
					return kfTemp;
				}
			}		
		}
		return null;
	}
	/**
	 * True when at least one SLD refers to this KFID.
	 */
	private boolean isUsed(KF temp){
		boolean result = false;
		SLDController sldCon = GmmApplication.getInstance().getController(SLDController.class);
		List<SLD> sld = sldCon.getSameKF(temp.getKFID());
		if(sld.size()>0){
			result = true;
		}
		return result;
	}
	/**
	 * A match needs both the same MC and the same XMID.
	 */
	public boolean haveSameKF(KF kf) {
		KF k = kfProvider.getSameKF(kf.getMC(), kf.getXMID());
		if(k!=null){
			return true;
		}else{
			return false;
		}	
	}
	/**
	 * This clears through the provider's deleteAllObj, while deleteComplete calls its deleteAll.
	 */
	public void deleteAllObj() {
		kfProvider.deleteAllObj();
		
	}
	public void deleteComplete() {
		kfProvider.deleteAll();
	}
}
