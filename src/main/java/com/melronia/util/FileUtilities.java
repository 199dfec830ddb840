/*
 * Static helpers over java.io.File: the cache path with a trailing slash, an existence check and a
 * delete. exists and delete act on the path exactly as given, so callers pass full paths, for
 * example getCacheDir(context) plus a file name.
 */
package com.melronia.util;

import android.content.Context;

import java.io.File;

public class FileUtilities {

	/**
	 * 緩存目錄，以 / 結尾
	 */
	public static String getCacheDir(Context context) {
		return context.getCacheDir().getPath() + "/";
	}

	public static boolean exists(Context context, String path) {
		return new File(path).exists();
	}

	public static boolean delete(Context context, String path) {
		return new File(path).delete();
	}
}
