/*
 * Holds an item a user posts for publishing: poster id, village id, administering village id, type
 * id, title, body and picture path. The ids are ints and default to 0 when never set, so an unset
 * id looks the same as a real 0.
 */
package com.fenranex.mccl.entity;

/**
 * 发布的信息（村庄要闻、生活信息、游记）
 */
public class News {
	private int userInfoId;
	private int villageId;
	private String title;
	private String content;
	private int typeId;
	/**
	 * Stored apart from villageId, so the two may hold different values.
	 */
	private int adminVillageId;
	private String picpath;
	public int getUserInfoId() {
		return userInfoId;
	}
	public void setUserInfoId(int userInfoId) {
		this.userInfoId = userInfoId;
	}
	public int getVillageId() {
		return villageId;
	}
	public void setVillageId(int villageId) {
		this.villageId = villageId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public int getAdminVillageId() {
		return adminVillageId;
	}
	public void setAdminVillageId(int adminVillageId) {
		this.adminVillageId = adminVillageId;
	}
	public String getPicpath() {
		return picpath;
	}
	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
}
