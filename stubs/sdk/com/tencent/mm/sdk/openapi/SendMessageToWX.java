// Stand-in for the WeChat SDK's SendMessageToWX (no registry serves that SDK): only what the app
// calls.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
