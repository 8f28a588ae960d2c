/*
 * Hosts game H5 pages in a WebView and asks native code, through PridaRel.onNotifyOpenUrlStart,
 * whether each URL may load. Completion and errors are reported with the mCPPPointerRef given to
 * loadUrl(String, int), so pages should be opened through that overload. Link clicks are never
 * loaded directly: approval is checked on the GL thread and the load is posted back to the UI
 * thread. Pages call the "android" JSObject to set a one-shot back URL and top-bar data, which
 * goes to the JSListener, or to open the photo-source dialog for avatar upload.
 */
package com.pridarel.game;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pridarel.game.model.ConfigMgr;
import com.pridarel.game.util.AvatarUtil;
import com.pridarel.game.util.DialogUtil;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5视图类.
 */
public class GameWebView extends WebView {

	/**
	 * Optional receiver for top-bar data; it may be null and is checked before use.
	 */
	private JSListener jsCallBack;
	private Context mContext;
	private ProgressBar progressBar;
	private WebViewClientBase mWebViewClientBase = new WebViewClientBase();
	private WebChromeClientBase mWebChromeClientBase = new WebChromeClientBase();
	/**
	 * Set by callbackTopBar and consumed once by doGoback.
	 */
	private String goBackUrl;
	/**
	 * Static, so the last upload URL from any instance's page is shared by all instances.
	 */
	private static String uploadUrl;
	/**
	 * Int handed back in every PridaRel notification; it stays 0 until loadUrl(url, ref) is
	 * called.
	 */
	private int mCPPPointerRef;

	public void setOnJsListener(JSListener listener) {
		jsCallBack = listener;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	private void setProgressVisibility(int v) {
		if (progressBar != null) {
			progressBar.setVisibility(v);
		}
	}

	public static String getuploadUrl() {
		return uploadUrl;
	}

	public GameWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// Setup is skipped in the layout editor, where WebView settings and JS bridges cannot be
		// used.
		if (!isInEditMode()) {
			init(context);
			goBackUrl = null;
		}
	}


	@SuppressLint("SetJavaScriptEnabled") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void init(Context context) {
		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		// 不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 不保存密码
		webSettings.setSavePassword(false);
		// 是否保存表单数据
		webSettings.setSaveFormData(false);
		// The configured suffix is appended to the default agent so pages can tell they run inside
		// the game.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + ConfigMgr.getUserAgent(mContext));

		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are handed to whichever app handles ACTION_VIEW for the URL instead of
				// being fetched here.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			}
		});
		// 支持JavaScript调用本地代码方式
		addJavascriptInterface(new JSObject(), "android");

		setWebViewClient(mWebViewClientBase);
		setWebChromeClient(mWebChromeClientBase);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			onResume();
		}

	}

	public void loadUrl(String url, int cppPointRef) {
		mCPPPointerRef = cppPointRef;
		setProgressVisibility(VISIBLE);
		loadUrl(url);
	}

	/**
	 * Returns true and loads the stored back URL only once; it returns false when none is set, so
	 * the caller can use its own back handling.
	 */
	public boolean doGoback() {
		boolean handled = false;
		if (!TextUtils.isEmpty(goBackUrl)) {
			loadUrl(goBackUrl);
			handled = true;
			goBackUrl = null;
		}
		return handled;
	}


	public String getUploadUrl() {
		return uploadUrl;
	}

	protected void openSelectADialog(final String uploadUrl) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

		CharSequence[] items = { "拍照","相册"};
		alert.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				AvatarUtil au = new AvatarUtil(mContext);
				// Item 0 opens the camera and item 1 opens the album; a cancel just dismisses the
				// dialog.
				if (whichButton == 0) {
					au.openCamera();
				} else if (whichButton == 1) {
					au.openDCIM();
				}
			}
		});

		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		alert.create().show();
	}

	// WebViewClient主要帮助WebView处理各种通知、请求事件
	private class WebViewClientBase extends WebViewClient {

		@Override
		public void onReceivedSslError(WebView view,
									   SslErrorHandler handler, SslError error) {
			// Every SSL error cancels the load.
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url,
								  Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// about: pages show no progress bar. If native code refuses the URL, loading is
			// stopped and the bar is hidden.
			if(!url.startsWith("about:")) setProgressVisibility(VISIBLE);
			if(!PridaRel.onNotifyOpenUrlStart(mCPPPointerRef, url)){
				view.stopLoading();
				setProgressVisibility(GONE);
			}
		}

		@Override
		@SuppressLint("HandlerLeak")
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			// The Handler is bound to the thread calling shouldOverrideUrlLoading, so the approved
			// load runs back on that thread.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					view.loadUrl(url);
				}
			};

			// 在GL线程询问是否放行，放行后回到主线程加载
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					boolean opened = PridaRel.onNotifyOpenUrlStart(mCPPPointerRef,url);
					// Share links are still reported to native code but are never loaded in the
					// view.
					boolean notShare = !url.startsWith("pridarel://action?do=share&to=");
					if (opened && notShare) {
						handler.sendEmptyMessage(0);
					}
				}
			});

			// Always claims the URL so the WebView never loads it on its own; loading happens only
			// after approval.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			setProgressVisibility(GONE);
			// Approval is asked again, and completion is reported only for URLs native code still
			// accepts; onReceivedError does the same before reporting.
			if(PridaRel.onNotifyOpenUrlStart(mCPPPointerRef, url))
				PridaRel.onNotifyOpenUrlComplete(mCPPPointerRef);
			super.onPageFinished(view, url);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			setProgressVisibility(GONE);
			if (PridaRel.onNotifyOpenUrlStart(mCPPPointerRef, failingUrl)) {
				PridaRel.onNotifyOpenUrlError(mCPPPointerRef, description);
			}
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}
	}

	// WebChromeClient主要辅助WebView处理Javascript的对话框、网站图标、网站title、加载进度
	private class WebChromeClientBase extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			((Activity) mContext).setProgress(newProgress * 1000);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			// The alert is confirmed at once so the page's script continues; the message is shown
			// in the app's own dialog.
			result.confirm();
			DialogUtil.showAlertDialog(mContext, "提示", message);
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onReceivedTouchIconUrl(WebView view, String url,
				boolean precomposed) {
			super.onReceivedTouchIconUrl(view, url, precomposed);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
	}

	/*
	 * { back:'', title:'分享', menus:{ title:'分享', url:'' } }
	 */
	// Js调用Android方法
	public class JSObject {

		/**
		 * Runs on the WebView's JavaScript bridge thread, not the UI thread. getString throws on
		 * any missing key, but back is read first: JSON without a title still updates goBackUrl
		 * while skipping the listener.
		 */
		@JavascriptInterface
		public void callbackTopBar(String json_str) {
			try {
				JSONObject jso = new JSONObject(json_str);
				goBackUrl = jso.getString("back");
				String title = jso.getString("title");
				JSONObject jso_menu = jso.getJSONObject("menus");
				String extTitle = jso_menu.getString("title");
				String extUrl = jso_menu.getString("url");
				if(jsCallBack != null){
					jsCallBack.onJsCallBack(title, extTitle, extUrl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void callback(String url) {
			// The approval result is ignored; this only notifies native code.
			PridaRel.onNotifyOpenUrlStart(mCPPPointerRef, url);
		}

		/**
		 * uploadUrl 上传的路径
		 * 
		 * @param url
		 */
		@JavascriptInterface
		public void uploadAvatar(String url) {
			// The URL is kept in the static field before the source dialog opens.
			uploadUrl = url;
			openSelectADialog(url);
		}
	}

	/**
	 * Receives the page title, menu title and menu URL parsed by callbackTopBar.
	 */
	public interface JSListener {
		public void onJsCallBack(String title, String extTitle, String extUrl);
	}

}
