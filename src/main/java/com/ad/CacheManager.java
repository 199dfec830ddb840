/*
 * Keeps one shared map from a controller name to the time its full-screen ad was last shown.
 * getInstance creates the single instance on first use. Callers read the map directly, or record a
 * time with setAdsdelay, which overwrites any earlier time for that name.
 */
package com.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * 全屏广告的冷却记录: 控制器名 -> 上次展示时间 (毫秒)
 */
public class CacheManager {

	private static CacheManager manager = null;

	private Map<String, Long> adsdelay = new HashMap<String, Long>();

	public static CacheManager getInstance() {
		if (manager == null) {
			synchronized (CacheManager.class) {
				if (manager == null) {
					manager = new CacheManager();
				}
			}
		}
		return manager;
	}

	public Map<String, Long> getAdsdelay() {
		return adsdelay;
	}

	public void setAdsdelay(String controllerName, long time) {
		adsdelay.put(controllerName, time);
	}
}
