/*
 * Asks the home launcher, by broadcast, to add a shortcut that starts the given activity.
 */
package com.pridarel.game.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 桌面快捷方式
 */
public class ShortcutUtil {

	public static void createShortcut(Activity activity, Class<?> cls, String name, int iconRes) {
		Intent launch = new Intent(activity, cls);
		// MAIN plus LAUNCHER makes the shortcut start the activity the way the launcher icon
		// would.
		launch.setAction(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra("duplicate", false);// 不重复创建
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		// The icon resource is resolved from the activity's own package.
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, iconRes));
		activity.sendBroadcast(shortcut);
	}
}
