// Stand-in for the Weibo SDK's AuthInfo (no registry serves that SDK): the app only builds it and
// passes it on.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
