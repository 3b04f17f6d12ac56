// Stand-in for the WeChat SDK's WXWebpageObject (no registry serves that SDK): only what the app
// calls.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
