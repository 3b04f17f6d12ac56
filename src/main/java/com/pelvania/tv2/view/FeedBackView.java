/*
 * Feedback screen: the submit button thanks the user with a centred toast and closes the screen,
 * but only when the phone field holds text.
 */
package com.pelvania.tv2.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvania.tv2.R;

public class FeedBackView extends BaseActivity {
	EditText et_usertel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_feedback);
		et_usertel = (EditText) findViewById(R.id.et_usertel);
	}
	public void submit(View view) {
		// Appending "" turns the Editable into a String; an empty field makes submit do nothing,
		// so the screen stays open.
		if (!(et_usertel.getText() + "").equals("")) {
			Toast toast = Toast.makeText(this, "谢谢您的反馈", Toast.LENGTH_SHORT);
	        toast.setGravity(Gravity.CENTER, 0, 10); 
			toast.show();
			onback(view);
		}
	}
	public void onback(View view) {
		onBackPressed();
	}
}
