// Stand-in for the Weibo SDK's WebpageObject (no registry serves that SDK): only what the app
// calls. Nothing is sent on this phone, so the thumbnail is not kept.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String defaultText;

	public void setThumbImage(Bitmap bitmap) {
	}
}
