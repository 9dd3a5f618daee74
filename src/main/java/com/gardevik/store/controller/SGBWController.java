/*
 * Wraps an SGBWProvider taken from GApplication so callers can look up, save, clear and download
 * XMSGBW records. Lookups and saves pass straight to the provider. The download path runs
 * updateSGBW, which fetches a JSON object from UpdateService and hands it to parseSGBWJsonObj;
 * that method converts the XM_SGBW array and stores each element. The private delUse uses
 * ZRZCController and XMController from GmmApplication to move ZRZC records between XMSGBW ids.
 */
package com.gardevik.store.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.GApplication;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.model.JSONProvider;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.store.db.SGBWProvider;
import com.gardevik.store.dto.kf.ZRZC;
import com.gardevik.store.dto.xm.XM;
import com.gardevik.store.dto.xm.XMSGBW;
import com.gardevik.store.services.UpdateService;

import java.util.List;

public class SGBWController extends AbstractController<SGBWProvider>{
	
	private SGBWProvider sgbwProvider = null;

    public SGBWController() {
        super(SGBWProvider.class);
        // Every method below reads this field, so the provider is fetched once here from the
        // GApplication singleton.
        sgbwProvider = GApplication.getInstance().getProvider(SGBWProvider.class);
    }
    
    
    /**
	 * 通过项目来获取施工标位列表
	 * @param xm
	 * @param pId
	 * @return
	 */
	public List<XMSGBW> getXMSGBWList(XM xm, String pId){
		return sgbwProvider.getSGBWList(xm, pId);
	}
    
    
    /**
     * 通过施工标位ID来获取施工标位
     * @param xm 
     * @param id
     * @return
     */
    public XMSGBW getXMSGBWById(XM xm, String id){
    	return sgbwProvider.getSGBWById(xm, id);
    }
    
    /**
     * 保存施工标位
     * @param xmsgbw
     */
    public void saveSGBW(XMSGBW xmsgbw){
    	sgbwProvider.insertOrUpdate(xmsgbw);
    }
    
    
    /**
     * A null response from getList is handed on unchanged; parseSGBWJsonObj then returns at once,
     * so nothing is written.
     */
    public void updateSGBW(String SubModelID){
        JSONObject obj = UpdateService.getInstance().getList(SubModelID);
        parseSGBWJsonObj(obj);
    }
    
    
    /***
     * 解析施工标位信息
     */
    public void parseSGBWJsonObj(JSONObject obj){
	        if (obj == null) return;
	        JSONArray jsonArray = obj.getJSONArray("XM_SGBW");
	        
	        // A response without an XM_SGBW array ends here with no changes. An empty array
	        // reaches the loop and writes nothing.
	        if( jsonArray == null ){
	        	return;
	        }
	        
	        
	        JSONProvider<XMSGBW> sgbw = new JSONProvider<XMSGBW>(XMSGBW.class);
	        
	        List<XMSGBW> sgbws = sgbw.getObjectList(jsonArray);
	        
	        // Elements are stored in array order. Nothing is deleted first, so stored records
	        // missing from the download stay in place.
	        for( XMSGBW temp : sgbws ){
	        	sgbwProvider.insertOrUpdate(temp);
	        }
    }
    
    
    /**
     * Every ZRZC whose SGBWID equals temp's id is given the SGBWID of the XMSGBW the provider
     * reports as current for the current XM, and is saved. When there is no current one, nothing
     * changes.
     */
    private void delUse(XMSGBW temp){
        ZRZCController zrzcCon = GmmApplication.getInstance().getController(ZRZCController.class);
        XMController xmCon = GmmApplication.getInstance().getController(XMController.class);
        XM xm = xmCon.getXM();
    	XMSGBW sgbw = sgbwProvider.getCurrentXMSGBW(xm);
    	if( sgbw != null ){
    		String SGBWID = sgbw.getSGBWID();
        	// Matches are looked up by temp's id, while the new id comes from the current XMSGBW
        	// found above.
        	List<ZRZC> zrzc = zrzcCon.getSameSGBW(temp.getSGBWID());
        	for( ZRZC zrzcTemp : zrzc ){
        		zrzcTemp.setSGBWID(SGBWID);
        		zrzcCon.saveZrzc(zrzcTemp);
        	}
    	}
    }
    
    
    private boolean isUsed(XMSGBW temp){
    	boolean result = false;
        ZRZCController controller = GmmApplication.getInstance().getController(ZRZCController.class);
    	return result;
    }
    
    /**
     * 通过父ID和项目ID来获取施工标位列表
     * @param pId
     * @param xmid
     * @return
     */
    public List<XMSGBW> getXMSGBW(String pId,String xmid){
    	return sgbwProvider.getXMSGBWByPId(pId,xmid);
    }
    
    /**
     * 通过施工标位ID来获取施工标位
     * @param id
     * @return
     */
    public XMSGBW getXMSGBWById(String id){
    	return sgbwProvider.getXMSGBWById(id);
    }
    
    /**
     * 通过状态来获取施工标位列表
     * @param state
     * @return
     */
    public List<XMSGBW> getNewSgbw(String state){
    	return sgbwProvider.getNewSgbw(state);
    }
    
    
    /**
     * 清空施工标位
     */
    public void deleteComplete() {
    	sgbwProvider.deleteAll();
	}
    
    /**
     * Same effect as deleteComplete: both remove every stored record.
     */
    public void deleteAllObj() {
    	sgbwProvider.deleteAll();
	}

}
