/*
 * Drives the avatar flow end to end under Robolectric. A local HTTP server receives the upload, a
 * stub media provider takes the device gallery's place, and the game's web dialog supplies the
 * JavaScript bridge. The test picks the gallery, then the camera, writes a rotated JPEG where the
 * camera would, and feeds the camera and crop results back to the activity. Finally it checks that
 * a PNG arrived in the upload body.
 */
package com.pridarel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.pridarel.game.util.AvatarUtil;
import com.pridarel.game.util.ImageUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zendera.game.lib.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

	@Test
	public void cameraPhotoIsCroppedAndUploaded() throws Exception {
		// Capacity one: a second upload would make add throw inside the handler.
		final BlockingQueue<byte[]> uploads = new ArrayBlockingQueue<byte[]>(1);
		// Port 0 lets the system choose a free port, which is read back from the server address
		// below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/avatar", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = exchange.getRequestBody().readAllBytes();
				// Status 200 with length -1 sends no response body.
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
				// Queued after the reply is sent, so poll returns only once the upload has been
				// answered.
				uploads.add(body);
			}
		});
		server.start();
		String uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/avatar";

		// 设备的媒体库：相机输出的 file Uri 扫描后原样返回
		ContentProvider media = new ContentProvider() {
			@Override
			public Bundle call(String method, String path, Bundle extras) {
				Bundle out = new Bundle();
				// Every method name gets the same answer: the path argument turned into a file Uri
				// under EXTRA_STREAM.
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				return out;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return null;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
		ProviderInfo mediaInfo = new ProviderInfo();
		mediaInfo.authority = MediaStore.AUTHORITY;
		// Attaching the info gives the provider its authority and context before it is registered.
		media.attachInfo(RuntimeEnvironment.getApplication(), mediaInfo);
		// Routes resolver calls for the media authority to the stub for this test.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		PridaRel activity = Robolectric.buildActivity(PridaRel.class).setup().get();
		ShadowActivity screen = shadowOf(activity);
		// Expected to open the in-game web dialog, which the next lines look up as the latest
		// dialog.
		PridaRel.openUrl(1, "http://127.0.0.1/user", 0, 0, 800, 600);
		// Runs posted main-looper work so the dialog exists before it is looked up.
		ShadowLooper.idleMainLooper();
		GameWebView webView = ShadowDialog.getLatestDialog().findViewById(R.id.gameWebView);
		// The object registered under the name android; the test calls uploadAvatar on it as page
		// script would.
		GameWebView.JSObject js = (GameWebView.JSObject) shadowOf(webView).getJavascriptInterface("android");

		// 相册
		js.uploadAvatar(uploadUrl);
		// Item 1 of the chooser is the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult album = screen.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		assertEquals(PridaRel.REQ_CODER_DCIM, album.requestCode);

		// 拍照：相机把旋转过的照片写到 getPhotoPath
		js.uploadAvatar(uploadUrl);
		// Item 0 is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(PridaRel.REQ_CODER_CAMERA, camera.requestCode);
		File photo = new File(AvatarUtil.getPhotoPath(activity));
		// The camera is told to write into the fixed photo path.
		assertEquals(Uri.fromFile(photo), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// Does the camera's part: writes an 8x8 JPEG at that path and tags it with EXIF
		// orientation 6, a 90-degree clockwise rotation.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();

		// The camera result carries no data intent because the photo is already on disk.
		activity.onActivityResult(PridaRel.REQ_CODER_CAMERA, Activity.RESULT_OK, null);
		// The result handler must reset the orientation to normal before cropping.
		assertEquals(ExifInterface.ORIENTATION_NORMAL, new ExifInterface(photo.getPath())
				.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));
		ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop works on the same file the camera wrote.
		assertEquals(Uri.fromFile(photo), crop.intent.getData());

		Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		// The crop result hands back the bitmap under "data", which should trigger the upload.
		activity.onActivityResult(PridaRel.REQ_CODER_CROP, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		String body = new String(uploads.poll(10, TimeUnit.SECONDS), "ISO-8859-1");
		// Stopped before the assertion so a failing assertion does not leave the port open.
		server.stop(0);
		assertTrue(body, body.contains("Content-Type: image/png\r\n\r\n\u0089PNG"));
		// Clears the static dialog so later tests start without it.
		WebViewLayout.dismiss();
	}
}
