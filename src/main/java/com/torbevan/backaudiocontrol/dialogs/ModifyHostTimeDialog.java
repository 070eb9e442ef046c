/*
 * Lets the user pick an hour and a minute for the host clock on two wheels and sends the choice to
 * SettingFragment.modifyHostTime. onCreate builds zero-padded label arrays for 0–23 and 0–59,
 * attaches them to the wheels, and then positions both wheels from currentTime, which must be set
 * before the first show. Each wheel change stores the new index and redraws the HH:MM label
 * through updateShowInfo. The modify button sends a new DeviceTime with the seconds set to zero,
 * and syncBtn sends null.
 */
package com.torbevan.backaudiocontrol.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.beans.DeviceTime;
import com.torbevan.backaudiocontrol.customComp.wheel.OnWheelChangedListener;
import com.torbevan.backaudiocontrol.customComp.wheel.WheelView;
import com.torbevan.backaudiocontrol.customComp.wheel.adapter.ArrayWheelAdapter;
import com.torbevan.backaudiocontrol.fragments.SettingFragment;

public class ModifyHostTimeDialog extends Dialog implements android.view.View.OnClickListener{
	
	private TextView hostTimeTview;
	private WheelView hoursView,minView;
	private Button modifyBtn;
	private Button syncBtn;
	
	/**
	 * The label arrays are indexed by value, so a wheel row index equals the hour or minute it
	 * shows; index 7 shows "07".
	 */
	private String[] hours= null,min=null;
	/**
	 * Last indices reported by the change listeners; updateShowInfo formats these values.
	 */
	private int hoursIndex,minuteIndex;
	public SettingFragment parent;
	public DeviceTime currentTime;
	
	public ModifyHostTimeDialog(Context context) {
		super(context);
	}
	public ModifyHostTimeDialog(Context context, int theme) {
		super(context, theme);
	}

	public ModifyHostTimeDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_host_time);
		hostTimeTview=(TextView)findViewById(R.id.currentHostTime);
		modifyBtn=(Button)findViewById(R.id.modifyTimeBtn);
		syncBtn=(Button)findViewById(R.id.syncTimeBtn);
		hoursView=(WheelView)findViewById(R.id.update_host_time_left);
		minView=(WheelView)findViewById(R.id.update_host_time_right);
		
		// Must run before the adapters are built, because they read hours and min.
		initData();
		hoursView.setViewAdapter(new HoursArrayAdapter(getContext(), hours, 0));
		hoursView.addChangingListener(listener);
		hoursView.setCurrentItem(hoursIndex);
		
		minView.setViewAdapter(new MinuteArrayAdapter(getContext(), min, 0));
		minView.addChangingListener(listenerMin);
		minView.setCurrentItem(minuteIndex);
		
		modifyBtn.setOnClickListener(this);
		syncBtn.setOnClickListener(this);
		int hour=currentTime.hour;
		int minute=currentTime.minute;
		// Pads single digits: 5 becomes "05", while 12 stays "12".
		String shour=(hour>9)?(""+hour):("0"+hour);
		String s=(minute>9)?(""+minute):("0"+minute);
		hostTimeTview.setText(shour+":"+s);
		// The row index is the value itself, so hour 15 selects the row labelled "15". Hour is
		// expected within 0–23 and minute within 0–59 to match the arrays.
		hoursView.setCurrentItem(hour);
		minView.setCurrentItem(minute);
	}
	
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.modifyTimeBtn:
			DeviceTime setTime=new DeviceTime();
			// Read straight from the wheels rather than from hoursIndex and minuteIndex. Only
			// hour, minute and second are set, so the date fields stay 0.
			setTime.hour=hoursView.getCurrentItem();
			setTime.minute=minView.getCurrentItem();
			setTime.second=0;
			parent.modifyHostTime(setTime);
			dismiss();
			break;
		default:
			// Any button other than modify, which here means syncBtn, hands null to
			// modifyHostTime.
			parent.modifyHostTime(null);
			dismiss();
			break;
		}
	}
	
	/**
	 * Keeps hoursIndex in step with the hour wheel and redraws the label.
	 */
	OnWheelChangedListener listener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			hoursIndex=hoursView.getCurrentItem();
			updateShowInfo();
		}
	};
	

	/**
	 * Minute wheel adapter that draws its labels at text size 18 in sans-serif.
	 */
	private class MinuteArrayAdapter extends ArrayWheelAdapter<String> {
		int currentItem;
		int currentValue;
		public MinuteArrayAdapter(Context context, String[] items,int current) {
			super(context, items);
			currentValue=current;
			setTextSize(18);
		}
		
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}
		/**
		 * Records the index last rendered, then lets the base adapter build the row.
		 */
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	
	};
	
	/**
	 * Keeps minuteIndex in step with the minute wheel and redraws the label.
	 */
	OnWheelChangedListener listenerMin = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			minuteIndex=minView.getCurrentItem();
			updateShowInfo();
		}
	};
	
	/**
	 * Same styling as MinuteArrayAdapter, used for the hour wheel.
	 */
	private class HoursArrayAdapter extends ArrayWheelAdapter<String> {
		int currentItem;
		int currentValue;
		public HoursArrayAdapter(Context context, String[] items,int current) {
			super(context, items);
			currentValue=current;
			setTextSize(18);
		}
		
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	
	};
	
	/**
	 * Formats from the indices held by the listeners; for example, hoursIndex 9 and minuteIndex 5
	 * give "09:05".
	 */
	private void updateShowInfo(){
		int hour=hoursIndex;
		int minute=minuteIndex;
		String shour=(hour>9)?(""+hour):("0"+hour);
		String s=(minute>9)?(""+minute):("0"+minute);
		hostTimeTview.setText(shour+":"+s);
		
	}
	
	private void initData(){
		hours = getHours();
		min = getMin();
	}
	/**
	 * Builds "00" to "23"; one-digit values get a leading zero so every label has two characters.
	 */
	private String[] getHours() {
		String s = null;
		String[] hoursArray = new String[24];
		for (int i = 0; i < hoursArray.length; i++) {
			s = String.valueOf(i);
			if (s.length() == 1)
				s = "0" + s;
			hoursArray[i] = s;
		}
		return hoursArray;
	}
	
	/**
	 * Builds "00" to "59" with the same zero padding.
	 */
	private String[] getMin() {
		String s = null;
		String[] min = 
				new String[60];
		for (int i = 0; i < min.length; i++) {
			s = String.valueOf(i);
			if (s.length() == 1)
				s = "0" + s;
			min[i] = s;
		}
		return min;
	}

}
