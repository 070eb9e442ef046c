/*
 * Shows an array of strings as a grouped, checkable list, with a check image visible on each row
 * whose entry in a parallel int array is 1. getView reuses rows through ViewHolder, gives the
 * first, last and middle rows different backgrounds, and reads each row's state through iSelect.
 * setCurrentSelect swaps in a new selection array, and the rows show it once the list is redrawn.
 */
package com.torbevan.backaudiocontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.R;

/**
 * Checkable list of labels. currentSelections runs parallel to listdata and marks each row selected
 * or not.
 */
public class WeekAdapter extends BaseAdapter {
	private Context mContext;
	private String[] listdata;
	private int[] currentSelections;

	public final static String TAG = "WeekAdapter";

	/**
	 * selections must be at least as long as listInfos, since iSelect indexes it by row position.
	 */
	public WeekAdapter(Context context, String[] listInfos, int[] selections) {
		this.mContext = context;
		this.listdata = listInfos;
		this.currentSelections = selections;
	}

	/**
	 * The array is kept by reference, so edits the caller makes to it also appear on the next
	 * redraw.
	 */
	public void setCurrentSelect(int[] selections) {
		this.currentSelections = selections;
	}

	@Override
	public int getCount() {
		return listdata == null ? 0 : listdata.length;
	}

	@Override
	public Object getItem(int position) {
		return listdata == null ? null : listdata[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_sound_type, null);
			holder.imageItem = (ImageView) convertView
					.findViewById(R.id.imageItem);
			holder.textItem = (TextView) convertView
					.findViewById(R.id.textItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置布局背景
		if (position == 0) {
			// Position 0 is checked first, so a single-row list gets the top background rather
			// than the bottom one.
			convertView.setBackgroundResource(R.drawable.boottime_top_selector);
		} else if (position == (getCount() - 1)) {
			convertView
					.setBackgroundResource(R.drawable.boottime_bottom_selector);
		} else {
			convertView
					.setBackgroundResource(R.drawable.boottime_three_selector);
		}

		if (iSelect(position)) {
			holder.imageItem.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the image's space, so the text lines up whether or
			// not a row is checked.
			holder.imageItem.setVisibility(View.INVISIBLE);
		}

		holder.textItem.setText(listdata[position]);
		return convertView;

	}

	static class ViewHolder {
		ImageView imageItem;
		TextView textItem;
	}

	private boolean iSelect(int position) {
		// Only exactly 1 counts as selected, so values such as 0, 2 or -1 all show unchecked. A
		// position past the array's end throws ArrayIndexOutOfBoundsException.
		return currentSelections[position] == 1;
	}

}
