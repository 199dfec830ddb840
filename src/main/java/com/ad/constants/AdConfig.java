package com.ad.constants;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 用来配置广告相关参数
 */
public class AdConfig {

	private static volatile AdConfig config = null;
	/**
	 * Selects which of the two package and activity pairs in Constants receives thread links; it
	 * starts on the AD_BK_* pair.
	 */
	private boolean isBKAD = true;

	public static AdConfig getInstance() {
		if (config == null) {
			synchronized (AdConfig.class) {
				if (config == null) {
					config = new AdConfig();
				}
			}
		}
		return config;
	}

	/**
	 * open thread
	 * @param mContext
	 * @param url openthread:// 打开帖子, http:// 或 https:// 用浏览器打开
	 * @return 是否已处理该链接
	 * @throws Exception
	 */
	public boolean gotoThreadByad(Activity mContext, String url) throws Exception {
		// Returns false only for URLs matching none of the three prefixes; a null url throws from
		// startsWith.
		boolean flag = true;
		if (url.startsWith(Constants.WEBVIEW_GOTO_THREAD)) {
			String[] values = url.replace(Constants.WEBVIEW_GOTO_THREAD, "").split("/");
			// Each segment is decoded after the split, so an encoded "/" stays in its segment.
			try {
				for (int i = 0; i < values.length; i++) {
					values[i] = URLDecoder.decode(values[i], "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Intent intent_thread = new Intent();
			if (isBKAD) {
				intent_thread.setClassName(Constants.AD_BK_PACKAGE, Constants.AD_BK_PACKAGE_THREAD);
			} else {
				intent_thread.setClassName(Constants.AD_TW_PACKAGE, Constants.AD_TW_PACKAGE_THREAD);
			}
			// Missing trailing segments just add no extra, and segments past the fourth are
			// ignored.
			for (int i = 0; i < values.length; i++) {
				switch (i) {
					case 0:
						intent_thread.putExtra("FID", values[0] + "");
						break;
					case 1:
						intent_thread.putExtra("FNAME", values[1] + "");
						break;
					case 2:
						intent_thread.putExtra("TID", values[2] + "");
						break;
					case 3:
						intent_thread.putExtra("TTITLE", values[3] + "");
						break;
					default:
						break;
				}
			}
			mContext.startActivity(intent_thread);
			mContext.overridePendingTransition(R.anim.ad_slide_in_from_right,
					R.anim.ad_slide_out_from_left);
		} else if (url.startsWith(Constants.WEBVIEW_START_HTTP)
				|| url.startsWith(Constants.WEBVIEW_START_HTTPS)) {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(url));
			mContext.startActivity(it);
		}else{
			flag = false;
		}
		return flag;
	}

	/**
	 * 设置广告类型
	 * @param isBk
	 */
	public void setADType(boolean isBk) {
		this.isBKAD = isBk;
	}
	
}
