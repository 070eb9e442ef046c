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
 * 单选列表(音源、音效)。currentSelect行显示选中标记，-1时都不标记。
 */
public class SoundTypeAdapter extends BaseAdapter {
	private Context mContext;
	private String[] listdata;
	private int currentSelect = -1;

	public final static String TAG = "SoundTypeAdapter";

	public SoundTypeAdapter(Context context, String[] listInfos) {
		this.mContext = context;
		this.listdata = listInfos;
	}

	/**
	 * 只记下选中的行，列表在下次刷新时重画
	 */
	public void setCurrentSelect(int i) {
		this.currentSelect = i;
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
			convertView.setBackgroundResource(R.drawable.boottime_top_selector);
		} else if (position == (getCount() - 1)) {
			convertView
					.setBackgroundResource(R.drawable.boottime_bottom_selector);
		} else {
			convertView
					.setBackgroundResource(R.drawable.boottime_three_selector);
		}

		if (position == currentSelect) {
			holder.imageItem.setVisibility(View.VISIBLE);
		} else {
			holder.imageItem.setVisibility(View.INVISIBLE);
		}

		holder.textItem.setText(listdata[position]);
		return convertView;

	}

	static class ViewHolder {
		ImageView imageItem;
		TextView textItem;
	}

}
