/*
 * Receives callbacks from the WeChat open SDK and routes each response to the game by type:
 * payment results, login auth codes and share replies. It then closes itself. The SDK handle is
 * created in onCreate and reused in onNewIntent, so the first launch intent and any later ones go
 * through the same handleIntent path.
 */
package com.pridarel.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pridarel.game.pay.PayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调：登录、分享、支付
 */
public class WXEntry extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, null);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest delivery.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are not handled; the screen just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK;
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (ok) {
				// Success is recorded in the shared payment flag before the game hears of it; a
				// failed payment leaves the flag unchanged.
				PayManager.setFlag(1);
			}
			GameJNI.onPayResult(resp.getType(), ok);
		} else if (resp instanceof SendAuth.Resp) {
			if (ok) {
				// Only a successful login passes its code on; a failed or cancelled one is
				// dropped.
				GameJNI.pullWXTokenByCode(((SendAuth.Resp) resp).code);
			}
		} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			// The raw error code is forwarded whether or not sharing succeeded, e.g. -2 for a user
			// cancel.
			PridaRel.OnWxShareReply(resp.errCode);
		}
		// Runs for every response, including types that match none of the branches.
		finish();
	}
}
