/*
 * Holds the user fields returned by login, every one as a String, including the ids and gender.
 * userName and adminRank can be set but have no getter, so they cannot be read back through this
 * class.
 */
package com.fenranex.mccl.entity;

/**
 * 登录返回的用户信息
 */
public class Content {
	private String userInfoID;
	private String userName;
	private String realName;
	private String villageID;
	private String gender;
	private String email;
	private String adminVillageID;
	private String adminRank;
	private String picpath;
	public String getUserInfoID() {
		return userInfoID;
	}
	public void setUserInfoID(String userInfoID) {
		this.userInfoID = userInfoID;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getVillageID() {
		return villageID;
	}
	public void setVillageID(String villageID) {
		this.villageID = villageID;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getAdminVillageID() {
		return adminVillageID;
	}
	public void setAdminVillageID(String adminVillageID) {
		this.adminVillageID = adminVillageID;
	}
	public void setAdminRank(String adminRank) {
		this.adminRank = adminRank;
	}
	public String getPicpath() {
		return picpath;
	}
	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
}
