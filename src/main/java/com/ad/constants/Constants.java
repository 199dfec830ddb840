/*
 * Holds the string constants shared by the ad code: ad type names, the URL prefixes matched by
 * AdConfig.gotoThreadByad, popup direction names, and the package and activity names used to build
 * explicit thread Intents.
 */
package com.ad.constants;

/**
 * sdk所需的一些常量
 */
public class Constants {
	
	public static final String AD_TYPE_BANNER = "banner";
	public static final String AD_TYPE_FULLSCREEN = "fullscreen";
	public static final String AD_TYPE_POPUP = "popup";
	public static final String WEBVIEW_GOTO_THREAD= "openthread://";
	public static final String WEBVIEW_START_HTTP= "http://";
	public static final String WEBVIEW_START_HTTPS= "https://";
	public static final String WEBVIEW_START_BK= "bk://";

	public static final String AD_POPUP_WAY_TOP= "Top";
	public static final String AD_POPUP_WAY_RIGHT= "Right";
	public static final String AD_POPUP_WAY_BOTTOM= "Bottom";
	public static final String AD_POPUP_WAY_LEFT= "Left";
	public static final String AD_POPUP_WAY_CENTER= "Center";

	/**
	 * Each package pairs with the activity name below it, and AdConfig picks one pair by its
	 * isBKAD flag.
	 */
	public static final String AD_BK_PACKAGE= "com.bk2015";
	public static final String AD_TW_PACKAGE= "com.babykingdom.tw";

	public static final String AD_BK_PACKAGE_THREAD= "com.bk2015.home.ThreadShowActivity";
	public static final String AD_TW_PACKAGE_THREAD= "com.babykingdom.tw.home.ThreadShowActivity";


}
