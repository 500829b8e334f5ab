/*
 * One channel request. SDKManager.callSDKFun gets a new instance from SDKSup.createCallCommand,
 * sets the listener, then calls exeSDKFun with the function code and bean. The subclass reports
 * back through getReqListener, and the remaining getters forward to the owning SDKSup.
 */
package com.happyPlay.sdk.callCommand;

import android.app.Activity;

import com.happyPlay.sdk.SDKManager;
import com.happyPlay.sdk.SDKReqListener;
import com.happyPlay.sdk.SDKSup;
import com.happyPlay.sdk.bean.SDKBean;

public abstract class CallSDKCommandBase {
	private SDKSup sdk;
	private SDKReqListener reqListener;

	public CallSDKCommandBase(SDKSup sdk) {
		this.sdk = sdk;
	}

	public abstract boolean exeSDKFun(int code, SDKBean bean);

	public SDKSup getSdk() {
		return sdk;
	}

	public SDKReqListener getReqListener() {
		return reqListener;
	}

	public void setReqListener(SDKReqListener reqListener) {
		this.reqListener = reqListener;
	}

	/**
	 * Read from the SDKManager singleton at call time, so it is null until SDKManager.init has
	 * run.
	 */
	public Activity getMainActivity() {
		return SDKManager.getInstance().getMainActivity();
	}

	public String getAppid() {
		return sdk.getAppid();
	}

	public String getWebServerMd5() {
		return sdk.getWebServerMd5();
	}

	public String getSdkName() {
		return sdk.getSdkName();
	}
}
