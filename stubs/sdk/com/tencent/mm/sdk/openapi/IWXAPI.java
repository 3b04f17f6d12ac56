// Stand-in for the WeChat SDK's IWXAPI (no registry serves that SDK): only what the app calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);
}
