/*
 * Static notice screen: it shows the notice layout, and its back button calls onBackPressed.
 */
package com.pelvania.tv2.view;

import android.os.Bundle;
import android.view.View;

import com.pelvania.tv2.R;

public class NoticeView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_notice);
	}
	
	public void backView(View v) {
		onBackPressed();
	}
}
