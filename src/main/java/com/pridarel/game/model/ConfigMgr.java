/*
 * Reads key-value settings from the bundled config.properties asset and builds, from two of them,
 * the string that is appended to the WebView user agent.
 */
package com.pridarel.game.model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

/**
 * 应用配置：assets/config.properties
 */
public class ConfigMgr {

	public static HashMap<String, String> getConfigMap(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			// Any IOException, such as a missing asset, leaves the map empty, so callers must
			// handle absent keys.
			InputStream in = context.getAssets().open("config.properties");
			Properties props = new Properties();
			// Read as UTF-8 so non-ASCII values load intact; Properties.load on a raw stream would
			// use ISO-8859-1.
			props.load(new InputStreamReader(in, "UTF-8"));
			in.close();
			for (String key : props.stringPropertyNames()) {
				map.put(key, props.getProperty(key));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 追加在 WebView UserAgent 后面
	 */
	public static String getUserAgent(Context context) {
		HashMap<String, String> map = getConfigMap(context);
		// With app_name=PridaRel and version_name=1.0 this gives " PridaRel/1.0"; a missing key
		// appears as the text "null".
		return " " + map.get("app_name") + "/" + map.get("version_name");
	}
}
