/*
 * Holds a category's numeric id and name; the category lists from the List*Biz classes return
 * these.
 */
package com.fenranex.mccl.entity;

/**
 * 类别（ID、名称）
 */
public class InfoID {
	private int id;
	private String name;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
