/*
 * Manages SLD records, and for downloads their SLDMX lines, through two providers taken from
 * GApplication. Most methods pass straight to SLDProvider; getAllSLDList returns the provider's
 * list in reverse order. Records carry a state string: downloaded ones are stored as "2",
 * updateSldState later sets "1", and deleteTemp removes "0". updateSLDInfo clears the old state
 * "2" data, then calls parseSLDJsonObj before parseSLDMXJsonObj on the same response.
 */
package com.gardevik.store.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.GApplication;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.model.JSONProvider;
import com.gardevik.store.db.SLDMXProvider;
import com.gardevik.store.db.SLDProvider;
import com.gardevik.store.dto.kf.SLD;
import com.gardevik.store.dto.kf.SLDMX;
import com.gardevik.store.services.UpdateService;

import java.util.ArrayList;
import java.util.List;

public class SLDController extends AbstractController<SLDProvider>{
    private SLDProvider sLDProvider = null;
    private SLDMXProvider sLDMXProvider = null;

    public SLDController() {
        super(SLDProvider.class);
        sLDProvider = GApplication.getInstance().getProvider(SLDProvider.class);
        // Only the download path uses this provider, to clear and store SLDMX lines.
        sLDMXProvider = GApplication.getInstance().getProvider(SLDMXProvider.class);
    }
    /**
     * 保存进货单
     * @param sld
     */
    public void saveSLD(SLD sld) {
        sLDProvider.insertOrUpdate(sld);
    }
    /**
     * 获取进货单总数
     * @return
     */
    public int getCount() {
        return sLDProvider.getSLDCount();
    }

    /**
     * 取得入库单数据
     * @return
     */
    public SLD getSLD() {
        return sLDProvider.getSLD();
    }
    /**
     * 根据SLDId取得入库单数据
     * @return
     */
    public SLD getSLDBySLDId(int sldId) {
        return sLDProvider.get(sldId);
    }

    /**
     * 取得进货单列表
     * @return
     */
    public List<SLD> getSLDList(String state) {
        return sLDProvider.getSLDList(state);
    }
    /**
     * 取得进货单列表（倒序）
     * @return
     */
    public List<SLD> getAllSLDList() {
        List<SLD> slds = sLDProvider.getAllSLDList();
        // A null list from the provider is passed on as null. An empty list gives a new empty
        // list.
        if( slds == null ){
            return null;
        }else{
            List<SLD> result = new ArrayList<SLD>();
            // Walks from the last index down to 0. For example, a provider list [a, b, c] yields
            // [c, b, a].
            for( int i = slds.size() - 1 ; i >= 0 ; i-- ){
                result.add(slds.get(i));
            }
            return result;
        }

    }
    /**
     * 取得和当前SLD的HZDWID一样的进货单
     * @param hzdwid
     * @return
     */
    public List<SLD> getSameHZDW(String hzdwid) {
        return sLDProvider.getSameGYS(hzdwid);
    }
    /**
     * 取得和当前SLD的KFID一样的进货单
     * @param kfid
     * @return
     */
    public List<SLD> getSameKF(String kfid) {
        return sLDProvider.getSameKF(kfid);
    }

    /**
     * 取得最后一条进货单
     * @return
     */
    public SLD getLastSLD() {
        return sLDProvider.getLastSLD();
    }
    /**
     * column is a column name handed to the provider unchanged.
     */
    public void deleteByColumn(String column , String value){
        sLDProvider.deleteByColumn(column, value);
    }

    public void deleteObj(SLD sld) {
        sLDProvider.delete(sld);
    }
    public void deleteTemp() {
        // Removes only headers with state "0". Their lines are removed by
        // SLDMXController.deleteTemp.
        sLDProvider.deleteByColumn("state", "0");
    }

    public List<SLD> updateSLDInfo(String SubModelID){
        JSONObject obj = UpdateService.getInstance().getList(SubModelID);
        // A null response returns null before anything is deleted. A status other than exactly
        // "success" also returns null and leaves stored data untouched.
        if (obj == null) return null;
        String msg = obj.getString("status");
        List<SLD> list = null;
        if ("success".equals(msg)) {
            // Before new data is parsed, old downloaded rows with state "2" are cleared from both
            // tables, so records dropped on the server do not remain. Rows in other states are
            // kept. The lines are found through their notes, so they go first.
            for (SLDMX mx : sLDMXProvider.getSLDMXListById("2")) sLDMXProvider.delete(mx);
            sLDProvider.deleteByColumn("state", "2");
            // The returned list holds the parsed headers, already marked "2", so the caller can
            // later pass it to updateSldState.
            list = parseSLDJsonObj(obj);
            parseSLDMXJsonObj(obj);
        }

        return list;
    }
    /***
     * 解析
     */
    public List<SLD> parseSLDJsonObj(JSONObject obj){
        JSONArray jsonArray = obj.getJSONArray("KF_SLD");
        if( jsonArray == null ){
            return null;
        }

        JSONProvider<SLD> sld = new JSONProvider<SLD>(SLD.class);
        List<SLD> slds = sld.getObjectList(jsonArray);
        for( SLD temp : slds ){
            // Marking each downloaded header "2" lets the next updateSLDInfo find and delete it
            // before it stores fresh data.
            temp.setState("2");
            saveSLD(temp);
        }
        return slds;
    }
    public void parseSLDMXJsonObj(JSONObject obj){
        JSONArray jsonArray = obj.getJSONArray("KF_SLD_MX");
        if( jsonArray == null ){
            return;
        }
        JSONProvider<SLDMX> sldmx = new JSONProvider<SLDMX>(SLDMX.class);
        List<SLDMX> sldmxs = sldmx.getObjectList(jsonArray);
        for( SLDMX temp : sldmxs ){
            // Lines are stored as parsed. No state is set on them, unlike the headers above.
            sLDMXProvider.insertOrUpdate(temp);
        }
    }

    public void updateSldState(List<SLD> slds){
        // A null or empty list leaves everything unchanged.
        if( slds == null || slds.size() <= 0 ){
            return;
        }
        for( SLD sld : slds ){
            // The caller's objects are changed in place to "1" and then written through updatesld,
            // so they are no longer removed as state "2" downloads.
            sld.setState("1");
            sLDProvider.updatesld(sld);
        }
    }

    public void deleteAllObj() {
        sLDProvider.deleteAllObj();
    }
}
