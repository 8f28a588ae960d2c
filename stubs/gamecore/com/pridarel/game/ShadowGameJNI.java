/*
 * Stand-in for the native game libgamecore: a Robolectric shadow of GameJNI's native methods,
 * recording each call in ShadowPridaRel.told. The game's settings map is empty here.
 */
package com.pridarel.game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameJNI.class)
public class ShadowGameJNI {

	@Implementation
	protected static void nativeOnPayResult(boolean status) {
		ShadowPridaRel.tell("nativeOnPayResult", status);
	}

	@Implementation
	protected static void nativeOnSizeChanged(int w, int h) {
		ShadowPridaRel.tell("nativeOnSizeChanged", w, h);
	}

	@Implementation
	protected static void nativePullWXToken(String code) {
		ShadowPridaRel.tell("nativePullWXToken", code);
	}

	@Implementation
	protected static String nativeGetMapValByKey(String key) {
		ShadowPridaRel.tell("nativeGetMapValByKey", key);
		return null;
	}
}
