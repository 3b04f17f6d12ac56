// Stand-in for the Weibo SDK's WeiboMultiMessage (no registry serves that SDK): only what the app
// calls.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public WebpageObject mediaObject;
}
