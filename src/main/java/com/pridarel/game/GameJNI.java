/*
 * Provides static methods that forward requests to Android helpers such as recording, toasts,
 * loading dialogs, orientation, storage paths and payment. Most methods post their work to the UI
 * thread with runOnUiThread. pullWXTokenByCode instead queues its native call on the GL thread.
 * Results go back through the private native methods declared at the end. The only state held here
 * is lastPayTime, which throttles doPay. hideLoading also reads and resets the PayManager flag.
 */
package com.pridarel.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import com.pridarel.game.model.ConfigMgr;
import com.pridarel.game.pay.PayBean;
import com.pridarel.game.pay.PayManager;
import com.pridarel.game.util.DialogUtil;
import com.pridarel.game.util.NativeHttpUtil;
import com.pridarel.game.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * H5调用游戏js_call_native移动端相应方法.
 */
public class GameJNI {
	/**
	 * Time in ms of the last doPay attempt, whether accepted or rejected; it is only read and
	 * written inside doPay's UI-thread runnable.
	 */
	private static long lastPayTime = 0;

	/**
	 * @param status 支付结果 true false
	 */
	public static void onPayResult(int pay_type, final boolean status) {
		// pay_type is ignored; only the status reaches native code, and that happens on the UI
		// thread.
		PridaRel.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nativeOnPayResult(status);
			}
		});
	}

	public static void startRecord(final String filename) {
		PridaRel.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AudioHelper.startRecord(filename);
			}
		});
	}

	public static void stopRecord() {
		PridaRel.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AudioHelper.stopRecord();
			}
		});
	}

	public static void pullWXTokenByCode(final String code) {
		// Queued on the GL thread rather than the UI thread, so nativePullWXToken runs where the
		// engine's native code runs.
		PridaRel.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativePullWXToken(code);
			}
		});
	}

	public static void callWXLogin() {
		PridaRel.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static Object getConfigMap() {
		return ConfigMgr.getConfigMap(PridaRel.getContext());
	}

	/**
	 * 安装apk
	 */
	public static void doInstallApk(final String filepath) {
		// Runs on the caller's thread; no thread hop is made here.
		UpdateHelper.installApk(Cocos2dxActivity.getContext(), new File(filepath));
	}

	public static void doReopenRequest(final String url) {
		// The HTTP GET runs on a fresh thread to keep it off the caller's thread; its result is
		// discarded.
		new Thread(new Runnable() {
			@Override
			public void run() {
				NativeHttpUtil.get(url);
			}
		}).start();
	}

	/**
	 * 设置屏幕方向
	 * @param orientation 1竖屏     0横屏
	 */
	public static void setScreenOrientation(final int orientation){
		final Activity activity = PridaRel.getInstance();
		// The orientation request is made on the caller's thread straight away, while the window
		// flags change later on the UI thread.
		activity.setRequestedOrientation(orientation);
		activity.runOnUiThread(new Runnable() {
			@TargetApi(Build.VERSION_CODES.KITKAT)
			@Override
			public void run() {
				// Portrait drops fullscreen and, on KitKat and newer, adds a translucent status
				// bar; every other value, including 0 for landscape, forces fullscreen.
				if(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation){
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					}
				} else
					activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		});
	}

	/**
	 * 获取SD卡扩展内存的路径 返回示例 /storage/emulated/0/jxGameSnap/
	 */
	public static Object getExternalDirectory() {
		String path = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡,优先使用扩展卡
			// 扩展卡
			try {
				path = Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator +  "jxGameSnap/";
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {// 使用机器自带卡
			// 机器自带卡
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jxGameSnap/";
		}
		File file = new File(path);
		// mkdir creates only the last directory level, and its result is not checked.
		if (!file.exists()) {
			file.mkdir();
		}
		Log.e("path", path);
		return path;
	}

	public static void sendImageToWX(final String file_name, final int scene) {
		PridaRel.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * 弹出 toast
	 */
	public static void showToast(String message) {
		ToastUtil.showToastS(PridaRel.getInstance(), message);
	}

	/**
	 * 弹出 loading
	 */
	public static void showLoading(final String message) {
		PridaRel.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtil.showLoading(PridaRel.getContext(), message);
			}
		});
	}

	/**
	 * 隐藏loading
	 */
	public static void hideLoading() {
		PridaRel.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtil.hideLoading();
				// Flag value 1 is reset to -1 before the toast, so the success toast appears only
				// once per payment.
				if(PayManager.getFlag() == 1){
					PayManager.setFlag(-1);
					ToastUtil.showToast(PridaRel.getContext(), "支付成功!");
				}
			}
		});
	}

	/**
	 * 直接下订单 进行充值
	 */
	public static void doPayByOrder(final String json_str, final int payType, final HashMap<String, String> params) {
		PridaRel.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PayBean pay_bean = PayBean.create(json_str, params);
				// State 0 goes on to payType handling; state 100 shows the bean's message in an
				// alert; any other state does nothing.
				if(pay_bean.getState() == 0) {
					switch (payType) {
						default:
							break;
					}
				} else if(pay_bean.getState() == 100){
					DialogUtil.showAlertDialog(PridaRel.getContext(), "支付通知", pay_bean.getMsg());
				}
			}
		});
	}

	public static void doPay(final String url, final int payType, final HashMap<String, String> params) {
        Log.e("requrl", url);
        PridaRel.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
                // Calls less than 2000 ms after the previous attempt are dropped with a toast.
                // Because rejected taps also update lastPayTime, taps at 0, 1500 and 3000 ms leave
                // only the first accepted.
                if((System.currentTimeMillis()-lastPayTime) < 2000) {
					lastPayTime = System.currentTimeMillis();
					ToastUtil.showToast(PridaRel.getContext(), "提示：连续点击了多次");
					return;
				} else {
					lastPayTime = System.currentTimeMillis();
					new PayManager();
					switch (payType) {
						default:
							break;
					}
				}
			}
		});
	}

	/**
	 * Implemented in the native library; nativeOnPayResult is called from onPayResult and
	 * nativePullWXToken from pullWXTokenByCode.
	 */
	private static native void nativeOnPayResult(boolean status);

	private static native void nativeOnSizeChanged(int w,int h);

	private static native void nativePullWXToken(String code);

	public static native String nativeGetMapValByKey(String key);

}
