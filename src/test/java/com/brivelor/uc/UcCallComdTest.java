/*
 * Robolectric tests that drive SDKManager through UcExample.Game against a local GameServer and
 * UCGameSdk. setUp re-initialises SDKManager with a new UcSDK and starts a server with the shared
 * KEY, and tearDown stops it. Each test checks what the server received, the signatures, the
 * toasts or dialogs shown, and the string Game recorded. The cases cover login (5), pay (2),
 * switching account (7) and the failure paths.
 */
package com.brivelor.uc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.brivelor.uc.UcExample.Game;
import com.happyPlay.sdk.SDKManager;
import com.happyPlay.sdk.bean.SDKBean;

import gameserver.GameServer;

import java.security.Permission;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UcCallComdTest {
	private GameServer server;
	/**
	 * JUnit creates a new test instance for each method, so each test starts with a fresh Game.
	 */
	private Game game = new Game();

	@Before
	public void setUp() throws Exception {
		// Also gives SDKManager a new UcSDK, so no account id or pending command carries over
		// between tests.
		server = UcExample.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loginHandsTheServersAccountToTheGame() throws Exception {
		game.login(server.url("/login"));
		// loginData holds the server's JSON answer as a string, so these checks compare against
		// what the server really sent.
		JSONObject answer = new JSONObject(game.bean.getParam().get("loginData"));
		assertEquals("onSuccess:" + answer.getString("account"), game.result);
		assertEquals(answer.getString("pwd"), game.bean.getUserPw());
		// The server reports isReg true for a sid it has not seen before, and UCGameSdk.login here
		// passes a new random UUID as sid on each login.
		assertEquals("true", game.bean.getParam().get("isNewUser"));
		JSONObject req = server.requests.get("/login");
		assertEquals("1001", req.getString("appId"));
		assertEquals("uc01", req.getString("ChannelCode"));
		assertFalse(req.getString("sid").isEmpty());
		// ClientSign must be md5("Timestamp=" + Timestamp + KEY), where KEY is the webServerMd5
		// given to UcSDK.
		assertEquals(GameServer.md5("Timestamp=" + req.getString("Timestamp")
				+ UcExample.KEY), req.getString("ClientSign"));
		// The account name is submitted to the UC SDK as roleName.
		assertEquals(answer.getString("account"), UCGameSdk.defaultSdk()
				.getReceived("submitRoleData").get("roleName"));
	}

	@Test
	public void payOrdersThenPaysWithUc() throws Exception {
		// Logs in first, because pay without a logged-in account fails before any request, as
		// missingUrlOrAccountSendsNothing shows.
		game.login(server.url("/login"));
		String accountId = new JSONObject(game.bean.getParam().get("loginData"))
				.getString("accountId");
		// The order request succeeds, but UCGameSdk.pay here calls onPayResult with paid false, so
		// the listener ends with onFailed:0.
		assertEquals("onFailed:0", game.pay(600, "order1", server.url("/order")));
		JSONObject order = server.requests.get("/order");
		// 600 fen becomes 6.00 yuan.
		assertEquals("6.00", order.getString("amount"));
		assertEquals("order1", order.getString("cpOrderId"));
		assertEquals(accountId, order.getString("accountId"));
		// Channel code, appid and a fixed tag, joined by "|".
		assertEquals("uc01|1001|NewNotify", order.getString("callbackInfo"));
		SDKParams pay = UCGameSdk.defaultSdk().getReceived("pay");
		assertEquals(server.url("/notify"), pay.get("notifyUrl"));
		// The sign the server returned, md5("order1" + "6.00" + KEY), is passed on to UC pay
		// unchanged.
		assertEquals(GameServer.md5("order16.00" + UcExample.KEY), pay.get("sign"));
		((UcSDK) SDKManager.getInstance().getSdk()).onPayResult("order1", true);
		// The direct onPayResult call above simulates a paid result, and it reaches the command
		// registered under order1.
		assertEquals("onSuccess", game.result);
		game.pay(650, "order2", server.url("/order"));
		// 650 fen gives "6.50", so two decimals are kept rather than "6.5".
		assertEquals("6.50", server.requests.get("/order").getString("amount"));
	}

	@Test
	public void switchAccountClearsPlatformAndRestarts() {
		Context context = SDKManager.getInstance().getMainActivity();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Set to a non-zero value so the reset to 0 is visible afterwards.
		prefs.edit().putInt("platform", 3).commit();
		// Called directly rather than through Game.call, because the result only comes after the
		// dialog is confirmed.
		SDKManager.getInstance().callSDKFun(7, new SDKBean(), game);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注销成功", shadowOf(dialog).getTitle());
		assertEquals("点击确定后，将重新登录游戏！", shadowOf(dialog).getMessage());
		// Not cancelable, so the dialog can only close through its button.
		assertFalse(shadowOf(dialog).isCancelable());
		// Turns System.exit into an exception so the test JVM keeps running; the empty
		// checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The click's work runs when the main looper idles and ends in exit(0), which shows up
			// here as the exception.
			assertEquals("exit 0", assertThrows(SecurityException.class,
					() -> shadowOf(Looper.getMainLooper()).idle()).getMessage());
		} finally {
			// Restored even when an assertion fails, so later tests run without it.
			System.setSecurityManager(null);
		}
		// After the click, the platform preference is 0, the listener got onSuccess and an alarm
		// is pending.
		assertEquals(0, prefs.getInt("platform", -1));
		assertEquals("onSuccess", game.result);
		assertNotNull(shadowOf((AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void missingUrlOrAccountSendsNothing() throws Exception {
		// An empty loginUrlPath fails with code 0 and a toast.
		assertEquals("onFailed:0", game.login(""));
		assertEquals("未配置服务器请求地址！", ShadowToast.getTextOfLatestToast());
		// The UcSDK from setUp has had no login, so pay fails on the missing account.
		assertEquals("onFailed:0", game.pay(600, "order1", server.url("/order")));
		assertEquals("用户信息异常，请重新登录游戏！", ShadowToast.getTextOfLatestToast());
		// Nothing reached the server, so both checks run before any HTTP call.
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void refusalsAndNetworkErrorsFail() throws Exception {
		game.login(server.url("/login"));
		// A server with a different key rejects every ClientSign this client makes.
		GameServer other = new GameServer("other-key");
		assertEquals("onFailed:0", game.pay(600, "order2", other.url("/order")));
		// Pay shows its own fixed text, while the login failure below shows the server's msg.
		assertEquals("下单失败！服务器返回异常", ShadowToast.getTextOfLatestToast());
		assertEquals("onFailed:0", game.login(other.url("/login")));
		assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
		other.stop();
		// The stopped server refuses the connection; UtilTools reports -1, and it reaches the
		// listener unchanged.
		assertEquals("onFailed:-1", game.login(other.url("/login")));
		assertEquals("网络异常，请重新登录！", ShadowToast.getTextOfLatestToast());
	}
}
