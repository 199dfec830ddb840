/*
 * Carries one link entry as a plain mutable bean that is not Serializable. It ties a link id to a
 * bookmark list id and a message id, along with a name, a description and a count.
 */
package com.melronia.bean;

public class LinkListBean {
	private String b_name;
	private long bookId;
	private long linkId;
	private String b_desc;
	private int alter_num;
	private long messageId;
	public LinkListBean() {}
	public LinkListBean(String b_name, long bookId, long linkId, String b_desc,
			int alter_num, long messageId) {
		this.b_name = b_name;
		this.bookId = bookId;
		this.linkId = linkId;
		this.b_desc = b_desc;
		this.alter_num = alter_num;
		this.messageId = messageId;
	}
	public String getB_name() {
		return b_name;
	}
	public void setB_name(String b_name) {
		this.b_name = b_name;
	}
	public long getBookId() {
		return bookId;
	}
	public void setBookId(long bookId) {
		this.bookId = bookId;
	}
	public long getLinkId() {
		return linkId;
	}
	public void setLinkId(long linkId) {
		this.linkId = linkId;
	}
	public String getB_desc() {
		return b_desc;
	}
	public void setB_desc(String b_desc) {
		this.b_desc = b_desc;
	}
	public int getAlter_num() {
		return alter_num;
	}
	public void setAlter_num(int alter_num) {
		this.alter_num = alter_num;
	}
	public long getMessageId() {
		return messageId;
	}
	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}
	/**
	 * Prints only the name and description and drops all three ids; with b_name "A" and b_desc
	 * "B", the result is "書籤名A書籤內容B".
	 */
	@Override
	public String toString() {
		return "書籤名" + b_name + "書籤內容" + b_desc;
	}
	
}
