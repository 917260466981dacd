package com.lanverio.http;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Raw POST of a JSON body (the Mobo analytics events).
 */
public class MuslimHttpConnection {
	private static final int CONNECT_TIMEOUT = 10000, READ_TIMEOUT = 15000;

	/**
	 * Returns the HTTP status code, or -1 when the request could not be made.
	 */
	public static int post(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// A null body is sent as an empty one.
			out.write((body == null ? "" : body).getBytes("UTF-8"));
			out.close();
			// Non-2xx codes are returned as they are, not thrown; the response body is never read.
			return conn.getResponseCode();
		} catch (Exception e) {
			// Every failure, including a timeout, comes back as -1.
			return -1;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
