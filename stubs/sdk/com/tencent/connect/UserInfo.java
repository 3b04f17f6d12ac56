// Stand-in for the QQ SDK's UserInfo (no registry serves that SDK): only what the app calls.
// Without a QQ session there is no profile to fetch, so getUserInfo just returns.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
	}
}
