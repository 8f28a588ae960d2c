/*
 * Shows a full-screen dialog that hosts a GameWebView. The page can set the title and an extra
 * button through a JavaScript callback, and the back button walks page history before closing the
 * dialog. Only one dialog is kept in the static field: each show dismisses the previous one, and
 * dismiss clears the field so a later call starts fresh.
 */
package com.pridarel.game;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zendera.game.lib.R;

/**
 * 游戏内网页对话框
 */
public class WebViewLayout {
	/**
	 * Null whenever no dialog is on screen.
	 */
	private static Dialog webDialog;

	public static void showWebViewDlg(Context context, String url, int left, int nPoint) {
		// Removes any dialog already shown so two never stack.
		dismiss();
		// 用 Activity 加载布局：GameWebView 需要 Activity
		View view = LayoutInflater.from(context).inflate(R.layout.webview, null);
		final GameWebView webView = view.findViewById(R.id.gameWebView);
		final TextView title = view.findViewById(R.id.webview_title);
		final Button btnExt = view.findViewById(R.id.webview_btn_ext);

		webView.setProgressBar(view.findViewById(R.id.webview_progress));
		webView.setOnJsListener(new GameWebView.JSListener() {
			@Override
			public void onJsCallBack(final String strTitle, final String extTitle, final String extUrl) {
				// js 回调不在UI线程
				webView.post(new Runnable() {
					@Override
					public void run() {
						title.setText(strTitle);
						btnExt.setText(extTitle);
						// An empty or null extra title hides the button but keeps its space in the
						// layout.
						btnExt.setVisibility(TextUtils.isEmpty(extTitle) ? View.INVISIBLE : View.VISIBLE);
						btnExt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								webView.loadUrl(extUrl);
							}
						});
					}
				});
			}
		});
		view.findViewById(R.id.webview_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view gets the first chance to handle back; true means it did, and nothing
				// else runs.
				if (webView.doGoback()) {
					return;
				}
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					dismiss();
				}
			}
		});

		webDialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		webDialog.setContentView(view);
		WindowManager.LayoutParams lp = webDialog.getWindow().getAttributes();
		// Shifts the window horizontally by the given offset.
		lp.x = left;
		webDialog.getWindow().setAttributes(lp);
		webDialog.show();
		// Loading starts after the dialog is shown, and nPoint is passed to the view along with
		// the URL.
		webView.loadUrl(url, nPoint);
	}

	public static void dismiss() {
		if (webDialog != null) {
			webDialog.dismiss();
			webDialog = null;
		}
	}
}
