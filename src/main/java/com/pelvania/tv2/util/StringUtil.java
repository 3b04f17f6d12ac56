/*
 * Provides separate static helpers that read from a Context: whether a package is installed, the
 * display size and density, and the current connection type.
 */
package com.pelvania.tv2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class StringUtil {
	public static boolean isInstalled(Context context, String packageName) {
		try {
			// A package that is not installed throws NameNotFoundException, which returns false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int getScreenWidth(Context context) {
		// These are pixels of the current display metrics, so width and height swap when the
		// orientation turns.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getDensity(Context context) {
		// A density of 2.0 means 1 dp is 2 px.
		return context.getResources().getDisplayMetrics().density;
	}

	/** "" without a connection, else the connection's type name. */
	public static String getNetState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, info is null and the result is "".
		if (info == null || !info.isConnected())
			return "";
		// The type name is, for example, "WIFI" or "MOBILE".
		return String.valueOf(info.getTypeName());
	}
}
