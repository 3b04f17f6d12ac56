// Stand-in for the WeChat SDK's SendAuth (no registry serves that SDK): only what the app calls.
// Resp(Bundle) reads the Bundle's extras under these keys:
//   "wx_errcode" (int)    the result, 0 when the user agreed; a Bundle without it reads as -1
//   "wx_token"   (String) the code the sign-in hands back
// A null Bundle throws (WXEntryActivity then finishes).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp {
		public int errCode;
		public String token;

		public Resp(Bundle bundle) {
			errCode = bundle.getInt("wx_errcode", -1);
			token = bundle.getString("wx_token");
		}
	}
}
