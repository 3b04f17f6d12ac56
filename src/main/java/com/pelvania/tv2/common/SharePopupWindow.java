/*
 * Builds a full-width popup from alert_dialog. The four share rows all call the one listener, and
 * the cancel row closes the popup itself.
 */
package com.pelvania.tv2.common;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelvania.tv2.R;

/**
 * 分享弹窗: the rows re_share_1..4 go to the caller's listener, re_share_cancel closes it.
 */
public class SharePopupWindow extends PopupWindow {
	View mMenuView;

	public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		mMenuView = context.getLayoutInflater().inflate(R.layout.alert_dialog, null);
		// All four rows share one listener, so it must tell them apart by view id.
		mMenuView.findViewById(R.id.re_share_1).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.re_share_2).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.re_share_3).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.re_share_4).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.re_share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mMenuView);
		// Full screen width, and as tall as its content.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes key events such as back, which dismisses it.
		setFocusable(true);
		// A background lets a touch outside the popup close it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
