/*
 * Shows a web page configured by EJSModel and lets the page call native code. The page uses prompt
 * with the bridge scheme, and JSBridge dispatches the call with this fragment. Results flow back
 * either at once or later through Callbacks stored by name, or by request code for activity
 * results; swipe refresh, resume and the album closing consume them. Navigation-bar and back
 * actions become calls to JavaScript functions on the page. model must be assigned before
 * onActivityCreated, which reads it throughout.
 */
package com.quaralia.webloader.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.app.BaseNavigationBar;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.res.ResManager;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.jsbridge.BridgeImpl;
import com.quaralia.webloader.jsbridge.Callback;
import com.quaralia.webloader.jsbridge.JSBridge;
import com.quaralia.webloader.model.EJSModel;
import com.selectphotos.action.SelectPhotosAction;
import com.selectphotos.model.ImageItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按 EJSModel 显示一个网页，网页通过 prompt 调用原生接口（见 JSBridge）。
 */
public class EJSFragment extends MOABaseFragment {

	/**
	 * Public because the hosting activity pauses, resumes and calls JavaScript through it.
	 */
	public WebView wv;
	/**
	 * Non-null only while a full-screen view from the page is shown; onBackPressed checks it.
	 */
	public View customView;
	public EJSModel model;

	private ProgressBar pbLoadProgress;
	private ProgressBar pbLoading;
	private SwipeRefreshLayout swipeLayout;
	private FrameLayout flCustom;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private boolean isResumeRefreshPage;
	private Map<String, Callback> callbacks = new HashMap<String, Callback>();
	/**
	 * Keyed by startActivityForResult request code, and each entry is removed on its result.
	 */
	private Map<Integer, Callback> requestCallbacks = new HashMap<Integer, Callback>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLayout(R.layout.ejs_fragment);
		wv = (WebView) findViewById(R.id.ejs_wv);
		pbLoadProgress = (ProgressBar) findViewById(R.id.ejs_load_progress);
		pbLoading = (ProgressBar) findViewById(R.id.ejs_loading);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.ejs_swipe);
		flCustom = (FrameLayout) findViewById(R.id.ejs_custom);

		// The built-in interface is registered on every creation. A custom class named in the
		// model is added by reflection, and a missing class is only logged.
		JSBridge.register(WebloaderAction.BRIDGE_API_NAME, BridgeImpl.class);
		if (!TextUtils.isEmpty(model.customAPIPath)) {
			try {
				JSBridge.register(WebloaderAction.CUSTOMBRIDGE_API_NAME, Class.forName(model.customAPIPath));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		initNB();
		if ("1".equals(model.orientation)) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ("0".equals(model.orientation)) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		if (model.showSearchBar) {
			findViewById(R.id.ejs_search).setVisibility(View.VISIBLE);
		}

		// Pull-to-refresh stays off until the page turns it on through setSwipeRefreshEnable.
		swipeLayout.setEnabled(false);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Only a callback stored under this exact name gets the refresh event, and the
				// spinner then keeps running until stopSwipeRefresh. Otherwise it stops at once.
				Callback callback = callbacks.get("setSwipeRefreshEnable");
				if (callback != null) {
					callback.apply(JSBridge.getSuccessJSONObject());
				} else {
					swipeLayout.setRefreshing(false);
				}
			}
		});

		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 不允许跳转时拦下链接
				return !model.hrefEnable;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgress();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// With autoHideLoading false, the loading indicator stays until hideProgress is
				// called.
				if (model.autoHideLoading) {
					hideProgress();
				}
			}
		});
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
					JsPromptResult result) {
				// Bridge calls answer the prompt with an empty string straight away; the real
				// result arrives later through onBridgeCallback.
				if (message != null && message.startsWith(WebloaderAction.EJS_SCHEME + "://")) {
					JSBridge.callJava(EJSFragment.this, view, message);
					result.confirm("");
					return true;
				}
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (model.showLoadProgress) {
					pbLoadProgress.setProgress(newProgress);
					// The bar hides once progress reaches 100.
					pbLoadProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// A second custom view while one is shown is dismissed immediately.
				if (customView != null) {
					callback.onCustomViewHidden();
					return;
				}
				customView = view;
				customViewCallback = callback;
				flCustom.addView(view);
				flCustom.setVisibility(View.VISIBLE);
				swipeLayout.setVisibility(View.GONE);
			}

			@Override
			public void onHideCustomView() {
				hideCustomView();
			}
		});

		// With no URL nothing is loaded and the loading indicator stays hidden.
		if (!TextUtils.isEmpty(model.pageUrl)) {
			showProgress();
			wv.loadUrl(model.pageUrl);
		}
	}

	/** 按 model 与主题设置导航栏 */
	public void initNB() {
		BaseNavigationBar nb = getNbBar();
		if (!TextUtils.isEmpty(model.pageTitle)) {
			nb.setNBTitle(model.pageTitle);
		}
		// Title, right text and right image are only set when non-empty, so the bar's existing
		// values stay otherwise.
		nb.nbBack.setVisibility(model.showBackButton ? View.VISIBLE : View.GONE);
		if (!TextUtils.isEmpty(model.nbRightText)) {
			nb.nbRightText.setVisibility(View.VISIBLE);
			nb.nbRightText.setText(model.nbRightText);
		}
		if (!TextUtils.isEmpty(model.nbRightImage)) {
			nb.nbRight.setVisibility(View.VISIBLE);
			nb.nbRight.setImageResource(ResManager.getDrawableInt(model.nbRightImage));
		}
		if (!model.showNavigation) {
			nb.hide();
		}
		nb.applyTheme();
		// The hosting activity's bar gets the theme too, even when BaseWebLoader has hidden it.
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).getNbBar().applyTheme();
		}
	}

	public void hideCustomView() {
		if (customView == null) {
			return;
		}
		// Restores the normal layout before telling the WebView the view is gone.
		flCustom.removeView(customView);
		flCustom.setVisibility(View.GONE);
		swipeLayout.setVisibility(View.VISIBLE);
		customView = null;
		customViewCallback.onCustomViewHidden();
	}

	public void showProgress() {
		pbLoading.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		pbLoading.setVisibility(View.GONE);
	}

	public void setSwipeRefreshEnable(boolean enable, Callback callback, String name) {
		// Stores the callback first, so a refresh right after enabling can already find it.
		setEjsCallback(callback, name);
		swipeLayout.setEnabled(enable);
	}

	public void stopSwipeRefresh() {
		swipeLayout.setRefreshing(false);
	}

	public void setEjsCallback(Callback callback, String name) {
		// A later callback with the same name replaces the earlier one.
		callbacks.put(name, callback);
	}

	public void setIsResumeRefreshPage(boolean isResumeRefreshPage) {
		this.isResumeRefreshPage = isResumeRefreshPage;
	}

	public void setIntentRequestCode(int requestCode, Callback callback, String name) {
		// Stored in both maps. onActivityResult removes only the request-code entry, so the named
		// one stays.
		setEjsCallback(callback, name);
		requestCallbacks.put(requestCode, callback);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			String color = FrmDBService.getConfigValue("FrmConfigKeys_EjsBgColor");
			if (!TextUtils.isEmpty(color)) {
				// Color.parseColor throws IllegalArgumentException on a malformed value, which is
				// caught so the default background stays.
				wv.setBackgroundColor(Color.parseColor(color));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		// 相册关闭后把选中的图片交给网页
		Callback selectPics = callbacks.remove("selectPics");
		if (selectPics != null) {
			JSONArray pics = new JSONArray();
			for (ImageItem item : SelectPhotosAction.tempSelectBitmap) {
				pics.put(item.imagePath);
			}
			JSONObject object = new JSONObject();
			try {
				object.put("pics", pics);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			selectPics.apply(JSBridge.getSuccessJSONObject(object));
		}

		// When resume refresh is on, the page either handles the refresh through setResumeCallback
		// or gets a plain reload.
		if (isResumeRefreshPage) {
			Callback resume = callbacks.get("setResumeCallback");
			if (resume != null) {
				resume.apply(JSBridge.getSuccessJSONObject());
			} else {
				wv.reload();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Callback callback = requestCallbacks.remove(requestCode);
		if (callback == null) {
			return;
		}
		// Success only with RESULT_OK and data. A cancel or empty result reports code 0 with a
		// message.
		if (resultCode == Activity.RESULT_OK && data != null) {
			JSONObject object = new JSONObject();
			try {
				object.put(WebloaderAction.RESULT_DATA, data.getStringExtra(WebloaderAction.RESULT_DATA));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callback.apply(JSBridge.getSuccessJSONObject(object));
		} else {
			callback.apply(JSBridge.getFailJSONObject("未返回数据"));
		}
	}

	@Override
	public void onNBBack() {
		if (model.isListenerNBBack) {
			// '0' marks the navigation-bar back, as opposed to '1' for the system key.
			wv.loadUrl("javascript:onClickBackEJS('0')");
		} else {
			getActivity().finish();
		}
	}

	@Override
	public void onNBRight() {
		wv.loadUrl("javascript:onClickNBRightEJS()");
	}
}
