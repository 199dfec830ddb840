/*
 * Carries one message detail: the current user's id, the sender id from_userid, and the date and
 * body kept as unparsed strings.
 */
package com.melronia.bean;

public class PMDetailBean {
	private long currentUserID;
	private long from_userid;
	private String messagedate;
	private String messagebody;
	/**
	 * No toString is declared, so printing an instance gives Object's class-name-and-hash form;
	 * this constructor leaves both ids at 0 and both strings null.
	 */
	public PMDetailBean() {}
	public PMDetailBean(long currentUserID, long from_userid,
			String messagedate, String messagebody) {
		this.currentUserID = currentUserID;
		this.from_userid = from_userid;
		this.messagedate = messagedate;
		this.messagebody = messagebody;
	}
	public long getCurrentUserID() {
		return currentUserID;
	}
	public void setCurrentUserID(long currentUserID) {
		this.currentUserID = currentUserID;
	}
	public long getFrom_userid() {
		return from_userid;
	}
	public void setFrom_userid(long from_userid) {
		this.from_userid = from_userid;
	}
	public String getMessagedate() {
		return messagedate;
	}
	public void setMessagedate(String messagedate) {
		this.messagedate = messagedate;
	}
	public String getMessagebody() {
		return messagebody;
	}
	public void setMessagebody(String messagebody) {
		this.messagebody = messagebody;
	}
	
}
