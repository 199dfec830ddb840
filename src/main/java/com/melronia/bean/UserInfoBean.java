/*
 * Carries one user's email id, id key, nickname, member class, team id and message count as a
 * mutable bean that is not Serializable; toString shows only the nickname and email.
 */
package com.melronia.bean;

/**
 * Holds the fields of a &lt;user&gt; record: email_id, idkey, nickname,
 * mbr_class, team_id and NoOfPMs.
 */
public class UserInfoBean {
	private String email_id;
	private long id_key;
	private String nickname;
	private String mbr_class;
	private int team_id;
	private int NoOfPMs;
	public UserInfoBean() {}
	public UserInfoBean(String email_id, long id_key, String nickname,
			String mbr_class, int team_id, int noOfPMs) {
		this.email_id = email_id;
		this.id_key = id_key;
		this.nickname = nickname;
		this.mbr_class = mbr_class;
		this.team_id = team_id;
		// NoOfPMs starts with a capital N while the parameter is lowercase, so the assignment
		// reaches the field without this.
		NoOfPMs = noOfPMs;
	}
	public String getEmail_id() {
		return email_id;
	}
	public void setEmail_id(String email_id) {
		this.email_id = email_id;
	}
	public long getId_key() {
		return id_key;
	}
	public void setId_key(long id_key) {
		this.id_key = id_key;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getMbr_class() {
		return mbr_class;
	}
	public void setMbr_class(String mbr_class) {
		this.mbr_class = mbr_class;
	}
	public int getTeam_id() {
		return team_id;
	}
	public void setTeam_id(int team_id) {
		this.team_id = team_id;
	}
	public int getNoOfPMs() {
		return NoOfPMs;
	}
	public void setNoOfPMs(int noOfPMs) {
		NoOfPMs = noOfPMs;
	}
	/**
	 * With nickname "n" and email_id "e", this returns "昵称n登陆名e"; the id, class, team and count
	 * are left out.
	 */
	@Override
	public String toString() {
		return "昵称" + nickname + "登陆名" + email_id;
	}
	
}
