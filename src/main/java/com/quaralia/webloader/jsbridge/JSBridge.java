/*
 * Keeps a static registry from interface name to class and dispatches page calls to it. callJava
 * splits the call string into interface, callback id, method and JSON parameters. It then finds a
 * public method with the fixed four-argument signature and invokes it statically. Every failure
 * along the way is reported back through the same Callback with code 0.
 */
package com.quaralia.webloader.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.webloader.view.EJSFragment;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页调用原生方法的分发。调用地址：
 * EpointJSBridge://接口名:回调id/方法名?参数JSON
 * 到达所注册类中同名的 public static 方法 (EJSFragment, WebView, JSONObject, Callback)。
 */
public class JSBridge {

	/**
	 * Static and shared by all fragments; registering a name again replaces the earlier class.
	 */
	private static Map<String, Class<?>> apis = new HashMap<String, Class<?>>();

	public static void register(String apiName, Class<?> clazz) {
		apis.put(apiName, clazz);
	}

	public static void callJava(EJSFragment webLoader, WebView wv, String uri) {
		// For api:7/getInfo?{"a":1} after the scheme, this yields json {"a":1}, method getInfo,
		// interface api and callback id 7. The last colon splits the id, so an interface name may
		// itself contain colons.
		String rest = uri.substring(uri.indexOf("://") + 3);
		int q = rest.indexOf('?');
		String json = q < 0 ? "" : rest.substring(q + 1);
		String head = q < 0 ? rest : rest.substring(0, q);
		int slash = head.indexOf('/');
		String apiAndId = slash < 0 ? head : head.substring(0, slash);
		String methodName = slash < 0 ? "" : head.substring(slash + 1);
		int colon = apiAndId.lastIndexOf(':');
		String apiName = colon < 0 ? apiAndId : apiAndId.substring(0, colon);
		String callbackId = colon < 0 ? "" : apiAndId.substring(colon + 1);

		// Created before any lookup so that unknown interfaces or methods still answer the page.
		Callback callback = new Callback(wv, callbackId);
		Class<?> clazz = apis.get(apiName);
		if (clazz == null) {
			callback.apply(getFailJSONObject("未注册的接口：" + apiName));
			return;
		}
		Method method;
		try {
			// getMethod finds only public methods, and the parameter types must match exactly.
			method = clazz.getMethod(methodName, EJSFragment.class, WebView.class, JSONObject.class, Callback.class);
		} catch (NoSuchMethodException e) {
			callback.apply(getFailJSONObject("找不到方法：" + methodName));
			return;
		}
		try {
			// A missing query gives an empty parameter object rather than a parse error.
			JSONObject params = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
			// The null receiver requires a static method. Exceptions thrown inside it arrive
			// wrapped and reach the general catch, not the JSON one.
			method.invoke(null, webLoader, wv, params, callback);
		} catch (JSONException e) {
			callback.apply(getFailJSONObject("参数解析错误"));
		} catch (Exception e) {
			e.printStackTrace();
			callback.apply(getFailJSONObject("调用失败：" + methodName));
		}
	}

	public static JSONObject getSuccessJSONObject() {
		return getJSONObject(1, "", null);
	}

	public static JSONObject getSuccessJSONObject(JSONObject result) {
		return getJSONObject(1, "", result);
	}

	public static JSONObject getFailJSONObject() {
		return getJSONObject(0, "", null);
	}

	public static JSONObject getFailJSONObject(String msg) {
		return getJSONObject(0, msg, null);
	}

	/**
	 * {"code": code, "msg": msg, "result": {...}}
	 */
	public static JSONObject getJSONObject(int code, String msg, JSONObject result) {
		JSONObject object = new JSONObject();
		try {
			object.put("code", code);
			object.put("msg", msg);
			object.put("result", result == null ? new JSONObject() : result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
