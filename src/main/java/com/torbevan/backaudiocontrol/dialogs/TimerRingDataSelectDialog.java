/*
 * Lets the user pick a ring duration from 1 to 99 minutes, reusing the week-selection layout for
 * its list. onCreate fills listData before building the RingDataAdapter. Tapping a row passes its
 * text to parent.selectRingDataItem and closes the dialog, so parent must be set before show().
 */
package com.torbevan.backaudiocontrol.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.adapter.RingDataAdapter;

/**
 * 定时器响铃时长选取框
 */
public class TimerRingDataSelectDialog extends Dialog implements AdapterView.OnItemClickListener {

	private ListView showList; 
	
	private String[] listData;
	
	private RingDataAdapter adapter;
	
	public TimerDialog parent;
	
	public TimerRingDataSelectDialog(Context context) {
		 super(context);
	}
	
	public TimerRingDataSelectDialog(Context context, int defStyle) {
		super(context, defStyle);
	}
	
	public TimerRingDataSelectDialog(Context context, boolean flag,
			DialogInterface.OnCancelListener listener) {
		super(context, flag, listener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_week_select);
		
		getListData();//获取列表数据
		
		showList = (ListView)findViewById(R.id.showList);
		
		adapter = new RingDataAdapter(getContext(), listData);
		showList.setAdapter(adapter);
		
		showList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) 
	{
		parent.selectRingDataItem(listData[position]);
		
		dismiss();
	}

	//获取列表数据
	private void getListData()
	{		
		// Position 0 is 1分钟 and position 98 is 99分钟; every label ends in the two-character unit
		// that TimerDialog.getTimer strips before parsing.
		listData = new String[99];
		for(int i=1;i<100;++i)
		{
			listData[i - 1] = i + "分钟";
		}
	}
}
