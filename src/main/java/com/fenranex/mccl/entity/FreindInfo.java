/*
 * Carries one system message. FriendBiz.sendmknotice posts its msgtype, title, content, receivers
 * and userinfoid, while id, username and receiveopresult are only held here.
 */
package com.fenranex.mccl.entity;

/**
 * 系统消息（好友请求、通知）
 */
public class FreindInfo {
	/**
	 * The only numeric field; every other value is a String.
	 */
	private int id;
	private String msgtype;
	private String userinfoid;
	private String title;
	private String content;
	private String username;
	private String receiveopresult;
	private String receivers;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}
	public String getUserinfoid() {
		return userinfoid;
	}
	public void setUserinfoid(String userinfoid) {
		this.userinfoid = userinfoid;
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
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getReceiveopresult() {
		return receiveopresult;
	}
	public void setReceiveopresult(String receiveopresult) {
		this.receiveopresult = receiveopresult;
	}
	public String getReceivers() {
		return receivers;
	}
	public void setReceivers(String receivers) {
		this.receivers = receivers;
	}
}
