/*
 * Connects a host SDK's numbered commands to the UC game SDK for login, account switching and
 * payment. exeSDKFun routes each command code, and every outcome is reported through
 * getReqListener(). For login, this object is registered with UcSDK under "login" and the UC login
 * is started. doGetAuth takes a session string and posts a signed request to login_url. On success
 * it stores the returned accountId on UcSDK and passes the account credentials to the listener.
 * Payment first posts an order to the channel's order URL, then calls the UC pay API with the
 * returned sign and notifyUrl, so it needs a stored accountId from an earlier login.
 */
package com.brivelor.uc;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.happyPlay.custom.toast.T;
import com.happyPlay.sdk.SDKManager;
import com.happyPlay.sdk.SDKSup;
import com.happyPlay.sdk.bean.SDKBean;
import com.happyPlay.sdk.bean.SDKPayBean;
import com.happyPlay.sdk.bean.SDKRequestBean;
import com.happyPlay.sdk.callCommand.CallSDKCommandBase;
import com.happyPlay.sdk.tools.Rsa;
import com.happyPlay.sdk.tools.UtilTools;
import com.hifun.logan.LoganManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UcCallComd extends CallSDKCommandBase {
	/**
	 * Set only when code 5 arrives; doGetAuth fails at once while this is still empty, so code 5
	 * must run on this instance before authorization.
	 */
	private String login_url = "";

	public UcCallComd(SDKSup sdk) {
		super(sdk);
	}

	/**
	 * The cast assumes the SDKSup passed to the constructor is a UcSDK; any other type throws
	 * ClassCastException here.
	 */
	private UcSDK getSDKUc() {
		return (UcSDK) getSdk();
	}

	@Override
	public boolean exeSDKFun(int code, SDKBean bean) {
		// Returns true for every code, including unknown ones; code 6 and the default case do
		// nothing. For code 5 the URL is stored even when UcSDK is not initialized, but doLogin
		// runs only when isInit() is true.
		switch (code) {
		case 5:
			login_url = bean.getParam().get("loginUrlPath");
			if (getSDKUc().isInit()) {
				doLogin();
			}
			break;
		case 7:
			onSwitchAccount();
			break;
		case 6:
			break;
		case 2:
			onPay((SDKPayBean) bean);
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Shows a dialog that cannot be cancelled. Confirming it resets the "platform" preference to
	 * 0, reports success, schedules a relaunch of the app's launch intent and then kills the
	 * process.
	 */
	private void onSwitchAccount() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SDKManager
				.getInstance().getMainActivity());
		builder.setTitle("注销成功");
		builder.setMessage("点击确定后，将重新登录游戏！");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SharedPreferences.Editor prefsPrivate = PreferenceManager
						.getDefaultSharedPreferences(getMainActivity()).edit();
				prefsPrivate.putInt("platform", 0);
				// commit writes synchronously, so the reset value is saved before System.exit
				// below ends the process.
				prefsPrivate.commit();
				prefsPrivate.apply();

				getReqListener().onSuccess();

				// 注销后，尝试重新启动游戏
				Intent i = getMainActivity().getPackageManager()
						.getLaunchIntentForPackage(
								getMainActivity().getPackageName());
				// FLAG_ONE_SHOT lets the relaunch intent fire only once; it is built from the
				// app's own launch intent.
				PendingIntent restartIntent = PendingIntent.getActivity(
						SDKManager.getInstance().getMainApplication(), 0, i,
						PendingIntent.FLAG_ONE_SHOT);

				AlarmManager mgr = (AlarmManager) getMainActivity()
						.getSystemService(Context.ALARM_SERVICE);
				// The alarm must be set before System.exit, otherwise nothing would start the app
				// again; RTC fires 600 ms after the current wall-clock time.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 600,
						restartIntent); // 重启应用，600ms后
				System.exit(0);
			}
		});
		builder.create().show();
	}

	private static String[] permission = {
			"android.permission.READ_PHONE_STATE" };

	private void doLogin() {
		// Registration and the login call run together on the UI thread, with this object
		// registered under "login" before the UC login starts. Either SDK exception is logged and
		// turned into onFailed(0).
		getMainActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					getSDKUc().regCallCommd("login", UcCallComd.this);
					UCGameSdk.defaultSdk().login(getMainActivity(), null );
				} catch (AliNotInitException e) {
					Log.e("SDKManager", "未初始化，异常处理___doLogin~~~~~");
					e.printStackTrace();
					getReqListener().onFailed(0);
				} catch (AliLackActivityException e) {
					Log.e("SDKManager", "activity为空，异常处理___doLogin~~~~~");
					e.printStackTrace();
					getReqListener().onFailed(0);
				}
			}
		});

	}

	/*
	 * 获取授权
	 * 
	 */

	public void doGetAuth(String ucData) {
		// Guard: without a URL from code 5 the user sees a toast and the request fails with code
		// 0, and no network call is made.
		if (login_url == null || login_url.equals("")) {
			Toast.makeText(getMainActivity(), "未配置服务器请求地址！", Toast.LENGTH_LONG)
					.show();
			getReqListener().onFailed(0);
			return;
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("appId", getAppid()));
		params.add(new BasicNameValuePair("sid", ucData));
		// Seconds since the epoch, truncated to int; for example 1700000000123 ms becomes
		// "1700000000".
		String timestamp = Integer.toString((int) (System
				.currentTimeMillis() / 1000));
		params.add(new BasicNameValuePair("Timestamp", timestamp));

		params.add(new BasicNameValuePair("ChannelCode",
				UtilTools.getChannelCode()));
		params.add(new BasicNameValuePair("Idfa", UtilTools.getIMEI()));

		// Only the timestamp is signed: ClientSign is the MD5 of "Timestamp=" plus the timestamp
		// plus getWebServerMd5(). For example, timestamp 1700000000 hashes "Timestamp=1700000000"
		// followed by that string.
		String ServerSign = "Timestamp=" + timestamp + getWebServerMd5();
		String value = Rsa.getMD5(ServerSign);

		JSONObject object = new JSONObject();
		// A JSONException is only printed, so the request is still sent with whatever fields were
		// added before it.
		try {
			for (NameValuePair nameValuePair : params) {
				object.put(nameValuePair.getName(), nameValuePair.getValue());
			}
			object.put("ClientSign", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		UtilTools.sendHttpRequestPost(getMainActivity(), login_url,
				object.toString(),
				"请求服务器，获取鉴权中..", new UtilTools.HttpResponseCallback() {
					@Override
					public void success(byte[] data) {
						String reqData = new String(data);
						Log.d("SDKManager", "reqData length:" + reqData.length());
						// 解析reqData 登录结果
						try {
							JSONObject retobj = new JSONObject(reqData);
							// Only code 1 counts as valid. On that path a missing account, pwd,
							// isReg or accountId throws JSONException and falls into the catch
							// below, which shows a toast and calls onFailed(0).
							int code = retobj.getInt("code");// 1：有效
							if (code == 1) {
								LoganManager
										.logan("sdkName:"
												+ getSdkName()
												+ "___type:登陆通信成功",
												1);
								// 账户，密码，是否注册
								String account = retobj.getString("account");
								String password = retobj.getString("pwd");
								boolean isReg = retobj.getBoolean("isReg");

								String accountId = retobj.getString("accountId");
								// onCreateUcOrder and doPay read this stored account id later, so
								// payment depends on a successful authorization first.
								getSDKUc().setUcAccountId(accountId);// 暂时存下来，利于接下来下单用

								// 给SDK后台上报用户信息
								doSubmitUserInfo(account, account);

								SDKRequestBean reqBean = new SDKRequestBean();
								reqBean.setUserName(account);
								reqBean.setUserPw(password);
								HashMap<String, String> paramsCall = new HashMap<String, String>();
								// isNewUser is sent as "true" or "false", and loginData carries
								// the raw response text unchanged.
								paramsCall.put("isNewUser", Boolean.toString(isReg));
								paramsCall.put("loginData", reqData);
								reqBean.setParam(paramsCall);
								getReqListener().onSuccess(reqBean);
							} else {
								String msg = retobj.getString("msg");
								showLogin(msg);
								LoganManager
										.logan("sdkName:"
												+ getSdkName()
												+ "___type:登陆通信失败，reqData："
												+ reqData,
												1);
								getReqListener().onFailed(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showLogin("登录参数异常！");
							LoganManager
									.logan("sdkName:" + getSdkName()
											+ "___type:登陆通信失败，返回参数异常，reqData："
											+ reqData,
											1);
							getReqListener().onFailed(0);
						}
					}

					@Override
					public void failed(int code) {
						// Network failures pass the HTTP helper's code to onFailed, while parse
						// and server failures pass 0.
						showLogin("网络异常，请重新登录！");
						LoganManager
								.logan("sdkName:"
										+ getSdkName()
										+ "___type:登陆通信失败，网络异常，errorcode："
										+ code, 1);
						getReqListener().onFailed(code);
					}
				});
	}

	public void showLogin(String msg) {
		Toast.makeText(getMainActivity(), msg, Toast.LENGTH_LONG).show();
	}

	private void onPay(SDKPayBean bean) {
		onCreateUcOrder(bean);
	}

	/**
	 * 创建订单
	 * 
	 * @param bean
	 */
	private void onCreateUcOrder(SDKPayBean bean) {
		// The order endpoint comes from the channel info's second extra URL, not from login_url.
		String orderCreateUrl = bean.getChannelInfo().getExURL2();// 订单创建地址
		String accountId = getSDKUc().getUcAccountId();
		if (orderCreateUrl == null || orderCreateUrl.equals("")) {
			Toast.makeText(getMainActivity(), "未配置服务器请求地址！", Toast.LENGTH_LONG)
					.show();
			getReqListener().onFailed(0);
			return;
		}

		if (accountId == null || accountId.equals("")) {
			Toast.makeText(getMainActivity(), "用户信息异常，请重新登录游戏！",
					Toast.LENGTH_LONG).show();
			getReqListener().onFailed(0);
			return;
		}

		// 创建订单

		LoganManager.logan(
				"sdkName:" + getSdkName() + "___type:开始发起订单",
				1);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// getMoney is read with scale 2, that is, in hundredths; for example 600 becomes "6.00".
		String amount = BigDecimal.valueOf(bean.getMoney(), 2).toPlainString();

		params.add(new BasicNameValuePair("appId", getAppid()));
		// Format is channelCode|appId|NewNotify; doPay builds the same string again, so both
		// requests carry the same callback data.
		params.add(new BasicNameValuePair("callbackInfo", UtilTools
				.getChannelCode() + "|" + getAppid() + "|NewNotify"));
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("cpOrderId", bean.getOrderno()));
		params.add(new BasicNameValuePair("accountId", accountId));
		String timestamp = Integer.toString((int) (System
				.currentTimeMillis() / 1000));

		params.add(new BasicNameValuePair("Timestamp", timestamp));

		params.add(new BasicNameValuePair("ChannelCode",
				UtilTools.getChannelCode()));
		params.add(new BasicNameValuePair("Idfa", UtilTools.getIMEI()));

		String ServerSign = "Timestamp=" + timestamp + getWebServerMd5();
		String value = Rsa.getMD5(ServerSign);

		JSONObject object = new JSONObject();
		try {
			for (NameValuePair nameValuePair : params) {
				object.put(nameValuePair.getName(), nameValuePair.getValue());
			}
			object.put("ClientSign", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		UtilTools.sendHttpRequestPost(getMainActivity(), orderCreateUrl,
				object.toString(),
				"下单中..", new UtilTools.HttpResponseCallback() {
					@Override
					public void success(byte[] data) {
						// An empty or null body counts as an order failure, before any parsing.
						if (data == null || data.length == 0) {
							LoganManager.logan(
									"sdkName:" + getSdkName()
											+ "___type:下单失败",
									1);
							Log.e("SDKManager",
									"onCreateUcOrder failed.. data = 0");
							getReqListener().onFailed(0);
							return;
						}
						String jsonStr_ = new String(data);

						try {
							JSONObject retobj = new JSONObject(jsonStr_);
							int code = retobj.getInt("code");// 1：有效
							if (code == 1) {
								// Both fields are required; if either is missing, a JSONException
								// goes to the same failure path as a non-1 code.
								String sign = retobj.getString("sign");
								String notifyUrl = retobj
										.getString("notifyUrl");
								LoganManager
										.logan("sdkName:" + getSdkName()
												+ "___type:下单成功",
												1);
								doPay(bean, sign, notifyUrl);
							} else {
								LoganManager
										.logan("sdkName:"
												+ getSdkName()
												+ "___type:下单失败，服务器返回异常，jsonStr_："
												+ jsonStr_,
												1);
								T.showAnimErrorToast(getMainActivity(),
										"下单失败！服务器返回异常");
								getReqListener().onFailed(0);
							}
						} catch (JSONException e) {
							LoganManager
									.logan("sdkName:" + getSdkName()
											+ "___type:下单失败，服务器返回异常，jsonStr_："
											+ jsonStr_,
											1);
							T.showAnimErrorToast(getMainActivity(),
									"下单失败！服务器返回异常");
							getReqListener().onFailed(0);
						}
					}

					@Override
					public void failed(int code) {
						LoganManager.logan(
								"sdkName:" + getSdkName()
										+ "___type:下单失败，errorCode：" + code,
								1);
						T.showAnimErrorToast(getMainActivity(), "下单失败！");
						// The transport error code is only logged; the listener always receives 0
						// here.
						getReqListener().onFailed(0);
					}
				});

	}

	/**
	 * UC号支付
	 * 
	 * @param bean
	 *            支付信息
	 * @param sign
	 *            订单签名
	 * @param notifyUrl
	 *            回调地址
	 */
	private void doPay(SDKPayBean bean, String sign, String notifyUrl) {
		// These guards show a toast and return without calling the request listener, unlike the
		// guards in onCreateUcOrder.
		String accountId = getSDKUc().getUcAccountId();
		if (notifyUrl == null || notifyUrl.equals("")) {
			Toast.makeText(getMainActivity(), "回调地址异常，请重试！", Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (accountId == null || accountId.equals("")) {
			Toast.makeText(getMainActivity(), "用户信息异常，请重新登录游戏！",
					Toast.LENGTH_LONG).show();
			return;
		}

		if (sign == null || sign.equals("")) {
			Toast.makeText(getMainActivity(), "订单信息异常，请重试！", Toast.LENGTH_LONG)
					.show();
			return;
		}

		LoganManager.logan(
				"sdkName:" + getSdkName() + "___type:开始调起支付",
				1);
		// Computed the same way as in onCreateUcOrder, so the amount matches the one the server
		// signed; for example 600 gives "6.00".
		String amount = BigDecimal.valueOf(bean.getMoney(), 2).toPlainString();
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("callbackInfo", UtilTools.getChannelCode() + "|"
				+ getAppid() + "|NewNotify");
		sdkParams.put("notifyUrl", notifyUrl);

		/*
		 * 充值金额
		 */
		sdkParams.put("amount", amount);

		sdkParams.put("cpOrderId", bean.getOrderno());
		sdkParams.put("accountId", accountId);
		sdkParams.put("signType", "MD5");
		sdkParams.put("sign", sign);

		try {
			// This object is registered under the order number before pay is called.
			getSDKUc().regCallCommd(bean.getOrderno(), this);
			UCGameSdk.defaultSdk().pay(getMainActivity(), sdkParams);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
			getReqListener().onFailed(0);
		} catch (AliNotInitException e) {
			e.printStackTrace();
			getReqListener().onFailed(0);
		}
	}

	/**
	 * 给SDK上报用户信息
	 * 
	 * @param id
	 * @param name
	 */
	private void doSubmitUserInfo(String id, String name) {
		// Sends fixed values: level 1, zone "01" and the current time in milliseconds as the
		// creation time. Every exception is only printed, so a failed report never stops the login
		// that called it.
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("roleId", id);// 角色id
		sdkParams.put("roleName", name);// 角色名
		sdkParams.put("roleLevel", 1);// 角色等级
		sdkParams.put("roleCTime", System.currentTimeMillis());// 角色创建时间
		sdkParams.put("zoneId", "01");// 游戏区服id
		sdkParams.put("zoneName", "九游渠道");// 游戏区服名
		try {
			UCGameSdk.defaultSdk().submitRoleData(getMainActivity(),
					sdkParams);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}
}
