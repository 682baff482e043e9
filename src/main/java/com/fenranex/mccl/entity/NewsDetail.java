/*
 * Carries the reply for one item's detail view: a success flag and a message, then title, body,
 * editor, poster id, picture path, post date, village id and source. Every field except the flag
 * is a string, so dates and ids arrive unparsed. The flag is read through isResult, not getResult
 * as in Msg.
 */
package com.fenranex.mccl.entity;

/**
 * 村庄要闻详细
 */
public class NewsDetail {
	private boolean result;
	private String message;
	private String title;
	private String content;
	private String userInforID;
	private String editor;
	private String picPath;
	private String postDate;
	private String villageId;
	private String source;
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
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
	public String getUserInforID() {
		return userInforID;
	}
	public void setUserInforID(String userInforID) {
		this.userInforID = userInforID;
	}
	public String getEditor() {
		return editor;
	}
	public void setEditor(String editor) {
		this.editor = editor;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public String getPostDate() {
		return postDate;
	}
	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}
	public String getVillageId() {
		return villageId;
	}
	public void setVillageId(String villageId) {
		this.villageId = villageId;
	}
	public void setSource(String source) {
		this.source = source;
	}
}
