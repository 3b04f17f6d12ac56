package com.pelvania.tv2.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service StartView.loadService starts; it binds nothing. */
public class PushService extends Service {
	/**
	 * Returns null, so the service can only be started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
