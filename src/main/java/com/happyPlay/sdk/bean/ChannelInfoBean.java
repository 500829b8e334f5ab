/*
 * Holds the order-creation URL for a pay request, fixed at construction.
 */
package com.happyPlay.sdk.bean;

public class ChannelInfoBean {
	private String exURL2;// 订单创建地址

	public ChannelInfoBean(String exURL2) {
		this.exURL2 = exURL2;
	}

	public String getExURL2() {
		return exURL2;
	}
}
