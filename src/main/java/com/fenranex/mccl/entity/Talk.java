/*
 * Holds one private message: a numeric id, the sender's id, name and photo, a parent id, the body
 * and the send time. Only id is an int. The sender and parent ids and the time are strings.
 */
package com.fenranex.mccl.entity;

/**
 * 站内消息（私信）
 */
public class Talk {
	/**
	 * Defaults to 0 until set.
	 */
	private int id;
	private String senderid;
	private String senderphoto;
	private String sendername;
	private String parentid;
	private String content;
	private String sendtime;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSenderid() {
		return senderid;
	}
	public void setSenderid(String senderid) {
		this.senderid = senderid;
	}
	public String getSenderphoto() {
		return senderphoto;
	}
	public void setSenderphoto(String senderphoto) {
		this.senderphoto = senderphoto;
	}
	public String getSendername() {
		return sendername;
	}
	public void setSendername(String sendername) {
		this.sendername = sendername;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSendtime() {
		return sendtime;
	}
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
}
