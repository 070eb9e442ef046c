/*
 * Shows the current host's IP, name, type, zone count and clock, and lets the user rename the host
 * or a music zone and set the host clock through dialogs that call back into this fragment. Each
 * request first stores its parameters in fields, then sendCommand builds the bytes with
 * app.callClibEntry and sends one UDP datagram to app.curDeviceControlIp on app.port from a new
 * thread. Replies are not read here: updateDeviceName and updateDeviceTime refresh the views and
 * set iHostReturn. A runnable posted 3 seconds after a send shows a no-response toast if that flag
 * is still false.
 */
package com.torbevan.backaudiocontrol.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.BackAudioApplication;
import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.beans.DeviceTime;
import com.torbevan.backaudiocontrol.dialogs.ModifyHostNameDialog;
import com.torbevan.backaudiocontrol.dialogs.ModifyHostTimeDialog;
import com.torbevan.backaudiocontrol.dialogs.MusicZoneItemModifyDialog;
import com.torbevan.backaudiocontrol.dialogs.MusicZoneModifyListDialog;
import com.torbevan.backaudiocontrol.utils.Tool;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.Calendar;

public class SettingFragment extends Fragment implements View.OnClickListener{

	private BackAudioApplication app;
	private TextView hostIpView, hostNameView, hostTypeView, hostChannelNumView,
			 hostTimeView;
	private RelativeLayout setHostNameLayout, getHostTimeLayout, nameUpdateLayout;
	private ArrayList<Device> allMusicZone;
	/**
	 * sendCommand reads this value only when its thread runs, so it must be set together with its
	 * parameters before each call.
	 */
	private int currentOperateType = 0;    //0:修改设备名称；1:修改主机时间  2：获取主机当前时间
	/**
	 * Chooses host or zone for the rename command; updateDeviceName also reads it to decide
	 * whether to reopen the zone list.
	 */
	private int currentType;
	private int currentId;
	private String currentName;
	private DeviceTime currentDevTime;
	/**
	 * False from a rename or time-set send until an update method runs; setRunnable checks it 3
	 * seconds after the send.
	 */
	private boolean iHostReturn = true;
	/**
	 * Set when a zone's edit dialog is opened from the zone list, so that the list is shown again
	 * once the rename reply arrives.
	 */
	private boolean iFromZoneList = false;
	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, and both timeout
	 * runnables run there.
	 */
	private Handler mhandler = new Handler();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting, container, false);
		hostIpView = (TextView) view.findViewById(R.id.host_ip_textview);
		hostNameView = (TextView) view.findViewById(R.id.host_name_textview);
		hostTypeView = (TextView) view.findViewById(R.id.host_type_textview);
		hostChannelNumView = (TextView) view
				.findViewById(R.id.host_channel_num_view);
		hostTimeView = (TextView) view.findViewById(R.id.host_time_set);
		setHostNameLayout = (RelativeLayout) view
				.findViewById(R.id.host_name_layout);
		getHostTimeLayout = (RelativeLayout) view
				.findViewById(R.id.host_get_time);
		nameUpdateLayout = (RelativeLayout) view
				.findViewById(R.id.host_musiczone_nameupdate);
		setHostNameLayout.setOnClickListener(this);
		getHostTimeLayout.setOnClickListener(this);
		nameUpdateLayout.setOnClickListener(this);
		// onStart and every command path read host data and the socket through this reference.
		app = (BackAudioApplication) getActivity().getApplication();

		return view;
	}

	@Override
	public void onStart() {
		// Sends a time query on every start; the displayed clock changes only when
		// updateDeviceTime is called later.
		getHostCurrentTime();
		hostIpView.setText(app.currentDevice.ip);
		hostNameView.setText(app.currentDevice.name);
		hostTypeView.setText(app.currentDevice.sysTypeName);
		allMusicZone = app.curChannels;
		// The count is turned into a String because TextView.setText(int) would treat an int as a
		// resource id.
		hostChannelNumView.setText("" + allMusicZone.size());
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.host_name_layout:
			ModifyHostNameDialog dialog = new ModifyHostNameDialog(
					getActivity(), R.style.dialogStyle);
			dialog.currentName = app.currentDevice.name;
			dialog.parent = this;
			dialog.show();
			break;

		case R.id.host_get_time:
			ModifyHostTimeDialog timeDialog = new ModifyHostTimeDialog(
					getActivity(), R.style.dialogStyle);
			timeDialog.currentTime = app.currentDevice.currentTime;
			timeDialog.parent = this;
			timeDialog.show();
			break;

		case R.id.host_musiczone_nameupdate:
			showMusicZoneListDialog();
			break;

		default:
			break;
		}
	}
	
	public void updateDeviceName(){
		if(getActivity() != null){
			// Setting the flag first makes the pending setRunnable do nothing.
			iHostReturn = true;
			hostNameView.setText(app.currentDevice.name);
			Tool.closeWaitDialog();
			// The list is reopened only after a zone rename that began from the list; a host
			// rename only refreshes the name view.
			if(currentType == Device.DEVICE_TYPE_ZONE && iFromZoneList){
				iFromZoneList = false;
				showMusicZoneListDialog();
			}
		}
	}

	public void updateDeviceTime() {
		if(getActivity() != null){
			iHostReturn = true;
			Tool.closeWaitDialog();
			// If currentTime is null, the exception is caught and the view keeps its previous
			// text.
			try {		
				int hour = app.currentDevice.currentTime.hour;
				int minute = app.currentDevice.currentTime.minute;
				String shour, sminute;
				// Values below 10 get a leading zero: hour 7, minute 5 gives "07:05".
				if (hour > 9)
					shour = "" + hour;
				else
					shour = "0" + hour;
				if (minute > 9)
					sminute = "" + minute;
				else
					sminute = "0" + minute;
				hostTimeView.setText(shour + ":" + sminute);
			} catch (Exception e) {
			}
		}
	}
	
	public void modifyMusicZoneItemInfo(Device currentDevice){
		if(getActivity() != null){
			MusicZoneItemModifyDialog dialog = new MusicZoneItemModifyDialog(
					getActivity(), R.style.dialogStyle);
			dialog.currentDevice = currentDevice;
			dialog.parent = this;
			dialog.show();
			// Set after the dialog is shown, so the next zone rename reply reopens the list.
			iFromZoneList = true;
		}
		
	}

	public void modifyDeviceName(int id, String name) {
		if(getActivity() != null){
			// An id of -1 means the host itself: it is replaced by the current device id and sent
			// with the host type.
			if (id == -1) {
				id = app.currentDevice.id;
				currentType = Device.DEVICE_TYPE_HOST;
			} else {
				currentType = Device.DEVICE_TYPE_ZONE;
			}
			currentOperateType = 0;
			currentId = id;
			currentName = name;
			Tool.showWaitDialog(getActivity(), "指令提交中...");
			iHostReturn = false;
			sendCommand();
			// The timeout runnable only reports a missing reply; it does not resend or cancel the
			// command.
			mhandler.postDelayed(setRunnable, 3000);
		}		
	}

	public void modifyHostTime(DeviceTime devTime) {
		currentOperateType = 1;
		String msg = "正在修改主机时间...";
		DeviceTime syncTime;
		// A null time means syncing the phone's local clock, read here with HOUR_OF_DAY in the
		// range 0–23.
		if (devTime == null) {
			msg = "正在同步本机时间到主机...";
			syncTime = new DeviceTime();
			Calendar temp = Calendar.getInstance();
			syncTime.hour = temp.get(Calendar.HOUR_OF_DAY);
			syncTime.minute = temp.get(Calendar.MINUTE);
			syncTime.second = temp.get(Calendar.SECOND);
			currentDevTime = syncTime;
		} else {
			currentDevTime = devTime;
		}
		currentId = app.currentDevice.id;
		Tool.showWaitDialog(getActivity(), msg);
		iHostReturn = false;
		sendCommand();
		mhandler.postDelayed(setRunnable, 3000);
	}
	
	/**
	 * Lists allMusicZone, which is assigned in onStart, so it is null if this runs before the
	 * first onStart.
	 */
	public void showMusicZoneListDialog(){
		MusicZoneModifyListDialog zoneDialog = new MusicZoneModifyListDialog(
				getActivity(), R.style.dialogStyle);
		zoneDialog.setListData(allMusicZone);
		zoneDialog.parent = this;
		zoneDialog.show();
	}

	private Runnable setRunnable = new Runnable(){
		@Override
		public void run() {
			if(!iHostReturn){
				Tool.closeWaitDialog();
				if(getActivity() != null){
					Tool.showShortToast(getActivity(), "主机无响应！");
				}
			}	
		}
		
	};

	/**
	 * Unlike the rename and time-set paths, this shows no wait dialog and leaves iHostReturn
	 * unchanged.
	 */
	private void getHostCurrentTime() {
		currentOperateType = 2;
		sendCommand();
		mhandler.postDelayed(getRunnable, 3000);
	}
	
	private Runnable getRunnable = new Runnable(){
		@Override
		public void run() {
			// Resends the query once, only if no time has been stored after 3 seconds; it does not
			// post itself again.
			if(app.currentDevice != null && app.currentDevice.currentTime == null){
				// A rename or time set made meanwhile changed the operation: this is the time query.
				currentOperateType = 2;
				sendCommand();
			}
		}
	
	};

	private void sendCommand() {
		new Thread() {
			public void run() {
				try {
					byte[] mes;
					if (currentOperateType == 0) {
						mes = app.callClibEntry.getCommandChangeDeviceName(
								currentType, currentId, currentName);
					} else if (currentOperateType == 1) {
						mes = app.callClibEntry.getCommandChangeHostTime(currentId,
								currentDevTime.hour, currentDevTime.minute,
								currentDevTime.second);
					} else{
						mes = app.callClibEntry.getCommandHostTime();
					}
					// The packet takes the whole command array as its length; a builder that
					// returns null ends in the catch below.
					DatagramPacket sendPacket = new DatagramPacket(mes,
							mes.length, app.curDeviceControlIp, app.port);
					app.socket.send(sendPacket);
				} catch (Exception e) {
					// A failed send is only printed; for rename and time set, the timeout runnable
					// later shows the no-response toast.
					e.printStackTrace();
				}
			}
		}.start();
	}

}
