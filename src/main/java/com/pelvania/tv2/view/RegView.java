/*
 * Takes a mobile number and hands it to AlertDialog_189 together with the login URL. Coming back,
 * it reports CHANNELRESULT only when a user name has been stored.
 */
package com.pelvania.tv2.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvania.tv2.R;
import com.pelvania.tv2.common.AlertDialog_189;
import com.pelvania.tv2.util.Constants;

/**
 * Phone sign-in: takes the mobile number and opens the carrier's sign-in page in AlertDialog_189,
 * which stores the user and comes back through onBackPressed.
 */
public class RegView extends BaseActivity {
	EditText edit_reg_valid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_reg);
		edit_reg_valid = (EditText) findViewById(R.id.edit_reg_valid);
	}

	public void next(View v) {
		String mobile = edit_reg_valid.getText().toString().trim();
		// Only the length is checked after trimming: a 10-character entry is refused with a toast,
		// while 11 or more characters of any kind pass.
		if (mobile.length() < 11) {
			Toast.makeText(this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		AlertDialog_189 dialog = new AlertDialog_189(this);
		dialog.create(Constants.URL_LOGIN_189, "mobile=" + mobile, this);
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// An empty stored user name means no login happened, and then no result is set.
		if (!shareData.getValue(Constants.LOGIN_USERNAME).equals(""))
			setResult(Constants.CHANNELRESULT, new Intent());
		super.onBackPressed();
	}

	public void backView(View v) {
		onBackPressed();
	}
}
