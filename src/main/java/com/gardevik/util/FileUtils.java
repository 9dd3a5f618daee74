/*
 * Static file helpers: taking the extension from a file name, streaming a file into an output
 * stream, and deleting the plain files directly inside a folder.
 */
package com.gardevik.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

@SuppressWarnings("javadoc")
public abstract class FileUtils {

	private static final String TAG = "FileUtils";
	private static File mApkFile;

	private FileUtils() {
	}

	/**
	 * Return the filename extension
	 * <p>
	 * If the filename does not have an extension, return null;
	 * </p>
	 * 
	 * @param filename
	 * @return extension of filename
	 */
	public static String getExtension(String filename) {
		// Uses the last dot, so "a.tar.gz" gives "gz". A name with no dot returns null.
		int dot = filename.lastIndexOf('.');
		return dot >= 0 ? filename.substring(dot + 1) : null;
	}

	/**
	 * Reads in 4 KB chunks and flushes the target but never closes it; the caller still owns the
	 * stream.
	 */
	public static void copyFile(File src, OutputStream target) throws IOException {
		BufferedInputStream inputStream = null;
		try {
			inputStream = new BufferedInputStream(new FileInputStream(src));
			byte[] buffer = new byte[4 * 1024];
			int readed;
			while ((readed = inputStream.read(buffer)) != -1) {
				target.write(buffer, 0, readed);
			}
			target.flush();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.e(TAG, "", e);
				}
			}
		}
	}


	/**
	 * Deletes only regular files at the top level and leaves subfolders and their contents in
	 * place. A failed delete is ignored, and an unlistable folder makes this return without doing
	 * anything.
	 */
	public static void clearDir(File apkFolder) {
		if (!apkFolder.isFile()) {
			File[] files = apkFolder.listFiles();
			if (files == null) {
				return;
			}
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

}
