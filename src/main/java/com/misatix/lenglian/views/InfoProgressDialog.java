/*
 * Dialog in the NormalProgressDialog style. Its layout is set in the constructor, so setMessage
 * can change the text right after creation.
 */
package com.misatix.lenglian.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.misatix.lenglian.R;

/**
 * 带文字的加载框
 */
public class InfoProgressDialog extends Dialog {
	private TextView message;

	public InfoProgressDialog(Context context) {
		super(context, R.style.NormalProgressDialog);
		setContentView(R.layout.normalprogressdialog);
		message = (TextView) findViewById(R.id.pdtitle);
	}

	public void setMessage(String msg) {
		message.setText(msg);
	}
}
