/*
 * Robolectric tests that drive the game's web page dialog through PridaRel and GameJNI and read
 * the results from shadows instead of a real browser. Before each test, openPage clears
 * ShadowPridaRel's record and refusals, builds the activity and opens point 7. It then runs the
 * main looper so the dialog exists before its views are looked up. Page callbacks, link approval,
 * top-bar JSON from page script, loading dialogs, alerts and toasts are checked against
 * ShadowPridaRel.told or the view, dialog and toast shadows.
 */
package com.pridarel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zendera.game.lib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	private static final String PAGE = "http://127.0.0.1:8080/page";
	private PridaRel activity;
	private Dialog dialog;
	private GameWebView webView;

	@Before
	public void openPage() {
		ShadowPridaRel.reset();
		activity = Robolectric.buildActivity(PridaRel.class).setup().get();
		// Point 7 is echoed in every notify call below, and the 30 reappears as the dialog
		// window's x attribute.
		PridaRel.openUrl(7, PAGE, 30, 0, 800, 600);
		// The dialog only appears after the posted work runs, so getLatestDialog must come after
		// this idle.
		ShadowLooper.idleMainLooper();
		dialog = ShadowDialog.getLatestDialog();
		webView = dialog.findViewById(R.id.gameWebView);
	}

	@After
	public void closePage() {
		WebViewLayout.dismiss();
	}

	@Test
	public void pageEventsReachGame() {
		assertTrue(dialog.isShowing());
		assertEquals(30, dialog.getWindow().getAttributes().x);
		assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, PAGE, null);
		client.onPageFinished(webView, PAGE);
		client.onReceivedError(webView, -2, "host lookup", PAGE);
		// ShadowPridaRel.tell formats each entry as name(values) joined by ", ", so the expected
		// text must match that spacing exactly.
		assertEquals("[onNotifyOpenUrlStart(7, " + PAGE + "), onNotifyOpenUrlStart(7, " + PAGE + "), onNotifyOpenUrlComplete(7), "
				+ "onNotifyOpenUrlStart(7, " + PAGE + "), onNotifyOpenUrlError(7, host lookup)]", ShadowPridaRel.told.toString());

		// 链接经游戏放行才加载
		client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:8080/next");
		// Approved loads are posted, so the last loaded URL changes only after the looper runs.
		ShadowLooper.idleMainLooper();
		assertEquals("http://127.0.0.1:8080/next", shadowOf(webView).getLastLoadedUrl());
		// Once refused, onNotifyOpenUrlStart answers false for this URL, so the next check expects
		// the URL to stay at /next.
		ShadowPridaRel.refuse("http://127.0.0.1:8080/refused");
		client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:8080/refused");
		ShadowLooper.idleMainLooper();
		assertEquals("http://127.0.0.1:8080/next", shadowOf(webView).getLastLoadedUrl());
		client.onPageStarted(webView, "http://127.0.0.1:8080/refused", null);
		// A page start for a refused URL leaves the progress view hidden.
		assertEquals(View.GONE, dialog.findViewById(R.id.webview_progress).getVisibility());

		shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1:8080/a.apk", "", "", "", 1);
		// A download is handed to the system as an ACTION_VIEW intent instead of being loaded in
		// the page.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void topBarBackAndClose() {
		GameWebView.JSObject js = (GameWebView.JSObject) shadowOf(webView).getJavascriptInterface("android");
		// The JSON uses unquoted keys and single quotes, and it carries a back URL, a title and
		// one menu entry with its own title and URL.
		js.callbackTopBar("{back:'http://127.0.0.1:8080/back',title:'分享',menus:{title:'更多',url:'http://127.0.0.1:8080/more'}}");
		ShadowLooper.idleMainLooper();
		assertEquals("分享", ((TextView) dialog.findViewById(R.id.webview_title)).getText().toString());
		TextView ext = dialog.findViewById(R.id.webview_btn_ext);
		assertEquals("更多", ext.getText().toString());
		ext.performClick();
		assertEquals("http://127.0.0.1:8080/more", shadowOf(webView).getLastLoadedUrl());
		// The first back press loads the back URL from the JSON, and the second press closes the
		// dialog.
		dialog.findViewById(R.id.webview_btn_back).performClick();
		assertEquals("http://127.0.0.1:8080/back", shadowOf(webView).getLastLoadedUrl());
		dialog.findViewById(R.id.webview_btn_back).performClick();
		assertFalse(dialog.isShowing());

		// The page is opened again as point 8 so that closing through CloseWebView is checked
		// separately from the back button.
		PridaRel.openUrl(8, PAGE, 0, 0, 800, 600);
		ShadowLooper.idleMainLooper();
		PridaRel.CloseWebView();
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void messages() throws Exception {
		GameJNI.showLoading("加载中");
		ShadowLooper.idleMainLooper();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("加载中", ((TextView) loading.findViewById(R.id.prob_txv_msg)).getText().toString());
		GameJNI.hideLoading();
		ShadowLooper.idleMainLooper();
		assertFalse(loading.isShowing());

		// The receiver is empty because the test only reads the alert's message.
		shadowOf(webView).getWebChromeClient().onJsAlert(webView, PAGE, "余额不足", new JsResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult result) {
			}
		}));
		assertEquals("余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		assertNull(ShadowToast.getTextOfLatestToast());
		// showToast is called from a thread other than the main one, so after join the main looper
		// has to run before the toast exists.
		Thread game = new Thread(new Runnable() {
			@Override
			public void run() {
				GameJNI.showToast("网络异常");
			}
		});
		game.start();
		game.join();
		ShadowLooper.idleMainLooper();
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
	}
}
