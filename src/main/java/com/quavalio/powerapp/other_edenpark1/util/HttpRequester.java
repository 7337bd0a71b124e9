package com.quavalio.powerapp.other_edenpark1.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sends form requests to the shop backend and returns the response body.
 *
 * When the system property "shop.api" is set (e.g. http://127.0.0.1:8080), every request goes to
 * that base with the URL's own path and query instead of the host the URL names.
 */
public class HttpRequester {
	/**
	 * Applies to both connect and read, so one request can wait about 30 seconds in total.
	 */
	private static final int TIMEOUT_MS = 15000;

	/**
	 * Sends params form-encoded (UTF-8) as the body of a POST (method 2, the only one the app uses).
	 * Returns the body, or null when the request fails or the status is not 2xx.
	 */
	public String sendRequest(String url, int method, List<NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			// Encoded before connecting so the exact byte count is known for fixed-length
			// streaming.
			byte[] body = encode(params).getBytes("UTF-8");
			connection = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Must equal the bytes written, or the write fails.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int status = connection.getResponseCode();
			// A non-2xx status returns before getInputStream, which would throw for error
			// responses.
			if (status < 200 || status >= 300) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) != -1) {
					buffer.write(chunk, 0, n);
				}
				// Always decoded as UTF-8, whatever charset the response declares.
				return buffer.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Logs the URL as given, not the resolved one.
			AppUtils.logMessage(AppUtils.LogLevel.ERROR, "request failed : " + url + " " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** The URL the request really goes to: the "shop.api" base plus the URL's path, when set. */
	static String resolveUrl(String url) throws java.net.MalformedURLException {
		String base = System.getProperty("shop.api");
		if (base == null || base.isEmpty()) {
			return url;
		}
		// getFile keeps path and query but drops host, port and fragment: path /API/push.html with
		// query q=1 under base B becomes B/API/push.html?q=1.
		String file = new URL(url).getFile();
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		// A URL with no path has an empty file, so "/" is used.
		return base + (file.isEmpty() ? "/" : file);
	}

	private static String encode(List<NameValuePair> params) throws java.io.UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// Null params send an empty body.
		if (params == null) {
			return "";
		}
		for (NameValuePair pair : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// URLEncoder writes a space as "+", as form encoding expects.
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			sb.append('=');
			// A null value is sent as "name=" with nothing after it.
			if (pair.getValue() != null) {
				sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
