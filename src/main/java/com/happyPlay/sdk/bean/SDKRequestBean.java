/*
 * Login result passed to onSuccess(SDKRequestBean); the tests read the user name, the password and
 * map entries such as loginData and isNewUser.
 */
package com.happyPlay.sdk.bean;

public class SDKRequestBean extends SDKBean {
	private String userName;
	private String userPw;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPw() {
		return userPw;
	}

	public void setUserPw(String userPw) {
		this.userPw = userPw;
	}
}
