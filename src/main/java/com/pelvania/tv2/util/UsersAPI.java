/*
 * Starts one new thread per show call, reads the users/show body, and posts either the body or the
 * wrapped failure to the listener through a main-looper Handler. The listener therefore always
 * runs on the main thread, whichever thread called show.
 */
package com.pelvania.tv2.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Weibo's users/show: fetches a user on a worker thread and hands the body, or the failure as a
 * WeiboException, to the listener on the main thread.
 */
public class UsersAPI {
	static final String URL_SHOW = "https://api.weibo.com/2/users/show.json";
	/**
	 * The token is read on the worker thread when the request is built.
	 */
	Oauth2AccessToken accessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void show(final long uid, final RequestListener listener) {
		// Because the Handler is bound to the main looper, callbacks land on the main thread even
		// if show is called from elsewhere.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(URL_SHOW + "?access_token="
							+ accessToken.getToken() + "&uid=" + uid).openConnection();
					// readLine drops line breaks, so the body is the lines joined with nothing
					// between them.
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = br.readLine()) != null)
						sb.append(line);
					br.close();
					final String body = sb.toString();
					handler.post(new Runnable() {
						public void run() {
							listener.onComplete(body);
						}
					});
				} catch (final Exception e) {
					Logi.p(e);
					handler.post(new Runnable() {
						public void run() {
							listener.onWeiboException(new WeiboException(e));
						}
					});
				}
			}
		}).start();
	}
}
