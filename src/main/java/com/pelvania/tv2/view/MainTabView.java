/*
 * Hosts the app's four tab screens in a TabHost, with its own row of tab buttons in place of the
 * built-in indicators. Each button passes a tag to onCheckedChanged, which switches the tab,
 * stores the tag in ShareData and recolours the row. The theme is picked from a stored setting
 * before the layout is set, and on start the last stored tag is reapplied.
 */
package com.pelvania.tv2.view;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelvania.tv2.R;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.Logi;
import com.pelvania.tv2.util.ShareData;

public class MainTabView extends TabActivity {
	RelativeLayout re_tab_item1,re_tab_item2,re_tab_item3,re_tab_item4;
	
	ColorStateList red,cyran;
	private TabHost mHost;
	private ShareData shareData = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareData = new ShareData(this);
		// setTheme must run before setContentView to affect the inflated views, so the stored
		// theme is read first.
		if (shareData.getValue(Constants.STATUS_THTEME).equals(Constants.STATUS_NIGHT)) {
			setTheme(R.style.AppTheme_night);
		}
		else {
			setTheme(R.style.AppTheme_day);
		}
		setContentView(R.layout.view_tab);
		
		mHost = getTabHost();
		// The tags ONE to FOUR must match the strings the click handlers and the restore step pass
		// to setCurrentTabByTag.
		mHost.addTab(mHost.newTabSpec("ONE").setIndicator("ONE")
				.setContent(new Intent(this, TabOneView.class)));
		mHost.addTab(mHost.newTabSpec("TWO").setIndicator("TWO")
				.setContent(new Intent(this, TabTwoView.class)));
		mHost.addTab(mHost.newTabSpec("THREE").setIndicator("THREE")
				.setContent(new Intent(this, TabStockView.class)));
		mHost.addTab(mHost.newTabSpec("FOUR").setIndicator("FOUR")
				.setContent(new Intent(this, TabFourView.class)));
		
		re_tab_item4 = (RelativeLayout) findViewById(R.id.re_tab_item4);
		re_tab_item3 = (RelativeLayout) findViewById(R.id.re_tab_item3);
		re_tab_item2 = (RelativeLayout) findViewById(R.id.re_tab_item2);
		re_tab_item1 = (RelativeLayout) findViewById(R.id.re_tab_item1);
		
		red = this.getResources().getColorStateList(R.color.app_red);
		cyran = this.getResources().getColorStateList(R.color.tab_item_color);
		
		re_tab_item1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCheckedChanged(v, "ONE");
			}
		});
		re_tab_item2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCheckedChanged(v, "TWO");
				
			}
		});
		re_tab_item3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCheckedChanged(v, "THREE");
			}
		});
		re_tab_item4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCheckedChanged(v, "FOUR");
			}
		});
		
		String selectedTab = shareData.getValue(Constants.SelectedTab);
		Log.i(getClass().getSimpleName(), "last selected tab: " + selectedTab);
		// Only FOUR is restored; any other stored tag, TWO and THREE included, or none at all,
		// falls back to ONE.
		if("FOUR".equals(selectedTab)){
			onCheckedChanged(re_tab_item4,"FOUR");
		}
		else{
			onCheckedChanged(re_tab_item1,"ONE"); //默认第一个
		}
		Log.w(getClass().getSimpleName(), "current tabtag: " + mHost.getCurrentTabTag());
	}

	/**
	 * Stores the tag on every switch, so the next onCreate can restore it. The styling assumes v's
	 * parent holds only tab items, each a ViewGroup with an ImageView at index 0 and a TextView at
	 * index 1.
	 */
	public void onCheckedChanged(View v, String tag) {
		mHost.setCurrentTabByTag(tag);
		shareData.putValue(Constants.SelectedTab, tag);
		
		try{
			// First every item is reset to an unselected icon and the cyran text colour; a child
			// of another shape throws, the catch prints it and the remaining items keep their old
			// look.
			ViewGroup total = (ViewGroup )v.getParent(); 
			for(int i=0;i<total.getChildCount();i++){
				ViewGroup tmp = (ViewGroup ) total.getChildAt(i);
				ImageView iv = (ImageView )tmp.getChildAt(0);
				iv.setSelected(false);
				TextView tx = (TextView )tmp.getChildAt(1);
				tx.setTextColor(cyran);
			}
			
			// After the reset, only the tapped item gets the selected icon state and red text.
			ViewGroup tmp = (ViewGroup ) v;
			ImageView iv = (ImageView )tmp.getChildAt(0);
			iv.setSelected(true);
			TextView tx = (TextView )tmp.getChildAt(1);
			tx.setTextColor(red);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logi.i("maintab onDestroy");
	}
	
}
