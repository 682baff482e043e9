/*
 * Holds the fields entered to register an account: email, password, real name, home village id,
 * birthday and gender. Gender is a boolean and birthday is free text. Nothing in this class
 * validates any field.
 */
package com.fenranex.mccl.entity;

/**
 * 注册用户
 */
public class User {
	private String email;
	private String password;
	private String realName;
	private int villageID;
	private String birthday;
	/**
	 * Read through isGender; it is false when never set.
	 */
	private boolean gender;
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public int getVillageID() {
		return villageID;
	}
	public void setVillageID(int villageID) {
		this.villageID = villageID;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public boolean isGender() {
		return gender;
	}
	public void setGender(boolean gender) {
		this.gender = gender;
	}
}
