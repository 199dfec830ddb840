/*
 * Holds two shared constants: a tracking ID and the advertisement endpoint URL.
 */
package com.melronia.util;

public class Config {
	
	public static final String Tracking_ID = "UA-XXXXXXXX-X";
	
	/**
	 * 广告url
	 */
	public static final String AD_URL = "http://android.app-vendor.example/adapi/gd_1_0_7/ads_set.php";
}
