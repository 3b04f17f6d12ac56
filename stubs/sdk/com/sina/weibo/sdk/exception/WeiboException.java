// Stand-in for the Weibo SDK's WeiboException (no registry serves that SDK): a failed Weibo call.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(Throwable cause) {
		super(cause);
	}
}
