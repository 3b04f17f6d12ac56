// Stand-in for the Weibo SDK's RequestListener (no registry serves that SDK): only what the app
// calls.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
