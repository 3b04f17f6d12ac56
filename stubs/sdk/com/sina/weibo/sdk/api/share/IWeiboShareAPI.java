// Stand-in for the Weibo SDK's IWeiboShareAPI (no registry serves that SDK): only what the app
// calls.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
