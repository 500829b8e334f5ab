/*
 * Eagerly created singleton that holds the game's main activity and the channel SDK. init stores
 * both and then starts the SDK. callSDKFun makes a new command for each call, attaches the
 * listener and runs it.
 */
package com.happyPlay.sdk;

import android.app.Activity;
import android.app.Application;

import com.happyPlay.sdk.bean.SDKBean;
import com.happyPlay.sdk.callCommand.CallSDKCommandBase;

public class SDKManager {
	private static final SDKManager instance = new SDKManager();
	private Activity mainActivity;
	private SDKSup sdk;

	public static SDKManager getInstance() {
		return instance;
	}

	/** 游戏启动时调用 */
	public void init(Activity activity, SDKSup sdk) {
		this.mainActivity = activity;
		this.sdk = sdk;
		// Runs after both fields are set, because UcSDK.initSDK reads the main activity back
		// through getInstance().
		sdk.initSDK();
	}

	/** 游戏调用渠道功能：5 登录，2 支付，7 切换账号 */
	public boolean callSDKFun(int code, SDKBean bean, SDKReqListener listener) {
		CallSDKCommandBase command = sdk.createCallCommand();
		command.setReqListener(listener);
		return command.exeSDKFun(code, bean);
	}

	public SDKSup getSdk() {
		return sdk;
	}

	public Activity getMainActivity() {
		return mainActivity;
	}

	public Application getMainApplication() {
		return mainActivity.getApplication();
	}
}
