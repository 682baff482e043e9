/*
 * One list row: the numeric id used to fetch details, plus the title, summary and image path that
 * ListViewAdapter shows.
 */
package com.fenranex.mccl.entity;

/**
 * 话题列表项（要闻、供求、游记、生活）
 */
public class InfoList {
	private int id;
	private String title;
	private String summary;
	private String imgpath;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getImgpath() {
		return imgpath;
	}
	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}
}
