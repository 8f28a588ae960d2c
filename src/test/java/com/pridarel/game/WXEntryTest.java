/*
 * Replays WeChat responses the way the SDK delivers them. Each reply is packed into a bundle and
 * sent with MMessageActV2 to an entry activity. That activity is then built from the captured
 * intent, so its onCreate handles the reply. Tests check the calls recorded for the game and, for
 * payment, the shared PayManager flag.
 */
package com.pridarel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.pridarel.game.pay.PayManager;
import com.talvotec.game.wxapi.WXEntryActivity;
import com.talvotec.game.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {
	private Application app;

	@Before
	public void launch() {
		ShadowPridaRel.reset();
		app = Robolectric.buildActivity(PridaRel.class).setup().get().getApplication();
	}

	/** 像微信那样把回复发给 WXEntryActivity / WXPayEntryActivity */
	private <T extends Activity> T reply(Class<T> entry, BaseResp resp) {
		Bundle bundle = new Bundle();
		// The response writes its own fields, such as errCode and code, into the bundle.
		resp.toBundle(bundle);
		bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = entry.getName();
		args.bundle = bundle;
		MMessageActV2.send(app, args);
		// send starts the target activity; Robolectric records the intent instead of launching it.
		Intent intent = shadowOf(app).getNextStartedActivity();
		// setup runs onCreate, where the entry activity handles the intent.
		T activity = Robolectric.buildActivity(entry, intent).setup().get();
		// Runs any posted main-thread work before results are checked.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void loginCodeGoesToGame() {
		SendAuth.Resp login = new SendAuth.Resp();
		login.code = "code-42";
		// The entry activity must finish itself after handling the login.
		assertTrue(reply(WXEntryActivity.class, login).isFinishing());
		assertEquals(Arrays.asList("nativePullWXToken(code-42)"), ShadowPridaRel.told);
	}

	@Test
	public void shareReplyGoesToGame() {
		SendMessageToWX.Resp share = new SendMessageToWX.Resp();
		// The cancel code, -2, must still be forwarded as is.
		share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		reply(WXEntryActivity.class, share);
		assertEquals(Arrays.asList("OnWxShareReply(-2)"), ShadowPridaRel.told);
	}

	@Test
	public void payReplyGoesToGame() {
		PayResp pay = new PayResp();
		pay.errCode = BaseResp.ErrCode.ERR_COMM;
		// The failed payment goes first and leaves the flag alone, so the 1 checked at the end
		// comes from the success.
		reply(WXPayEntryActivity.class, pay);
		pay.errCode = BaseResp.ErrCode.ERR_OK;
		reply(WXPayEntryActivity.class, pay);
		assertEquals(Arrays.asList("nativeOnPayResult(false)", "nativeOnPayResult(true)"), ShadowPridaRel.told);
		assertEquals(1, PayManager.getFlag());
	}
}
