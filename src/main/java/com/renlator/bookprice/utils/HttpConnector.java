/*
 * HTTP calls take two steps: connectServer opens a connection with 15-second connect and read
 * timeouts, and readFromServer sends an optional form body, reads the whole answer and
 * disconnects. The shorter readFromServer overloads pass on to the three-argument one, so callers
 * only need to check for ERROR.
 */
package com.renlator.bookprice.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET and form POST to the servers. Every failure reads as "err", never null.
 */
public class HttpConnector {
	public static final String ERROR = "err";
	/**
	 * Milliseconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 15000;

	public HttpURLConnection connectServer(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			return conn;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String readFromServer(HttpURLConnection conn) {
		return readFromServer(conn, null);
	}

	/**
	 * Posts params as an application/x-www-form-urlencoded body when they are given.
	 */
	public String readFromServer(HttpURLConnection conn, String params) {
		return readFromServer(conn, params, "UTF-8");
	}

	/**
	 * As above, with the answer read in the given charset.
	 */
	public String readFromServer(HttpURLConnection conn, String params, String charset) {
		if (conn == null) {
			return ERROR;
		}
		try {
			// A non-null params turns the request into a POST; the body must be written before
			// getResponseCode, which sends the request.
			if (params != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				// The body is always encoded as UTF-8; charset only decides how the answer is
				// decoded.
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, such as a redirect or 404, gives ERROR without reading
			// the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return ERROR;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString(charset);
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR;
		} finally {
			// Runs on every path, so each connection serves one request only.
			conn.disconnect();
		}
	}
}
