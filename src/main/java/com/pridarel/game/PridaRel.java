/*
 * Runs a Cocos2d-x game inside an Android activity, loads the native game library, and exposes
 * static helpers that open web views, browsers, pickers, downloads and device queries. The static
 * helpers reach the activity through smContext, which onCreate sets, so they only work once
 * onCreate has run. Battery level, signal level, payment results and home timeouts are reported
 * back to native code. Avatar changes take a picked or captured image through a square crop, and
 * the cropped image is then uploaded.
 */
package com.pridarel.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zendera.game.lib.R;
import com.pridarel.game.util.AvatarUtil;
import com.pridarel.game.util.ImageUtil;
import com.pridarel.game.util.ShortcutUtil;
import com.pridarel.game.util.ToastUtil;

import java.io.File;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class PridaRel extends Cocos2dxActivity {
	static {
		// The library loads in the static initializer, so the native methods below are bound
		// before any of them can be called.
		System.loadLibrary("gamecore");
	}

	/**
	 * run only calls homeTimeOutConnect while the field is non-null; once homeTimeCancle clears
	 * it, a later run does nothing.
	 */
	static Runnable homeRunnable = new Runnable() {

		@Override
		public void run() {
			if (null != homeRunnable) {
				homeTimeOutConnect();
			}
		}
	};

	/**
	 * Set in onCreate. Every static helper dereferences it, so a call before onCreate throws
	 * NullPointerException.
	 */
	private static PridaRel smContext;
	private PhoneStateListener mSignalListener;
	private PhoneStateListener mDbmListener;
	private static final String TAG = PridaRel.class.getSimpleName();

	/**
	 * The pick result comes back to onActivityResult under REQ_CODER_DCIM, which sends the chosen
	 * URI on to startCropActivity.
	 */
	private static void chosePic() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		smContext.startActivityForResult(intent, REQ_CODER_DCIM);
	}

	/**
	 * Returns true only when the state is exactly MEDIA_MOUNTED; otherwise it shows a toast and
	 * returns false.
	 */
	public static final boolean checkSDcard() {
		boolean bSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!bSDCardExist) {
			ToastUtil.showToast(smContext, "请插入手机存储卡再使用本功能");
		}
		return bSDCardExist;
	}

	public static void CloseWebView() {
		// Work that touches views is posted with runOnUiThread, so these helpers can be called
		// from any thread.
		smContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebViewLayout.dismiss();
			}
		});
	}

	public static native void DBMCallBack(int level);

	/**
	 * 销毁webview
	 */
	public static void destroyWeb() {
		smContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				removeWebView();
			}
		});
	}

	public static void DownloadApp(final int nPointToLoginUIScene, final String strUrl, final String apkFileName) {
		smContext.runOnUiThread(new Runnable() {
			public void run() {
				// The scene value passes to UpdateHelper unchanged.
				UpdateHelper.startDownloadApk(getContext(), strUrl, apkFileName, nPointToLoginUIScene);

			}
		});
	}

	/**
	 * 获取设备的唯一识别号
	 */
	public static String GetDeviceCode() {

		// Appends the device id, then the serial unless it is "unknown", then the Android ID
		// unless it matches the excluded constant. For example, id "A1", serial "unknown" and
		// Android ID "B2" give "A1B2".
		String strRet = "";

		TelephonyManager tm = (TelephonyManager) smContext.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice, androidId, serial;
		tmDevice = tm.getDeviceId();
		if (!TextUtils.isEmpty(tmDevice)) {
			strRet += tmDevice;
		}
		serial = Build.SERIAL;
		if (!TextUtils.isEmpty(serial) && !"unknown".equals(serial)) {
			strRet += serial;
		}
		androidId = Settings.Secure.getString(smContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
			strRet += androidId;
		}
		// The Wi-Fi MAC is used only when all three sources were empty; if the MAC is empty too,
		// the result stays "".
		if(TextUtils.isEmpty(strRet)){
			WifiManager wifi = (WifiManager) smContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info.getMacAddress(); 
			if(!TextUtils.isEmpty(mac)){
				strRet = mac;
			}
		}
		return strRet;
	}

	public static String GetDeviceUserName() {

		return Build.MODEL;
	}

	/**
	 * Returns a String with a trailing slash: the canonical path when storage is mounted, the
	 * absolute path otherwise. If getCanonicalPath throws, path stays empty and the empty string
	 * is returned.
	 */
	public static Object getExternalSdCardPath() {
		String path = "";

		File sdcardFile = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 获取根目录
			try {
				File sdCardDir = Environment.getExternalStorageDirectory();
				path = sdCardDir.getCanonicalPath() + File.separator + "jxGameSnap/";
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jxGameSnap/";
		}

		sdcardFile = new File(path);
		if (!sdcardFile.exists()) {
			// mkdir creates only the last directory level, and its result is not checked.
			sdcardFile.mkdir();
		}

		return path;
	}

	/**
	 * 获取实例
	 * 
	 * @return PridaRel
	 */
	public static PridaRel getInstance() {
		return smContext;
	}

	public static native void onNotifyOpenUrlComplete(int nPoint);

	public static native boolean onNotifyOpenUrlError(int nPoint, String strMsg);

	public static native boolean onNotifyOpenUrlStart(int nPoint, String strUrl);

	public static void getPhoneState() {
	}

	public static void homeStart() {
	}

	/**
	 * The field is static, and no shown code assigns it again, so cancelling lasts for the rest of
	 * the process.
	 */
	public static void homeTimeCancle() {
		if (null != homeRunnable) {
			homeRunnable = null;
		}
	}

	/**
	 * 调用系统默认浏览器打开url
	 * 
	 * @param strUrl
	 */
	public static void OpenBrowser(String strUrl) {
		Intent intent = new Intent();
		// This action string is the value of Intent.ACTION_VIEW.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(strUrl);
		intent.setData(content_url);
		smContext.startActivity(intent);
	}

	/**
	 * 打开页面
	 */
	public static void openUrl(final int nPointWebView, final String strUrl, int left, int top, int width, int height) {

		smContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Of the position arguments, only left reaches WebViewLayout, together with the
				// URL and the view id.
				WebViewLayout.showWebViewDlg(smContext, strUrl, left, nPointWebView);
			}
		});
	}

	private static void removeWebView() {
	}

	public static void sendScreenShootToWX(final String path) {

		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}

	public static void sendToFriend(final String title, final String content, final String link) {

		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}

	public static native void OnWxShareReply(int nType);

	public static void WXSendLinkContent(final String title, String iconUrl, final String linkUrl, final int scene) {

		smContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});

	}

	public static void WXShareInGameFromDdzh(String strImgPath) {
	}

	private void GetSignal() {
		TelephonyManager tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// The listener is kept in mSignalListener so that onDestroy can unregister it.
		tel.listen(mSignalListener = new PhoneStateListener() {

			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				super.onSignalStrengthsChanged(signalStrength);
				System.out.println();
			}

		}, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

	}

	/**
	 * Matches the prefix of the SIM operator code against fixed strings; for example, "46001…"
	 * gives the second name. Returns null when getSimOperator returns null.
	 */
	public String getOpraterName(Context context) {
		String ProvidersName = null;
		TelephonyManager telManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telManager.getSimOperator();
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
				ProvidersName = "中国移动";
			} else if (imsi.startsWith("46001")) {
				ProvidersName = "中国联通";
			} else if (imsi.startsWith("46003")) {
				ProvidersName = "中国电信";
			} else {
				ProvidersName = "未知运营商";
			}
		}
		return ProvidersName;
	}

	public static native void batteryCallBack(float level);

	public void getDbm() {
		TelephonyManager tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// The listener is kept in mDbmListener so that onDestroy can unregister it.
		tel.listen(mDbmListener = new PhoneStateMonitor(), PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	public int getwidth() {
		// Returns frame.top of the visible display frame, which is the status bar height, not a
		// width.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		return statusBarHeight;
	}

	public static native void homeTimeOutConnect();

	private void log(String msg) {
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startCropActivity(Uri uri) {
		Log.e("startPhotoZoomActivity", uri.getPath());
		// Asks for a 1:1 crop of 120x120 pixels. With return-data set, the bitmap comes back in
		// the "data" extra, which the REQ_CODER_CROP branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

		startActivityForResult(intent, REQ_CODER_CROP);
	}

	/**
	 * 照片回调
	 ***/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The crop branch checks only data and its extras, not resultCode.
			if (requestCode == REQ_CODER_CROP && data != null && data.getExtras() != null) {
				Bitmap photo = data.getExtras().getParcelable("data");
				AvatarUtil.uploadAvatar(photo, GameWebView.getuploadUrl());
			} else if (requestCode == REQ_CODER_CAMERA && resultCode == RESULT_OK) {
				// The camera photo is read from AvatarUtil's path and its rotation is reset before
				// it is cropped.
				Uri uri = Uri.fromFile(new File(AvatarUtil.getPhotoPath(smContext)));
				ImageUtil.setPictureDegreeZero(uri.getPath());
				startCropActivity(uri);
			} else if (requestCode == REQ_CODER_DCIM && data != null) {
				startCropActivity(data.getData());
			} else if (requestCode == 10 && data != null) {

				// Request code 10 carries a payment result. Native code receives true only for
				// "success", ignoring case. Only "success", "fail" and "cancel" show a toast. A
				// missing extra throws, and the catch below absorbs it.
				String result = data.getExtras().getString("pay_result");

				GameJNI.onPayResult(1, result.equalsIgnoreCase("success"));
				if (result.equalsIgnoreCase("success")) {

					ToastUtil.showToast(this, "支付成功！");
				} else if (result.equalsIgnoreCase("fail")) {

					ToastUtil.showToast(this, "支付失败！");
				} else if (result.equalsIgnoreCase("cancel")) {
					ToastUtil.showToast(this, "支付取消！");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// super runs after every branch, even when a branch throws, because the try block catches
		// everything.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void checkPhoneInfo() {
		// 检查手机信息
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String mtyb = android.os.Build.BRAND;// 手机品牌
		String mtype = android.os.Build.MODEL; // 手机型号

		String serviceName = tm.getSimOperatorName();

		// The activity finishes only when operator name, brand and model all match these emulator
		// values at once.
		if ("Android".equals(serviceName) && mtyb.equals("generic") && mtype.equals("sdk")) {
			ToastUtil.showToast(this, "avd mode not support");
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log("onCreate");

		// finish() does not stop onCreate; the steps below still run.
		checkPhoneInfo();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The static helpers depend on this assignment.
		smContext = PridaRel.this;

		// 创建快捷方式
		ShortcutUtil.createShortcut(this, PridaRel.class, getString(R.string.app_name),
				getResources().getIdentifier("icon", "drawable", getPackageName()));
		// Both telephony listeners registered here are removed in onDestroy.
		GetSignal();
		getDbm();
	}

	public LinearLayout onCreateLayout(Cocos2dxGLSurfaceView surface) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(surface);
		log("onCreateLayout");
		return layout;
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		log("onCreateView");
		return glSurfaceView;
	}

	@Override
	protected void onPause() {
		super.onPause();
		log("onPause");
		// Pairs with the registerReceiver in onResume, so battery updates arrive only while the
		// activity is in the foreground. Unregistering a receiver that is not registered throws
		// IllegalArgumentException, so the two calls must stay balanced.
		unregisterReceiver(mBatInfoReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		log("onResume");
		registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

	}

	@Override
	protected void onDestroy() {
		TelephonyManager tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// LISTEN_NONE stops the callbacks for each listener that was registered in onCreate.
		tel.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
		tel.listen(mDbmListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	static BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Sends the raw "level" extra, or 0 when it is absent, widened to float and not
			// scaled.
			int level = intent.getIntExtra("level", 0);
			batteryCallBack(level);
		}
	};

	/**
	 * These codes pick the branch in onActivityResult; payment uses the literal 10 there.
	 */
	public static final int REQ_CODER_CAMERA = 12;

	public static final int REQ_CODER_DCIM = 13;
	public static final int REQ_CODER_CROP = 14;

	public static native void UpdateDownSchedule(int nPoint, int nCurrent, int nTotal);

	/**
	 * Turns each signal change into a level from 0 to 4 for DBMCallBack. The operator name is
	 * looked up again on every change.
	 */
	public class PhoneStateMonitor extends PhoneStateListener {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			int dbm = 0;
			if ("中国电信".equals(getOpraterName(smContext))) {
				dbm = signalStrength.getCdmaDbm();
			} else {
				// Converts the GSM value as value*2-113. For example, 12 gives -89, which is above
				// -90, so level 4; 10 gives -93, which is above -95, so level 2.
				dbm = signalStrength.getGsmSignalStrength() * 2 - 113;
			}
			// The starting value of 3 is always replaced by one of the branches below.
			int level = 3;
			if (dbm > -90) {
				level = 4;
			} else if (dbm > -92) {
				level = 3;
			} else if (dbm > -95) {
				level = 2;
			} else if (dbm > -98) {
				level = 1;
			} else {
				level = 0;
			}
			DBMCallBack(level);
		}
	}

}
