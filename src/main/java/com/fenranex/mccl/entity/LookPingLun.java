/*
 * Holds one comment as read for display: its text, author, the author's numeric user id and
 * picture path, its own id, its date and a parent comment id. Every field is a plain value behind
 * accessors. Only the user id is an int; the comment ids and the date are kept as strings.
 */
package com.fenranex.mccl.entity;

/**
 * 查看的评论
 */
public class LookPingLun {
	private int userinfoid;
	private String content;
	private String author;
	private String commentid;
	private String commentdate;
	private String parentcommentid;
	private String picpath;
	public int getUserinfoid() {
		return userinfoid;
	}
	public void setUserinfoid(int userinfoid) {
		this.userinfoid = userinfoid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}
	public String getCommentdate() {
		return commentdate;
	}
	public void setCommentdate(String commentdate) {
		this.commentdate = commentdate;
	}
	public String getParentcommentid() {
		return parentcommentid;
	}
	public void setParentcommentid(String parentcommentid) {
		this.parentcommentid = parentcommentid;
	}
	public String getPicpath() {
		return picpath;
	}
	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
}
