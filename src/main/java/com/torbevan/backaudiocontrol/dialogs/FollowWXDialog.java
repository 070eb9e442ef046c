/*
 * Shows a prompt with followBtn, nextCueBtn, noCueBtn and a how-to button. followBtn reports to
 * parent through affirmBtnClick. noCueBtn stores 1 under SysConst.FOLLOW_WEIXIN_FLAG in the
 * private preferences file named by R.string.localDataFileName. The how-to button opens a
 * HowToFollowWXDialog on top without closing this one. Every button except the how-to button
 * closes the dialog, and nextCueBtn does nothing else.
 */
package com.torbevan.backaudiocontrol.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.interfaces.IAlertDialogParent;
import com.torbevan.backaudiocontrol.utils.SysConst;

public class FollowWXDialog extends Dialog implements android.view.View.OnClickListener{
	
	
	
	private Button followBtn;
	private Button nextCueBtn;
	private Button noCueBtn;
	private Button howUseButton;
	public IAlertDialogParent parent;
	/**
	 * Left at -1 to show noCueBtn; any other value assigned before the first show hides it.
	 */
	public int type=-1;
	public FollowWXDialog(Context context) {
		super(context);
	}
	public FollowWXDialog(Context context, int theme) {
		super(context, theme);
	}

	public FollowWXDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_follow_weixin);
		followBtn=(Button)findViewById(R.id.followBtn);
		nextCueBtn=(Button)findViewById(R.id.nextCueBtn);
		noCueBtn=(Button)findViewById(R.id.noCueBtn);
		howUseButton = (Button) findViewById(R.id.howUseBtn);
		howUseButton.setText("流程说明");
		if(type!=-1){
			noCueBtn.setVisibility(View.GONE);
		}
		followBtn.setOnClickListener(this);
		nextCueBtn.setOnClickListener(this);
		noCueBtn.setOnClickListener(this);
		howUseButton.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		
		// The preferences are opened on every click, though only noCueBtn writes to them.
		String name=getContext().getString(R.string.localDataFileName);
		SharedPreferences sh=getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
		switch (v.getId()) {
		case R.id.followBtn:
			parent.affirmBtnClick();
			break;
		case R.id.noCueBtn:
			SharedPreferences.Editor ed=sh.edit();
			ed.putInt(SysConst.FOLLOW_WEIXIN_FLAG, 1);
			// commit writes synchronously, so the flag is on disk before the dialog closes.
			ed.commit();
			break;
		case R.id.howUseBtn:
			HowToFollowWXDialog dialog=new HowToFollowWXDialog(getContext(), R.style.dialogStyle);
			dialog.show();
			break;
			
		default:
			
			break;
		}
		
		// The how-to dialog stacks over this one, so this dialog stays open for the user to return
		// to.
		if(v.getId()!=R.id.howUseBtn){
			dismiss();
			
		}
	}

}
