/*
 * Sends one blocking HTTP request through a lazily created shared instance and decodes the whole
 * response body as UTF-8; the connection is disconnected on every path, including the early
 * returns.
 */
package com.fentenix.network.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class HttpRequester {
	private static HttpRequester instance;

	/**
	 * Synchronized so that two racing first calls cannot each create an instance.
	 */
	public static synchronized HttpRequester getInstance() {
		if (instance == null) {
			instance = new HttpRequester();
		}
		return instance;
	}

	/**
	 * 返回响应正文; 请求失败或状态不是 2xx 时返回 null
	 */
	public String request(String url, String method, String body, boolean followRedirects,
			Map<String, String> headers, int connectTimeout, int readTimeout, String host) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setInstanceFollowRedirects(followRedirects);
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// Applied after the caller's headers, so this value replaces any Host entry in the
			// map; a null or empty host leaves the map's value.
			if (host != null && !host.isEmpty()) {
				conn.setRequestProperty("Host", host);
			}
			// Output is enabled only when there is a body, so a null body sends nothing whatever
			// the method.
			if (body != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			int code = conn.getResponseCode();
			// A 3xx counts as failure, so with redirects off a redirect response returns null.
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				result.write(buffer, 0, n);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
