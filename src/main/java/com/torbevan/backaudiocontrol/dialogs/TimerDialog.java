/*
 * Lists the current music zone's timers of one type (power-on, power-off or alarm) and edits one
 * timer in a second panel. onCreate binds the views, filters app.currentMusicZone.timers by
 * timerType into listData, and sets up the hour and minute wheels. The list and edit panels are
 * switched by visibility. operateType (1 browse, 2 edit) picks the list adapter and decides
 * whether the edit panel can be edited. Edits stay in the dialog's own fields (wheel indices,
 * date, loop flag, week selections) until submit copies them into a DTimer through getTimer and
 * hands it to parent. WeekSelectDialog and TimerRingDataSelectDialog report back through
 * selectListItem and selectRingDataItem, and update reloads the list.
 */
package com.torbevan.backaudiocontrol.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.BackAudioApplication;
import com.torbevan.backaudiocontrol.PlaySetActivity;
import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.adapter.TimerListCommAdapter;
import com.torbevan.backaudiocontrol.adapter.TimerListEditAdapter;
import com.torbevan.backaudiocontrol.beans.DTimer;
import com.torbevan.backaudiocontrol.customComp.wheel.OnWheelChangedListener;
import com.torbevan.backaudiocontrol.customComp.wheel.WheelView;
import com.torbevan.backaudiocontrol.customComp.wheel.adapter.ArrayWheelAdapter;
import com.torbevan.backaudiocontrol.utils.Tool;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 定时设置弹出框
 */
public class TimerDialog extends Dialog implements android.view.View.OnClickListener,
		AdapterView.OnItemClickListener{
	
	/**
	 * Must be set before show(): onCreate reads app.currentMusicZone.timers through getTimeList.
	 */
	public BackAudioApplication app;
	
	/**
	 * Receives addTimer, editTimer and delTimer, so it must be set before any submit, delete or
	 * state toggle.
	 */
	public PlaySetActivity parent;//上级activity
	
	private TextView titleTview;
	
	private TextView noTimerTview;
	
	private Button addBtn;
	private Button editBtn;
	
	private Button submitBtn;
	private Button canceBtn;
	
	private ListView timerList;
	
	private LinearLayout listLayout;
	private LinearLayout editLayout;
	
	private TextView dateTview;//日期
	
	private TextView timerTimeInfoTview;//时间
	
	private TextView weekTview;//星期
	
    private EditText timerNameEdt;//名称
    
    private LinearLayout selectDateLayout;
    
    private LinearLayout selectWeekLayout;  
    
    private LinearLayout ringLayout;//闹铃时长
    
    private TextView ringTview;
    
    private RadioButton singleRbtn;//单次
    private RadioButton loopRbtn;//循环
    
    /**
     * 0 for a single date, 1 for weekly repeat; set by the radio buttons and by changeToEditView,
     * and copied to timerLoop on submit.
     */
    private int loop;//是否循环
    
    /**
     * Zero-padded labels built in initData; an item's index equals its numeric value, so wheel
     * positions are used directly as hour and minute.
     */
    private String[] hours = null; 
    private String[] min = null; 
    
    /**
     * Current wheel positions, written by the wheel listeners and by changeToEditView, and stored
     * as timer.hour and timer.min on submit.
     */
    private int hoursIndex;//时
    private int minuteIndex;//分
    
    /**
     * Date for single timers, with a 1-based month and a full year; getTimer stores the year minus
     * 2000 and changeToEditView adds 2000 back.
     */
    private int currentYear;//年月日
    private int currentMon;
    private int currentDay;
    
    /**
     * Encoded week value (see currentWeekSelections); a loaded timer with a nonzero value opens
     * the edit panel in loop mode.
     */
    private int currentWeekNumber = 0;//当前周
    
    /**
     * Index 0 is Monday through 6 Sunday, matching the labels in settingCurrentWeekInfo; 1 means
     * selected, 0 not. The stored week value has Sunday in bit 0 and Monday to Saturday in bits 1-6
     * (DTimer.week), so index i maps to bit (i + 1) % 7.
     */
    private int[] currentWeekSelections = new int[7]; 
    
    /**
     * Also decides whether changeToEditView opens read-only (1) or editable (2), and which list
     * adapter changeTimerListShowMode installs.
     */
    private int operateType = 1;//1浏览，2编辑
    
    /**
     * Null while adding a new timer; otherwise the DTimer taken from listData, which getTimer
     * overwrites in place on submit.
     */
    private DTimer currentTimer;//当前编辑或选取的定时数据
    
    /**
     * The entries of app.currentMusicZone.timers whose timerType matches, held by reference; list
     * row positions index into this list, not the zone's full list.
     */
    private ArrayList<DTimer> listData = new ArrayList<DTimer>();//timer列表
    
    private WheelView hoursView;//hours时间
	private WheelView minView;//min时间
	
	/**
	 * Read in onCreate to pick the title, the empty-list text, ring row visibility and which
	 * timers to list, so it must be assigned before show().
	 */
	public int timerType = 0;//0定时开机，1定时关机，2定时闹钟
	
	
	public TimerDialog(Context context) {
		super(context);
	}

	public TimerDialog(Context context, boolean flag,
			DialogInterface.OnCancelListener listener) {
		super(context, flag, listener);
	}

	public TimerDialog(Context context, int defStyle) {
		super(context, defStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_timer);	
		
		titleTview = (TextView)findViewById(R.id.settingInfo);
		noTimerTview = (TextView)findViewById(R.id.noTimerInfo);
		
		timerTimeInfoTview = (TextView)findViewById(R.id.timeInfo);
		
		dateTview = (TextView)findViewById(R.id.singleDateInfo);
		
		weekTview = (TextView)findViewById(R.id.weekInfo);
		
		ringTview = (TextView)findViewById(R.id.ringTview);
		
		timerNameEdt = (EditText)findViewById(R.id.nameEdit);
		
		addBtn = (Button)findViewById(R.id.addTimerBtn);
		editBtn = (Button)findViewById(R.id.editTimerBtn);
		
		submitBtn = (Button)findViewById(R.id.submitBtn);
		canceBtn = (Button)findViewById(R.id.canceBtn);
		
		listLayout = (LinearLayout)findViewById(R.id.listLayout);
		editLayout = (LinearLayout)findViewById(R.id.editLayout);
		
		selectDateLayout = (LinearLayout)findViewById(R.id.dateLayout);
		
		selectWeekLayout = (LinearLayout)findViewById(R.id.weekInfoLayout);
		
		ringLayout = (LinearLayout)findViewById(R.id.RingLayout);
		
		hoursView = (WheelView)findViewById(R.id.update_host_time_left);
		minView = (WheelView)findViewById(R.id.update_host_time_right);
		
		singleRbtn = (RadioButton)findViewById(R.id.singleRbtn);
		loopRbtn = (RadioButton)findViewById(R.id.loopRbtn);
		
		timerList = (ListView)findViewById(R.id.timerList);
		
		//初始化数据
		initData();
		
		//设置滚动数据
		hoursView.setViewAdapter(new HoursArrayAdapter(getContext(), hours, 0));
		hoursView.addChangingListener(listener);
		hoursView.setCurrentItem(hoursIndex);
		
		minView.setViewAdapter(new MinuteArrayAdapter(getContext(), min, 0));
		minView.addChangingListener(listenerMin);
		minView.setCurrentItem(minuteIndex);
		
		addBtn.setOnClickListener(this);
		editBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		canceBtn.setOnClickListener(this);
		
		singleRbtn.setOnClickListener(this);
		loopRbtn.setOnClickListener(this);
		
		timerList.setOnItemClickListener(this);
		
		selectDateLayout.setOnClickListener(this);
		selectWeekLayout.setOnClickListener(this);
		
		ringLayout.setOnClickListener(this);
		
		// Only the alarm type shows the ring-duration row, but getTimer still parses ringTview
		// into ringTime for all three types.
		if(timerType == 0)
		{
			titleTview.setText("定时开机");
			ringLayout.setVisibility(View.GONE);
		}
		else if(timerType == 1)
		{
			titleTview.setText("定时关机");
			ringLayout.setVisibility(View.GONE);
		}
		else 
		{
			titleTview.setText("定时闹钟");
			ringLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.submitBtn:
				// In browse mode the submit button reads 编辑 and only unlocks editing, reloading
				// the panel with operateType 2.
				if(operateType == 1)
				{
					operateType = 2;
					changeToEditView();//进入编辑界面
				}
				else
				{
					// Only an exactly empty name is rejected. A new timer goes to addTimer; an
					// existing one is changed in place and sent to editTimer. The panel is not
					// left here; update() returns to the list when next called.
					if("".equals(timerNameEdt.getText().toString()))
					{
						Tool.showLongToast(getContext(), "请输入定时器名称！！！");
						return;
					}
					if(currentTimer == null)//新建timer
					{
						DTimer timer = new DTimer();
						getTimer(timer);
						parent.addTimer(timer);
					}
					else //编辑timer
					{
						getTimer(null);
						parent.editTimer(currentTimer);
					}
				}
				break;
			case R.id.singleRbtn:
				loop = 0;
				selectDateLayout.setVisibility(View.VISIBLE);
				selectWeekLayout.setVisibility(View.GONE);
				break;
			case R.id.loopRbtn:
				selectDateLayout.setVisibility(View.GONE);
				selectWeekLayout.setVisibility(View.VISIBLE);
				
				loop = 1;
				break;
			case R.id.dateLayout:
				// The picker starts on today's date, not on currentYear/currentMon/currentDay; its
				// result arrives through dateSetListener.
				Calendar temp = Calendar.getInstance();
				DatePickerDialog dialog = new DatePickerDialog(getContext(), dateSetListener, temp.get(Calendar.YEAR), temp.get(Calendar.MONTH), temp.get(Calendar.DAY_OF_MONTH));
				dialog.show();
				break;
			case R.id.weekInfoLayout:
				// currentSelections must be assigned before show(), since the week dialog builds
				// its adapter from it in onCreate; the array is shared, so its toggles write
				// straight into currentWeekSelections.
				WeekSelectDialog wDialog = new WeekSelectDialog(getContext(), R.style.dialogStyle);
				wDialog.parent = this;
				wDialog.currentSelections = currentWeekSelections;
				wDialog.show();
				break;
			case R.id.RingLayout:
				TimerRingDataSelectDialog d = new TimerRingDataSelectDialog(getContext(), R.style.dialogStyle);
				d.parent = this;
				d.show();
				break;
			case R.id.addTimerBtn:
				// Clears all edit state, so changeToEditView starts from the current clock,
				// single-date mode and no weekdays.
				currentTimer = null;
				currentWeekNumber = 0;
				initCurrentWeekSelections();
				operateType = 2;
				changeToEditView();//进入编辑界面
				break;
			case R.id.editTimerBtn:
				// Toggles the list between browse and edit adapters; the mode also decides whether
				// the next row tap opens the panel editable.
				if(operateType == 1)
				{
					operateType = 2;
				}
				else
				{
					operateType = 1;
				}
				changeTimerListShowMode();
				break;
			default:
				// Among the registered click targets, only canceBtn falls through to here; it
				// returns to the list without saving.
				changeToListView();//进入列表界面
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// position indexes listData, the type-filtered list.
		currentTimer = listData.get(position);		
		currentWeekNumber = currentTimer.week;
		// Decodes the stored week value into currentWeekSelections before the edit view renders it.
		decodeWeekNumber();
		changeToEditView();//进入编辑界面
	}
	
	//选取指定周列表中某一项
	public void selectListItem(int[] selections)
	{
		// Replaces the array reference; coming from WeekSelectDialog it is the already shared
		// array, then it is encoded and the week label is redrawn.
		currentWeekSelections = selections;
		int value = encodeWeekNumber();		
		if(currentTimer != null)
		{
			// The timer itself changes only when the edit is submitted (getTimer).
			currentWeekNumber = value;
		}
		else
		{
			currentWeekNumber = value;
		}
		
		settingCurrentWeekInfo();
	}
	
	//选取响铃数据
	public void selectRingDataItem(String data)
	{
		// The text must end in the two-character unit 分钟, because getTimer strips the last two
		// characters before parsing the number.
		ringTview.setText(data);
	}
	
	
	//更新界面
	public void update()
	{
		// The views are null until onCreate has run, so a call before the dialog is shown does
		// nothing.
		if(listLayout != null)
		{
			// changeToEditView sets listLayout INVISIBLE, so this check returns from the edit
			// panel to the list.
			if(listLayout.getVisibility() == View.INVISIBLE)
			{
				changeToListView();//进入列表界面
			}			
			getTimeList();//获取时间列表
			changeTimerListShowMode();//更新列表中数据显示形式
			settingNoInfoView();//设置无数据时，显示的界面信息
		}
	}
	
	//删除定时器
	public void delTimer(int position)
	{
		// position is into listData, which is filtered by timerType.
		DTimer timer = listData.get(position);
		parent.delTimer(timer);
	}
	
	//修改定时器状态
	public void changeTimerState(int position)
	{
		DTimer timer = listData.get(position);
		// listData holds the zone's own DTimer objects, so this 0/1 flip changes the shared timer
		// before editTimer sends it.
		timer.timerState = timer.timerState == 0 ? 1 : 0;
		parent.editTimer(timer);
	}
	
	private void initData()
	{
		// Order matters: hours and min feed the wheel adapters that onCreate creates afterwards.
		hours = getHours();
		min = getMin();
		getTimeList();//获取时间列表
		changeTimerListShowMode();//更新列表中数据显示形式
		settingNoInfoView();//设置无数据时，显示的界面信息
	}
	
	//设置无数据时，显示的界面信息
	private void settingNoInfoView()
	{
		if(listData != null && listData.size() > 0)
		{
			noTimerTview.setVisibility(View.GONE);
		}
		else
		{
			String temp = "";
			if(timerType == 0)
			{
				temp = "未设置开机定时器！";
			}
			else if(timerType == 1)
			{
				temp = "未设置关机定时器！";
			}
			else
			{
				temp = "未设置闹钟定时器！";
			}
			noTimerTview.setVisibility(View.VISIBLE);
			noTimerTview.setText(temp);
		}
	}
	
	//获取时间列表
	private void getTimeList()
	{
		// Cleared first, so repeated update calls rebuild from the current zone instead of
		// appending duplicates.
		listData.clear();
		
		// currentMusicZone is read through app here, so app and its current zone must already be
		// set.
		if(app.currentMusicZone.timers == null || app.currentMusicZone.timers.size() == 0)
		{
			return;
		}
		
		for(int i = 0; i < app.currentMusicZone.timers.size(); ++i)
		{
			if(app.currentMusicZone.timers.get(i).timerType == timerType)
			{
				listData.add(app.currentMusicZone.timers.get(i));
			}
		}
	}
	
	//进入列表界面
	private void changeToListView()
	{
		listLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.INVISIBLE);
		
		changeTimerListShowMode();
	}
	
	//进入编辑界面
	private void changeToEditView()
	{
		listLayout.setVisibility(View.INVISIBLE);
		editLayout.setVisibility(View.VISIBLE);
		
		// Defaults for a new timer come from the clock; Calendar.MONTH is 0-based, hence the +1.
		Calendar temp = Calendar.getInstance();
		hoursIndex = temp.get(Calendar.HOUR_OF_DAY);
		minuteIndex = temp.get(Calendar.MINUTE);
		
		currentYear = temp.get(Calendar.YEAR);
		currentMon = temp.get(Calendar.MONTH) + 1;
		currentDay = temp.get(Calendar.DAY_OF_MONTH);	
		
		// Browse mode relabels the buttons, so submit acts as 编辑 and cancel as 返回, and locks the
		// name field.
		if(operateType  == 1)
		{
			Tool.showLongToast(getContext(), "当前为浏览状态，点击编辑按钮进行编辑！");
			submitBtn.setText("编辑");
			canceBtn.setText("返回");
			timerNameEdt.setEnabled(false);
		}
		else
		{
			timerNameEdt.setEnabled(true);
			submitBtn.setText("确定");
			canceBtn.setText("取消");
		}
		
		if(currentTimer != null)
		{
			// A loaded timer overrides the clock defaults; its stored year gets 2000 added back.
			hoursIndex = currentTimer.hour;
			minuteIndex = currentTimer.min;
			currentYear = currentTimer.year + 2000;
			currentMon = currentTimer.month;
			currentDay = currentTimer.day;
			
			hoursIndex = currentTimer.hour;
			minuteIndex = currentTimer.min;
			timerNameEdt.setText(currentTimer.timerName);
			
			//显示响铃时长
			ringTview.setText(currentTimer.ringTime + "分钟");
		}
		else
		{
			timerNameEdt.setText("");
			//显示响铃时长
			ringTview.setText("15分钟");
		}
		
		// Loop mode is chosen by the stored week value being nonzero, not by timerLoop; a new
		// timer always opens in single-date mode.
		if(currentTimer != null && currentWeekNumber > 0)
		{
			loopRbtn.setChecked(true);
			loop = 1;
			//进行当前指定周的设置
			settingCurrentWeekInfo();
			
			selectDateLayout.setVisibility(View.GONE);
			selectWeekLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			singleRbtn.setChecked(true);
			loop = 0;
			//进行当前指定日期的设置
			settingCurrentDateInfo(currentYear,currentMon,currentDay);
			selectWeekLayout.setVisibility(View.GONE);
			selectDateLayout.setVisibility(View.VISIBLE);
		}
		
		// Both indices are set before either wheel moves, so a change callback from the hour wheel
		// already sees the final minute.
		hoursView.setCurrentItem(hoursIndex);
		minView.setCurrentItem(minuteIndex);
		
		//设置当前时间
		settingCurrentTimeInfo(hoursIndex,minuteIndex);
		
		//进行当前指定周的设置
		settingCurrentWeekInfo();
	}
	
	//进行当前指定时间的设置
	private void settingCurrentTimeInfo(int hour,int minute)
	{
		// Pads each part to two digits: hour 7 and minute 5 show as 07:05.
		String shour = "";
		if(hour > 9)
		{
			shour = hour + "";
		}
		else
		{
			shour = "0" + hour;
		}
		String s = "";
		if(minute > 9)
		{
			s = minute + "";
		}
		else
		{
			s = "0" + minute;
		}
		
		timerTimeInfoTview.setText(shour + ":" + s);
	}
	
	//进行当前指定日期的设置
	private void settingCurrentDateInfo(int year,int month,int day)
	{
		// Month 3 and day 9 show as YYYY-03-09; the year is printed as given.
		String mon = "";
		if(month < 10)
		{
			mon = "0" + month;
		}
		else
		{
			mon = "" + month;
		}
		String s = "";
		if(day < 10)
		{
			s = "0" + day;
		}
		else
		{
			s = "" + day;
		}
		dateTview.setText(year + "-" + mon + "-" + s);
	}
	
	//进行当前指定周的设置
	private void settingCurrentWeekInfo()
	{	
		// Lists the selected days in Monday-first order, joined by 、: {1,0,1,0,0,0,0} gives 一、三,
		// and no selection gives an empty label.
		StringBuffer temp = new StringBuffer();
		String[] tempWeek = new String[]{"一","二","三","四","五","六","日"};
		for(int i=0;i<currentWeekSelections.length;++i)
		{
			if(currentWeekSelections[i] == 1)
			{
				if(temp.length() > 0)
				{
					temp.append("、");
				}
				temp.append(tempWeek[i]);
			}
		}
		weekTview.setText(temp.toString());
	}
	
	//更新列表中数据显示形式
	private void changeTimerListShowMode()
	{
		// A new adapter is built over the same listData on every call, so mode switches and
		// reloads both go through here.
		if(operateType == 1)
		{
			TimerListCommAdapter adapter = new TimerListCommAdapter(getContext(),listData,this);
			timerList.setAdapter(adapter);
			editBtn.setText("编辑");
		}
		else
		{
			TimerListEditAdapter adapter = new TimerListEditAdapter(getContext(),listData,this);
			timerList.setAdapter(adapter);
			editBtn.setText("浏览");
		}
		
	}
	
	
	//进行当前设置的数据获取
	private void getTimer(DTimer timer)
	{
		// Null means edit currentTimer in place; a fresh DTimer is instead marked enabled with
		// timerState 1.
		if(timer == null)
		{
			timer = currentTimer;
		}
		else
		{
			timer.timerState = 1;
		}
		timer.timerName = timerNameEdt.getText().toString();
		timer.timerLoop = loop;
		// The date and the week value are both written whatever loop is, so a single timer still
		// carries a week value and a loop timer still carries a date.
		timer.year = currentYear - 2000;
		timer.month = currentMon;
		timer.day = currentDay;
		
		timer.hour = hoursIndex;
		timer.min = minuteIndex;
		timer.second = 0;
		timer.timerType = timerType;//定时器类型
		
		timer.week = encodeWeekNumber();
		
		//设置响铃时长
		String ringText = ringTview.getText().toString();
		// Removes the two-character unit, so 15分钟 becomes 15; Integer.valueOf throws if the text
		// does not have that shape.
		String temp = ringText.substring(0, ringText.length() - 2);
		Log.e("定时器响铃时长：", "" + temp);
		timer.ringTime = Integer.valueOf(temp);
	}
	
	/**
	 * 时数组 
	 */  
	private String[] getHours(){
		String[] hours = new String[24];
		for(int m = 0 ; m < hours.length ; m++ ){
			hours[m] = String.valueOf(m);
			if(hours[m].length() == 1){
				hours[m] = "0"+hours[m];
			}
		}
		return hours;
	}
	
	/**
	 * 分数组
	 */
	private String[] getMin(){
		String[] min = new String[60];
		for(int n= 0 ; n < min.length ; n++ ){
			min[n] = String.valueOf(n);
			if(min[n].length() == 1){
				min[n] = "0"+min[n];
			}
		}
		return min;
	}
	
	//将10进制的周数值转换成2进制的选取数组
	private void decodeWeekNumber()
	{
		// Bit (i + 1) % 7 of currentWeekNumber becomes entry i: 10 (binary 1010) gives
		// {1,0,1,0,0,0,0}, Monday and Wednesday. Values must be 0–127 to fit seven entries; 0 leaves
		// all entries 0.
		int[] temp = new int[7];
		int number = currentWeekNumber;
		int i = 0;
		int index = 0;
		while(number > 0)
		{
			temp[i] = number % 2;
			number /= 2;
			
			if(number == 0)
			{
				index = i;
				break;
			}
			++i;
		}
		
		// Entries whose bit is above the highest set bit are cleared; the rest are copied from the
		// decoded bits.
		for(int j=6;j>=0;--j)
		{
			if((j + 1) % 7 > index)
			{
				currentWeekSelections[j] = 0;
			}
			else
			{
				currentWeekSelections[j] = temp[(j + 1) % 7];
			}
		}
	}

	private void initCurrentWeekSelections()
	{
		for(int i=0;i<7;++i)
		{
			currentWeekSelections[i] = 0;
		}
	}
	
	//获取选取的周的数值
	private int encodeWeekNumber()
	{
		// Inverse of decodeWeekNumber: entry i adds 2^((i + 1) % 7), so Monday and Wednesday give
		// 2 + 8 = 10 and all seven days give 127.
		int temp = 1;
		int number = 0;
		for(int i=0;i<=6;++i)
		{
			number += currentWeekSelections[i] * (i < 6 ? temp * 2 : 1);	
			temp *= 2;
		}	
		return number;
	}
	
    OnWheelChangedListener listener = new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Reads the wheel's current item instead of newValue, then redraws HH:MM with the
			// stored minute.
			hoursIndex = hoursView.getCurrentItem();		
			//设置当前时间
			settingCurrentTimeInfo(hoursIndex,minuteIndex);
		}
	};
	
    OnWheelChangedListener listenerMin = new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Mirror of the hour listener: updates minuteIndex and redraws with the stored hour.
			minuteIndex = minView.getCurrentItem();		
			//设置当前时间
			settingCurrentTimeInfo(hoursIndex,minuteIndex);
		}
	};
	
	
	/**
	 * Wheel adapter over the padded labels, with text size 18 and a sans-serif typeface;
	 * MinuteArrayAdapter is built the same way.
	 */
	private class HoursArrayAdapter extends ArrayWheelAdapter<String>{
		int currentItem;
		int currentValue;
	
		public HoursArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue=current;
			setTextSize(18);
		}
	
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}
	
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
	
	private class MinuteArrayAdapter extends ArrayWheelAdapter<String>{
		int currentItem;
		int currentValue;
		public MinuteArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue=current;
			setTextSize(18);
		}
	
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
	
	//日期选取监听
	 private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() 
	 {		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
		{
			// monthOfYear is 0-based, so it is shifted to match currentMon's 1-based range used by
			// the label and by getTimer.
			currentMon = monthOfYear + 1;
			currentYear = year;
			currentDay = dayOfMonth;
			
			//进行当前指定日期的设置
			settingCurrentDateInfo(year,currentMon,currentDay);
		}
	};



}
