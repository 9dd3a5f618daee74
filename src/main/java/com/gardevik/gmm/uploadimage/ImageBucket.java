/*
 * Plain data holder for a named image folder, its image items and a count.
 */
package com.gardevik.gmm.uploadimage;

import java.util.List;

/**
 * 文件夹类
 *
 */
public class ImageBucket {
	public String bucketName;
	public List<ImageItem> imageList;
	public int count = 0;
}
