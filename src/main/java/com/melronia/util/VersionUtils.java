/*
 * Reads this app's versionName from the package manager, and returns an empty string if its own
 * package is not found.
 */
package com.melronia.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

	/**
	 * 當前應用的版本名 (versionName)
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
