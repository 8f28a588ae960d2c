/*
 * Starts the camera or the gallery picker for an avatar, and uploads a bitmap as a multipart form.
 * Both openers cast the stored context to Activity so they can start activities for a result,
 * using request codes from PridaRel. The camera writes its picture to getPhotoPath, the same fixed
 * file for every shot. uploadAvatar is static and runs its network call on its own thread.
 */
package com.pridarel.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.pridarel.game.GameJNI;
import com.pridarel.game.PridaRel;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 头像：拍照、相册、上传
 */
public class AvatarUtil {
	private Context mContext;

	public AvatarUtil(Context context) {
		mContext = context;
	}

	/**
	 * 拍照
	 */
	public void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The full-size photo is written to this file instead of being returned in the result
		// intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPhotoPath(mContext))));
		((Activity) mContext).startActivityForResult(intent, PridaRel.REQ_CODER_CAMERA);
	}

	/**
	 * 相册
	 */
	public void openDCIM() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((Activity) mContext).startActivityForResult(intent, PridaRel.REQ_CODER_DCIM);
	}

	/**
	 * 拍照保存的路径
	 */
	public static String getPhotoPath(Context context) {
		// Plain string concatenation with no separator added, so the directory string must end in
		// one.
		return GameJNI.getExternalDirectory() + "avatar.jpg";
	}

	/**
	 * 以表单上传 PNG 头像
	 */
	public static void uploadAvatar(final Bitmap bitmap, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The timestamp makes it unlikely that the boundary appears inside the PNG bytes.
				String boundary = "----avatar" + System.currentTimeMillis();
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					// Part header for one form field named file; the blank line ends the headers,
					// and the image bytes follow directly.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"avatar.png\"\r\n"
							+ "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
					// PNG is lossless, so the quality value of 100 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					// The boundary followed by two dashes ends the multipart body.
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					// getResponseCode completes the request and waits for the server's reply; the
					// code is only logged.
					Log.i("uploadAvatar", url + " " + conn.getResponseCode());
					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
