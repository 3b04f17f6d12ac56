// Stand-in for the WeChat SDK's BaseReq (no registry serves that SDK): the common type of the
// requests IWXAPI.sendReq takes.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
