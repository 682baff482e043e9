/*
 * Carries one call's outcome: a success flag, a message for the user, and a Content with the
 * user's details, which LoginActivity reads after a successful login.
 */
package com.fenranex.mccl.entity;

/**
 * 返回结果：是否成功、提示信息，登录时还带用户信息
 */
public class Msg {
	private boolean result;
	private String message;
	private Content content;
	public boolean getResult() {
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
	public Content getContent() {
		return content;
	}
	public void setContent(Content content) {
		this.content = content;
	}
}
