package com.pelvania.tv2.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings: strings by key, "" when a key holds none. */
public class ShareData {
	SharedPreferences preferences;

	public ShareData(Context context) {
		preferences = context.getSharedPreferences("tv2", Context.MODE_PRIVATE);
	}

	public String getValue(String key) {
		return preferences.getString(key, "");
	}

	public void putValue(String key, String value) {
		// commit writes on the calling thread. A null value removes the key, so getValue then
		// gives "".
		preferences.edit().putString(key, value).commit();
	}
}
