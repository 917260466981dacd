/*
 * Sends HTTP requests and returns the response body as UTF-8 text. Both public calls get their
 * connection from open, which applies the shared timeouts, and read through readBody, which turns
 * any status outside 200–299 into an IOException. encode turns the parameter map into form-encoded
 * text, used as the query string for GET and as the body for POST. Each call disconnects in a
 * finally block, also when reading throws.
 */
package com.lanverio.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP calls to the app's content servers: GET with the parameters as a query string, POST
 * with them as a form body. Both return the response body; a status outside 2xx throws.
 */
public class MuslimHttpClient {
	/**
	 * Milliseconds: 10 s to connect, 15 s of waiting between reads.
	 */
	private static final int CONNECT_TIMEOUT = 10000, READ_TIMEOUT = 15000;

	public static String executeGetHttp(String url, Map<String, String> params) throws IOException {
		String query = encode(params);
		if (query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = open(url);
		try {
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	public static String executePostHttp(String url, Map<String, String> params) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			byte[] body = encode(params).getBytes("UTF-8");
			// These settings come before getOutputStream, which opens the connection; after that
			// the request can no longer be changed.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new IOException("HTTP " + code + " for " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			// All bytes are gathered before decoding, so a multi-byte character split across two
			// 4096-byte reads still decodes correctly.
			return buf.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// The separator goes only between pairs; a null or empty map yields "", which GET
				// skips and POST sends as an empty body.
				if (sb.length() > 0) sb.append('&');
				// A null value is sent as an empty one, e.g. "k=".
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
