/*
 * A single-choice list built on WeekAdapter, whose per-row selection array starts all zero.
 */
package com.torbevan.backaudiocontrol.adapter;

import android.content.Context;

/**
 * 单选列表(音源、音效)：WeekAdapter的行，只标记currentSelect一行，-1时都不标记。
 */
public class SoundTypeAdapter extends WeekAdapter {
	private int count;

	public SoundTypeAdapter(Context context, String[] listInfos) {
		super(context, listInfos, new int[listInfos.length]);
		this.count = listInfos.length;
	}

	/**
	 * 只记下选中的行，列表在下次刷新时重画
	 */
	public void setCurrentSelect(int i) {
		// Builds a one-hot array: with 4 rows, i = 2 gives {0,0,1,0}, while i = -1 or 4 leaves all
		// zeros, so no row is marked.
		int[] selections = new int[count];
		if (i >= 0 && i < count) {
			selections[i] = 1;
		}
		setCurrentSelect(selections);
	}
}
