/*
 * Passes FILEINFO saves, lookups and deletions straight to a FileInfoProvider taken from the
 * application, adding no logic.
 */
package com.gardevik.store.controller;

import com.gardevik.common.GApplication;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.store.db.FileInfoProvider;
import com.gardevik.store.dto.dj.FILEINFO;

import java.util.List;

public class FileInfoController extends AbstractController<FileInfoProvider> {

	private FileInfoProvider fileInfoProvider = GApplication.getInstance().getProvider(FileInfoProvider.class);

	public FileInfoController() {
		super(FileInfoProvider.class);
	}
	public void saveFileInfo(FILEINFO fileinfo){
		fileInfoProvider.insertOrUpdate(fileinfo);
	}
	/**
	 * Clears through the provider's deleteAll method.
	 */
	public void deleteAllObj() {
		fileInfoProvider.deleteAll();
	}
	/**
	 * The argument reaches the provider as one string; how several ids are packed into it is
	 * decided there.
	 */
	public List<FILEINFO> getFileInfoListByIds(String fileinfoId) {
		return fileInfoProvider.getFileInfoListByIds(fileinfoId);
	}
	public void deleteObj(FILEINFO fileinfo) {
		fileInfoProvider.delete(fileinfo);
	}
 
	public FILEINFO getFileInfoById(String fileinfoid){
		return fileInfoProvider.getFileInfoById(fileinfoid);
	}

}
