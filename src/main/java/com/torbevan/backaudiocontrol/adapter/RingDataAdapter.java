/*
 * Adds nothing to SoundTypeAdapter: the duration strings go straight to its constructor.
 */
package com.torbevan.backaudiocontrol.adapter;

import android.content.Context;

/**
 * 响铃时长列表("1分钟"到"99分钟")：SoundTypeAdapter的行，点击即选取，所以不设选中行、不显示选中标记
 */
public class RingDataAdapter extends SoundTypeAdapter {

	public RingDataAdapter(Context context, String[] listInfos) {
		super(context, listInfos);
	}
}
