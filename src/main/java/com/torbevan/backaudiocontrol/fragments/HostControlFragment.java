/*
 * Sends whole-house commands for every channel in app.curChannels: switching all of them on or
 * off, or setting one audio source on every powered-on channel. Each command is built by
 * app.callClibEntry and sent as a UDP datagram to app.curDeviceControlIp on a fresh thread. Power
 * commands go to all channels at once and are resent every 3 seconds for any id still in allIds,
 * until changePowerOperateShowInfo has removed them all. Audio-source commands go one channel at a
 * time, advanced by changeAudioSrcShowInfo and resent every 3 seconds until advanced. Both flows
 * keep a wait dialog open until they finish.
 */
package com.torbevan.backaudiocontrol.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torbevan.backaudiocontrol.BackAudioApplication;
import com.torbevan.backaudiocontrol.MainActivity;
import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.dialogs.SoundSrcDialog;
import com.torbevan.backaudiocontrol.interfaces.IListDialogParent;
import com.torbevan.backaudiocontrol.utils.SysConst;
import com.torbevan.backaudiocontrol.utils.Tool;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class HostControlFragment extends Fragment implements View.OnClickListener,
IListDialogParent {
	/**
	 * Requested direction for the power flow: 1 means open all channels and 0 means close.
	 * sendPowerOptCommand inverts it into the value passed to the command builder.
	 */
	private int type=0;
	public MainActivity parent;
	private ImageView soundSrcImg;
	private RelativeLayout soundSrcLayout,openAllChannelLayout,closeAllChannelLayout;
	/**
	 * Index chosen in the source dialog, sent unchanged as the AUDIOSRC value for every powered-on
	 * channel.
	 */
	private int currentAudioSrcIndex=0;
	private int totalMusicZone;
	private BackAudioApplication app;
	private ArrayList<Device> allMusicZone;
	private ArrayList<Device> canChangeSrcZone = new ArrayList<Device>();
	/**
	 * Channel ids whose power command is still pending; only the keys matter, and the values are
	 * always 0.
	 */
	private HashMap<Integer, Integer> allIds = new HashMap<Integer, Integer>();
	/**
	 * 1-based position in canChangeSrcZone of the channel currently being set; once it exceeds
	 * totalMusicZone, the audio-source flow is finished.
	 */
	private int currentMusicZone;
	private Handler mhandler=new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.host_control, container, false);
		soundSrcImg=(ImageView) view.findViewById(R.id.sound_src_img);
		soundSrcLayout=(RelativeLayout) view.findViewById(R.id.host_all_sound_src);
		openAllChannelLayout=(RelativeLayout) view.findViewById(R.id.host_all_channel_ctrl_open);
		closeAllChannelLayout=(RelativeLayout) view.findViewById(R.id.host_all_channel_ctrl_close);
		openAllChannelLayout.setOnClickListener(this);
		closeAllChannelLayout.setOnClickListener(this);
		soundSrcLayout.setOnClickListener(this);
		app = (BackAudioApplication) getActivity().getApplication();
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.host_all_sound_src:
			soundSrcImg.setBackgroundResource(R.drawable.channel_icon_selector);
			SoundSrcDialog dialog=new SoundSrcDialog(getActivity(),R.style.dialogStyle);
			dialog.setCurrentSoundType(-1);
			dialog.parent=this;
			dialog.show();
			break;
		default:
			// The default branch serves both the open-all and close-all layouts; type starts as
			// open and is switched to close only for the close layout.
			allMusicZone = app.curChannels;
			type=1;
			if(v.getId()==R.id.host_all_channel_ctrl_close){
				type=0;
			}
			showWaitingDialog();
			for (int i = 0; i < allMusicZone.size(); i++) {
				allIds.put(allMusicZone.get(i).id, 0);
				sendPowerOptCommand(allMusicZone.get(i).id);
			}
			// The first retry runs 3 seconds later, and ids already removed by
			// changePowerOperateShowInfo by then are not resent.
			mhandler.postDelayed(powerRunnable, 3000);
			break;
		}
	}
	
	@Override
	public void selectListItem(int index) {
		currentAudioSrcIndex=index;
		allMusicZone = app.curChannels;
		totalMusicZone = getTotalMusicZone();
		// Only powered-on channels (powerState 1) take a new source; with none, a toast is shown
		// and nothing is sent.
		if (totalMusicZone <= 0) {
			Tool.showLongToast(getActivity(), "未找到已开启的通道！！！");
		} else {
			currentMusicZone = 1;
			String msg = "正在处理第 " + currentMusicZone + " 个通道，共 "
					+ totalMusicZone + " 个";
			Tool.showWaitDialog(getActivity(), msg);
			sendAudioSrcOptCommand();
			mhandler.postDelayed(audioSrcRunnable, 3000);
		}
	}
	
	/**
	 * Marks one channel's power change as done; once allIds is empty, the next powerRunnable tick
	 * closes the wait dialog and stops rescheduling.
	 */
	public void changePowerOperateShowInfo(int id) {
		allIds.remove(id);
	}
	
	/**
	 * Advances to the next powered-on channel. With 3 channels, calls move currentMusicZone from 1
	 * to 2 to 3, sending each time. The third call makes it 4 and closes the dialog, and
	 * audioSrcRunnable then stops because 4 > 3.
	 */
	public void changeAudioSrcShowInfo(){
		currentMusicZone++;
		if (currentMusicZone > totalMusicZone) {
			Tool.closeWaitDialog();
		} else {
			String msg = "正在处理第 " + currentMusicZone + " 个通道，共 "
					+ totalMusicZone + " 个";
			Tool.changeWaitDialogInfo(msg);
			sendAudioSrcOptCommand();
		}
	}
	
	private Runnable powerRunnable = new Runnable() {
		@Override
		public void run() {
			if (allIds.isEmpty()) {
				Tool.closeWaitDialog();
			} else {
				Set<Integer> set = allIds.keySet();
				Iterator<Integer> iterator = set.iterator();
				while (iterator.hasNext()) {
					int s = iterator.next();
					sendPowerOptCommand(s);
				}
				mhandler.postDelayed(powerRunnable, 3000);
			}
		}
	};
	
	private Runnable audioSrcRunnable = new Runnable() {
		@Override
		public void run() {
			if(currentMusicZone<=totalMusicZone){
				// Reschedules itself and resends to the current channel while the flow is
				// unfinished, so a channel that is never advanced past is retried every 3 seconds.
				mhandler.postDelayed(audioSrcRunnable, 3000);
				sendAudioSrcOptCommand();
			}
		}
	};
	
	private void showWaitingDialog(){
		String msg="正在关闭通道...";
		if(type==1){
			msg="正在打开通道...";
		}
		Tool.showWaitDialog(getActivity(), msg);
	}

	private int getTotalMusicZone() {
		int count = 0;
		canChangeSrcZone.clear();
		for (int i = 0; i < allMusicZone.size(); i++) {
			// Rebuilding canChangeSrcZone here fixes which channel each currentMusicZone value
			// addresses.
			if (allMusicZone.get(i).powerState == 1) {
				count++;
				canChangeSrcZone.add(allMusicZone.get(i));
			}
		}
		return count;
	}
	
	private void sendPowerOptCommand(final int deviceId) {
		new Thread() {
			public void run() {
				try {
					int t = 0;
					// type 0 (close) sends 1 and type 1 (open) sends 0 as the power-state
					// argument.
					if (type == 0) {
						t = 1;
					}
					byte[] mes = app.callClibEntry.getCommandChangePowerState(
							deviceId, t);
					DatagramPacket sendPacket = new DatagramPacket(mes,
							mes.length, app.curDeviceControlIp, app.port);
					app.socket.send(sendPacket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private void sendAudioSrcOptCommand() {
		new Thread() {
			public void run() {
				try {
					// currentMusicZone is 1-based, hence the -1.
					int deviceId = canChangeSrcZone.get(
							currentMusicZone - 1).id;
					byte[] mes = app.callClibEntry.getCommandForSetValue(
							deviceId, Device.DEVICE_TYPE_ZONE, SysConst.AUDIOSRC, currentAudioSrcIndex);
					DatagramPacket sendPacket = new DatagramPacket(mes,
							mes.length, app.curDeviceControlIp, app.port);
					app.socket.send(sendPacket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
