/*
 * Writes a token's uid, token string and expiry time into the "weibo_token" preferences file,
 * separate from ShareData's "tv2" file.
 */
package com.pelvania.tv2.util;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** Keeps the Weibo token in its own preferences. */
public class AccessTokenKeeper {
	static final String PREFERENCES_NAME = "weibo_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// commit writes at once and returns whether it worked; that result is dropped here.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("uid", token.getUid())
				.putString("access_token", token.getToken())
				.putLong("expires_time", token.getExpiresTime())
				.commit();
	}
}
