/*
 * Shows the DTimer list in edit mode, each row holding the timer's name and a delete button.
 * getView recycles rows through a ViewHolder kept in the row's tag. On every bind it stores the
 * row position in the button's tag and sets the adapter itself as the click listener. onClick
 * reads that position back and hands it to the owning TimerDialog, which does the deletion; the
 * adapter never changes listdata itself.
 */
package com.torbevan.backaudiocontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.beans.DTimer;
import com.torbevan.backaudiocontrol.dialogs.TimerDialog;

import java.util.ArrayList;

/**
 * Timer rows in edit mode, each with a delete button. A click passes the row position to
 * TimerDialog.delTimer.
 */
public class TimerListEditAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {
	private Context mContext;
	private ArrayList<DTimer> listdata;
	/**
	 * Must be non-null by the time a delete button is tapped, since onClick calls it directly.
	 */
	public TimerDialog parent;

	public final static String TAG = "TimerListEditAdapter";

	public TimerListEditAdapter(Context context, ArrayList<DTimer> listInfos,
			TimerDialog parent) {
		this.mContext = context;
		this.listdata = listInfos;
		this.parent = parent;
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
		// Row ids are just positions, so they shift when a timer before them is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_timer_edit, null);
			holder.timerNameTextView = (TextView) convertView
					.findViewById(R.id.timerName);
			holder.delBtn = (Button) convertView
					.findViewById(R.id.delBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DTimer timer = listdata.get(position);

		holder.timerNameTextView.setText(timer.timerName);
		// The listener and tag are set on every bind because rows are recycled.
		holder.delBtn.setOnClickListener(this);
		holder.delBtn.setTag(position);

		return convertView;

	}

	static class ViewHolder {
		TextView timerNameTextView;
		Button delBtn;
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer position set in getView.
		int position = (Integer) v.getTag();
		parent.delTimer(position);
	}

}
