/*
 * Holds the settings of one popup ad, filled from a JSON response passed to the String
 * constructor. The response's status and message are read first. The ad fields under data are
 * copied only when status is 1, and each one only when its key is present and not null, so missing
 * fields stay null. Parsing errors are printed and swallowed, and whatever was set up to that
 * point is kept.
 */
package com.ad.bean;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class AdPopupBean{
	private String theWay;
	private String widthHeight;
	private String displayTime;
	private String fromZone;
	private String starTime;
	private String endTime;
	private String retain;
	private String isCloseButton;
	private String closeButton;
	private String alternation;
	private String contentUrl;
	/**
	 * Stays 0 when parsing fails before the status key is read, for example on malformed JSON.
	 */
	private int status;
	private String messages;

	/**
	 * Leaves every field at its default, so values must then be set through the setters.
	 */
	public AdPopupBean(){}

	public AdPopupBean(String result) {
		// Logs the raw response text at error level with an empty tag before parsing.
		Log.e("",result);
		fromJson(result);
	}

	private void fromJson(String result){
		// Null or empty input skips parsing entirely, leaving status at 0 and messages null.
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject Jobject=new JSONObject(result);
				setStatus(Jobject.getInt("status"));
				// getString throws when message is absent. Status has already been set by then,
				// but the data block is skipped because control jumps to the catch.
				setMessages(Jobject.getString("message"));
				// Example: {"status":1,"message":"ok","data":{"theWay":"a"}} sets theWay to "a"
				// and leaves the other ad fields null. With status 0 the data block is ignored.
				if(getStatus()==1&&!Jobject.isNull("data")){
					JSONObject data_json=Jobject.getJSONObject("data");
					if(!data_json.isNull("theWay")){setTheWay(data_json.getString("theWay"));}
					if(!data_json.isNull("widthHeight")){setWidthHeight(data_json.getString("widthHeight"));}
					if(!data_json.isNull("displayTime")){setDisplayTime(data_json.getString("displayTime"));}
					if(!data_json.isNull("fromZone")){setFromZone(data_json.getString("fromZone"));}
					if(!data_json.isNull("starTime")){setStarTime(data_json.getString("starTime"));}
					if(!data_json.isNull("endTime")){setEndTime(data_json.getString("endTime"));}
					if(!data_json.isNull("retain")){setRetain(data_json.getString("retain"));}
					if(!data_json.isNull("isCloseButton")){setIsCloseButton(data_json.getString("isCloseButton"));}
					if(!data_json.isNull("closeButton")){setCloseButton(data_json.getString("closeButton"));}
					if(!data_json.isNull("alternation")){setAlternation(data_json.getString("alternation"));}
					if(!data_json.isNull("contentUrl")){setContentUrl(data_json.getString("contentUrl"));}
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
	public String getMessages() {
		return messages;
	}
	public void setMessages(String messages) {
		this.messages = messages;
	}

	public String getTheWay() {
		return theWay;
	}

	public void setTheWay(String theWay) {
		this.theWay = theWay;
	}

	public String getWidthHeight() {
		return widthHeight;
	}

	public void setWidthHeight(String widthHeight) {
		this.widthHeight = widthHeight;
	}

	public String getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}

	public String getFromZone() {
		return fromZone;
	}

	public void setFromZone(String fromZone) {
		this.fromZone = fromZone;
	}

	public String getStarTime() {
		return starTime;
	}

	public void setStarTime(String starTime) {
		this.starTime = starTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRetain() {
		return retain;
	}

	public void setRetain(String retain) {
		this.retain = retain;
	}

	public String getIsCloseButton() {
		return isCloseButton;
	}

	public void setIsCloseButton(String isCloseButton) {
		this.isCloseButton = isCloseButton;
	}

	public String getCloseButton() {
		return closeButton;
	}

	public void setCloseButton(String closeButton) {
		this.closeButton = closeButton;
	}

	public String getAlternation() {
		return alternation;
	}

	public void setAlternation(String alternation) {
		this.alternation = alternation;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
}
