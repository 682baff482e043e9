/*
 * Carries the reply for one user's profile: a success flag and a message, then ids, names, home
 * and current village ids, contact details, birthday, gender and picture path. All profile fields
 * are strings. MySpaceActivity URL-decodes realname as UTF-8 before showing it and compares gender
 * with the exact text "True". It also passes picpath to ImageLoader and looks up villageid to show
 * the village name.
 */
package com.fenranex.mccl.entity;

/**
 * 用户详细信息
 */
public class UserDetail {
	private boolean result;
	private String message;
	private String userinfoid;
	private String username;
	private String realname;
	private String villageid;
	private String villagenowid;
	private String email;
	private String birthday;
	private String phone;
	private String qq;
	private String msn;
	/**
	 * Text, not a boolean. Any value other than "True", including null or "true", makes
	 * MySpaceActivity show the female icon.
	 */
	private String gender;
	private String picpath;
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
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getVillageid() {
		return villageid;
	}
	public void setVillageid(String villageid) {
		this.villageid = villageid;
	}
	public String getVillagenowid() {
		return villagenowid;
	}
	public void setVillagenowid(String villagenowid) {
		this.villagenowid = villagenowid;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getMsn() {
		return msn;
	}
	public void setMsn(String msn) {
		this.msn = msn;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getPicpath() {
		return picpath;
	}
	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
}
