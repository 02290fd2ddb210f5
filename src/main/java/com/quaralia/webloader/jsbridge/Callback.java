/*
 * Holds a WebView and the id that the page sent with a bridge call. apply delivers a JSON result
 * to the page's onBridgeCallback on the main thread.
 */
package com.quaralia.webloader.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 把结果交回网页：在主线程执行 onBridgeCallback('回调id', 结果JSON)。
 */
public class Callback {

	private WebView wv;
	private String callbackId;

	public Callback(WebView wv, String callbackId) {
		this.wv = wv;
		this.callbackId = callbackId;
	}

	public void apply(JSONObject jsonObject) {
		// javascript: 地址会被按 % 解码，所以先把 % 编码
		final String js = ("javascript:onBridgeCallback('" + callbackId + "'," + jsonObject + ")").replace("%", "%25");
		// loadUrl must run on the main thread: run directly there, otherwise post.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			wv.loadUrl(js);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					wv.loadUrl(js);
				}
			});
		}
	}
}
