/*
 * Edits the host's name. The field starts with currentName, which onCreate copies in, so it must
 * be set before the first show. Submit passes the edited text to SettingFragment.modifyDeviceName,
 * and any other button only closes the dialog.
 */
package com.torbevan.backaudiocontrol.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.fragments.SettingFragment;

public class ModifyHostNameDialog extends Dialog implements android.view.View.OnClickListener{
	
	
	
	private EditText hostNameEdt;
	private Button submitBtn;
	private Button canceBtn;
	public SettingFragment parent;
	public String currentName;
	public ModifyHostNameDialog(Context context) {
		super(context);
	}
	public ModifyHostNameDialog(Context context, int theme) {
		super(context, theme);
	}

	public ModifyHostNameDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_host_name);
		hostNameEdt=(EditText)findViewById(R.id.update_host_name_edit);
		submitBtn=(Button)findViewById(R.id.submitBtn);
		canceBtn=(Button)findViewById(R.id.canceBtn);
		submitBtn.setOnClickListener(this);
		canceBtn.setOnClickListener(this);
		hostNameEdt.setText(currentName);
	}
	
	public void onClick(View v) {
		// Closes before handling any button; the EditText still holds its text, so submit can read
		// the name after dismiss.
		dismiss();
		switch (v.getId()) {
		case R.id.submitBtn:
			String name=hostNameEdt.getText().toString();
			// -1 is passed in place of a device id, whereas the zone dialog passes the zone's id.
			// The text is sent as is, even when empty.
			parent.modifyDeviceName(-1, name);
			break;
		default:
			
			break;
		}
	}

}
