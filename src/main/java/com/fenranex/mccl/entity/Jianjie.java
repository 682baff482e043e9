/*
 * One introduction entry: the id, the publish date as a string, the posting user's id and name,
 * and the text. VillageJianjieActivity lists these.
 */
package com.fenranex.mccl.entity;

/**
 * 村庄简介
 */
public class Jianjie {
	private int id;
	/**
	 * Kept as received and not parsed into a date.
	 */
	private String pubdate;
	private String userinfoid;
	private String username;
	private String content;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPubdate() {
		return pubdate;
	}
	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}
	public String getUserinfoid() {
		return userinfoid;
	}
	public void setUserinfoid(String userinfoid) {
		this.userinfoid = userinfoid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
