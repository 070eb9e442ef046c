/*
 * Shows a two-button confirmation dialog whose title and message come from the public currentTitle
 * and currentMsg fields. onCreate copies those two strings into the views once, when the dialog is
 * first shown, so they must be assigned before that; changing them later does not update the text.
 * Button presses are forwarded to the IAlertDialogParent held in parent.
 */
package com.torbevan.backaudiocontrol.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.interfaces.IAlertDialogParent;

public class CommAlertDialog extends Dialog implements android.view.View.OnClickListener{
	private TextView titleTview;
	private TextView msgTview;
	private Button submitBtn;
	private Button canceBtn;
	public String currentTitle,currentMsg;
	/**
	 * Receives affirmBtnClick for the submit button and cancelBtnClick for the other button.
	 */
	public IAlertDialogParent parent;
	public CommAlertDialog(Context context) {
		super(context);
	}
	public CommAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommAlertDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_comm_alert);
		titleTview=(TextView)findViewById(R.id.titleTview);
		msgTview=(TextView)findViewById(R.id.messageTview);
		submitBtn=(Button)findViewById(R.id.submitBtn);
		canceBtn=(Button)findViewById(R.id.canceBtn);
		// Both buttons share this dialog as their listener; onClick tells them apart by view id.
		submitBtn.setOnClickListener(this);
		canceBtn.setOnClickListener(this);
		titleTview.setText(currentTitle);
		msgTview.setText(currentMsg);
	}
	
	public void onClick(View v) {
		// Dismisses first, then reports. Any click other than submit goes to cancelBtnClick, and
		// parent must be set or this throws NullPointerException.
		dismiss();
		switch (v.getId()) {
		case R.id.submitBtn:
			parent.affirmBtnClick();
			break;
		default:
			parent.cancelBtnClick();
			break;
		}
	}

}
