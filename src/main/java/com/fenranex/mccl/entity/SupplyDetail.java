/*
 * Extends TravelDetail with a supply-or-demand listing. It adds a type name, price, minimum order,
 * unit and expiry date, plus contact details: contact person, address, email, phone, mobile, QQ
 * and MSN. It adds no behaviour. Every added field is a string, so price and quantity are neither
 * parsed nor checked here, and a caller that needs numbers must convert them.
 */
package com.fenranex.mccl.entity;

/**
 * 供求信息详细：游记详细的字段加上供求的价格、数量、联系方式
 */
public class SupplyDetail extends TravelDetail {
	private String typename;
	/**
	 * Kept as text, so an empty or non-numeric value is stored exactly as given.
	 */
	private String price;
	private String minorders;
	private String unit;
	/**
	 * A date string; this class enforces no format on it.
	 */
	private String limitdate;
	private String linkMan;
	private String address;
	private String email;
	private String tel;
	private String mobile;
	private String qq;
	private String msn;
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getMinorders() {
		return minorders;
	}
	public void setMinorders(String minorders) {
		this.minorders = minorders;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getLimitdate() {
		return limitdate;
	}
	public void setLimitdate(String limitdate) {
		this.limitdate = limitdate;
	}
	public String getLinkMan() {
		return linkMan;
	}
	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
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
}
