/*
 * Holds one comment record as plain mutable fields: who wrote it, the parent comment, the
 * receiver, the object it belongs to, its type text and its body. Nothing is checked or derived,
 * so each getter returns exactly what the constructor or matching setter last stored.
 */
package com.fenranex.mccl.entity;

/**
 * 评论表
 */
public class PingLun {
	private int userinfoid;
	private int parentcommentid;
	private int receiveid;
	private int objectid;
	private String commentType;
	private String content;
	public PingLun() {

	}
	/**
	 * Copies the six arguments into the fields in declaration order; the empty constructor instead
	 * leaves the four ids at 0 and both strings null.
	 */
	public PingLun(int userinfoid, int parentcommentid, int receiveid,
			int objectid, String commentType, String content) {

		this.userinfoid = userinfoid;
		this.parentcommentid = parentcommentid;
		this.receiveid = receiveid;
		this.objectid = objectid;
		this.commentType = commentType;
		this.content = content;
	}
	public int getUserinfoid() {
		return userinfoid;
	}
	public void setUserinfoid(int userinfoid) {
		this.userinfoid = userinfoid;
	}
	public int getParentcommentid() {
		return parentcommentid;
	}
	public void setParentcommentid(int parentcommentid) {
		this.parentcommentid = parentcommentid;
	}
	public int getReceiveid() {
		return receiveid;
	}
	public void setReceiveid(int receiveid) {
		this.receiveid = receiveid;
	}
	public int getObjectid() {
		return objectid;
	}
	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}
	public String getCommentType() {
		return commentType;
	}
	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
