/*
 * Manages ZRZC records, and for downloads their ZRZCMX details, through two providers taken from
 * GApplication. Reads and deletes pass to ZRZCProvider; getAllZrzcList returns the provider's list
 * in reverse order. Records carry a state string: parsed headers are saved with "2",
 * updateZrzcState sets "1", and deleteTemp removes "0". updateZRZCInfo clears the stored state "2"
 * details and headers, then parses headers before details from the same response.
 */
package com.gardevik.store.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.GApplication;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.model.JSONProvider;
import com.gardevik.store.db.ZRZCMXProvider;
import com.gardevik.store.db.ZRZCProvider;
import com.gardevik.store.dto.kf.ZRZC;
import com.gardevik.store.dto.kf.ZRZCMX;
import com.gardevik.store.services.UpdateService;

import java.util.ArrayList;
import java.util.List;

public class ZRZCController extends AbstractController<ZRZCProvider>{
	private ZRZCProvider zrzcProvider = GApplication.getInstance().getProvider(ZRZCProvider.class);
	/**
	 * Used only by the download path, to clear and store ZRZCMX details.
	 */
	private ZRZCMXProvider zrzcmxProvider = GApplication.getInstance().getProvider(ZRZCMXProvider.class);
	
	public ZRZCController() {
		super(ZRZCProvider.class);
		zrzcProvider = GApplication.getInstance().getProvider(ZRZCProvider.class);
	}

    /**
     * 保存自传作出
     * @param zrzc
     */
    public void saveZrzc(ZRZC zrzc){
        zrzcProvider.insertOrUpdate(zrzc);
    }
    /**
     * 当前自传作出
     * @return
     */
    public ZRZC getZrzc(){
        return zrzcProvider.getZRZC();
    }
    /**
     * 根据ZRZCId取得自传作出 
     * @param zrzcId
     * @return
     */
    public ZRZC getZrzcById(int zrzcId){
        return zrzcProvider.get(zrzcId);
    }
    /**
     * 列表
     * @param state
     * @return
     */
    public List<ZRZC> getZrzcList(String state){
        return zrzcProvider.getZRZCList(state);
    }
    public List<ZRZC> getAllZrzcList(){
        List<ZRZC> zrzcds = zrzcProvider.getAllZRZCList();
        // A null list is passed on as null. An empty list gives a new empty list.
        if( zrzcds == null ){
            return null;
        }else{
            List<ZRZC> result = new ArrayList<ZRZC>();
            // Copies from the last index down. For example, a provider list [x, y] yields [y, x].
            for( int i = zrzcds.size() - 1 ; i >= 0 ; i-- ){
                result.add(zrzcds.get(i));
            }
            return result;
        }

    }

    public List<ZRZC> getSameHZDW(String hzdwid){
        return zrzcProvider.getSameHZDW(hzdwid);
    }

    public List<ZRZC> getSameSGBWID(String sgbwid){
        return zrzcProvider.getSameSGBWID(sgbwid);
    }

    public List<ZRZC> getSameGYS(String hzdwid){
        return zrzcProvider.getSameGYS(hzdwid);
    }
    public List<ZRZC> getSameLYDW(String hzdwid){
        return zrzcProvider.getSameLYDW(hzdwid);
    }
    public List<ZRZC> getSameSGBW(String sgbwid){
        return zrzcProvider.getSameSGBW(sgbwid);
    }
    public int getCount() {
        return zrzcProvider.getZRZCCount();
    }

    public void deleteAllObj() {
        zrzcProvider.deleteAllObj();
    }

    public void deleteTemp() {
        // Removes headers in state "0" only. Their details are removed by
        // ZRZCMXController.deleteTemp.
        zrzcProvider.deleteByColumn("state", "0");
    }

    public ZRZC getLastZRZC() {
        return zrzcProvider.getLastZRZC();
    }
    public void deleteObj(ZRZC zrzc) {
        zrzcProvider.delete(zrzc);
    }

    public List<ZRZC> updateZRZCInfo(String SubModelID){
        JSONObject obj = UpdateService.getInstance().getList(SubModelID);
        // A null response returns null before anything is deleted.
        if (obj == null) return null;
        String msg = obj.getString("status");
        List<ZRZC> list = null;
        // Only an exact "success" status clears and reloads data. Any other status returns null
        // and keeps stored records.
        if ("success".equals(msg)) {
            // The details returned for "2" are deleted one at a time before the state "2" headers
            // are removed.
            for (ZRZCMX mx : zrzcmxProvider.getZRZCMXList("2")) zrzcmxProvider.delete(mx);
            zrzcProvider.deleteByColumn("state", "2");
            // The returned list holds the parsed headers, already in state "2", ready to be passed
            // to updateZrzcState.
            list = parseZRZCJsonObj(obj);
            parseZRZCMXJsonObj(obj);
        }

        return list;
    }
    /***
     * 解析
     */
    public List<ZRZC> parseZRZCJsonObj(JSONObject obj){
        // Headers are read from the "KF_ZRZCD" array. If the array is missing, null is returned and
        // nothing is written.
        JSONArray jsonArray = obj.getJSONArray("KF_ZRZCD");
        if( jsonArray == null ){
            return null;
        }

        JSONProvider<ZRZC> zrzc = new JSONProvider<ZRZC>(ZRZC.class);
        List<ZRZC> zrzcs = zrzc.getObjectList(jsonArray);
        for( ZRZC temp : zrzcs ){
            // State "2" marks a header as downloaded, so the next updateZRZCInfo deletes it before
            // storing new data.
            temp.setState("2");
            saveZrzc(temp);
        }
        return zrzcs;
    }
    public void parseZRZCMXJsonObj(JSONObject obj){
        // Details come from "KF_ZRZCD_MX" and are stored as parsed, without setting a state.
        JSONArray jsonArray = obj.getJSONArray("KF_ZRZCD_MX");
        if( jsonArray == null ){
            return;
        }
        JSONProvider<ZRZCMX> zrzcmx = new JSONProvider<ZRZCMX>(ZRZCMX.class);
        List<ZRZCMX> zrzcmxs = zrzcmx.getObjectList(jsonArray);
        for( ZRZCMX temp : zrzcmxs ){
            zrzcmxProvider.insertOrUpdate(temp);
        }
    }

    public void updateZrzcState(List<ZRZC> zrzcs){
        // A null or empty list leaves everything unchanged.
        if( zrzcs == null || zrzcs.size() <= 0 ){
            return;
        }
        for( ZRZC zrzc : zrzcs ){
            // The caller's objects are changed in place to "1" and written through updatezrzc, so
            // the next download no longer deletes them as state "2".
            zrzc.setState("1");
            zrzcProvider.updatezrzc(zrzc);
        }
    }

}
