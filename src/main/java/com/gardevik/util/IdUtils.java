/*
 * Computes the next free id for several store record kinds, using controllers taken once from
 * GmmApplication in the constructor. ZRZC, SLD and DJ ids are the last record's id plus one, or 1
 * when no record exists. Line-type ids (ZRZCMX, SLDMX, CLLB) start from the row count and move
 * upward until a lookup returns null. An id is only computed, not reserved, so the record has to
 * be saved before the next call will return a different value.
 */
package com.gardevik.util;

import com.gardevik.gmm.GmmApplication;
import com.gardevik.store.controller.CLController;
import com.gardevik.store.controller.CLLBController;
import com.gardevik.store.controller.DJController;
import com.gardevik.store.controller.HZDWController;
import com.gardevik.store.controller.KFController;
import com.gardevik.store.controller.SLDController;
import com.gardevik.store.controller.SLDMXController;
import com.gardevik.store.controller.ZRZCController;
import com.gardevik.store.controller.ZRZCMXController;

public class IdUtils {
	private static IdUtils idUtils;
	private CLController clCon;
	private CLLBController cllbCon;
	private KFController kfCon;
	private HZDWController hzdwCon;
	private SLDController sldCon;
	private ZRZCController zrzcCon;
	private SLDMXController sldmxCon;
	private ZRZCMXController zrzcmxCon;
	private DJController djCon;
	
	/**
	 * Creates the shared instance lazily on first call; the application's controllers must already
	 * be available at that point.
	 */
	public static IdUtils getInstance(){
		if(idUtils == null){
			idUtils = new IdUtils();
		}
		return idUtils;
	}
	public IdUtils(){
		clCon = GmmApplication.getInstance().getController(CLController.class);
		cllbCon = GmmApplication.getInstance().getController(CLLBController.class);
		kfCon = GmmApplication.getInstance().getController(KFController.class);
		hzdwCon = GmmApplication.getInstance().getController(HZDWController.class);
		sldCon = GmmApplication.getInstance().getController(SLDController.class);
		zrzcCon = GmmApplication.getInstance().getController(ZRZCController.class);
		sldmxCon = GmmApplication.getInstance().getController(SLDMXController.class);
		zrzcmxCon = GmmApplication.getInstance().getController(ZRZCMXController.class);
		djCon = GmmApplication.getInstance().getController(DJController.class);
	}
	public int getZRZCId(){
		int id = 1;
		// Example: when the last record has id 7, the result is 8.
		if(zrzcCon.getLastZRZC() == null){
			id = 1;
		}else{
			id = zrzcCon.getLastZRZC().getZRZCDID()+1;
		}
		return id;
	}
	/**
	 * Starts at the row count plus one and probes upward until no line has that id, as getCLLBId
	 * does.
	 */
	public int getZRZCMXId(){
		int id = 1;
		id = zrzcmxCon.getCount()+1;
		// Example: with 5 rows and id 6 already taken, id 6 is skipped and 7 is returned.
		while(zrzcmxCon.getZrzcMx(id) != null){
			id++;
		}
		return id;
	}
	
	public int getSLDId(){
		int id = 1;
		if(sldCon.getLastSLD() == null){
			id = 1;
		}else{
			id = sldCon.getLastSLD().getSLDID()+1;
		}
		return id;
	}
	public int getDJId(){
		int id = 1;
		if(djCon.getLastDJ() == null){
			id = 1;
		}else{
			id = djCon.getLastDJ().getDJID()+1;
		}
		return id;
	}
	
	public int getSLDMXId(){
		int id = 1;
		id = sldmxCon.getCount()+1;
		while(sldmxCon.getSldmx(id) != null){
			id++;
		}
		return id;
	}
	
	
	/**
	 * Starts at the row count itself rather than count plus one. Example: with 3 rows holding ids
	 * 1 to 3, id 3 is found, id 4 is not, so 4 is returned.
	 */
	public int getCLLBId(){
		int i = 1;
		i = cllbCon.getCount();
		while(true){
			if(cllbCon.getCLLB(i)!=null){
				i++;
			}else{
				break;
			}
		}
		return i;
	}
}
