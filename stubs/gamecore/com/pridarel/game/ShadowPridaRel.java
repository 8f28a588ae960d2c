/*
 * Stand-in for the native game libgamecore: a Robolectric shadow of PridaRel's native methods.
 * Each call is recorded in told, as "name(values)", for tests and the start to read.
 * onNotifyOpenUrlStart answers yes, unless refuse(url) was called for that URL; reset() forgets both.
 */
package com.pridarel.game;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(PridaRel.class)
public class ShadowPridaRel extends ShadowActivity {
	public static final List<String> told = new CopyOnWriteArrayList<String>();
	private static final Set<String> refused = new CopyOnWriteArraySet<String>();

	static void tell(String name, Object... values) {
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < values.length; i++) {
			sb.append(i > 0 ? ", " : "").append(values[i]);
		}
		told.add(sb.append(')').toString());
	}

	public static void refuse(String url) {
		refused.add(url);
	}

	public static void reset() {
		told.clear();
		refused.clear();
	}

	@Implementation
	protected static void DBMCallBack(int level) {
		tell("DBMCallBack", level);
	}

	@Implementation
	protected static void onNotifyOpenUrlComplete(int nPoint) {
		tell("onNotifyOpenUrlComplete", nPoint);
	}

	@Implementation
	protected static boolean onNotifyOpenUrlError(int nPoint, String strMsg) {
		tell("onNotifyOpenUrlError", nPoint, strMsg);
		return true;
	}

	@Implementation
	protected static boolean onNotifyOpenUrlStart(int nPoint, String strUrl) {
		tell("onNotifyOpenUrlStart", nPoint, strUrl);
		return !refused.contains(strUrl);
	}

	@Implementation
	protected static void OnWxShareReply(int nType) {
		tell("OnWxShareReply", nType);
	}

	@Implementation
	protected static void batteryCallBack(float level) {
		tell("batteryCallBack", level);
	}

	@Implementation
	protected static void homeTimeOutConnect() {
		tell("homeTimeOutConnect");
	}

	@Implementation
	protected static void UpdateDownSchedule(int nPoint, int nCurrent, int nTotal) {
		tell("UpdateDownSchedule", nPoint, nCurrent, nTotal);
	}
}
