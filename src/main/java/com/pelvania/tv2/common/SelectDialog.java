/*
 * Builds a cancelable option dialog from view_alert_show_select with five clickable rows that all
 * report to one listener, and keeps it so closeDialog can cancel it. createDialog runs on an
 * instance made with the one-argument constructor, the only one that stores context, and that
 * context must be an Activity.
 */
package com.pelvania.tv2.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelvania.tv2.R;

public class SelectDialog extends Dialog {
	Context context;
	SelectDialog commonDialog;

	public SelectDialog(Context context) {
		super(context);
		this.context = context;
	}

	public SelectDialog(Context context, int theme) {
		super(context, theme);
	}

	public void showView() {
	}

	/**
	 * Returns the dialog without showing it; every row, cancel included, gets the same listener,
	 * which sees the clicked row through the view passed to onClick.
	 */
	public SelectDialog createDialog(View.OnClickListener lisener) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewGroup rootView = (ViewGroup) ((Activity) context).findViewById(
				R.id.parentPanel);

		SelectDialog dialog = new SelectDialog(context, R.style.commonDialog);
		dialog.setCancelable(true);

		// The layout is inflated against parentPanel of the Activity when that exists, without
		// being attached to it, and the returned view is then used as the dialog content.
		View layout = inflater.inflate(R.layout.view_alert_show_select,
				rootView, false);

		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		RelativeLayout re_dialog_01 = (RelativeLayout) layout
				.findViewById(R.id.re_dialog_01);
		re_dialog_01.setOnClickListener(lisener);

		RelativeLayout re_dialog_10 = (RelativeLayout) layout
		        .findViewById(R.id.re_dialog_10);
		re_dialog_10.setOnClickListener(lisener);
		
		RelativeLayout re_dialog_20 = (RelativeLayout) layout
				.findViewById(R.id.re_dialog_20);
		RelativeLayout re_dialog_30 = (RelativeLayout) layout
				.findViewById(R.id.re_dialog_30);
		re_dialog_20.setOnClickListener(lisener);
		re_dialog_30.setOnClickListener(lisener);
		RelativeLayout re_dialog_cancel = (RelativeLayout) layout
				.findViewById(R.id.re_dialog_cancel);
		re_dialog_cancel.setOnClickListener(lisener);

		dialog.setContentView(layout);
		// Only the last created dialog is kept, so closeDialog cancels that one.
		commonDialog = dialog;
		return dialog;
	}

	public void closeDialog() {
		// Does nothing before createDialog has run.
		if (commonDialog != null) {
			commonDialog.cancel();
		}
	}
}
