/*
 * Describes one friend: the id, picture, village id and name, plus the names of the five area
 * levels from province to village, the same levels ProvinceActivity walks through. guestvillageid
 * has a setter but no getter.
 */
package com.fenranex.mccl.entity;

/**
 * 好友
 */
public class Friend {
	private String guestuserid;
	private String guestuserpic;
	private String guestvillageid;
	/**
	 * The five name fields that follow hold text only; no ids for the province, city, county or
	 * township levels are kept.
	 */
	private String guestprovincename;
	private String guestcityname;
	private String guestcountyname;
	private String guestcountrysidename;
	private String guestvillagename;
	private String guestname;
	public String getGuestuserid() {
		return guestuserid;
	}
	public void setGuestuserid(String guestuserid) {
		this.guestuserid = guestuserid;
	}
	public String getGuestuserpic() {
		return guestuserpic;
	}
	public void setGuestuserpic(String guestuserpic) {
		this.guestuserpic = guestuserpic;
	}
	public void setGuestvillageid(String guestvillageid) {
		this.guestvillageid = guestvillageid;
	}
	public String getGuestprovincename() {
		return guestprovincename;
	}
	public void setGuestprovincename(String guestprovincename) {
		this.guestprovincename = guestprovincename;
	}
	public String getGuestcityname() {
		return guestcityname;
	}
	public void setGuestcityname(String guestcityname) {
		this.guestcityname = guestcityname;
	}
	public String getGuestcountyname() {
		return guestcountyname;
	}
	public void setGuestcountyname(String guestcountyname) {
		this.guestcountyname = guestcountyname;
	}
	public String getGuestcountrysidename() {
		return guestcountrysidename;
	}
	public void setGuestcountrysidename(String guestcountrysidename) {
		this.guestcountrysidename = guestcountrysidename;
	}
	public String getGuestvillagename() {
		return guestvillagename;
	}
	public void setGuestvillagename(String guestvillagename) {
		this.guestvillagename = guestvillagename;
	}
	public String getGuestname() {
		return guestname;
	}
	public void setGuestname(String guestname) {
		this.guestname = guestname;
	}
}
