/*
 * Game-side usage example that also supplies the helpers for UcCallComdTest. start builds a
 * Robolectric activity, initialises SDKManager with a UcSDK and starts a GameServer that shares
 * its key. Game is an SDKReqListener that records each outcome as a string and makes each call
 * blocking by pumping the main looper. run prints the results of a login, a 600-fen payment and
 * the switch-account dialog.
 */
package com.brivelor.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.happyPlay.sdk.SDKManager;
import com.happyPlay.sdk.SDKReqListener;
import com.happyPlay.sdk.bean.ChannelInfoBean;
import com.happyPlay.sdk.bean.SDKBean;
import com.happyPlay.sdk.bean.SDKPayBean;
import com.happyPlay.sdk.bean.SDKRequestBean;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 示例：游戏一侧的调用，运行 mvn -q test -Dtest=UcExample */
@RunWith(RobolectricTestRunner.class)
public class UcExample {
	/**
	 * Serves as both the webServerMd5 given to UcSDK and the GameServer key, so client and server
	 * signatures agree.
	 */
	static final String KEY = "web-server-key";

	static class Game implements SDKReqListener {
		/**
		 * For example "onSuccess", "onSuccess:" plus the user name, or "onFailed:0"; null while
		 * waiting.
		 */
		String result;
		SDKRequestBean bean;

		@Override
		public void onSuccess() {
			result = "onSuccess";
		}

		@Override
		public void onSuccess(SDKRequestBean bean) {
			this.bean = bean;
			result = "onSuccess:" + bean.getUserName();
		}

		@Override
		public void onFailed(int code) {
			result = "onFailed:" + code;
		}

		/** 主线程空转直到有结果 */
		String call(int code, SDKBean bean) throws InterruptedException {
			// Cleared so a result from the previous call cannot end the wait early.
			result = null;
			SDKManager.getInstance().callSDKFun(code, bean, this);
			// Waits at most 250 rounds of 20 ms, about 5 s; sleeping gives the HTTP thread time,
			// and idling runs the callbacks it posted. Returns null if nothing arrived in time.
			for (int i = 0; i < 250 && result == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			return result;
		}

		String login(String url) throws InterruptedException {
			SDKBean bean = new SDKBean();
			// The tests show that an empty value here is reported as a failure.
			bean.getParam().put("loginUrlPath", url);
			return call(5, bean);
		}

		String pay(int money, String orderno, String url)
				throws InterruptedException {
			return call(2, new SDKPayBean(money, orderno,
					new ChannelInfoBean(url)));
		}
	}

	static GameServer start() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup()
				.get();
		// The arguments are appid, webServerMd5 and channel code; the login request carries them
		// as appId and ChannelCode.
		SDKManager.getInstance().init(activity, new UcSDK("1001", KEY, "uc01"));
		return new GameServer(KEY);
	}

	@Test
	public void run() throws Exception {
		GameServer server = start();
		Game game = new Game();
		System.out.println("登录: " + game.login(server.url("/login")));
		System.out.println("支付600分: "
				+ game.pay(600, "order1", server.url("/order")));
		// Not made through call, because the switch result waits for the dialog's button, so only
		// the dialog is checked.
		SDKManager.getInstance().callSDKFun(7, new SDKBean(), game);
		System.out.println("切换账号对话框显示: "
				+ ShadowAlertDialog.getLatestAlertDialog().isShowing());
		server.stop();
	}
}
