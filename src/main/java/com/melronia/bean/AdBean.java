/*
 * Holds one inline ad row with every field kept as a string, including height and index. The class
 * only has getters and setters, so any conversion of those values to numbers happens in the
 * caller.
 */
package com.melronia.bean;

/**
 * 列表或帖子中插入的一行廣告 (gd_topics.php / gd_post.php 的 ad 節點)
 */
public class AdBean {
	private String adurl;
	private String height;
	private String adid;
	private String type;
	private String index;

	public String getAdurl() {
		return adurl;
	}
	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getAdid() {
		return adid;
	}
	public void setAdid(String adid) {
		this.adid = adid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
}
