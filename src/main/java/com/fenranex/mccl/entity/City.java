/*
 * One class serves every area level. The area's name sits in countryside whatever the level, and
 * ProvinceActivity shows it.
 */
package com.fenranex.mccl.entity;

/**
 * 地区（省、市、区县、乡镇、村庄任一级）
 */
public class City {
	private int id;
	private String countryside;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCountryside() {
		return countryside;
	}
	public void setCountryside(String countryside) {
		this.countryside = countryside;
	}
}
