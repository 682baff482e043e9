/*
 * One message-board entry as listed by LiuYanBiz: the numeric id, sender and receiver ids and
 * names, send time, state, parent id, the text in conent, and the sender's photo path. The
 * receiver fields, state and parent id can only be set here.
 */
package com.fenranex.mccl.entity;

/**
 * 留言
 */
public class LiuYan {
	/**
	 * This id is an int, while LiuYanBiz.deleteliuyan takes the id as a String, so convert it
	 * before deleting.
	 */
	private int liuyanid;
	private String senderid;
	private String sendername;
	private String recieveid;
	private String recievename;
	private String sendtime;
	private String state;
	private String parendid;
	private String conent;
	private String senderphoto;
	public int getLiuyanid() {
		return liuyanid;
	}
	public void setLiuyanid(int liuyanid) {
		this.liuyanid = liuyanid;
	}
	public String getSenderid() {
		return senderid;
	}
	public void setSenderid(String senderid) {
		this.senderid = senderid;
	}
	public String getSendername() {
		return sendername;
	}
	public void setSendername(String sendername) {
		this.sendername = sendername;
	}
	public void setRecieveid(String recieveid) {
		this.recieveid = recieveid;
	}
	public void setRecievename(String recievename) {
		this.recievename = recievename;
	}
	public String getSendtime() {
		return sendtime;
	}
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setParendid(String parendid) {
		this.parendid = parendid;
	}
	public String getConent() {
		return conent;
	}
	public void setConent(String conent) {
		this.conent = conent;
	}
	public String getSenderphoto() {
		return senderphoto;
	}
	public void setSenderphoto(String senderphoto) {
		this.senderphoto = senderphoto;
	}
}
