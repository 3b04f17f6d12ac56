/*
 * Performs one blocking HTTP GET and returns the body as text; the caller's thread waits for up to
 * 10 s to connect and 10 s per read.
 */
package com.pelvania.tv2.common;

import com.pelvania.tv2.util.Logi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class LoadDataFromServer {
	/** GETs the URL (its non-ASCII characters percent-encoded); the body as UTF-8, "" on any failure. */
	public static String doget(String url) {
		try {
			// A malformed URL throws here and ends in the catch, which returns "".
			HttpURLConnection conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// An error status makes getInputStream throw, so the caller gets "" rather than the
			// error body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			in.close();
			conn.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Logi.p(e);
			return "";
		}
	}
}
