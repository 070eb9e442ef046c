/*
 * Binds a list of Device records to rows of the host list, each row showing the device's name,
 * sysTypeName and ip in three TextViews. getView inflates host_item only when the ListView offers
 * no recycled row. It keeps the three views in a ViewHolder stored as the row's tag and reads them
 * back from the tag on reuse. The adapter holds the caller's list itself rather than a copy, so
 * changes to that list show once the list is refreshed.
 */
package com.torbevan.backaudiocontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.beans.Device;

import java.util.ArrayList;

/**
 * 主机列表，每行显示主机名称、系统类型和ip
 */
public class HostAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Device> listdata;

	public final static String TAG = "HostAdapter";

	public HostAdapter(Context context, ArrayList<Device> listInfos) {
		this.mContext = context;
		this.listdata = listInfos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows.
		return listdata == null ? 0 : listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata == null ? null : listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and searched; the holder saved with setTag spares the
		// findViewById calls on every reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.host_item, null);
			holder.hostName = (TextView) convertView
					.findViewById(R.id.hostName);
			holder.typeName = (TextView) convertView
					.findViewById(R.id.typeName);
			holder.hostIp = (TextView) convertView
					.findViewById(R.id.search_host_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Device host = listdata.get(position);
		holder.hostName.setText(host.name);
		holder.typeName.setText(host.sysTypeName);
		holder.hostIp.setText(host.ip);
		return convertView;
	}

	static class ViewHolder {
		TextView hostName;
		TextView typeName;
		TextView hostIp;
	}

}
