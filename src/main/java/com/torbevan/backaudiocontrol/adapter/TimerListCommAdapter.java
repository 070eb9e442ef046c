/*
 * Lists DTimer entries with a name and an on/off toggle label. getView reuses rows through
 * ViewHolder and tags each toggle with its row position. onClick sends that position to
 * TimerDialog.changeTimerState, and the label shows the new state only after the list is redrawn.
 * timerState 0 shows the off style, and any other value shows the on style.
 */
package com.torbevan.backaudiocontrol.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.beans.DTimer;
import com.torbevan.backaudiocontrol.dialogs.TimerDialog;

import java.util.ArrayList;

public class TimerListCommAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {
	private Context mContext;
	private ArrayList<DTimer> listdata;
	public TimerDialog parent;

	public final static String TAG = "HostAdapter";

	public TimerListCommAdapter(Context context, ArrayList<DTimer> listInfos,
			TimerDialog parent) {
		this.mContext = context;
		this.listdata = listInfos;
		this.parent = parent;
	}

	public void setCurrentSelect(int i) {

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
					R.layout.item_timer_comm, null);
			holder.timerNameTextView = (TextView) convertView
					.findViewById(R.id.timerName);
			holder.controlTview = (TextView) convertView
					.findViewById(R.id.controlTview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads listdata by position with no null check; getCount returns 0 for a null list, so
		// rows are only requested when data exists.
		DTimer timer = listdata.get(position);

		holder.timerNameTextView.setText(timer.timerName);

		if (timer.timerState == 0) {
			holder.controlTview.setBackgroundResource(R.drawable.close);
			holder.controlTview.setText(mContext
					.getString(R.string.music_zone_off));
			// The off style right-aligns the text with 20 px of right padding on the close
			// background; the on branch mirrors it on the open background.
			holder.controlTview.setGravity(Gravity.RIGHT);
			holder.controlTview.setPadding(0, 5, 20, 5);
			holder.controlTview.setTextColor(Color.BLACK);
		} else {
			holder.controlTview.setBackgroundResource(R.drawable.open);
			holder.controlTview.setText(mContext
					.getString(R.string.music_zone_on));
			holder.controlTview.setGravity(Gravity.LEFT);
			holder.controlTview.setPadding(20, 5, 0, 5);
			holder.controlTview.setTextColor(Color.WHITE);
		}
		holder.controlTview.setOnClickListener(this);
		// The position is stored on every bind because recycled rows move, and onClick reads it
		// back.
		holder.controlTview.setTag(position);

		return convertView;

	}

	static class ViewHolder {
		TextView timerNameTextView;
		TextView controlTview;
	}

	@Override
	public void onClick(View v) {
		// No id check here, since only controlTview registers this listener.
		int position = (Integer) v.getTag();
		parent.changeTimerState(position);
	}

}
