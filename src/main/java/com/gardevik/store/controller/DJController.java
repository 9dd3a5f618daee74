/*
 * Passes DJ queries, saves and deletes to a DJProvider fetched from the application; only saving
 * adds logic of its own.
 */
package com.gardevik.store.controller;

import com.gardevik.common.GApplication;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.store.db.DJProvider;
import com.gardevik.store.dto.dj.DJ;

import java.util.List;

public class DJController extends AbstractController<DJProvider> {

	private DJProvider djProvider = GApplication.getInstance().getProvider(DJProvider.class);

	public DJController() {
		super(DJProvider.class);
	}
	/**
	 * Every save overwrites DJBH with a fixed bracketed prefix plus the current time in
	 * milliseconds. Re-saving an existing record therefore gives it a new number, and two saves in
	 * the same millisecond get equal numbers.
	 */
	public void saveDJ(DJ dj){
		dj.setDJBH("[手机助手]"+System.currentTimeMillis());
		djProvider.insertOrUpdate(dj);
	}
	
	public DJ getDJById(int djId){
		return djProvider.get(djId);
	}
	
	public DJ getLastDJ(){
		return djProvider.getLastDJ();
	}
	
	public List<DJ> getDJList(){
		return djProvider.getDJList();
	}
	public List<DJ> getDJListById(String state){
		return djProvider.getDJListById(state);
	}
	public List<DJ> getDJListByIds(String ids){
		return djProvider.getDJListByIds(ids);
	}

	public void deleteAllObj() {
		djProvider.deleteAllObj();
	}
	public void deleteDJ(DJ dj){
		djProvider.delete(dj);
	}
}
