/*
 * Shows short toasts, either directly or posted to an activity's UI thread.
 */
package com.pridarel.game.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 非UI线程调用：在UI线程弹出
	 */
	public static void showToastS(final Activity activity, final String msg) {
		// On the UI thread this runs at once; from any other thread it is queued to the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(activity, msg);
			}
		});
	}
}
