/*
 * Holds one update notice in a Serializable bean: a status, version, message, whether the update
 * is mandatory, info text, a URL and two button labels.
 */
package com.melronia.bean;

import java.io.Serializable;

public class Update implements Serializable{

	private static final long serialVersionUID = 4217447816877969715L;
	
	private int statu;
	/**
	 * Stored as a plain int with no conversion; only its setter writes it.
	 */
	private int dateline;
	private String version;
	private String msg;
	private boolean mandate;//是否强制用户更新
	private String updateInfo;
	private String url;
	private String bt_yes;
	private String bt_no;
	
	/**
	 * Leaves the int fields at 0, mandate false and the strings null.
	 */
	public Update(){}
	/**
	 * Sets every field except dateline, which stays 0 until setDateline is called; the explicit
	 * super() only runs Object's constructor.
	 */
	public Update(int statu,String version,String msg,boolean mandate,String updateInfo,String url,String bt_yes,String bt_no) {
		super();
		this.statu = statu;
		this.version = version;
		this.msg = msg;
		this.mandate = mandate;
		this.updateInfo = updateInfo;
		this.url = url;
		this.bt_yes = bt_yes;
		this.bt_no = bt_no;
	}
	public int getStatu() {
		return statu;
	}
	public void setStatu(int statu) {
		this.statu = statu;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * Named isMandate rather than getMandate, following the JavaBeans style for boolean properties
	 * so that bean tools can find it.
	 */
	public boolean isMandate() {
		return mandate;
	}
	public void setMandate(boolean mandate) {
		this.mandate = mandate;
	}
	public String getUpdateInfo() {
		return updateInfo;
	}
	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getBt_yes() {
		return bt_yes;
	}
	public void setBt_yes(String bt_yes) {
		this.bt_yes = bt_yes;
	}
	public String getBt_no() {
		return bt_no;
	}
	public void setBt_no(String bt_no) {
		this.bt_no = bt_no;
	}
	public int getDateline() {
		return dateline;
	}
	public void setDateline(int dateline) {
		this.dateline = dateline;
	}
	
}
