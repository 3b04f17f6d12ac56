// Stand-in for the QQ SDK's Tencent (no registry serves that SDK): only what the app calls. It
// answers as a phone without QQ: no session, and login, results and sharing just return.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	QQToken qqToken = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return false;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
	}

	public void setAccessToken(String token, String expiresIn) {
	}

	public void setOpenId(String openId) {
	}

	public QQToken getQQToken() {
		return qqToken;
	}

	public static void onActivityResultData(int requestCode, int resultCode, Intent data,
			IUiListener listener) {
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
	}
}
