/*
 * String parameters of a request; getParam returns the live map, so callers fill it in place.
 */
package com.happyPlay.sdk.bean;

import java.util.HashMap;

public class SDKBean {
	private HashMap<String, String> param = new HashMap<String, String>();

	public HashMap<String, String> getParam() {
		return param;
	}

	public void setParam(HashMap<String, String> param) {
		this.param = param;
	}
}
