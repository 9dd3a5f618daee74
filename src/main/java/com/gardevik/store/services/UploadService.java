/*
 * Uploads pending local records and then cleans up the local tables. getUploadData builds a map
 * from table key to row list, and uploadData sends it through applyUpdate. getUploadData also
 * keeps the SLD and ZRZC lists it gathered in fields, so updateComplete marks exactly those rows
 * later. For that reason uploadData must run before updateComplete. The delete methods clear
 * controller tables in bulk after a document or all documents are done.
 */
package com.gardevik.store.services;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.gmm.Constant;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.service.CommonService;
import com.gardevik.gmm.sotp.WebServerProxy;
import com.gardevik.store.controller.CLController;
import com.gardevik.store.controller.CLLBController;
import com.gardevik.store.controller.DJController;
import com.gardevik.store.controller.DJFJController;
import com.gardevik.store.controller.FileInfoController;
import com.gardevik.store.controller.HZDWController;
import com.gardevik.store.controller.KFController;
import com.gardevik.store.controller.SGBWController;
import com.gardevik.store.controller.SLDController;
import com.gardevik.store.controller.SLDMXController;
import com.gardevik.store.controller.XMController;
import com.gardevik.store.controller.ZRZCController;
import com.gardevik.store.controller.ZRZCMXController;
import com.gardevik.store.dto.cl.CL;
import com.gardevik.store.dto.dj.DJ;
import com.gardevik.store.dto.dj.DJFJ;
import com.gardevik.store.dto.dj.FILEINFO;
import com.gardevik.store.dto.hzdw.HZDW;
import com.gardevik.store.dto.kf.SLD;
import com.gardevik.store.dto.kf.SLDMX;
import com.gardevik.store.dto.kf.ZRZC;
import com.gardevik.store.dto.kf.ZRZCMX;
import com.gardevik.store.dto.xm.XM;
import com.gardevik.store.dto.xm.XMSGBW;
import com.gardevik.store.dto.zd.KF;
import com.gardevik.util.JsonUtils;
import com.gardevik.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述:上传和更新数据
 * 
 * 
 */
public class UploadService extends CommonService {

	private static UploadService uploadService;
	private WebServerProxy wsp;
	private DJController djCon;
	private SLDController sldCon;
	private SLDMXController sldmxCon;
	private ZRZCController zrzcCon;
	private ZRZCMXController zrzcmxCon;
	private XMController xmCon;
	private KFController kfCon;
	private HZDWController hzdwCon;
	private CLController clCon;
	private SGBWController sgbwCon;
	private CLLBController cllbCon;
	private FileInfoController fileCon;
	private DJFJController djfjCon;
	/** The SLD and ZRZC rows that the last getUploadData gathered to send. */
	private List<SLD> sentSlds;
	private List<ZRZC> sentZrzcs;

	public static UploadService getInstance() {
		if (uploadService == null) {
			uploadService = new UploadService();
		}
		return uploadService;
	}

	public UploadService() {
		this.wsp = new WebServerProxy();
		djCon = GmmApplication.getInstance().getController(DJController.class);
		sldCon = GmmApplication.getInstance().getController(SLDController.class);
		sldmxCon = GmmApplication.getInstance()
				.getController(SLDMXController.class);
		zrzcCon = GmmApplication.getInstance().getController(
				ZRZCController.class);
		zrzcmxCon = GmmApplication.getInstance().getController(
				ZRZCMXController.class);
		xmCon = GmmApplication.getInstance().getController(XMController.class);
		kfCon = GmmApplication.getInstance().getController(KFController.class);
		hzdwCon = GmmApplication.getInstance().getController(
				HZDWController.class);
		clCon = GmmApplication.getInstance().getController(CLController.class);
		sgbwCon = GmmApplication.getInstance().getController(
				SGBWController.class);
		cllbCon = GmmApplication.getInstance().getController(
				CLLBController.class);
		fileCon = GmmApplication.getInstance().getController(FileInfoController.class);
		djfjCon = GmmApplication.getInstance().getController(DJFJController.class);
	}

	/**
	 * 上传数据
	 */
	public JSONObject uploadData(String moduleCode) {
		JSONObject jsoninfo;
		try {
			Map<String, List<?>> map = getUploadData();
			// The map is empty only when there were no SLD or ZRZC rows. In that case no request
			// is sent and a locally built {"status":"success"} is returned, so callers treat it as
			// done.
			if(map.size()>0){
			String jsonStr_Base64 = StringUtil.buildParameter(map);
			wsp.setURL(getUrl());
			jsoninfo = wsp.applyUpdate(moduleCode, jsonStr_Base64,
					getUserToken(), getDBCode());
			}
			else 
				jsoninfo = JsonUtils.toJsonObject("{\"status\":\"success\"}");
			return jsoninfo;
		} catch (Exception e) {
			// Any failure while gathering, encoding or sending returns null.
			jsoninfo = null;
			e.printStackTrace();
		}
		return jsoninfo;

	}

	/**
	 * 上传文件数据
	 */
	public Boolean uploadFileData(int id,String strData){
		// There is no try/catch here, so exceptions from the proxy reach the caller.
		wsp.setURL(getUrl());
		return wsp.doFileUpLoad(id, strData, getDBCode());
	}

	/**
	 * 某个单据完成，删除相关数据
	 */
	public void deleteComplete() {
		// Unlike deleteAllComplete, this uses deleteComplete for KF, SGBW and XM and leaves the
		// CLLB, file info and DJFJ tables untouched.
		djCon.deleteAllObj();
		sldCon.deleteAllObj();
		sldmxCon.deleteAllObj();
		zrzcCon.deleteAllObj();
		zrzcmxCon.deleteAllObj();
		kfCon.deleteComplete();
		clCon.deleteAllObj();
		hzdwCon.deleteAllObj();
		sgbwCon.deleteComplete();
		xmCon.deleteComplete();
		xmCon.deleteComplete();
	}
	/**
	 * 所有单据完成，删除所有数据
	 */
	public void deleteAllComplete() {
		djCon.deleteAllObj();
		sldCon.deleteAllObj();
		sldmxCon.deleteAllObj();
		zrzcCon.deleteAllObj();
		zrzcmxCon.deleteAllObj();
		clCon.deleteAllObj();
		cllbCon.deleteAllObj();
		kfCon.deleteAllObj();
		hzdwCon.deleteAllObj();
		sgbwCon.deleteAllObj();
		fileCon.deleteAllObj();
		djfjCon.deleteAllObj();
		xmCon.deleteAllObj();
	}
	/**
	 * With type 0 the CL and CLLB tables are kept; any other type clears them as well, matching
	 * deleteAllComplete().
	 */
	public void deleteAllComplete(int type) {
		djCon.deleteAllObj();
		sldCon.deleteAllObj();
		sldmxCon.deleteAllObj();
		zrzcCon.deleteAllObj();
		zrzcmxCon.deleteAllObj();
		kfCon.deleteAllObj();
		hzdwCon.deleteAllObj();
		sgbwCon.deleteAllObj();
		fileCon.deleteAllObj();
		djfjCon.deleteAllObj();
		xmCon.deleteAllObj();
		if(type!=0){
			clCon.deleteAllObj();
			cllbCon.deleteAllObj();
		}
	}

	/*
	 * 设置为已上传
	 */
	public void updateComplete() {
		// Only the rows getUploadData gathered, so rows added after it ran stay pending.
		sldCon.updateSldState(sentSlds);
		zrzcCon.updateZrzcState(sentZrzcs);
	}


	/**
	 * 获取所有要上传的数据
	 */
	private Map<String, List<?>> getUploadData() {

		// Each key names a table, and a list is added only when it has rows.
		Map<String, List<?>> maps = new HashMap<String, List<?>>();

		List<XM> xms = xmCon.getApplyXMList();
		if(xms.size()>0)
			maps.put("XM", xms);
		List<SLD> slds = sldCon.getSLDList("0");
		if(slds.size()>0)
			maps.put("SLD", slds);
		List<ZRZC> zrzcs = zrzcCon.getZrzcList("0");
		if(zrzcs.size()>0)
			maps.put("ZRZC", zrzcs);
		// These lists are stored even when empty, because updateComplete passes them on.
		sentSlds = slds;
		sentZrzcs = zrzcs;

		// These loops build comma-separated lists of quoted IDs for the ...ByIds lookups. For
		// example, SLD rows with GYSID 5 and 7 give "'5','7',". Each ZRZC row adds both its GYSID
		// and its LYDWID to gysid.
		String gysid = "",djid = "";
		if(slds != null && slds.size()>0){
			for (SLD sld : slds) {
				gysid += "'"+sld.getGYSID() + "',";
				djid += "'"+sld.getDJID() + "',";
			}
		}
		if(zrzcs!= null && zrzcs.size()>0){
			for (ZRZC zrzc : zrzcs) {
				gysid += "'"+zrzc.getGYSID() + "',";
				gysid += "'"+zrzc.getLYDWID() + "',";
				djid += "'"+zrzc.getDJID() + "',";
			}
		}

		if (!gysid.equals("")) {
			// This drops the trailing comma, so "'5','7'," (length 8) becomes "'5','7'".
			gysid = gysid.trim().substring(0, gysid.length() - 1);
		} 

		// djid is empty only when both the SLD and ZRZC lists were empty.
		if (!djid.equals("")) {
			djid = djid.trim().substring(0, djid.length() - 1);
			List<DJ> djs = djCon.getDJListByIds(djid);
			if(djs.size()>0)
				maps.put("DJ", djs);

			String fileinfoid = "";
			// This is reset on every run, so a run with no attachments leaves Constant.fileids
			// empty instead of keeping earlier IDs.
			Constant.fileids = "";
			List<DJFJ> djfjs = djfjCon.getDJFJListByIds(djid);
			if(djfjs.size()>0){
				maps.put("DJ_FJ", djfjs);
				for(DJFJ djfj : djfjs){
					fileinfoid += "'"+djfj.getFileID() + "',";
				}
				if(fileinfoid!=null && fileinfoid.length()>0){
					fileinfoid = fileinfoid.trim().substring(0, fileinfoid.length() - 1);
					Constant.fileids = fileinfoid;
				}
			}
			// fileinfoid is non-empty only when DJ_FJ rows were found, so FILEINFO rows are looked
			// up only through attachments.
			if(fileinfoid!=null && fileinfoid.length()>0){
				List<FILEINFO> fileinfos = fileCon.getFileInfoListByIds(fileinfoid);
				if(fileinfos.size()>0)
					maps.put("FILEINFO", fileinfos);
			}
			List<HZDW> hzdws = new ArrayList<HZDW>();
			// Whenever djid is non-empty, gysid is too, because every SLD or ZRZC row adds to both
			// lists.
			if(gysid !=null && gysid.length()>0){
				hzdws = hzdwCon.getHZDWListByIds(gysid);
				if(hzdws.size()>0)
					maps.put("HZDW", hzdws);
			}

			// The detail, KF and ZRZCMX rows are fetched with "0" independently of which header
			// rows were gathered above.
			List<SLDMX> sldmxs = sldmxCon.getSLDMXListById("0");
			if(sldmxs.size()>0)
				maps.put("SLDMX", sldmxs);
			List<KF> kfs = kfCon.getKFListById("0");
			if(kfs.size()>0)
				maps.put("KF", kfs);
			List<ZRZCMX> zrzcmxs = zrzcmxCon.getZrzcMxList("0");
			if(zrzcmxs.size()>0)
				maps.put("ZRZCMX", zrzcmxs);

			// Only CL rows referenced by the SLDMX and ZRZCMX rows are included.
			String clid = "";

			if(sldmxs != null && sldmxs.size()>0){
				for (SLDMX sldmx : sldmxs) {
					clid += "'"+sldmx.getCLID() + "',";
				}
			}
			if(zrzcmxs != null && zrzcmxs.size()>0){
				for (ZRZCMX zrzcmx : zrzcmxs) {
					clid += "'"+zrzcmx.getCLID() + "',";
				}
			}

			if(clid!=null&& clid.length()>0){
				clid = clid.trim().substring(0, clid.length() - 1);
				List<CL> cls = clCon.getCLListByIds(clid);
				if(cls.size()>0)
					maps.put("CL", cls);
			}
			List<XMSGBW> sgbws = sgbwCon.getNewSgbw("0");
			if(sgbws.size()>0)
				maps.put("XMSGBW", sgbws);
		} else {
			// This also removes the XM list added earlier, so XM rows alone never trigger an
			// upload; uploadData then returns its local success object.
			maps.clear();
		}
		return maps;
	}
}
