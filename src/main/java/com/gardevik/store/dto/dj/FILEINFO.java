/*
 * Describes one file entry under the JSON name "FileInfo": the FILEID key, an extension, an
 * original file name and a boolean flag, each with a plain getter and setter.
 */
package com.gardevik.store.dto.dj;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.common.Model;
import com.gardevik.common.model.common.ModelField;
import com.gardevik.common.model.common.ModelFieldType;

@Model(jsonName = "FileInfo")
public class FILEINFO extends AbstractModel{
	
	@ModelField(json = "fileid", constraints = 1, type = ModelFieldType.MFT_STRING)
	private String FILEID;
	
	@ModelField(json = "extname", type = ModelFieldType.MFT_STRING)
	private String ExtName;
	
	@ModelField(json = "originalfilename", type = ModelFieldType.MFT_STRING)
	private String OriginalFileName;
	
	/**
	 * A primitive boolean, so it reads false until set; the JSON key keeps the spelling
	 * iscaremaimage.
	 */
	@ModelField(json = "iscaremaimage", type = ModelFieldType.MFT_BOOLEAN)
	private boolean iscaremaimage;
	
	@Override
	public String getPrimaryKeyName() {
		// Returns the Java field name, not the lowercase JSON name fileid.
		return "FILEID";
	}

	@Override
	public String getPrimaryKeyValue() {
		// Yields the text "null" when FILEID was never set.
		return FILEID + "";
	}

	public String getExtName() {
		return ExtName;
	}

	public void setExtName(String _ExtName) {
		this.ExtName = _ExtName;
	}

	public String getFILEID() {
		return FILEID;
	}

	public void setFILEID(String _fILEID) {
		this.FILEID = _fILEID;
	}


	public String getOriginalFileName() {
		return OriginalFileName;
	}

	public void setOriginalFileName(String _OriginalFileName) {
		this.OriginalFileName = _OriginalFileName;
	}

	public boolean isIscaremaimage() {
		return iscaremaimage;
	}

	public void setIscaremaimage(boolean _iscaremaimage) {
		this.iscaremaimage = _iscaremaimage;
	}
}
