/*
 * Holds one set of ad display settings as a Serializable bean of ints and strings, read and
 * written only through its getters and setters. The int fields are switches or counts with no
 * range check, so any int is stored as given. The string constants and the two static display-size
 * fields belong to the class itself and are shared by every instance, while toString prints each
 * instance field.
 */
package com.melronia.bean;

import java.io.Serializable;

public class AdSet implements Serializable{

	/**
	 * The explicit ID keeps Java serialization from deriving one from the class shape; changing it
	 * makes AdSet data written earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 2378395015015369917L;

	public static final String TYPE_INDEX = "index";
	public static final String TYPE_STATION = "threadList";
	public static final String TYPE_PM = "message";
	public static final String TYPE_BOOK = "favorites";
	public static final String TYPE_SEARCH = "search";
	public static final String TYPE_TOPICDETAIL = "threadView";
	public static final String TYPE_SETTING = "setting";
	/**
	 * Static and non-final, so one value is shared by all instances, can be changed from anywhere,
	 * and is skipped by both serialization and toString.
	 */
	public static int DISPLAY_WIDTH;
	public static int DISPLAY_HEIGHT;
	private String currentControllerName;
	/**
	 * No constructor is declared, so a new AdSet starts with every int at 0 and every string null;
	 * by the field comments, that means ads are off and none are shown until the setters run.
	 */
	private int status;				//1、開啟；0、關閉		
	private int finishlaunchingshow;//0. No ad is shown;1. Show ad
	private int returnhomeshow;		//0. No ad is shown;1. Show ad
	private int enterforegroundshow;//0. No ad is shown;1. Show ad
	private int vieweveryday;		//Frequency of the display ad per device: 0. No frequency
	private int delay;              // 開啟廣告頁到下一頁的時間
	private int pause;              // 當app 切回前台的停留時間
	private String url;             // 廣告URL
	private String closeurl;        // 關閉廣告返回的URL
	private String closebtncolor;   // 關閉按鈕的顏色 
	/**
	 * Only 1 has a meaning in the field comment; the setter stores any other value unchanged.
	 */
	private int hiddenclose;        // 是否隱藏關閉按鈕 (1 隱藏)
	private int hiddentoolbar;      // 是否隱藏頂部工具欄 (1 隱藏)
	
	public String getCurrentControllerName() {
		return currentControllerName;
	}
	public void setCurrentControllerName(String currentControllerName) {
		this.currentControllerName = currentControllerName;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getFinishlaunchingshow() {
		return finishlaunchingshow;
	}
	public void setFinishlaunchingshow(int finishlaunchingshow) {
		this.finishlaunchingshow = finishlaunchingshow;
	}
	public int getReturnhomeshow() {
		return returnhomeshow;
	}
	public void setReturnhomeshow(int returnhomeshow) {
		this.returnhomeshow = returnhomeshow;
	}
	public int getEnterforegroundshow() {
		return enterforegroundshow;
	}
	public void setEnterforegroundshow(int enterforegroundshow) {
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
	/**
	 * Includes the instance fields only; a null string field prints as "null".
	 */
	@Override
	public String toString() {
		return "AdSet [currentControllerName=" + currentControllerName
				+ ", status=" + status + ", finishlaunchingshow="
				+ finishlaunchingshow + ", returnhomeshow=" + returnhomeshow
				+ ", enterforegroundshow=" + enterforegroundshow
				+ ", vieweveryday=" + vieweveryday + ", delay=" + delay
				+ ", pause=" + pause + ", url=" + url + ", closeurl="
				+ closeurl + ", closebtncolor=" + closebtncolor
				+ ", hiddenclose=" + hiddenclose + ", hiddentoolbar="
				+ hiddentoolbar + "]";
	}
	
}
