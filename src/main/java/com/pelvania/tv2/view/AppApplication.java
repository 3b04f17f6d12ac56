/*
 * Stores one setting in ShareData's "tv2" preferences, making a new ShareData on each call.
 */
package com.pelvania.tv2.view;

import android.app.Application;

import com.pelvania.tv2.util.ShareData;

public class AppApplication extends Application {
	public void setAppData(String key, String value) {
		new ShareData(this).putValue(key, value);
	}
}
