/*
 * Describes a full-screen ad configuration parsed from a JSON response, and decides through isShow
 * whether it should be displayed. The String constructor runs formJson. That method stores the
 * outer status and message and, only when that status is 1, copies the entries under data. Two
 * separate status values exist: the outer int status, and data's status kept as the string
 * adstatus. isShow needs both of them. The class is Serializable so an instance can be passed or
 * stored as a whole.
 */
package com.ad.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class FullScreenBean implements Serializable{
	/**
	 * A fixed value, so serialized instances stay loadable as long as the field layout is
	 * compatible.
	 */
	private static final long serialVersionUID = 1053412967314724078L;
	private static final String DATA = "data";
	private int status;
	private String message;
	private String currentControllerName; // 当前进入的控制器类方法
	/**
	 * Filled from data.status, not from the outer status. isShow treats only "1" as on; any other
	 * value, or null when the key is absent, counts as off.
	 */
	private String adstatus;
	private String finishlaunchingshow;
	/**
	 * Int fields keep 0 when their key is missing, so an absent value and an explicit 0 look the
	 * same.
	 */
	private int returnhomeshow;
	private String enterforegroundshow;
	private int vieweveryday;
	private int delay;
	private int pause;
	private String url;
	private String closeurl; // 关闭按钮跳转地址
	private String closebtncolor;  // 关闭按钮颜色
	private int hiddenclose; // 关闭按钮,可隐藏
	private int hiddentoolbar; // 工具条,可隐藏

	public FullScreenBean(){}
	public FullScreenBean(String result){
		formJson(result);
	}

	/**
	 * Example: outer status 1 with data.status "1" gives true. data.status "0", a missing data
	 * block, or an outer status of 0 all give false; in the last case adstatus is never set.
	 */
	public boolean isShow(){
		return status == 1 && "1".equals(adstatus);
	}

 	private void formJson(String result){
 		// Null or empty input leaves every field at its default, so isShow returns false.
 		if(!TextUtils.isEmpty(result)){
 			try {
 				JSONObject Jobject=new JSONObject(result);
				setStatus(Jobject.getInt("status"));
				setMessage(Jobject.getString("message"));
				if(getStatus()==1&&!Jobject.isNull(DATA)){
					JSONObject data_json=Jobject.getJSONObject(DATA);
					if(!data_json.isNull("status")){ setAdstatus(data_json.getString("status")); } // 1开启  0关闭
					if(!data_json.isNull("currentControllerName")){ setCurrentControllerName(data_json.getString("currentControllerName")); }
					if(!data_json.isNull("finishlaunchingshow")){ setFinishlaunchingshow(data_json.getString("finishlaunchingshow")); }
					// getInt throws when the value is not numeric. The catch then skips every
					// later field, leaving them at their defaults.
					if(!data_json.isNull("returnhomeshow")){ setReturnhomeshow(data_json.getInt("returnhomeshow")); }
					if(!data_json.isNull("enterforegroundshow")){ setEnterforegroundshow(data_json.getString("enterforegroundshow")); }
					if(!data_json.isNull("vieweveryday")){ setVieweveryday(data_json.getInt("vieweveryday")); }
					if(!data_json.isNull("delay")){ setDelay(data_json.getInt("delay")); }
					if(!data_json.isNull("pause")){ setPause(data_json.getInt("pause")); }
					if(!data_json.isNull("url")){ setUrl(data_json.getString("url")); }
					if(!data_json.isNull("closeurl")){ setCloseurl(data_json.getString("closeurl")); }
					if(!data_json.isNull("closebtncolor")){ setClosebtncolor(data_json.getString("closebtncolor")); }
					if(!data_json.isNull("hiddenclose")){ setHiddenclose(data_json.getInt("hiddenclose")); }
					if(!data_json.isNull("hiddentoolbar")){ setHiddentoolbar(data_json.getInt("hiddentoolbar")); }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public String getCurrentControllerName() {
		return currentControllerName;
	}

	public void setCurrentControllerName(String currentControllerName) {
		this.currentControllerName = currentControllerName;
	}

	public String getAdstatus() {
		return adstatus;
	}

	public void setAdstatus(String adstatus) {
		this.adstatus = adstatus;
	}

	public String getFinishlaunchingshow() {
		return finishlaunchingshow;
	}

	public void setFinishlaunchingshow(String finishlaunchingshow) {
		this.finishlaunchingshow = finishlaunchingshow;
	}

	public int getReturnhomeshow() {
		return returnhomeshow;
	}

	public void setReturnhomeshow(int returnhomeshow) {
		this.returnhomeshow = returnhomeshow;
	}

	public String getEnterforegroundshow() {
		return enterforegroundshow;
	}

	public void setEnterforegroundshow(String enterforegroundshow) {
		this.enterforegroundshow = enterforegroundshow;
	}

	public int getVieweveryday() {
		return vieweveryday;
	}

	public void setVieweveryday(int vieweveryday) {
		this.vieweveryday = vieweveryday;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getPause() {
		return pause;
	}

	public void setPause(int pause) {
		this.pause = pause;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCloseurl() {
		return closeurl;
	}

	public void setCloseurl(String closeurl) {
		this.closeurl = closeurl;
	}

	public String getClosebtncolor() {
		return closebtncolor;
	}

	public void setClosebtncolor(String closebtncolor) {
		this.closebtncolor = closebtncolor;
	}

	public int getHiddenclose() {
		return hiddenclose;
	}

	public void setHiddenclose(int hiddenclose) {
		this.hiddenclose = hiddenclose;
	}

	public int getHiddentoolbar() {
		return hiddentoolbar;
	}

	public void setHiddentoolbar(int hiddentoolbar) {
		this.hiddentoolbar = hiddentoolbar;
	}
}
