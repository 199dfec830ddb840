/*
 * Parses a banner reply once, in the constructor. The status field decides isSuccess, and each
 * element of data becomes a BannerBean in order. A null or empty string leaves status 0 and the
 * list empty. A parse error is printed, and it keeps whatever beans were added before it.
 */
package com.ad.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Banner list parsed from a JSON response (status, message, data[]), as AdPopupBean does.
 */
public class BannerBeanList {
	private int status;
	private List<BannerBean> datas = new ArrayList<BannerBean>();

	public BannerBeanList(String result) {
		fromJson(result);
	}

	private void fromJson(String result){
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject Jobject=new JSONObject(result);
				status = Jobject.getInt("status");
				// Only status 1 with a non-null data array fills the list; any other status leaves
				// it empty.
				if(status==1&&!Jobject.isNull("data")){
					JSONArray array=Jobject.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject data_json=array.getJSONObject(i);
						BannerBean bean = new BannerBean();
						// Keys that are absent or JSON null leave that bean field null rather than
						// failing the element.
						if(!data_json.isNull("type")){bean.setType(data_json.getString("type"));}
						if(!data_json.isNull("content")){bean.setContent(data_json.getString("content"));}
						if(!data_json.isNull("click_url")){bean.setClick_url(data_json.getString("click_url"));}
						datas.add(bean);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isSuccess() {
		return status == 1;
	}

	public List<BannerBean> getDatas() {
		return datas;
	}
}
