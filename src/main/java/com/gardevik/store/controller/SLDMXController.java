package com.gardevik.store.controller;

import com.gardevik.common.GApplication;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.store.db.SLDMXProvider;
import com.gardevik.store.dto.kf.SLDMX;

import java.util.List;

/**
 * Controller for SLDMX detail rows. Each method delegates to SLDMXProvider.
 */
public class SLDMXController extends AbstractController<SLDMXProvider>{
	private SLDMXProvider sldMXProvider = null ;
	
	public SLDMXController() {
		super(SLDMXProvider.class);
		sldMXProvider = GApplication.getInstance().getProvider(SLDMXProvider.class);
	}
	
	/**
	 * 保存进货单明细列表
	 * @param list
	 * @param sldId
	 * @param djId
	 */
	public void saveSldMxList(List<SLDMX> list , int sldId, int djId){
		// The list, sldId and djId are passed to the provider unchanged.
		sldMXProvider.saveSldMxList(list , sldId , djId);
	}
	/**
	 * 保存进货单明细
	 * @param sldmx
	 */
	public void saveSldmx(SLDMX sldmx){
		sldMXProvider.insertOrUpdate(sldmx);
	}

	/**
	 * 获取进货单明细总数
	 * @return
	 */
	public int getCount(){
		return sldMXProvider.getSLDMXCount();
	}

	public SLDMX getSldmx(int sldmxId){
		return sldMXProvider.get(sldmxId);
	}		
	
	/**
	 * 根据状态获取进货单明细列表
	 * @return
	 */
	public List<SLDMX> getSldMxList(String state){
		return sldMXProvider.getSLDMXList(state);
	}

	/**
	 * 根据state取得进货明细表
	 * @return
	 */
	public List<SLDMX> getSLDMXListById(String state) {
		return sldMXProvider.getSLDMXListById(state);
	}

	/**
	 * 根据SLDId获取进货单明细列表
	 * @return
	 */
	public List<SLDMX> getSldMxListBySLDId(int sldId){
		return sldMXProvider.getSLDMXListBySLDId(sldId);
	}
	/**
	 * 获取和当前SLDMX对象CLID和GGXH相同的分录
	 * @return
	 */
	public List<SLDMX> getSameCLGG(String CLID){
		return sldMXProvider.getSameCLGG(CLID);
	}
	
	/**
	 * 根据SLDMX删除对应得分录
	 * @return
	 */
	public void deleteObj(SLDMX sldmx){
		sldMXProvider.delete(sldmx);
	}
	/**
	 * 删除指定列等于指定值的分录
	 * @return
	 */
	public void deleteByColumn(String column , String value){
		// column is a column name handed to the provider as is.
		sldMXProvider.deleteByColumn(column, value);
	}
	public void deleteTemp() {
         // Only the lines of notes with state "0" are removed; other lines stay.
         for (SLDMX mx : sldMXProvider.getSLDMXListById("0")) sldMXProvider.delete(mx);
	}
	public void deleteAllObj() {
		// Removes every detail row, whatever its state.
		sldMXProvider.deleteAllObj();
	}
}
