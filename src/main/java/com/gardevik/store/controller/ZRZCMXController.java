package com.gardevik.store.controller;

import com.gardevik.common.GApplication;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.store.db.ZRZCMXProvider;
import com.gardevik.store.dto.kf.ZRZCMX;

import java.util.List;

/**
 * Controller for ZRZCMX detail rows. Every method delegates to ZRZCMXProvider.
 */
public class ZRZCMXController extends AbstractController<ZRZCMXProvider> {
    private ZRZCMXProvider zrzcmxProvider = null;

    public ZRZCMXController() {
        super(ZRZCMXProvider.class);
        zrzcmxProvider = GApplication.getInstance().getProvider(ZRZCMXProvider.class);
    }

    /**
     * 保存自传作出明细列表
     * @param list
     * @param zrzcId
     * @param djId
     */
    public void saveZRZCMXList(List<ZRZCMX> list , int zrzcId, int djId){
        // The list, zrzcId and djId are passed to the provider unchanged.
        zrzcmxProvider.saveZRZCMXList(list, zrzcId, djId);
    }
    /**
     * 保存自传作出明细
     * @param zrzcmx
     */
    public void saveZrzcMx(ZRZCMX zrzcmx){
        zrzcmxProvider.insertOrUpdate(zrzcmx);
    }

    /**
     * 获取临时自传作出明细列表
     * @return
     */
    public List<ZRZCMX> getTempZrzcMxList(){
        return zrzcmxProvider.getTempZRZCMXList();
    }
    /**
     * 根据状态获取自传作出明细列表
     * @return
     */
    public List<ZRZCMX> getZrzcMxList(String state){
        return zrzcmxProvider.getZRZCMXList(state);
    }
    /**
     * 获取和当前ZRZCMX对象CLID和GGXH相同的分录
     * @return
     */
    public List<ZRZCMX> getSameCLGGMX(String CLID){
        // Only CLID is passed on, and the provider's getSameCLGG does the matching.
        return zrzcmxProvider.getSameCLGG(CLID);
    }

    /**
     * 根据ZRZCMX删除对应得分录
     * @return
     */
    public void deleteObj(ZRZCMX zrzcmx){
        zrzcmxProvider.delete(zrzcmx);
    }
    public int getCount(){
        return zrzcmxProvider.getZRZCMXCount();
    }

    public ZRZCMX getZrzcMx(int zrzcmxId){
        return zrzcmxProvider.get(zrzcmxId);
    }

    public void deleteAllObj() {
        // Removes every detail row, unlike deleteTemp, which removes only state "0" rows.
        zrzcmxProvider.deleteAllObj();
    }

    /**
     * 根据ZRZCId取得自传作出明细列表
     * @param  zrzcId  zrzcId
     * @return  查询到的自传作出明细列表
     */
    public List<ZRZCMX> getZrzcMxListByZRZCId(int zrzcId) {
        return  zrzcmxProvider.getZRZCMXListByZRZCId(zrzcId);
    }

    public void deleteByColumn(String column, String value) {
        // column is a column name handed to the provider as is.
        zrzcmxProvider.deleteByColumn(column, value);
    }
    public void deleteTemp() {
        // Only the lines of notes with state "0" are removed; other lines stay.
        for (ZRZCMX mx : zrzcmxProvider.getZRZCMXList("0")) zrzcmxProvider.delete(mx);
    }
}
