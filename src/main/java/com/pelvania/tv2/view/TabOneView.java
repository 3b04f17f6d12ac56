/*
 * Home tab that hosts the NewsView from the view_one layout: onCreate wires the view to this
 * activity and starts it, and onActivityResult passes every result on to it.
 */
package com.pelvania.tv2.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvania.tv2.R;
import com.pelvania.tv2.common.NewsView;

/**
 * 首页
 */
public class TabOneView extends BaseActivity {
	NewsView newsView;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context= this;
		setContentView(R.layout.view_one); 
		try {
			initNew();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// newsView is assigned only by initNew, which onCreate calls.
		newsView.onActivityResult(requestCode, resultCode, data);

	}

	public void initNew() {
		newsView = (NewsView) findViewById(R.id.new_view);
		newsView.setContext(context);
		newsView.setTag("");
		newsView.init(newsView);
	}

}
