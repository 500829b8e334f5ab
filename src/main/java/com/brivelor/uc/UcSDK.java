/*
 * Adapts the UC game SDK to the SDKSup interface. SDKManager.init calls initSDK, which registers
 * this object as the SDK's event receiver and then initialises the SDK with the main activity and
 * appid; onInitSucc sets init. Each request gets a new UcCallComd from createCallCommand, and that
 * command is registered in callCommds through regCallCommd. The SDK's login and pay callbacks look
 * the command up there to continue or finish that request.
 */
package com.brivelor.uc;

import android.util.Log;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.uc.gamesdk.UCGameSdk;

import com.happyPlay.sdk.SDKManager;
import com.happyPlay.sdk.SDKSup;
import com.happyPlay.sdk.callCommand.CallSDKCommandBase;

import java.util.HashMap;

/** 九游渠道SDK */
public class UcSDK extends SDKSup implements UCGameSdk.Receiver {
	private boolean init = false;
	private String ucAccountId;
	// 等待结果的命令：登录为"login"，支付为订单号
	private HashMap<String, UcCallComd> callCommds = new HashMap<String, UcCallComd>();

	public UcSDK(String appid, String webServerMd5, String channelCode) {
		super("uc", appid, webServerMd5, channelCode);
	}

	@Override
	public void initSDK() {
		// Registered before initSdk so the success callback that sets init has a receiver to
		// reach.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(this);
		try {
			UCGameSdk.defaultSdk().initSdk(
					SDKManager.getInstance().getMainActivity(), getAppid());
		} catch (AliLackActivityException e) {
			// On failure init stays false, and only this log line records it.
			Log.e("SDKManager", "activity为空，初始化失败");
		}
	}

	@Override
	public CallSDKCommandBase createCallCommand() {
		return new UcCallComd(this);
	}

	public boolean isInit() {
		return init;
	}

	public void regCallCommd(String key, UcCallComd command) {
		callCommds.put(key, command);
	}

	public String getUcAccountId() {
		return ucAccountId;
	}

	public void setUcAccountId(String ucAccountId) {
		this.ucAccountId = ucAccountId;
	}

	@Override
	public void onInitSucc() {
		init = true;
	}

	@Override
	public void onLoginSucc(String sid) {
		// Needs a command registered under "login" first; the sid goes to that command for the
		// server-side check.
		callCommds.get("login").doGetAuth(sid);
	}

	@Override
	public void onLoginFailed() {
		callCommds.get("login").getReqListener().onFailed(0);
	}

	@Override
	public void onPayResult(String cpOrderId, boolean paid) {
		// A later pay registered with the same order number replaces the earlier command in the
		// map.
		UcCallComd command = callCommds.get(cpOrderId);
		if (paid) {
			command.getReqListener().onSuccess();
		} else {
			command.getReqListener().onFailed(0);
		}
	}
}
