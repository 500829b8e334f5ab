/*
 * Base for a channel SDK: four strings fixed at construction, plus two methods. SDKManager.init
 * calls initSDK once, and SDKManager.callSDKFun calls createCallCommand for every request.
 * Commands read the values through CallSDKCommandBase, and UtilTools reads the channel code.
 */
package com.happyPlay.sdk;

import com.happyPlay.sdk.callCommand.CallSDKCommandBase;

/** 渠道SDK基类 */
public abstract class SDKSup {
	private String sdkName;
	private String appid;
	private String webServerMd5;
	private String channelCode;

	public SDKSup(String sdkName, String appid, String webServerMd5,
			String channelCode) {
		this.sdkName = sdkName;
		this.appid = appid;
		this.webServerMd5 = webServerMd5;
		this.channelCode = channelCode;
	}

	public abstract void initSDK();

	public abstract CallSDKCommandBase createCallCommand();

	public String getSdkName() {
		return sdkName;
	}

	public String getAppid() {
		return appid;
	}

	public String getWebServerMd5() {
		return webServerMd5;
	}

	public String getChannelCode() {
		return channelCode;
	}
}
