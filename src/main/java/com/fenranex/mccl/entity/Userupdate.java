/*
 * Holds a user's editable profile values: user id, current village id, gender flag, birthday,
 * phone and two messaging handles, plus three show-prefixed strings kept apart from the values
 * they name. It only stores and returns what it is given, with no checks and no toString override,
 * so printing it yields Object's class-and-hash form.
 */
package com.fenranex.mccl.entity;

/**
 * 个人信息
 */
public class Userupdate {
	private int userinfoid;
	private int villagenowid;
	/**
	 * A two-valued boolean read through isGender; the empty constructor leaves it false.
	 */
	private boolean gender;
	private String birthday;
	private String phone;
	private String qq;
	private String msn;
	private String showtel;
	private String showqq;
	private String showmsn;
	public Userupdate() {
	}
	public Userupdate(int userinfoid, int villagenowid, boolean gender,
			String birthday, String phone, String qq, String msn,
			String showtel, String showqq, String showmsn) {

		// Arguments are assigned in declaration order, and birthday is kept as an unparsed string.
		this.userinfoid = userinfoid;
		this.villagenowid = villagenowid;
		this.gender = gender;
		this.birthday = birthday;
		this.phone = phone;
		this.qq = qq;
		this.msn = msn;
		this.showtel = showtel;
		this.showqq = showqq;
		this.showmsn = showmsn;
	}
	public int getUserinfoid() {
		return userinfoid;
	}
	public void setUserinfoid(int userinfoid) {
		this.userinfoid = userinfoid;
	}
	public int getVillagenowid() {
		return villagenowid;
	}
	public void setVillagenowid(int villagenowid) {
		this.villagenowid = villagenowid;
	}
	public boolean isGender() {
		return gender;
	}
	public void setGender(boolean gender) {
		this.gender = gender;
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
	public String getShowtel() {
		return showtel;
	}
	public void setShowtel(String showtel) {
		this.showtel = showtel;
	}
	public String getShowqq() {
		return showqq;
	}
	public void setShowqq(String showqq) {
		this.showqq = showqq;
	}
	public String getShowmsn() {
		return showmsn;
	}
	public void setShowmsn(String showmsn) {
		this.showmsn = showmsn;
	}
}
