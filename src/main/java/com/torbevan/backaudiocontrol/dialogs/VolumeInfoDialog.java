/*
 * A small dialog that shows one number in a TextView.
 */
package com.torbevan.backaudiocontrol.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.R;

/**
 * 拖动音量条时显示当前音量值的提示框。由调用者在松开后关闭。
 */
public class VolumeInfoDialog extends Dialog {
	private TextView volumeInfoTview;

	public VolumeInfoDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volume_info);
		// Set only here, in onCreate, which Dialog runs when it is first shown; before that,
		// showInfo has no view to write to.
		volumeInfoTview = (TextView) findViewById(R.id.volumeInfoTview);
	}

	/**
	 * 显示音量值，在show()之后调用
	 */
	public void showInfo(int value) {
		volumeInfoTview.setText(String.valueOf(value));
	}
}
