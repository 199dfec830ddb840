/*
 * A serializable value holder for one reply on a topic page: rating counters, paging values,
 * title, author, author id, time and body text. It does no checks or parsing of its own. Being
 * Serializable, it can be put into an Intent or Bundle whole.
 */
package com.melronia.bean;

import java.io.Serializable;

/**
 * 帖子一頁中的一個回覆；第一個對象另帶頭部信息 (標題、頁數、評分)
 */
public class Detail_ItemBean implements Serializable {
	/**
	 * Fixed, so serialized forms stay readable after compatible changes to the class; changing the
	 * number makes earlier serialized instances fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private int good;
	private int bad;
	private int totalPages;
	private int currentPage;
	private String title;
	private String author;
	private long author_ID;
	private String time;
	/**
	 * Stored and returned by reference, not copied: a caller that keeps appending to the builder
	 * changes this bean's text as well.
	 */
	private StringBuilder stringBuilder;

	public int getGood() {
		return good;
	}
	public void setGood(int good) {
		this.good = good;
	}
	public int getBad() {
		return bad;
	}
	public void setBad(int bad) {
		this.bad = bad;
	}
	public int getTotalPages() {
		return totalPages;
	}
	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public long getAuthor_ID() {
		return author_ID;
	}
	public void setAuthor_ID(long author_ID) {
		this.author_ID = author_ID;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public StringBuilder getStringBuilder() {
		return stringBuilder;
	}
	public void setStringBuilder(StringBuilder stringBuilder) {
		this.stringBuilder = stringBuilder;
	}
}
