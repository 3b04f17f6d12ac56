// Stand-in for the QQ SDK's IUiListener (no registry serves that SDK): only what the app calls.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
