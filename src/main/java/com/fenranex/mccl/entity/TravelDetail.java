/*
 * Bundles one travel-note record, with every id and the post date held as text rather than
 * numbers, together with a result flag and a message string. It is a plain bean: the nine-argument
 * constructor or the setters fill it and the getters hand the same values back unchanged.
 */
package com.fenranex.mccl.entity;

/**
 * 游记详细实体
 */
public class TravelDetail {
	/**
	 * result and message sit beside the note's own fields, so one object can carry an outcome flag
	 * as well as the note data; the empty constructor leaves result false and every string null.
	 */
	private boolean result;
	private String message;
	private String title;
	private String userinfoid;
	private String editor;
	private String postdate;
	private String picpath;
	private String villageid;
	private String content;
	public TravelDetail() {

	}
	public TravelDetail(boolean result, String message, String title,
			String userinfoid, String editor, String postdate, String picpath,
			String villageid, String content) {

		this.result = result;
		this.message = message;
		this.title = title;
		this.userinfoid = userinfoid;
		this.editor = editor;
		this.postdate = postdate;
		this.picpath = picpath;
		this.villageid = villageid;
		this.content = content;
	}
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
	public String getUserinfoid() {
		return userinfoid;
	}
	public void setUserinfoid(String userinfoid) {
		this.userinfoid = userinfoid;
	}
	public String getEditor() {
		return editor;
	}
	public void setEditor(String editor) {
		this.editor = editor;
	}
	public String getPostdate() {
		return postdate;
	}
	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}
	public String getPicpath() {
		return picpath;
	}
	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
	public String getVillageid() {
		return villageid;
	}
	public void setVillageid(String villageid) {
		this.villageid = villageid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	@Override
	public String toString() {
		// Prints all nine fields, including the full content text, so the output grows with the
		// length of the body.
		return "TravelDetail [result=" + result + ", message=" + message
				+ ", title=" + title + ", userinfoid=" + userinfoid
				+ ", editor=" + editor + ", postdate=" + postdate
				+ ", picpath=" + picpath + ", villageid=" + villageid
				+ ", content=" + content + "]";
	}
}
