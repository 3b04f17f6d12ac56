/*
 * Dialog subclass used as a factory: an instance built with a Context creates, through
 * createDialog, a second MobileDialog with the commonDialog style. That new dialog holds the
 * phone-entry layout with its title, prompt, button labels and click listeners, and is returned
 * for the caller to show. The factory keeps the new dialog in commonDialog and its EditText in
 * et_usertel, so getEt_usertel and closeDialog act on the most recently built dialog. The Context
 * must be an Activity, because createDialog casts it to look up the parent panel.
 */
package com.pelvania.tv2.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvania.tv2.R;

public class MobileDialog extends Dialog {


    /**
     * Holds the dialog most recently returned by createDialog; it stays null until the first call.
     */
    MobileDialog commonDialog;
    Context context;
    EditText et_usertel;

    public MobileDialog(Context context) {
        super(context);
        this.context = context;

    }
    /**
     * This constructor leaves context null, so createDialog works only on instances made with the
     * one-argument constructor.
     */
    public MobileDialog(Context context, int style) {
        super(context, style);
    }
    public void showView(){
    }
    public MobileDialog createDialog(String title,String content,String left,String right ,
                                     View.OnClickListener onleftListen,
                                     View.OnClickListener onrightListen){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MobileDialog dialog = new MobileDialog(context, R.style.commonDialog);
        dialog.setCancelable(true);
        // The parent panel is used only to supply layout params, and false keeps the inflated view
        // unattached until setContentView.
        View layout = inflater.inflate(R.layout.view_alert_show_mobile,(ViewGroup) ((Activity) context).findViewById(R.id.parentPanel), false);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text_alert_title = (TextView)layout.findViewById(R.id.text_alert_title);
        text_alert_title.setText(title);
        TextView text_alert_content = (TextView)layout.findViewById(R.id.text_alert_content);
        et_usertel = (EditText) layout.findViewById(R.id.et_usertel);
        // The same content string serves as both the input hint and the text above the input.
        et_usertel.setHint(content);
        text_alert_content.setText(content);
        TextView text_alert_left  = (TextView)layout.findViewById(R.id.text_alert_left);
        text_alert_left.setText(left);
        TextView text_alert_right  = (TextView)layout.findViewById(R.id.text_alert_right);
        text_alert_right.setText(right);
        RelativeLayout re_left  =(RelativeLayout)layout.findViewById(R.id.re_dialog_left);
        // The listeners receive only the clicked view, so they reach the typed number and the
        // close action through this factory instance.
        re_left.setOnClickListener(onleftListen);
        RelativeLayout re_right  =(RelativeLayout)layout.findViewById(R.id.re_dialog_right);
        re_right.setOnClickListener(onrightListen);
        dialog.setContentView(layout);
        // Each call replaces the stored dialog, so after two calls closeDialog can cancel only the
        // second one.
        commonDialog = dialog;
        return dialog;
    }

    public EditText getEt_usertel() {
        return et_usertel;
    }

    /**
     * Replacing the field changes only what getEt_usertel returns, not the view shown in the
     * dialog.
     */
    public void setEt_usertel(EditText et_usertel) {
        this.et_usertel = et_usertel;
    }

    public void closeDialog(){
        // Does nothing before createDialog has run.
        if(commonDialog!=null){
            commonDialog.cancel();
        }
    }
}
