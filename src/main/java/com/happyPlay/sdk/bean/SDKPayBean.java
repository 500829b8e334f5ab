/*
 * Pay request: amount in fen, the game's order number and the order-creation address, all fixed at
 * construction. The tests expect 600 to reach the server as "6.00".
 */
package com.happyPlay.sdk.bean;

public class SDKPayBean extends SDKBean {
	private int money;// 金额，单位：分
	private String orderno;
	private ChannelInfoBean channelInfo;

	public SDKPayBean(int money, String orderno, ChannelInfoBean channelInfo) {
		this.money = money;
		this.orderno = orderno;
		this.channelInfo = channelInfo;
	}

	public int getMoney() {
		return money;
	}

	public String getOrderno() {
		return orderno;
	}

	public ChannelInfoBean getChannelInfo() {
		return channelInfo;
	}
}
