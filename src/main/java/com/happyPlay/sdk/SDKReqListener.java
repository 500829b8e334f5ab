/*
 * Callback through which one channel request reports its outcome to the game.
 */
package com.happyPlay.sdk;

import com.happyPlay.sdk.bean.SDKRequestBean;

public interface SDKReqListener {
	void onSuccess();

	void onSuccess(SDKRequestBean bean);

	void onFailed(int code);
}
