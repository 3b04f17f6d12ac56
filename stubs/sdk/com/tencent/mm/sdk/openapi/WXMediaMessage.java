// Stand-in for the WeChat SDK's WXMediaMessage (no registry serves that SDK): only what the app
// calls. Nothing is sent on this phone, so the page object is not kept.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject object) {
	}
}
