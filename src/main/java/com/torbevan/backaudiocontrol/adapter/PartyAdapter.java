/*
 * Lists Device zones with a name and an IN/OUT label that shows whether each zone takes part in
 * party mode. getView reuses rows through ViewHolder and gives the first, last and middle rows
 * different backgrounds, so the list draws as one grouped block. It tags the label with its row
 * position, and onClick passes that position to the parent callback. Only partyState 3 counts as
 * IN.
 */
package com.torbevan.backaudiocontrol.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.interfaces.IListHadBtnParent;

import java.util.ArrayList;

public class PartyAdapter extends BaseAdapter implements android.view.View.OnClickListener {
	private Context mContext;
	private ArrayList<Device> listdata;
	/**
	 * Must be assigned by the owner before a label is tapped, because the constructor leaves it
	 * null and onClick calls it directly.
	 */
	public IListHadBtnParent parent;
	SharedPreferences sharedPreferences;
	
	public final static String TAG = "ChannelAdapter";
	
	public PartyAdapter(Context context,ArrayList<Device> listInfos) {
		this.mContext = context;
		this.listdata = listInfos;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_party, null);
			holder.musicZoneName = (TextView) convertView
					.findViewById(R.id.musicZoneName);
			holder.partyControl = (TextView) convertView
					.findViewById(R.id.partyControl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置布局背景
		if (position == 0) {
			// Position 0 takes the top background, the last position the bottom one, and every
			// other row the middle one. With a single row, the position 0 check runs first, so
			// that row gets the top background.
			convertView
					.setBackgroundResource(R.drawable.boottime_top_selector);
		} else if (position == (getCount() - 1)) {
			convertView
					.setBackgroundResource(R.drawable.boottime_bottom_selector);
		} else {
			convertView
					.setBackgroundResource(R.drawable.boottime_three_selector);
		}
		// An exception inside this block stops the remaining binding steps for the row, and the
		// view is still returned.
		try{
			Device temp = listdata.get(position);
		holder.musicZoneName.setText(temp.name);
		// Only partyState 3 shows IN with the open style; every other value, including 0, shows
		// OUT with the close style.
		if (temp.partyState == 3) {
			holder.partyControl.setBackgroundResource(R.drawable.open);
			holder.partyControl.setText("IN");
			holder.partyControl.setGravity(Gravity.LEFT);
			holder.partyControl.setPadding(20, 5, 0, 5);
			holder.partyControl.setTextColor(Color.WHITE);
		} else {
			holder.partyControl.setBackgroundResource(R.drawable.close);
			holder.partyControl.setText("OUT");
			holder.partyControl.setGravity(Gravity.RIGHT);
			holder.partyControl.setPadding(0, 5, 20, 5);
			holder.partyControl.setTextColor(Color.BLACK);
		}
		holder.partyControl.setOnClickListener(this);
		// The tag is reset on each bind so a recycled row reports its current position to onClick.
		holder.partyControl.setTag(position);
		}catch(Exception e){
			
		}

		return convertView;

	}

	static class ViewHolder {
		TextView musicZoneName;
		TextView partyControl;
	}

	@Override
	public void onClick(View v) {
		// The id check limits the callback to the IN/OUT label.
		if(v.getId() == R.id.partyControl){
			int position = (Integer) v.getTag();
			parent.listBtnClick(position);
		}
	}

	
}
