/*
 * Sends JSON requests to the mobile service and reads JSON replies. request posts the parameters
 * to the URL from getMobileOARequestUrl and turns every failure into null. The token lookup is one
 * such request. Both block the calling thread until a reply arrives or a timeout hits.
 */
package com.quaralia.mobileoa.action;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.wssb.constant.MSBConfigKeys;
import com.quaralia.wssb.constant.MSBDefaultConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 移动服务接口的请求：地址、令牌与 JSON 请求。
 */
public class MOACommonAction {

	/** 接口地址的配置项，未配置时为 MSBDefaultConfig.defaultInterfaceAddress */
	public static final String InterfaceAddressKey = "MOA_KEY_InterfaceAddress";

	/**
	 * 以 JSON 提交参数，返回服务的 JSON 应答；无应答时返回 null。
	 */
	public static JsonObject request(JsonObject paras, String method) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(getMobileOARequestUrl(method)).openConnection();
			// Ten seconds to connect and thirty seconds to wait for data.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(paras.toString().getBytes("UTF-8"));
			out.close();
			// An HTTP error status makes this throw, which lands in the catch and gives a null
			// result.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// A body that is not a JSON object also throws and becomes null.
			return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 接口方法的地址：已选区域时为该区域的地址，否则为配置的接口地址。
	 */
	public static String getMobileOARequestUrl(String method) {
		// Tries the area address first, then the configured address, then the built-in default.
		// The first non-empty one wins.
		String base = FrmDBService.getConfigValue(MSBConfigKeys.AreaUrl);
		if (TextUtils.isEmpty(base)) {
			base = FrmDBService.getConfigValue(InterfaceAddressKey);
		}
		if (TextUtils.isEmpty(base)) {
			base = MSBDefaultConfig.defaultInterfaceAddress;
		}
		// The method is joined with one slash, so a base that ends in a slash yields a double
		// slash.
		return base + "/" + method;
	}

	/**
	 * 服务签发的令牌，取不到时为空字符串。
	 */
	public static String getMobileOARequestToken() {
		JsonObject reply = request(new JsonObject(), "Token/GetToken");
		// A missing reply, a missing Data or a Data that is not an object all give an empty
		// string.
		if (reply == null || !reply.has("Data") || !reply.get("Data").isJsonObject()) {
			return "";
		}
		return reply.getAsJsonObject("Data").get("Token").getAsString();
	}
}
