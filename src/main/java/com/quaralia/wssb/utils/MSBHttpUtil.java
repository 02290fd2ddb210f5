/*
 * Uploads one file as a raw POST body and reduces the service's JSON reply to "success" or "fail"
 * according to its Code field.
 */
package com.quaralia.wssb.utils;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MSBHttpUtil {

	/**
	 * 把文件内容以二进制流 POST 到 url。
	 * 服务返回 Code 为 "1" 时返回 "success"，否则返回 "fail"。
	 */
	public static String PostFileToService(String filePath, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			InputStream in = new FileInputStream(filePath);
			OutputStream out = conn.getOutputStream();
			byte[] buf = new byte[8192];
			int len;
			// Copies the file in 8192-byte chunks; the same buffer is reused later to read the
			// reply.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();

			// getInputStream completes the request and throws on an HTTP error status, which the
			// catch turns into "fail".
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			// A body that is not JSON, or that lacks Code, throws here and also yields "fail".
			String code = JsonParser.parseString(bos.toString("UTF-8")).getAsJsonObject().get("Code").getAsString();
			return "1".equals(code) ? "success" : "fail";
		} catch (Exception e) {
			e.printStackTrace();
			return "fail";
		} finally {
			if (conn != null) {
				// Disconnect runs on every path, success or failure.
				conn.disconnect();
			}
		}
	}
}
