/*
 * Shows the party state of each music zone and lets the user switch party mode on or off, either
 * for all zones or for one zone. onStart points the application's handler at mHandler, asks every
 * zone in app.curChannels for its party state, and queries again once, one second later, any zone
 * that has not answered. Commands are built by app.callClibEntry and sent over app.socket on a
 * background thread. Replies reach mHandler, which redraws the ON/OFF switch and the list. A set
 * command shows a wait dialog that setRunnable closes after a fixed delay before redrawing.
 */
package com.torbevan.backaudiocontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.adapter.PartyAdapter;
import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.customComp.CornerListView;
import com.torbevan.backaudiocontrol.interfaces.IListHadBtnParent;
import com.torbevan.backaudiocontrol.utils.SysConst;
import com.torbevan.backaudiocontrol.utils.Tool;

import java.net.DatagramPacket;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class PartyActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener, IListHadBtnParent{
	/**
	 * Marks a zone in needQueryIds as still owing a reply. SparseIntArray.get returns 0 for absent
	 * keys, so a zone that has answered no longer matches this value.
	 */
	public static int QUERY_FLAG_VALUE = 1101;
	private CornerListView musicZoneList;
	private PartyAdapter adapter;
	private Button leftBtn;
	private TextView titleTextView,onOffTview,describeTview;
	private ImageView rightBtn;
	private ArrayList<Device> allMusicZone;
	private SparseIntArray needQueryIds = new SparseIntArray();
	private boolean iPartyOpen = false;
	/**
	 * Last flag sent by the global switch. It decides how updateShowInfo turns the zones' states
	 * into the switch position.
	 */
	private int targetFlag = 0;
	private BackAudioApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.party);
		musicZoneList = (CornerListView) findViewById(R.id.showList);
		leftBtn = (Button) findViewById(R.id.left_btn);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		onOffTview = (TextView) findViewById(R.id.onOffTview);
		describeTview = (TextView) findViewById(R.id.describeTview);
		
		onOffTview.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		
		app = (BackAudioApplication) getApplication();
		rightBtn.setVisibility(View.GONE);
		titleTextView.setText("Party设置");
		leftBtn.setText("返回");
		app.add(SysConst.PARTY_A_FLAG, this);
	}

	@Override
	protected void onStart() {
		// Replies are routed to this activity's handler. This must happen before the queries go
		// out in getAllPartyInfo.
		app.mHandler = mHandler;
		allMusicZone = app.curChannels;
		getAllPartyInfo();
		showMusicZoneList();
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}else if (v.getId() == R.id.onOffTview) {
			// Toggles the global switch: 1 is sent when the switch shows OFF, 0 when it shows ON.
			int flag = 1;
			if (iPartyOpen) {
				flag = 0;
			}
			targetFlag = flag;
			Tool.showWaitDialog(this, "正在处理指令...");
			sendCommand(SysConst.PARTY, app.currentMusicZone.id, flag);
			sendCommand(SysConst.PARTY, app.currentMusicZone.id, flag);
			// The dialog closes and the view redraws after 1500 ms, whether or not a reply has
			// arrived.
			mHandler.postDelayed(setRunnable, 1500);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply with arg2 of 0 marks zone arg1 as answered, so the retry in requeryRunnable no
			// longer queries it.
			if(msg.arg2 == SysConst.eGetValue){
				needQueryIds.delete(msg.arg1);
			}
			if (msg.what == SysConst.PARTY) {
				// The id is not used. The whole view is recomputed from every zone's partyState.
				updateShowInfo(msg.arg1);
			} else if (msg.what == SysConst.DEVICELINK) {
				// On a DEVICELINK message, opens the host list with link-break flag -1, then
				// finishes the activity registered under HOST_LIST_A_FLAG.
				Intent toList = new Intent();
				toList.putExtra(SysConst.LINK_BREAK_EVENT_FLAG, -1);
				toList.setClass(PartyActivity.this, HostListActivity.class);
				startActivity(toList);
				app.finishActivity(SysConst.HOST_LIST_A_FLAG);
			}
		}
	};
	
	@Override
	public void listBtnClick(int position) {
		Device dev = allMusicZone.get(position);
		// Toggles one zone between states 3 and 2. A zone in state 3 is sent 2, and a zone in any
		// other state is sent 3.
		int flag = 3;
		if( dev.partyState == 3){
			flag = 2;
		}
		Tool.showWaitDialog(this, "正在处理指令...");
		sendCommand(SysConst.PARTY, dev.id, flag);
		mHandler.postDelayed(setRunnable, 800);
	}
	
	private void getAllPartyInfo(){
		int length = allMusicZone.size();
		for(int i=0;i< length;i++){
			// Each zone is marked pending before its query goes out, so that its reply clears the
			// mark.
			needQueryIds.put(allMusicZone.get(i).id, QUERY_FLAG_VALUE);
			sendCommand(SysConst.PARTY, allMusicZone.get(i).id, -1);
		}
		// A single retry. requeryRunnable does not post itself again.
		mHandler.postDelayed(requeryRunnable, 1000);
	}
	
	// Queries again every zone that has not answered yet
	private Runnable requeryRunnable = new Runnable() {

        @Override
        public void run() {
        	if(needQueryIds.size() >0){
        		for(int i= 0; i< allMusicZone.size();i++){
        			int id = allMusicZone.get(i).id;
        			if(needQueryIds.get(id) == QUERY_FLAG_VALUE){
        				sendCommand(SysConst.PARTY, id, -1);
        			}
        		}
        	}
        }
    };
    
    private Runnable setRunnable = new Runnable() {

        @Override
        public void run() {
        	Tool.closeWaitDialog();
        	updateShowInfo(-1);
        }
    };
	
	private void updateShowInfo(int id){
		// After an OFF request (targetFlag 0, also the initial value), the switch shows ON only if
		// every zone's partyState is non-zero. Otherwise it shows ON if any zone is non-zero. For
		// example, states {0, 3} give OFF when targetFlag is 0 and ON when it is 1. An empty zone
		// list gives ON when targetFlag is 0 and OFF otherwise.
		if(targetFlag == 0){
			iPartyOpen = true;
			for(int i=0;i< allMusicZone.size();i++){
				if(allMusicZone.get(i).partyState == 0){
					iPartyOpen = false;
					break;
				}
			}
		}else{
			iPartyOpen = false;
			for(int i=0;i< allMusicZone.size();i++){
				if(allMusicZone.get(i).partyState != 0){
					iPartyOpen = true;
					break;
				}
			}
		}
		// The description and the zone list are shown only while the switch reads ON.
		if(iPartyOpen){
			onOffTview.setBackgroundResource(R.drawable.open);
			onOffTview.setText("ON");
			onOffTview.setGravity(Gravity.LEFT);
			onOffTview.setPadding(20, 5, 0, 5);
			onOffTview.setTextColor(Color.WHITE);
			if(describeTview.getVisibility() == View.INVISIBLE){
				describeTview.setVisibility(View.VISIBLE);
				musicZoneList.setVisibility(View.VISIBLE);
			}
		}else{
			onOffTview.setBackgroundResource(R.drawable.close);
			onOffTview.setText("OFF");
			onOffTview.setGravity(Gravity.RIGHT);
			onOffTview.setPadding(0, 5, 20, 5);
			onOffTview.setTextColor(Color.BLACK);
			if(!iPartyOpen && describeTview.getVisibility() == View.VISIBLE){
				describeTview.setVisibility(View.INVISIBLE);
				musicZoneList.setVisibility(View.INVISIBLE);
			}
		}
		// The adapter comes from showMusicZoneList, which onStart runs before any posted callback
		// or reply can reach this method.
		adapter.notifyDataSetChanged();
		adapter.notifyDataSetInvalidated();
	}
	
	private void showMusicZoneList() {
		adapter = new PartyAdapter(this, allMusicZone);
		// Lets the adapter's per-row buttons call back into listBtnClick.
		adapter.parent = this;
		musicZoneList.setAdapter(adapter);
	}
	
	// A flag of -1 asks for the current value instead of setting one
	private void sendCommand(final int type,final int id,final int flag){
		// Android forbids network I/O on the main thread, so each command gets its own thread. A
		// failed send is only printed, and a queried zone that fails stays pending for the retry.
		new Thread() {
			@Override
			public void run() {
				try {
					byte[] mes;
					if(type == SysConst.PARTY && flag == -1){
						mes = app.callClibEntry.getCommandForGetValue(id,Device.DEVICE_TYPE_ZONE,type);
					}else{
						mes = app.callClibEntry.getCommandForSetValue(id,Device.DEVICE_TYPE_ZONE,type,flag);
					}
					DatagramPacket sendPacket = new DatagramPacket(mes, mes.length,app.curDeviceControlIp, app.port);
					app.socket.send(sendPacket);
				} catch (Exception e) {
				e.printStackTrace();
				}
			}
		}.start();
	}
}
