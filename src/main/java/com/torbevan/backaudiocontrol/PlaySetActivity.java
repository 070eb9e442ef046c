/*
 * Screen for one music zone that adjusts volume, bass, treble, the sound-effect preset and timers
 * by sending UDP datagrams built by app.callClibEntry to app.curDeviceControlIp, and refreshes its
 * widgets when replies arrive as Messages on mHandler, which onStart installs as app.mHandler.
 * Every query and every user action goes through sendCommand, which records the command type in
 * hadSendCommand and sends from a new thread, while handleMessage records each reply type in
 * hadReturnCommand and redraws from app.currentMusicZone. Two delayed runnables compare those
 * lists: getInfoCheckRunnable retries unanswered startup queries, and setCheckRunnable shows a
 * no-response toast after checked sends. Timer changes set currentTimerOperate and currentTimer
 * before a TIMERLIST send, and a confirming reply triggers fresh timer-list queries.
 */
package com.torbevan.backaudiocontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.beans.DTimer;
import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.dialogs.SoundEqDialog;
import com.torbevan.backaudiocontrol.dialogs.TimerDialog;
import com.torbevan.backaudiocontrol.dialogs.VolumeInfoDialog;
import com.torbevan.backaudiocontrol.interfaces.IListDialogParent;
import com.torbevan.backaudiocontrol.utils.SysConst;
import com.torbevan.backaudiocontrol.utils.Tool;

import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.util.ArrayList;

public class PlaySetActivity extends Activity implements OnClickListener,
		IListDialogParent {
	private TextView titleTextView;
	private TextView powerOnView;
	private TextView powerOffView;
	private TextView soundEffectView;
	private TextView thirdTimerTview;
	private Button leftBtn;
	private SeekBar volumeSeekBar;
	private SeekBar bassSeekBar;
	private SeekBar highsSeekBar;
	private RelativeLayout soundEffectLayout;
	private RelativeLayout poweronLayout;
	private RelativeLayout poweroffLayout;
	private RelativeLayout thirdTimerLayout;
	private VolumeInfoDialog volumeDialog;
	private TimerDialog timerDialog;
	private ImageView rightBtn;

	private BackAudioApplication app;

	/**
	 * Milliseconds before setCheckRunnable runs after a checked send, and the delay of the second
	 * timer-list query after a timer change.
	 */
	private int delayCheckTime = 1000;
	/**
	 * Picks the command that a TIMERLIST send builds: QUERY_TIMER asks for the list, ADD_TIMER
	 * adds currentTimer, and any other value deletes currentTimer by id. The send thread reads
	 * this field when it runs, not when sendCommand is called.
	 */
	private int currentTimerOperate = QUERY_TIMER;
	private static int QUERY_TIMER = 0;
	private static int ADD_TIMER = 1;
	private static int DEL_TIMER = 3;

	// 当前操作的音频设置值
	private int currentSetValue;

	/**
	 * True from creation until getInfoCheckRunnable ends the startup window; while true,
	 * handleMessage shows no toast for error replies and goes on to update the widgets.
	 */
	private boolean inAutoGetInfoTime = true;
	/**
	 * Matching against hadReturnCommand is by command type only, so a single reply of a type
	 * counts for every send of that type; checked sends and autoGetInfo clear both lists.
	 */
	private ArrayList<Integer> hadSendCommand = new ArrayList<Integer>();
	private ArrayList<Integer> hadReturnCommand = new ArrayList<Integer>();

	/**
	 * Each user-driven bass change is sent at once as a checked set command, one datagram per
	 * progress callback; the fromUser guard keeps handleMessage's own setProgress calls from
	 * sending anything.
	 */
	private OnSeekBarChangeListener bassListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				currentSetValue = progress;
				sendCommand(SysConst.BASS, true, true);
			}
		}
	};

	/**
	 * Works like bassListener, but for treble.
	 */
	private OnSeekBarChangeListener highsListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				currentSetValue = progress;
				sendCommand(SysConst.TREBLE, true, true);
			}
		}
	};
	
	/**
	 * Base value for the 3-step volume throttle; -1 until the first drag starts.
	 */
	private int lastSendValue = -1;
	private OnSeekBarChangeListener volumeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The release always sends the final progress, so a last move of fewer than 3 steps
			// still reaches the device.
			currentSetValue = seekBar.getProgress();
			sendCommand(SysConst.AUDIOVOLUME, true, true);
			// Closing is delayed so the final value stays visible for half a second.
			mHandler.postDelayed(volumeRunnable, 500);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			lastSendValue = seekBar.getProgress();
			// A close still pending from the last drag would close this drag's popup: it closes
			// the last popup now instead.
			mHandler.removeCallbacks(volumeRunnable);
			volumeRunnable.run();
			volumeDialog = new VolumeInfoDialog(PlaySetActivity.this,
					R.style.dialogVolume);
			volumeDialog.show();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				currentSetValue = progress;
				
				// Example: starting from 20, moving to 21 and 22 sends nothing, 23 sends and
				// becomes the new base, and a move back down to 20 sends again.
				if ((currentSetValue - lastSendValue >= 3) || (lastSendValue - currentSetValue >= 3)) {
					sendCommand(SysConst.AUDIOVOLUME, true, true);
					lastSendValue = currentSetValue;
				}
				// The popup shows the current progress even when no command went out for it.
				volumeDialog.showInfo(currentSetValue);
			}
		}
	};

	/**
	 * Runs 2 s after autoGetInfo. It resends each query that got no reply, without a timeout
	 * check, and then ends the startup window in which failure replies stay silent. A command
	 * counts as unanswered when no recorded reply matches it, also when no reply arrived at all.
	 */
	private Runnable getInfoCheckRunnable = new Runnable() {
		public void run() {
			// 查询用，当前未获得返回指令的命令
			final ArrayList<Integer> temps = new ArrayList<Integer>();
			for (int i = 0; i < hadSendCommand.size(); i++) {
				int temp = hadSendCommand.get(i);
				if (!hadReturnCommand.contains(temp)) {
					temps.add(temp);
				}
			}
			// Both lists are reset before the resends, and the resends use iCheck false, so a
			// retry that also goes unanswered shows no toast; this runnable is posted only by
			// autoGetInfo, so each query is retried at most once.
			hadSendCommand.clear();
			hadReturnCommand.clear();
			for (int k = 0; k < temps.size(); k++) {
				sendCommand(temps.get(k), false, false);
			}

			inAutoGetInfoTime = false;
		}
	};

	/**
	 * Timeout check posted by sendCommand when iCheck is true. It shows the "no response" toast
	 * once for each sent command that no recorded reply matches, also when no reply arrived at all.
	 */
	private Runnable setCheckRunnable = new Runnable() {
		public void run() {
			for (int i = 0; i < hadSendCommand.size(); i++) {
				int temp = hadSendCommand.get(i);
				if (!hadReturnCommand.contains(temp)) {
					// Posted once per unanswered entry, so an unanswered type listed twice shows
					// the toast twice.
					mHandler.post(noResponseRunnable);
				}
			}
		}
	};

	/**
	 * Second timer-list query, posted delayCheckTime after the immediate one that follows a timer
	 * change; it resets the mode because an add or delete may have changed it in between.
	 */
	private Runnable getTimerListRunnable = new Runnable() {
		public void run() {
			// 获得音频设备定时器设置信息
			currentTimerOperate = QUERY_TIMER;
			sendCommand(SysConst.TIMERLIST, false, false);
		}
	};

	private Runnable noResponseRunnable = new Runnable() {
		public void run() {
			Tool.closeWaitDialog();
			Tool.showLongToast(getBaseContext(), "主机无响应！！！");
		}
	};

	/**
	 * The null check lets this run when no popup exists, as onStartTrackingTouch relies on.
	 */
	private Runnable volumeRunnable = new Runnable() {
		public void run() {
			if (volumeDialog != null) {
				volumeDialog.dismiss();
				volumeDialog = null;
			}
		}
	};

	/**
	 * The handler keeps only a weak reference to the activity, so a message delivered after the
	 * activity has been collected is dropped rather than keeping the activity alive.
	 */
	private MHandler mHandler = new MHandler(this);

	private static class MHandler extends Handler {
		private WeakReference<PlaySetActivity> target;

		public MHandler(PlaySetActivity activity) {
			target = new WeakReference<PlaySetActivity>(activity);
		}

		public void handleMessage(Message msg) {
			if (target.get() != null)
				target.get().handleMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.music_setting);
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		powerOnView = (TextView) findViewById(R.id.host_time_set_poweron);
		powerOffView = (TextView) findViewById(R.id.host_time_set_poweroff);
		soundEffectView = (TextView) findViewById(R.id.music_zone_sound_effect);
		thirdTimerTview = (TextView) findViewById(R.id.thirdTimerTview);
		volumeSeekBar = (SeekBar) findViewById(R.id.play_seek_bar_volume);
		bassSeekBar = (SeekBar) findViewById(R.id.play_seek_bar_bass);
		highsSeekBar = (SeekBar) findViewById(R.id.play_seek_bar_highs);
		soundEffectLayout = (RelativeLayout) findViewById(R.id.sound_effect_layout);
		poweronLayout = (RelativeLayout) findViewById(R.id.music_zone_set_boottime_layout);
		poweroffLayout = (RelativeLayout) findViewById(R.id.music_zone_set_poweroff_layout);
		thirdTimerLayout = (RelativeLayout) findViewById(R.id.thirdTimerlayout);

		poweronLayout.setOnClickListener(this);
		poweroffLayout.setOnClickListener(this);
		soundEffectLayout.setOnClickListener(this);
		thirdTimerLayout.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		volumeSeekBar.setOnSeekBarChangeListener(volumeListener);
		bassSeekBar.setOnSeekBarChangeListener(bassListener);
		highsSeekBar.setOnSeekBarChangeListener(highsListener);
		leftBtn.setText(getString(R.string.music_return));
		titleTextView.setText(getString(R.string.music_zone_play_set));
		rightBtn.setVisibility(View.GONE);
		app = (BackAudioApplication) getApplication();
		app.add(SysConst.PLAY_SET_A_FLAG, this);
	}

	@Override
	protected void onStart() {
		// Set before autoGetInfo so that replies the app posts to app.mHandler reach this
		// activity's handleMessage.
		app.mHandler = mHandler;
		// Cached zone values are shown first; autoGetInfo then asks the device for bass, treble
		// and timers, but not volume.
		initData();
		autoGetInfo();
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sound_effect_layout:
			SoundEqDialog dialog = new SoundEqDialog(this, R.style.dialogStyle);
			dialog.setCurrentSoundEqType(app.currentMusicZone.audioEq);
			dialog.parent = this;
			dialog.show();
			break;
		case R.id.music_zone_set_boottime_layout:
			// Timer types are 0 for power-on and 2 for the third timer; the default branch,
			// reached by poweroffLayout, uses 1. These match the type counts in settingTimerState.
			showTimerDialog(0);
			break;
		case R.id.thirdTimerlayout:
			showTimerDialog(2);
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			showTimerDialog(1);
			break;
		}
	}

	/**
	 * 通过接口实现调用者与Dialog传值通信，一旦有dialog子项被选，该方法将自动被调用 dialog通过父类的引用调用该方法，并
	 * 通过参数将被选中的项传递过来
	 */
	@Override
	public void selectListItem(int position) {
		// The list position itself is sent as the EQ value.
		currentSetValue = position;
		sendCommand(SysConst.AUDIOEQ, true, true);
	}

	public void addTimer(DTimer timer) {
		// A checked send clears tracking and arms the timeout toast; the TIMERLIST reply with the
		// add result then triggers a requery.
		currentTimerOperate = ADD_TIMER;
		currentTimer = timer;
		sendCommand(SysConst.TIMERLIST, true, true);
	}

	public void editTimer(DTimer timer) {
		// Edits use the TIMER command and leave currentTimerOperate unchanged; handleMessage
		// answers the TIMER reply by querying the list again.
		currentTimer = timer;
		sendCommand(SysConst.TIMER, true, true);
	}

	public void delTimer(DTimer timer) {
		currentTimerOperate = DEL_TIMER;
		currentTimer = timer;
		sendCommand(SysConst.TIMERLIST, true, true);
	}

	private void initData() {
		if (app != null && app.currentMusicZone != null) {
			// A muted zone shows volume 0 instead of its stored volume.
			if (app.currentMusicZone.muteState == 1) {
				volumeSeekBar.setProgress(0);
			} else {
				volumeSeekBar.setProgress(app.currentMusicZone.volume);
			}
			soundEffectView.setText(Tool.getSoundEqName(PlaySetActivity.this,
					app.currentMusicZone.audioEq));

			if (app.currentMusicZone.timers != null) {
				settingTimerState();
			}
		}
	}

	private void autoGetInfo() {
		hadSendCommand.clear();
		hadReturnCommand.clear();
		// A timer add or delete that got no confirming reply left its mode behind: this is a query.
		currentTimerOperate = QUERY_TIMER;
		sendCommand(SysConst.BASS, false, false); // 获得音频设备低频设置信息
		sendCommand(SysConst.TREBLE, false, false); // 获得音频设备高频设置信息
		sendCommand(SysConst.TIMERLIST, false, false); // 获得音频设备定时器设置信息

		// Replies have 2 s to arrive before unanswered queries are resent.
		mHandler.postDelayed(getInfoCheckRunnable, 2000);
	}

	private DTimer currentTimer;

	private void showTimerDialog(int type) {
		// A new dialog is made for each click; timerDialog keeps the latest one so that a
		// timer-list reply can refresh it.
		timerDialog = new TimerDialog(PlaySetActivity.this, R.style.dialogStyle);
		timerDialog.app = app;
		timerDialog.parent = this;
		timerDialog.timerType = type;
		timerDialog.show();
	}

	/**
	 * Example: timers of types 0, 0 and 1 show 2 for power-on, 1 for power-off and the not-set
	 * text for the third; any type other than 0 or 1 counts as third.
	 */
	private void settingTimerState() {
		ArrayList<DTimer> temp = app.currentMusicZone.timers;
		if (temp != null) {
			int onCount = 0;
			int offCount = 0;
			int thirdCount = 0;
			for (int i = 0; i < temp.size(); i++) {
				DTimer tTimer = temp.get(i);
				if (tTimer.timerType == 0) {
					onCount++;
				} else if (tTimer.timerType == 1) {
					offCount++;
				} else {
					thirdCount++;
				}
			}

			String onInfo = onCount == 0 ? "未设置" : String.valueOf(onCount);
			String offInfo = offCount == 0 ? "未设置" : String.valueOf(offCount);
			String thirdInfo = thirdCount == 0 ? "未设置"
					: String.valueOf(thirdCount);
			powerOnView.setText(onInfo);
			powerOffView.setText(offInfo);
			thirdTimerTview.setText(thirdInfo);
		}
	}

	/**
	 * iCheck arms the timeout check; iSet chooses a set command carrying currentSetValue over a
	 * get command, and only the four audio types read it.
	 */
	private void sendCommand(final int type, boolean iCheck,
			final boolean iSet) {
		// A checked send restarts tracking, so only replies that arrive after it can prevent the
		// timeout toast, and only its own check runs.
		if (iCheck) {
			hadSendCommand.clear();
			hadReturnCommand.clear();
			mHandler.removeCallbacks(setCheckRunnable);
			mHandler.postDelayed(setCheckRunnable, delayCheckTime);
		}
		hadSendCommand.add(type);
		// Built and sent off the UI thread; any exception, such as a missing zone or socket, is
		// only printed, and a checked send then ends in the no-response toast because its type
		// stays unanswered.
		new Thread() {
			public void run() {
				try {
					byte[] mes;
					int id = app.currentMusicZone.id;
					switch (type) {
					case SysConst.AUDIOVOLUME:
					case SysConst.TREBLE:
					case SysConst.BASS:
					case SysConst.AUDIOEQ:
						if (iSet) {
							mes = app.callClibEntry.getCommandForSetValue(id,
									Device.DEVICE_TYPE_ZONE, type, currentSetValue);
						} else {
							mes = app.callClibEntry.getCommandForGetValue(id,
									Device.DEVICE_TYPE_ZONE, type);
						}
						break;
					case SysConst.TIMERLIST:
						if (currentTimerOperate == QUERY_TIMER) {
							mes = app.callClibEntry.getCommandForGetListValue(
									id, Device.DEVICE_TYPE_ZONE, type, -1, 0, 0xFFFF);
						} else if (currentTimerOperate == ADD_TIMER) {
							mes = app.callClibEntry.getCommandForAddTimer(id,
									Device.DEVICE_TYPE_ZONE, currentTimer);
						} else {
							mes = app.callClibEntry.getCommandForDelListItem(
									id, Device.DEVICE_TYPE_ZONE, type, currentTimer.id);
						}
						break;
					case SysConst.TIMER:
						mes = app.callClibEntry.getCommandForEditTimer(id, Device.DEVICE_TYPE_ZONE,
								currentTimer);
						break;
					default:
						mes = app.callClibEntry.getCommandForGetValue(id, Device.DEVICE_TYPE_ZONE,
								type);
						break;
					}
					DatagramPacket sendPacket = new DatagramPacket(mes,
							mes.length, app.curDeviceControlIp, app.port);
					app.socket.send(sendPacket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * msg.what is read as the command type and msg.arg1 as the result code.
	 */
	private void handleMessage(Message msg) {
		// Recording the reply type here is what the getInfoCheckRunnable and setCheckRunnable checks
		// compare against.
		hadReturnCommand.add(msg.what);
		Tool.closeWaitDialog();

		// During the startup window an error reply falls through to the switch below.
		if (msg.arg1 == SysConst.ERROR_CODE) {
			if (!inAutoGetInfoTime) {
				Tool.showLongToast(getBaseContext(), " 指令处理失败！！！");
				return;
			}
		}

		switch (msg.what) {
		case SysConst.DEVICELINK:
			// A link break opens HostListActivity with the break flag and asks the app to finish
			// the activity registered as HOST_LIST_A_FLAG.
			Intent intent = new Intent();
			intent.putExtra(SysConst.LINK_BREAK_EVENT_FLAG, -1);
			intent.setClass(PlaySetActivity.this, HostListActivity.class);
			startActivity(intent);
			app.finishActivity(SysConst.HOST_LIST_A_FLAG);
			break;
		case SysConst.TREBLE:
			// The value is read from app.currentMusicZone, not from msg.
			highsSeekBar.setProgress(app.currentMusicZone.treble);
			break;
		case SysConst.BASS:
			bassSeekBar.setProgress(app.currentMusicZone.bass);
			break;
		case SysConst.AUDIOEQ:
			soundEffectView.setText(Tool.getSoundEqName(getBaseContext(),
					app.currentMusicZone.audioEq));
			break;
		case SysConst.TIMER:
			currentTimerOperate = QUERY_TIMER;
			// After an edit the list is queried now and again after delayCheckTime.
			sendCommand(SysConst.TIMERLIST, false, false);
			mHandler.postDelayed(getTimerListRunnable, delayCheckTime);
			break;
		case SysConst.TIMERLIST:
			// 根据对定时器的操作来判断是否要成这样子
			if ((msg.arg1 == SysConst.eAddListMember) || (msg.arg1 == SysConst.eDelListMember)) {
				currentTimerOperate = QUERY_TIMER;
				sendCommand(SysConst.TIMERLIST, false, false);
				mHandler.postDelayed(getTimerListRunnable, delayCheckTime);
			} else {
				settingTimerState();
				if (timerDialog != null) {
					timerDialog.update();
				}
			}
			break;
		default:
			break;
		}

	}
}
