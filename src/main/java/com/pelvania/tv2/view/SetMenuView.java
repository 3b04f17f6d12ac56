/*
 * Shows the version name from the package manager and shows or hides the logout row depending on
 * whether a user name is stored.
 */
package com.pelvania.tv2.view;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvania.tv2.R;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.Logi;

/**
 * Settings: the app's version, and a logout row shown only while a user is stored.
 */
public class SetMenuView extends BaseActivity {
	TextView text_setmenu_version;
	View re_set_exit, view_set_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_setmenu);
		text_setmenu_version = (TextView) findViewById(R.id.text_setmenu_version);
		re_set_exit = findViewById(R.id.re_set_exit);
		view_set_exit = findViewById(R.id.view_set_exit);
		try {
			// A missing package is only logged, and the version text stays as the layout set it.
			text_setmenu_version.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Logi.p(e);
		}
		setexit();
	}

	private void setexit() {
		int show = shareData.getValue(Constants.LOGIN_USERNAME).equals("") ? View.GONE : View.VISIBLE;
		re_set_exit.setVisibility(show);
		view_set_exit.setVisibility(show);
	}

	/**
	 * Logging out blanks both the name and the id, then hides the rows again; an empty id makes
	 * readUid fall back to the device or guest id on the next screen.
	 */
	public void exit(View v) {
		shareData.putValue(Constants.LOGIN_USERNAME, "");
		shareData.putValue(Constants.LOGIN_USERID, "");
		setexit();
	}

	public void backView(View v) {
		onBackPressed();
	}
}
