/*
 * Login screen that at once opens the registration screen for a result and passes its success
 * upward. When registration returns CHANNELRESULT with data, it sets the same result code, with an
 * intent naming TabFourView, and finishes; any other answer leaves it open.
 */
package com.pelvania.tv2.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvania.tv2.R;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.Logi;

public class LoginView extends BaseActivity {
	EditText et_usertel,et_userpwd;
	RelativeLayout btn_login;
	TextView text_reg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, RegView.class);
		// Started before setContentView, so RegView is on top when this screen first appears;
		// onActivityResult checks only the result code and data, not this request code.
		startActivityForResult(intent, Constants.CHANNELREQUEST);
		setContentView(R.layout.view_login);
	}
	public void backView(View v) {
		onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logi.i("requestCode"+requestCode+"   resultCode "+resultCode );
		if (resultCode==Constants.CHANNELRESULT&&data!=null) {
			Intent intent = new Intent(getApplicationContext(), TabFourView.class);
			setResult(Constants.CHANNELRESULT, intent);
			LoginView.this.finish();
		}
		
	}
	
}
