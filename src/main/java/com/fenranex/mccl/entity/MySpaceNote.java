/*
 * Describes one entry in a personal-space feed. It names who posted it (id, name, photo, link) and
 * gives an entry type. It also names the object the entry points at (numeric id, link, title,
 * summary) and the post date. All fields are plain values behind accessors. userinfoid is a string
 * here, as in UserDetail, but an int in LookPingLun and News.
 */
package com.fenranex.mccl.entity;

/**
 * 个人空间动态
 */
public class MySpaceNote {
	private String userlink;
	private String userinfoid;
	private String username;
	private String userphoto;
	private String type;
	/**
	 * The only numeric field in this class; it defaults to 0 until set.
	 */
	private int objectid;
	private String objectlink;
	private String objecttitle;
	private String objectsummary;
	private String postdate;
	public void setUserlink(String userlink) {
		this.userlink = userlink;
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
	public String getUserphoto() {
		return userphoto;
	}
	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getObjectid() {
		return objectid;
	}
	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}
	public void setObjectlink(String objectlink) {
		this.objectlink = objectlink;
	}
	public String getObjecttitle() {
		return objecttitle;
	}
	public void setObjecttitle(String objecttitle) {
		this.objecttitle = objecttitle;
	}
	public String getObjectsummary() {
		return objectsummary;
	}
	public void setObjectsummary(String objectsummary) {
		this.objectsummary = objectsummary;
	}
	public String getPostdate() {
		return postdate;
	}
	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}
}
