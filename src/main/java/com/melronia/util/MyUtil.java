/*
 * Wraps HttpUtilities calls and reads each response body as UTF-8 text. Both methods log through
 * Debug.out and return null on any failure, so every caller has to check for null.
 */
package com.melronia.util;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.util.EntityUtils;

public class MyUtil {

	/**
	 * POST 地址: 0 發帖或回帖, 1 發送PM, 2 搜索
	 */
	private static final String[] POST_URLS = {
		"http://apps.forum.example/android_api/v_1_0/newPost.aspx",
		"http://apps.forum.example/android_api/v_1_0/PM/SendPM.aspx",
		"http://apps.forum.example/android_api/v_1_0/search.aspx" };

	/**
	 * GET 請求，返回 UTF-8 文本；任何失敗返回 null
	 */
	public String getRequest(String url) {
		try {
			return EntityUtils.toString(HttpUtilities.get(url).getEntity(), "UTF-8");
		} catch (Exception e) {
			Debug.out("MyUtil", "get failed: " + url);
			return null;
		}
	}

	/**
	 * 表單 POST (UTF-8) 到 code 對應的地址；任何失敗返回 null
	 */
	public String getRequest(int code, List<NameValuePair> params) {
		try {
			// code indexes POST_URLS directly; a value outside 0 to 2 throws inside the try and so
			// also returns null.
			return EntityUtils.toString(HttpUtilities.post(POST_URLS[code],
					new UrlEncodedFormEntity(params, "UTF-8")).getEntity(), "UTF-8");
		} catch (Exception e) {
			Debug.out("MyUtil", "post failed: " + code);
			return null;
		}
	}
}
