/*
 * Carries one bookmark list's key, creator, name and link count as a mutable bean with a
 * no-argument constructor and a full constructor.
 */
package com.melronia.bean;

public class BookListBean {
	private long id_key;
	private String creator_id;
	private String b_name;
	private int total_links;
	
	public BookListBean() {}
	public BookListBean(long id_key, String creator_id, String b_name,
			int total_links) {
		this.id_key = id_key;
		this.creator_id = creator_id;
		this.b_name = b_name;
		this.total_links = total_links;
	}
	public long getId_key() {
		return id_key;
	}
	public void setId_key(long id_key) {
		this.id_key = id_key;
	}
	public String getCreator_id() {
		return creator_id;
	}
	public void setCreator_id(String creator_id) {
		this.creator_id = creator_id;
	}
	public String getB_name() {
		return b_name;
	}
	public void setB_name(String b_name) {
		this.b_name = b_name;
	}
	public int getTotal_links() {
		return total_links;
	}
	public void setTotal_links(int total_links) {
		this.total_links = total_links;
	}
	/**
	 * Joins the labels and values with no spaces; for example, b_name "A" and total_links 3 give
	 * "书签名A", then a tab, then "总链接数3".
	 */
	@Override
	public String toString() {
		return "书签名" + b_name + "\t总链接数" + total_links;
	}
	
}
