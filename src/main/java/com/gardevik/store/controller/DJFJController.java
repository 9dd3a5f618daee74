/*
 * Passes DJFJ saves, lookups and deletions straight to a DJFJProvider taken from the application,
 * with no logic of its own.
 */
package com.gardevik.store.controller;

import com.gardevik.common.GApplication;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.store.db.DJFJProvider;
import com.gardevik.store.dto.dj.DJFJ;

import java.util.List;

public class DJFJController extends AbstractController<DJFJProvider> {

	private DJFJProvider dJFJProvider = GApplication.getInstance().getProvider(DJFJProvider.class);

	public DJFJController() {
		super(DJFJProvider.class);
	}
	public void saveDjFj(DJFJ djfj){
		dJFJProvider.insertOrUpdate(djfj);
	}
	/**
	 * Clears through the provider's deleteAll method.
	 */
	public void deleteAllObj() {
		dJFJProvider.deleteAll();
	}
	public List<DJFJ> getDJFJListByIds(String djids) {
		return dJFJProvider.getDJFJListByIds(djids);
	}
	public void deleteObj(DJFJ djfj) {
		dJFJProvider.delete(djfj);
	}
	/**
	 * Looks the record up by a String id, while DJController uses an int id.
	 */
	public DJFJ getDjfjById(String djfjid){
		return dJFJProvider.get(djfjid);
	}

}
