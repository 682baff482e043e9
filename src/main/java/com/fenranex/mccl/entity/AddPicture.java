/*
 * Holds the reply to an image upload: a result flag, a message, the stored image's src, and its
 * width and height. Every field except the flag is kept as a String.
 */
package com.fenranex.mccl.entity;

/**
 * 上传图片的返回结果
 */
public class AddPicture {
	private boolean result;
	private String message;
	private String src;
	/**
	 * Width and height stay as text, so parse them before doing any arithmetic.
	 */
	private String width;
	private String height;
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
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
}
