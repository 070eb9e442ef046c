/*
 * Inflates the about screen and wires its follow button to open a FollowWXDialog, with this
 * fragment as the parent that receives the dialog's confirm and cancel callbacks. Confirming looks
 * up another installed app by package name. If that app is found, a plain-text label is put on the
 * clipboard and the app is launched; otherwise a short toast is shown.
 */
package com.torbevan.backaudiocontrol.fragments;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.dialogs.FollowWXDialog;
import com.torbevan.backaudiocontrol.interfaces.IAlertDialogParent;
import com.torbevan.backaudiocontrol.utils.Tool;

public class AboutFragment extends Fragment implements View.OnClickListener,
		IAlertDialogParent {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.about, container, false);
		Button followBtn=(Button) view.findViewById(R.id.followBtn);
		followBtn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onClick(View v) {
		FollowWXDialog dialog=new FollowWXDialog(getActivity(),R.style.dialogStyle);
		dialog.parent=this;
		dialog.type=1;
		dialog.show();
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void affirmBtnClick() {
		// getLaunchIntentForPackage returns null when the package is not installed, which selects
		// the toast branch below.
		Intent i = getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
		if (i != null) {
			ClipboardManager cData = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText("simple text","backaudio");
			// The clipboard is set before startActivity, so the text is already there when the
			// other app comes to the front.
			cData.setPrimaryClip(clipData);
			startActivity(i);
		}else{
			Tool.showShortToast(getActivity(), "当前设备未安装微信应用！");
		}
	}

	@Override
	public void cancelBtnClick() {
		
	}
	
}
