/*
 * Static helpers: two read device or channel data through the SDKManager singleton, and
 * sendHttpRequestPost runs one JSON POST. That method shows a progress dialog on the calling
 * thread and does the network work on a new thread. It then posts the dialog dismissal and the
 * callback to the main thread, so the caller never blocks and always hears back on the main
 * looper.
 */
package com.happyPlay.sdk.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.happyPlay.sdk.SDKManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UtilTools {
	public interface HttpResponseCallback {
		void success(byte[] data);

		void failed(int code);
	}

	/**
	 * Requires SDKManager.init to have run; gives the code passed to the SDKSup constructor,
	 * "uc01" in the tests.
	 */
	public static String getChannelCode() {
		return SDKManager.getInstance().getSdk().getChannelCode();
	}

	/** 设备号，无设备号或无权限时为空串 */
	public static String getIMEI() {
		try {
			String imei = ((TelephonyManager) SDKManager.getInstance()
					.getMainActivity()
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** POST JSON，主线程回调：200为success，否则failed(状态码，IO异常为-1) */
	public static void sendHttpRequestPost(Context context, final String url,
			final String json, String tip, final HttpResponseCallback callback) {
		// Shown on the caller's thread, so this must be called from a thread with a Looper,
		// normally the UI thread.
		final ProgressDialog dialog = ProgressDialog.show(context, null, tip);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays -1 when an exception comes before a status code is read.
				int code = -1;
				byte[] data = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json");
					OutputStream out = conn.getOutputStream();
					out.write(json.getBytes(StandardCharsets.UTF_8));
					out.close();
					code = conn.getResponseCode();
					// A non-200 body is not read; data stays null and only the status reaches
					// failed.
					if (code == 200) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						// read returns -1 at the end of the stream, which ends the loop.
						for (int n; (n = in.read(buf)) > 0;) {
							body.write(buf, 0, n);
						}
						in.close();
						data = body.toByteArray();
					}
				} catch (IOException e) {
					// Also covers a refused connection; the tests see a stopped server end as
					// onFailed:-1.
					code = -1;
				}
				// Final copies, because the anonymous Runnable can capture only effectively final
				// locals.
				final int resCode = code;
				final byte[] resData = data;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Dismissed on every outcome, before the callback runs.
						dialog.dismiss();
						if (resCode == 200) {
							callback.success(resData);
						} else {
							callback.failed(resCode);
						}
					}
				});
			}
		}).start();
	}
}
