package com.pelvania.tv2.common;

import android.app.Dialog;
import android.content.Context;

/** TabTwoView only declares a field of this dialog. */
public class UpdateDialog extends Dialog {
	public UpdateDialog(Context context) {
		// A plain Dialog; this class sets no content.
		super(context);
	}
}
