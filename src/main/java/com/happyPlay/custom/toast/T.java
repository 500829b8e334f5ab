/*
 * Shows a message as a long Android toast; the tests read its text through ShadowToast.
 */
package com.happyPlay.custom.toast;

import android.content.Context;
import android.widget.Toast;

public class T {
	public static void showAnimErrorToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
