/*
 * Stores and downloads XM records through an XMProvider taken from GApplication. One project is
 * marked current through its currxm field: setCurrentXMFirst puts "currxm" on the first listed
 * project, and cleanCurXM blanks the field on every project. updateXM fetches a response from
 * UpdateService, and parseXMJsonObj saves each element of its XM array.
 */
package com.gardevik.store.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.GApplication;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.model.JSONProvider;
import com.gardevik.store.db.SLDProvider;
import com.gardevik.store.db.XMProvider;
import com.gardevik.store.dto.xm.XM;
import com.gardevik.store.services.UpdateService;

import java.util.List;

public class XMController extends AbstractController<SLDProvider>{
    private XMProvider xmProvider = null;

    public XMController() {
        super(SLDProvider.class);
        xmProvider = GApplication.getInstance().getProvider(XMProvider.class);
    }
    /**
     * 存入项目对象
     * @param xm
     */
    public void saveXM(XM xm){
    	xmProvider.insertOrUpdate(xm);
    }

    /**
     * 获取项目对象
     * @return
     */
    public XM getXM(){
        return xmProvider.getXM();
    }
    /**
     * 获取项目列表
     * @return
     */
    public List<XM> getXMList(){
        return xmProvider.getXMList();
    }
    public void updateXM(String SubModelID){
        JSONObject obj = UpdateService.getInstance().getList(SubModelID);
        // A null response or a missing XM array leaves the stored projects unchanged.
        parseXMJsonObj(obj);
    }
    /**
     * Returns the raw response without parsing or storing it.
     */
    public JSONObject getXMListXMFromService(String SubModelID){
        return UpdateService.getInstance().getList(SubModelID);
    }
    
    /***
     * 解析Xm
     */
    public void parseXMJsonObj(JSONObject obj){
	        if (obj == null) return;
	
	        JSONArray jsonArray = obj.getJSONArray("XM");
	        if( jsonArray == null ){
	        	return;
	        }
	
	        JSONProvider<XM> xm = new JSONProvider<XM>(XM.class);
	
	        List<XM> xms = xm.getObjectList(jsonArray);
	
	        for( XM temp : xms ){
	            saveXM(temp);
	        }
    }
    /**
     * 设置第一个项目为当前项目
     */
    public void setCurrentXMFirst(){
        List<XM> xmlist = xmProvider.getXMList();
        // An empty list changes nothing.
        if( xmlist.size() > 0 ){
            // Only the first project is marked. Other projects keep their currxm value; cleanCurXM
            // is the method that blanks them all.
            xmlist.get(0).setCurrxm("currxm");
            saveXM(xmlist.get(0));
        }
    }

    /**
     * 得到项目列表
     * @return
     */
    public List<XM> getApplyXMList(){
        return xmProvider.getApplyXMList();
    }

    public void deleteComplete() {
        xmProvider.deleteAll();
    }
    /**
     * Same effect as deleteComplete: both delete every project.
     */
    public void deleteAllObj() {
        xmProvider.deleteAll();
    }
    public void cleanCurXM(){
        List<XM> xms = xmProvider.getXMList();
        for( XM temp : xms ){
            // Each project is written back through update after its currxm is set to an empty
            // string.
            temp.setCurrxm("");
            xmProvider.update(temp);
        }
    }

}
