// Stand-in for the UC game SDK, a sign-in and billing service that no registry serves:
// it reports to the registered receiver; login succeeds with a fresh sid, pay always reports unpaid.
package cn.uc.gamesdk;

import android.app.Activity;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;

import java.util.HashMap;
import java.util.UUID;

public class UCGameSdk {
	public interface Receiver {
		void onInitSucc();

		void onLoginSucc(String sid);

		void onLoginFailed();

		void onPayResult(String cpOrderId, boolean paid);
	}

	private static final UCGameSdk sdk = new UCGameSdk();
	private Receiver receiver;
	private String gameId;
	private HashMap<String, SDKParams> received = new HashMap<String, SDKParams>();

	public static UCGameSdk defaultSdk() {
		return sdk;
	}

	public void registerSDKEventReceiver(Receiver receiver) {
		this.receiver = receiver;
	}

	public void initSdk(Activity activity, String gameId)
			throws AliLackActivityException {
		if (activity == null) {
			throw new AliLackActivityException();
		}
		this.gameId = gameId;
		receiver.onInitSucc();
	}

	private void check(Activity activity) throws AliLackActivityException,
			AliNotInitException {
		if (activity == null) {
			throw new AliLackActivityException();
		}
		if (gameId == null) {
			throw new AliNotInitException();
		}
	}

	public void login(Activity activity, String param)
			throws AliLackActivityException, AliNotInitException {
		check(activity);
		receiver.onLoginSucc(UUID.randomUUID().toString());
	}

	public void submitRoleData(Activity activity, SDKParams params)
			throws AliLackActivityException, AliNotInitException {
		check(activity);
		if (params.get("roleId") == null || params.get("roleName") == null) {
			throw new IllegalArgumentException("roleId, roleName");
		}
		received.put("submitRoleData", params);
	}

	/** the parameters of the last submitRoleData or pay call */
	public SDKParams getReceived(String call) {
		return received.get(call);
	}

	public void pay(Activity activity, SDKParams params)
			throws AliLackActivityException, AliNotInitException {
		check(activity);
		received.put("pay", params);
		receiver.onPayResult((String) params.get("cpOrderId"), false);
	}
}
