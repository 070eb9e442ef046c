/*
 * Shows the seven weekdays, Monday to Sunday, as a toggle list backed by an int array where 1
 * means selected. The caller assigns currentSelections before show(), because onCreate hands that
 * array to the WeekAdapter. Each tap flips the entry in that same array and redraws the list.
 * Submit reports the array to parent.selectListItem, and both buttons then dismiss.
 */
package com.torbevan.backaudiocontrol.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.adapter.WeekAdapter;

/**
 * 星期选取框
 */
public class WeekSelectDialog extends Dialog implements android.view.View.OnClickListener,AdapterView.OnItemClickListener{

	private ListView showList; 
	
	/**
	 * The order must match TimerDialog's week indices, with Monday at 0 and Sunday at 6.
	 */
	private String[] listData = new String[]{"星期一","星期二","星期三","星期四","星期五","星期六","星期天"};
	
	private WeekAdapter adapter;
	
	public TimerDialog parent;
	
	//当前选取的值
	public int[] currentSelections = new int[7];
	
	public WeekSelectDialog(Context context) {
		 super(context);
	}
	
	public WeekSelectDialog(Context context, int defStyle) {
		super(context, defStyle);
	}
	
	public WeekSelectDialog(Context context, boolean flag,
			DialogInterface.OnCancelListener listener) {
		super(context, flag, listener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_week_select);
		
		Button submitBtn = (Button)findViewById(R.id.submitBtn);
		Button canceBtn = (Button)findViewById(R.id.canceBtn);
		
		showList = (ListView)findViewById(R.id.showList);
		
		adapter = new WeekAdapter(getContext(), listData, currentSelections);
		showList.setAdapter(adapter);
		
		showList.setOnItemClickListener(this);
		
		submitBtn.setOnClickListener(this);
		canceBtn.setOnClickListener(this);
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) 
	{
		// The position maps directly to the array index, so position 0 toggles Monday.
		currentSelections[position] = currentSelections[position] == 1 ? 0 : 1;
		
		adapter.setCurrentSelect(currentSelections);
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public void onClick(View v) {
		
		// Only submit calls back to re-encode and relabel; the taps have already changed the
		// shared array either way.
		if(v.getId() == R.id.submitBtn)
		{
			parent.selectListItem(currentSelections);
		}
		
		dismiss();
	}
}
