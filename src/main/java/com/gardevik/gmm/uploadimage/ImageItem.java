/*
 * Serializable record of one image: its id, thumbnail path, full path and a selection flag.
 */
package com.gardevik.gmm.uploadimage;

import java.io.Serializable;

/**
 * 图片类
 *
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
