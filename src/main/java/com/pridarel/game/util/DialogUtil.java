/*
 * Shows a single non-cancellable loading dialog held in a static field, and one-off alert dialogs
 * with a confirm button.
 */
package com.pridarel.game.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zendera.game.lib.R;

/**
 * loading 与提示框
 */
public class DialogUtil {
	/**
	 * Null when no loading dialog is shown.
	 */
	private static Dialog loadingDialog;

	public static void showLoading(Context context, String msg) {
		// Replaces any loading dialog already up instead of stacking a second one.
		hideLoading();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		((TextView) view.findViewById(R.id.prob_txv_msg)).setText(msg);
		loadingDialog = new Dialog(context, R.style.mask_dialog);
		// Back presses cannot close it; only hideLoading does.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(view);
		loadingDialog.show();
	}

	/**
	 * Does nothing when no loading dialog is shown, so it may be called repeatedly.
	 */
	public static void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public static void showAlertDialog(Context context, String title, String msg) {
		// A null listener means the button just closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
	}
}
