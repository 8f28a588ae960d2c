/*
 * Checks config loading, the order-reply notice, and the payment flag and toasts. The config test
 * ties the asset values to the user agent built by ConfigMgr. The pay tests read and set the
 * static PayManager flag directly.
 */
package com.pridarel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pridarel.game.model.ConfigMgr;
import com.pridarel.game.pay.PayManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayConfigTest {
	private PridaRel activity;

	@Before
	public void launch() {
		// Clears recorded game calls so the told list starts empty.
		ShadowPridaRel.reset();
		activity = Robolectric.buildActivity(PridaRel.class).setup().get();
	}

	@Test
	public void configFromShippedSettings() {
		HashMap<?, ?> config = (HashMap<?, ?>) GameJNI.getConfigMap();
		assertEquals("PridaRel", config.get("app_name"));
		assertEquals("1.0", config.get("version_name"));
		GameWebView webView = new GameWebView(activity, null);
		// The WebView's agent string must end with the suffix ConfigMgr builds from these two
		// values.
		assertTrue(webView.getSettings().getUserAgentString().endsWith(" PridaRel/1.0"));
	}

	@Test
	public void orderAnswerNoticeShowsOnlyForState100() {
		// Unparsable JSON leaves state at -1, which must show no dialog.
		GameJNI.doPayByOrder("not json", 1, new HashMap<String, String>());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// State 100 must show the server's message in an alert.
		GameJNI.doPayByOrder("{\"state\":100,\"msg\":\"今日充值已达上限\"}", 1, new HashMap<String, String>());
		ShadowAlertDialog notice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("支付通知", notice.getTitle().toString());
		assertEquals("今日充值已达上限", notice.getMessage().toString());
	}

	@Test
	public void payFlowAndResults() {
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);// 启动 2 秒之后的第一次点击
		GameJNI.doPay("http://127.0.0.1/pay", 1, new HashMap<String, String>());
		// A first click marks a payment as in progress, with no toast.
		assertEquals(0, PayManager.getFlag());
		assertNull(ShadowToast.getTextOfLatestToast());
		// An immediate second click must be rejected with a repeat-click toast.
		GameJNI.doPay("http://127.0.0.1/pay", 1, new HashMap<String, String>());
		assertEquals("提示：连续点击了多次", ShadowToast.getTextOfLatestToast());

		PayManager.setFlag(1);
		// With the flag at 1, hiding the loading dialog must report success and reset the flag to
		// -1.
		GameJNI.hideLoading();
		assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, PayManager.getFlag());

		// Request code 10 with pay_result "success" must reach the game as a successful payment
		// and show its own toast.
		activity.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		// Runs posted main-thread work before the recorded calls are checked.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("nativeOnPayResult(true)"), ShadowPridaRel.told);
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
	}
}
