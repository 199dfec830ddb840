/*
 * Pairs an id key with a user name in a Serializable bean; toString shows only the name.
 */
package com.melronia.bean;

import java.io.Serializable;

public class PMListBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private long Id_key;
	private String Username;
	public PMListBean() {}
	public PMListBean(long id_key, String username) {
		Id_key = id_key;
		Username = username;
	}

	public long getId_key() {
		return Id_key;
	}
	public void setId_key(long id_key) {
		Id_key = id_key;
	}
	public String getUsername() {
		return Username;
	}
	public void setUsername(String username) {
		Username = username;
	}
	
	@Override
	public String toString() {
		// With Username "u" this returns "usernameu", since no separator is added.
		return "username" + Username;
	}

}
