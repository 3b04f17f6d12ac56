// Stand-in for the Weibo SDK's TextObject (no registry serves that SDK): only what the app calls.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
