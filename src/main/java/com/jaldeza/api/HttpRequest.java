package com.jaldeza.api;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A request to the backend. postJSON blocks until the answer is read, so its callers run it off
 * the main thread.
 */
public class HttpRequest {

	static final int TIMEOUT = 30000;

	/** POSTs the JSON text and returns the response body, or null when the call fails. */
	public static String postJSON(String url, String json) {
		return send(url, "POST", json);
	}

	/** GETs the URL and returns the response body, or null when the call fails. */
	public static String get(String url) {
		return send(url, "GET", null);
	}

	static String send(String url, String method, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(method);
			connection.setRequestProperty("Accept", "application/json");
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (code >= 400 || in == null)
				return null;
			String text = IOUtils.toString(in, "UTF-8");
			in.close();
			return text;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
