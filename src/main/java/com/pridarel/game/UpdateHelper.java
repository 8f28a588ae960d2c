/*
 * Downloads a file from a URL into the game's external directory on a background thread, reports
 * progress to the game after each chunk, and on success opens the system package installer on the
 * file. startDownloadApk runs the whole path: connect, check for HTTP 200, stream to disk,
 * disconnect, then call installApk. installApk can also be called alone for a file already on
 * disk.
 */
package com.pridarel.game;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载并安装新版本
 */
public class UpdateHelper {

	public static void startDownloadApk(final Context context, final String url, final String apkFileName, final int nPoint) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File((String) GameJNI.getExternalDirectory(), apkFileName);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// A non-200 reply returns before the output file is opened, so no file is
					// created and the installer is never launched.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						Log.e("UpdateHelper", url + " " + conn.getResponseCode());
						conn.disconnect();
						return;
					}
					// This is -1 when the server sends no length, and the game then receives -1 as
					// the total.
					int total = conn.getContentLength();
					try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						int current = 0;
						int len;
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
							// Running byte count; after the last chunk it equals the body length,
							// e.g. 20000 for a 20000-byte body.
							current += len;
							// 通知游戏下载进度
							PridaRel.UpdateDownSchedule(nPoint, current, total);
						}
					}
					conn.disconnect();
					// This runs only after try-with-resources has closed the output stream, so the
					// installer sees the complete file.
					installApk(context, file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 打开安装界面
	 */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because the context may not be an activity, and starting an activity from outside
		// one requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
