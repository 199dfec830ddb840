/*
 * Holds one banner entry as filled by BannerBeanList. Any of type, content or click_url that is
 * missing or null in the JSON stays null here.
 */
package com.ad.bean;

/**
 * 一条横幅广告: type 为 "image" 时是图片, 否则是加载 content 的网页
 */
public class BannerBean {
	private String type;
	private String content;
	private String click_url;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getClick_url() {
		return click_url;
	}
	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}
}
