/*
 * Lists the channels held in app.curChannels and lets the user open a powered-on channel's
 * playback view or toggle a channel's power. onStart first shows any channels already cached. It
 * then sends a burst of UDP queries through app.callClibEntry and app.socket: the connected-device
 * list, power state, device info, audio source and current song. The public showChannelList,
 * refreshChannelList and update methods redraw the list. If no channel has a name after 2 seconds,
 * the whole burst is sent again; clearing the handler in onStop and onDestroy ends that loop.
 */
package com.torbevan.backaudiocontrol.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.BackAudioApplication;
import com.torbevan.backaudiocontrol.MainActivity;
import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.adapter.MusicZoneAdapter;
import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.dialogs.CommAlertDialog;
import com.torbevan.backaudiocontrol.interfaces.IAlertDialogParent;
import com.torbevan.backaudiocontrol.interfaces.IListHadBtnParent;
import com.torbevan.backaudiocontrol.utils.SysConst;
import com.torbevan.backaudiocontrol.utils.Tool;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.ArrayList;

public class MusicZoneFragment extends Fragment implements IListHadBtnParent,
		AdapterView.OnItemClickListener, IAlertDialogParent {
	public MainActivity parent;
	private ListView musicZone;
	private TextView noResDes;
	private BackAudioApplication app;
	private ArrayList<Device> listData = null;
	private MusicZoneAdapter adapter = null;
	private Handler mhandler = new Handler();
	/**
	 * Channel last tapped or toggled; the power-change command always reads its id and powerState
	 * from here, not from sendCommand's id argument.
	 */
	private Device currentDevice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.music_zone, container, false);
		musicZone = (ListView) view.findViewById(R.id.musicZoneList);
		noResDes = (TextView) view.findViewById(R.id.noResDes);
		musicZone.setOnItemClickListener(this);

		parent = (MainActivity) getActivity();
		app = (BackAudioApplication) getActivity().getApplication();
		return view;
	}

	@Override
	public void onStart() {
		// Showing the cached list before initData makes it appear at once. The wait dialog that
		// initData opens is closed later by showChannelList or refreshChannelList.
		showChannelList();
		initData();
		super.onStart();
	}

	@Override
	public void onStop() {
		// Removes every pending runnable, which also ends the devListCheckRunnable retry loop.
		mhandler.removeCallbacksAndMessages(null);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		mhandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private Runnable deviceNameRunnable = new Runnable() {
		@Override
		public void run() {
			sendCommand(SysConst.DEVICENAME, -1);
		}
	};

	private Runnable powerRunnable = new Runnable() {
		@Override
		public void run() {
			sendCommand(SysConst.POWER, -1);
		}
	};

	private Runnable audioSrcRunnable = new Runnable() {
		@Override
		public void run() {
			sendCommand(SysConst.AUDIOSRC, -1);
		}
	};

	private Runnable playSongRunnable = new Runnable() {
		@Override
		public void run() {
			sendCommand(SysConst.PLAYSONG, -1);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parentAdapter, View view, int position,
			long id) {
		currentDevice = listData.get(position);
		// A closed channel (powerState 0) first asks to be opened; only an open channel becomes
		// app.currentMusicZone and switches to the play view.
		if (currentDevice.powerState == 0) {
			showAffirmDialog();
		} else {
			app.currentMusicZone = currentDevice;
			parent.changeToPlayView();
		}
	}

	@Override
	public void affirmBtnClick() {
		Tool.showWaitDialog(getActivity(), "正在打开通道...");
		// The power-change command sends currentDevice's present powerState, which is 0 on this
		// path.
		sendCommand(SysConst.CHANGE_POWER_STATE, currentDevice.id);
	}

	@Override
	public void cancelBtnClick() {

	}

	@Override
	public void listBtnClick(int position) {
		currentDevice = listData.get(position);
		String msg = "正在打开通道...";
		if (currentDevice.powerState == 1) {
			msg = "正在关闭通道...";
		}
		Tool.showWaitDialog(getActivity(), msg);
		sendCommand(SysConst.CHANGE_POWER_STATE, currentDevice.id);
	}

	private void initData() {
		// The wait dialog appears only when the activity's currentViewPagerIndex is 0; data is
		// fetched either way.
		if (((MainActivity) getActivity()).currentViewPagerIndex == 0) {
			Tool.showWaitDialog(getActivity(), "正在提取数据...");
		}
		getListData();
	}

	private Runnable devListCheckRunnable = new Runnable() {
		@Override
		public void run() {
			boolean flag = false;
			for (int i = 0; i < listData.size(); i++) {
				Log.d("commandlog", "listData.get(i).name:"
						+ listData.get(i).name);
				// One named channel is enough to stop the check. With an empty list, flag stays
				// false and the burst is repeated.
				if (!TextUtils.isEmpty(listData.get(i).name)) {
					Log.d("commandlog", "listData.get(i).name1:");
					flag = true;
					break;
				}
			}
			if (!flag) {
				getListData();
			}
		}
	};

	private void getListData() {
		// Queries are staggered after the connect-list request: power at 100 ms, name at 200 ms,
		// audio source at 300 ms, current song at 400 ms, then the name check at 2000 ms.
		sendCommand(SysConst.DEVICECONNCETLIST, -1);
		mhandler.postDelayed(powerRunnable, 100);
		mhandler.postDelayed(deviceNameRunnable, 200);
		mhandler.postDelayed(audioSrcRunnable, 300);
		mhandler.postDelayed(playSongRunnable, 400);
		mhandler.postDelayed(devListCheckRunnable, 2000);
	}

	public void showChannelList() {
		if (getActivity() == null) {
			return;
		}
		listData = app.curChannels;
		if (listData != null && listData.size() > 0) {
			musicZone.setVisibility(View.VISIBLE);
			noResDes.setVisibility(View.GONE);
			adapter = new MusicZoneAdapter(getActivity(), listData);
			adapter.parent = this;
			musicZone.setAdapter(adapter);
			Tool.closeWaitDialog();
		}
	}

	public void refreshChannelList() {
		if (getActivity() == null) {
			return;
		}
		// Needs the adapter created by an earlier showChannelList call that found data; it redraws
		// the same listData in place.
		adapter.notifyDataSetChanged();
		Tool.closeWaitDialog();
	}

	/**
	 * type is not used; the list is redrawn and the current song of channel id is requested.
	 */
	public void update(int type, int id) {
		if (getActivity() == null) {
			return;
		}
		refreshChannelList();
		getPlaySong(id);
	}

	public void getMusicZonePowerState() {
		sendCommand(SysConst.POWER, -1);
	}

	private void getPlaySong(int id) {
		sendCommand(SysConst.PLAYSONG, id);
	}

	private void sendCommand(final int type, final int id) {
		new Thread() {
			public void run() {
				try {
					byte[] mes;
					// Every command goes to app.curDeviceControlIp except AUDIOSRC, which is sent
					// to app.allDeviceControlIp.
					InetAddress addr = app.curDeviceControlIp;
					if (type == SysConst.DEVICECONNCETLIST) {
						mes = app.callClibEntry
								.getCommandHostConnecter(app.currentDevice.id);
					} else if (type == SysConst.POWER) {
						mes = app.callClibEntry.getCommandForGetValue(id, Device.DEVICE_TYPE_ZONE,
								type);
					} else if (type == SysConst.PLAYSONG) {
						mes = app.callClibEntry.getCommandForGetValue(id, Device.DEVICE_TYPE_ZONE,
								type);
					} else if (type == SysConst.AUDIOSRC) {
						mes = app.callClibEntry.getCommandAudioSrc();
						addr = app.allDeviceControlIp;
					} else if (type == SysConst.DEVICENAME) {
						mes = app.callClibEntry.getCommandDeviceInfo();
					} else {
						// Any other type, such as CHANGE_POWER_STATE, builds a power-change
						// command from currentDevice and ignores id.
						mes = app.callClibEntry.getCommandChangePowerState(
								currentDevice.id, currentDevice.powerState);
					}
					DatagramPacket sendPacket = new DatagramPacket(mes,
							mes.length, addr, app.port);
					app.socket.send(sendPacket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void showAffirmDialog(){
		CommAlertDialog dialog=new CommAlertDialog(getActivity(),R.style.dialogStyle);
		dialog.currentMsg="当前通道没有打开，是否打开当前通道？";
		dialog.currentTitle="提示";
		dialog.parent=this;
		dialog.show();
	}

}
