/*
 * Shows and controls playback for the application's current music zone. It sends UDP command
 * packets and repaints its views when replies arrive as messages on mhandler. onStart installs
 * mhandler as app.mHandler, paints the cached zone state, sends a batch of queries and starts a
 * one-second play-time ticker. Each query or user action records the reply id it expects in
 * hadSendCommand and posts a watchdog; replies are recorded in hadReturnCommand.
 * getInfoCheckRunnable re-sends unanswered queries once, and setCheckRunnable only closes the wait
 * dialog. Horizontal flings cycle through nine backgrounds, and the chosen index is kept in shared
 * preferences.
 */
package com.torbevan.backaudiocontrol;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.dialogs.PlayListDialog;
import com.torbevan.backaudiocontrol.dialogs.SoundSrcDialog;
import com.torbevan.backaudiocontrol.dialogs.VolumeInfoDialog;
import com.torbevan.backaudiocontrol.interfaces.IListDialogParent;
import com.torbevan.backaudiocontrol.utils.SysConst;
import com.torbevan.backaudiocontrol.utils.Tool;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.ArrayList;

/**
 * SoundSrcDialog reports the chosen source back through the IListDialogParent callback
 * selectListItem, and the gesture callbacks drive background switching.
 */
public class PlayActivity extends Activity implements View.OnClickListener,
		IListDialogParent, GestureDetector.OnGestureListener {

	/**
	 * Shared state read and written here: currentMusicZone (the cached zone data that replies
	 * update), the UDP socket, the target address and port, the packet builder callClibEntry and
	 * the handler that receives replies.
	 */
	private BackAudioApplication app;

	/** 播放背景 */
	private LinearLayout playBgLayout;

	/** 播放背景索引 */
	private int bgIndex = 0;

	/** 播放背景 */
	private int[] bgSrc = { R.drawable.play_bg1, R.drawable.play_bg2,
			R.drawable.play_bg3, R.drawable.play_bg4, R.drawable.play_bg5,
			R.drawable.play_bg6, R.drawable.play_bg7, R.drawable.play_bg8,
			R.drawable.play_bg9 };

	/**
	 * handleMessage tests this id before any command id, so a command id equal to it would be
	 * treated as a timer tick rather than a reply.
	 */
	private static final int UPDATE_CURRENT_PLAY_TIME = 11112;

	/** 左上角返回按钮 */
	private Button leftBtn;

	/** 右上角按钮 */
	private ImageView rightBtn;

	/** 标题栏文本 */
	private TextView titleTextView;

	/** 音频数据流信息 */
	private TextView streamRateTview, samplingRateTview;

	/** 歌曲名称 */
	private TextView songName;

	/** 歌曲播放时间 */
	private TextView playTime;

	/** 歌曲总播放时间 */
	private TextView totalTime;

	/** 播放进度 */
	private ProgressBar progressBar;

	/** 播放模式 （单曲、列表循环） */
	private ImageView loopImageView;

	/** 播放设置按钮 */
	private ImageView playSet;

	/** 聚会功能按钮 */
	private ImageView partyImg;

	/** 音频输入源 */
	private ImageView playSoundSource;

	/** 播放按钮 */
	private ImageView playView;

	/** 上一首 */
	private ImageView prevView;

	/** 下一首 */
	private ImageView nextView;

	/** 静音 */
	private ImageView mutedView;

	/** 音量条 */
	private SeekBar volumeSeekBar;

	/** 本地保存对象 */
	private SharedPreferences share;

	/** 当前播放时间 */
	private int currentPlayTime = -1;

	/**
	 * -1 means no SRCSTAT reply has arrived yet; dealWithSrcState does nothing while it is -1.
	 */
	private int currentSrcState = -1;

	/**
	 * Source value sent by the AUDIOSRC set command, taken from the dialog position. It stays -1
	 * until a choice is made or dealWithSrcState copies it from the zone.
	 */
	private int currentAudioSrc = -1;

	/** 延迟检测时间 */
	private int delayCheckTime = 1500;

	/**
	 * True from selectListItem until the matching AUDIOSRC reply; only while it is set does that
	 * reply trigger getSrcState and reGetPlayInfo.
	 */
	private boolean iSetAudioSrc = false;

	/** 判断当前播放时间是否需要计时 */
	private boolean iNeedPlayTimeTimer = false;

	/** 程序初始化过程中自动获取信息 */
	private boolean inAutoGetInfoTime = true;

	/**
	 * For set commands the recorded id is the reply id and not the command id, e.g. MUTESTAT for
	 * CHANGE_MUTESTAT and PLAYSTAT for CHANGE_PLAYSTAT.
	 */
	private ArrayList<Integer> hadSendCommand = new ArrayList<Integer>();

	private ArrayList<Integer> hadReturnCommand = new ArrayList<Integer>();

	/**
	 * -1 for previous and 1 for next; sendCommand reads it when it builds the PREV_OR_NEXT packet.
	 */
	private int playNextType = 1;

	/**
	 * Created during field initialisation with the no-argument constructor, so it runs on the main
	 * thread. Reply data is read from app.currentMusicZone; only SRCSTAT takes its value from
	 * msg.arg1.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {

			// Timer ticks return here before being recorded, so they never count as replies.
			if (msg.what == UPDATE_CURRENT_PLAY_TIME) {
				updateCurrentPlayInfo();
				return;
			}

			// Every message other than the timer tick counts as the reply to the command with that
			// id, so the watchdogs in getInfoCheckRunnable and setCheckRunnable can see it arrived.
			hadReturnCommand.add(msg.what);
			Tool.closeWaitDialog();
			// Runs before the error check, so the source state is queried even when the AUDIOSRC
			// reply carries ERROR_CODE.
			if (msg.what == SysConst.AUDIOSRC) {
				if (iSetAudioSrc)
					getSrcState();
			}

			// During startup error replies still fall through and repaint views; inAutoGetInfoTime
			// turns false once the first getInfoCheckRunnable has run.
			if (msg.arg1 == SysConst.ERROR_CODE && !inAutoGetInfoTime) // 请求的错误命令
				return;

			switch (msg.what) {
			// Opens the host list with LINK_BREAK_EVENT_FLAG set to -1 and asks the application to
			// finish the activity registered under HOST_LIST_A_FLAG.
			case SysConst.DEVICELINK: // 重新登录
				Intent intent = new Intent();
				intent.putExtra(SysConst.LINK_BREAK_EVENT_FLAG, -1);
				intent.setClass(PlayActivity.this, HostListActivity.class);
				startActivity(intent);
				app.finishActivity(SysConst.HOST_LIST_A_FLAG);
				break;
			// A nonzero play state means playing, so the button shows the pause image.
			case SysConst.PLAYSTAT: // 获取播放/暂停
				int tResId = R.drawable.play_play_song_selector;
				if (app.currentMusicZone.playState != 0) {
					tResId = R.drawable.play_pause;
				} else {
					tResId = R.drawable.play_play_song_selector;
				}
				playView.setBackgroundResource(tResId);
				break;
			// Seeds the ticker with the device's time; from then on it counts locally.
			case SysConst.PLAYTIMEVALUE: // 获取当前播放时间
				currentPlayTime = app.currentMusicZone.currentPlayTime;
				break;
			case SysConst.PLAYSONG:
				updatePlayInfo();
				if (plDialog != null) {
					plDialog.update();
				}
				// A negative time makes the next tick query PLAYTIMEVALUE instead of counting, so
				// the new song's time comes from the device.
				currentPlayTime = -10;
				break;
			case SysConst.PLAYMODE:
				updatePlayMode();
				break;
			case SysConst.AUDIOVOLUME: // 获取当前音量大小
				volumeSeekBar.setProgress(app.currentMusicZone.volume);
				int tbgId = R.drawable.play_volume_selector;
				
				// A volume of 0 or less shows the mute image even when the mute state is off.
				if (app.currentMusicZone.volume <= 0) {
					tbgId = R.drawable.mute_selected;
				} else {
					tbgId = R.drawable.play_volume_selector;
				}
				mutedView.setBackgroundResource(tbgId);
				break;
			case SysConst.MUTESTAT: // 获取当前静音状态
				int bgId = R.drawable.play_volume_selector;
				if (app.currentMusicZone.muteState == 0) {
					bgId = R.drawable.play_volume_selector;
				} else {
					bgId = R.drawable.mute_selected;
				}
				mutedView.setBackgroundResource(bgId);
				// While muted the bar shows 0, but the zone volume is kept, so unmuting restores
				// the bar.
				int tvalue = 0;
				if (app.currentMusicZone.muteState != 1) {
					tvalue = app.currentMusicZone.volume;
				}
				volumeSeekBar.setProgress(tvalue);
				break;
			case SysConst.SRCSTAT:
				currentSrcState = msg.arg1;
				dealWithSrcState();
				break;
			case SysConst.AUDIOSRC:
				// Refreshes the song and ticker after a source change, then clears the flag so
				// later AUDIOSRC replies, such as the one from getMusicInfo, repaint nothing.
				if (iSetAudioSrc) {
					reGetPlayInfo();
					iSetAudioSrc = false;
				}
				break;
			case SysConst.PLAYALBUM:
			case 23:
				if (plDialog != null) {
					plDialog.update();
				}
				break;
			}

		}
	};

	/**
	 * Example: getMusicInfo sends nine queries; if only PLAYSTAT and AUDIOVOLUME have replied
	 * after 2 s, the other seven are sent again. The lists are cleared first and the resent ids
	 * are not recorded, so there is no second retry. It also ends the startup window in which
	 * error replies are still shown.
	 */
	private Runnable getInfoCheckRunnable = new Runnable() {
		public void run() {
			ArrayList<Integer> temps = new ArrayList<Integer>();
			for (int i = 0; i < hadSendCommand.size(); i++) {
				int temp = hadSendCommand.get(i);
				if (!hadReturnCommand.contains(temp))
					temps.add(temp);
			}
			hadSendCommand.clear();
			hadReturnCommand.clear();
			for (int k = 0; k < temps.size(); k++) {
				sendCommand(temps.get(k), false);
			}
			inAutoGetInfoTime = false;
		}
	};

	/**
	 * Sends nothing again; for each awaited id with no reply it only posts a close of the wait
	 * dialog.
	 */
	private Runnable setCheckRunnable = new Runnable() {
		public void run() {
			for (int i = 0; i < hadSendCommand.size(); i++) {
				int temp = hadSendCommand.get(i);
				if (!hadReturnCommand.contains(temp))
					mhandler.post(closeWaitRunnable);
			}
		}

	};

	private Runnable closeWaitRunnable = new Runnable() {
		public void run() {
			Tool.closeWaitDialog();
		}
	};

	/**
	 * Runs only while the activity is started and the zone's audioSrc is 0. It counts up only when
	 * playState is 1 and reposts itself while the time is at most the total. Example: total 200,
	 * time 200 becomes 201, so the chain stops until onStart or reGetPlayInfo posts it again.
	 */
	private Runnable currentPlayTimeRunnable = new Runnable() {
		@Override
		public void run() {
			if (app.currentMusicZone != null && iNeedPlayTimeTimer
					&& app.currentMusicZone.audioSrc == 0) {
				// A negative value means the time is unknown, so the device is asked for it.
				if (currentPlayTime < 0) {
					sendCommand(SysConst.PLAYTIMEVALUE, false);
				} else if (app.currentMusicZone.playState == 1) {
					currentPlayTime++;
				}
				if (currentPlayTime <= app.currentMusicZone.totalPlayTime) {
					mhandler.postDelayed(currentPlayTimeRunnable, 1000);
					mhandler.sendEmptyMessage(UPDATE_CURRENT_PLAY_TIME);
				}
			}
		}
	};

	/**
	 * Binds views and listeners, restores the saved background and registers this activity with
	 * the application under PLAY_A_FLAG.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.play);

		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		titleTextView = (TextView) findViewById(R.id.common_header_title);

		songName = (TextView) findViewById(R.id.play_song_name1);
		playTime = (TextView) findViewById(R.id.play_playing_time);
		totalTime = (TextView) findViewById(R.id.play_finished_time);
		streamRateTview = (TextView) findViewById(R.id.streamRate);
		samplingRateTview = (TextView) findViewById(R.id.samplingRate);
		progressBar = (ProgressBar) findViewById(R.id.play_progress);

		loopImageView = (ImageView) findViewById(R.id.play_loop);
		playSet = (ImageView) findViewById(R.id.play_set);
		partyImg = (ImageView) findViewById(R.id.partyImg);
		playSoundSource = (ImageView) findViewById(R.id.play_sound_source);
		playView = (ImageView) findViewById(R.id.play_playing);
		prevView = (ImageView) findViewById(R.id.play_prev);
		nextView = (ImageView) findViewById(R.id.play_next);

		mutedView = (ImageView) findViewById(R.id.play_volume);
		volumeSeekBar = (SeekBar) findViewById(R.id.play_seek_bar_volume);
		playBgLayout = (LinearLayout) findViewById(R.id.playBgLayout);

		detector = new GestureDetector(this, this);

		mutedView.setOnClickListener(this);

		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);

		loopImageView.setOnClickListener(this);
		playSet.setOnClickListener(this);
		partyImg.setOnClickListener(this);
		playSoundSource.setOnClickListener(this);
		playView.setOnClickListener(this);
		prevView.setOnClickListener(this);
		nextView.setOnClickListener(this);
		volumeSeekBar.setOnSeekBarChangeListener(volumeSeekBarListener);

		app = (BackAudioApplication) getApplication();

		String name = getString(R.string.localDataFileName);
		share = getSharedPreferences(name, 0);

		// The stored index is written only by onFling, which keeps it within 0..8, the index range
		// of bgSrc.
		bgIndex = share.getInt(SysConst.PLAY_BG_RES_FLAG, 0);

		playBgLayout.setBackgroundResource(bgSrc[bgIndex]);

		app.add(SysConst.PLAY_A_FLAG, this);

	}

	@Override
	protected void onStart() {
		// From here on, replies from the device are delivered to this activity's handler.
		app.mHandler = mhandler;
		showPlayInfo();
		getMusicInfo();
		iNeedPlayTimeTimer = true;
		// Each tick reposts itself, so removing the pending one first keeps a single ticker chain
		// running.
		mhandler.removeCallbacks(currentPlayTimeRunnable);
		mhandler.postDelayed(currentPlayTimeRunnable, 1000);
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		// The ticker reposts only while this flag is set, so clearing it ends the chain at its
		// next run.
		iNeedPlayTimeTimer = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The default branch catches every other view that has this listener, which here is only
	 * rightBtn, and opens the play list.
	 */
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_btn:
			goBack();
			break;
		case R.id.play_loop: // 单曲模式
			sendSingleSongMsg();
			break;
		case R.id.play_set: // 播放设置
			intent = new Intent();
			intent.setClass(this, PlaySetActivity.class);
			startActivity(intent);
			break;
		case R.id.partyImg: // 跳转到聚会界面
			intent = new Intent();
			intent.setClass(this, PartyActivity.class);
			startActivity(intent);
			break;
		case R.id.play_sound_source: // 音频输入源设置
			SoundSrcDialog soundSrcDialog = new SoundSrcDialog(this,
					R.style.dialogStyle);
			// Lets the dialog report the chosen index back through selectListItem.
			soundSrcDialog.parent = this;
			soundSrcDialog.setCurrentSoundType(app.currentMusicZone.audioSrc);
			soundSrcDialog.show();
			break;
		case R.id.play_playing: // 播放 / 暂停
			sendPlayPauseMsg();
			break;
		case R.id.play_prev:
			sendPreNextSongMsg(-1);
			break;
		case R.id.play_next:
			sendPreNextSongMsg(1);
			break;
		case R.id.play_volume: // 静音功能
			sendMutedMsg();
			break;
		default: // 播放列表
			Intent plIntent = new Intent();
			plIntent.setClass(this, PlayListActivity.class);
			startActivity(plIntent);
			break;
		}
	}

	/**
	 * The list position is sent unchanged as the new source value. The wait dialog closes on any
	 * reply or through setCheckRunnable after 1.5 s.
	 */
	public void selectListItem(int position) {
		currentAudioSrc = position;
		Tool.showWaitDialog(this, "正在切换音源...");
		hadReturnCommand.clear();
		hadSendCommand.clear();
		iSetAudioSrc = true;
		hadSendCommand.add(SysConst.AUDIOSRC);
		sendCommand(SysConst.AUDIOSRC, true);
		mhandler.postDelayed(setCheckRunnable, delayCheckTime);
	}

	/** 更新播放信息 */
	private void updatePlayInfo() {
		showPlayInfo();
	}

	/**
	 * Formats the locally counted time as mm:ss; minutes are not capped. Example: 754 s gives 12
	 * and 34, i.e. "12:34", and with a total of 1000 the progress is 75. A time of -10 shows
	 * "00:00" because the negative remainder is raised to 0.
	 */
	private void updateCurrentPlayInfo() {
		int min = currentPlayTime / 60;
		int second = currentPlayTime % 60;
		if (second < 0)
			second = 0;
		String smin = "";
		if (min < 10)
			smin = "0" + min;
		else
			smin = "" + min;

		String s = "";
		if (second < 10)
			s = "0" + second;
		else
			s = "" + second;
		playTime.setText(smin + ":" + s);
		int total = app.currentMusicZone.totalPlayTime;
		int per = (int) (currentPlayTime / (total * 1.0) * 100);
		progressBar.setProgress(per);
	}

	private void updatePlayMode() {
		// Mode 0 shows the single-song image; any other mode shows the loop image.
		int type = app.currentMusicZone.playMode;
		if (type == 0) {
			loopImageView.setImageResource(R.drawable.single_selected_model);
		} else {
			loopImageView.setImageResource(R.drawable.play_loop_selector);
		}
	}

	/**
	 * Paints the views from the cached zone. Any exception is swallowed, so the views after the
	 * failing step keep their old values.
	 */
	private void showPlayInfo() {
		try {
			titleTextView.setText(app.currentMusicZone.name);
			String tempName = Tool.getAudioSrcName(this,
					app.currentMusicZone.audioSrc);

			songName.setText(tempName + " - " + app.currentMusicZone.playName);
			// Runs after the song name is set, so a source error text replaces it.
			dealWithSrcState();
			int min = app.currentMusicZone.currentPlayTime / 60;
			int second = app.currentMusicZone.currentPlayTime % 60;
			if (second < 0)
				second = 0;
			String smin = "";
			if (min < 10)
				smin = "0" + min;
			else
				smin = "" + min;
			String sSecond = "";
			if (second < 10)
				sSecond = "0" + second;
			else
				sSecond = "" + second;
			playTime.setText(smin + ":" + sSecond);

			min = app.currentMusicZone.totalPlayTime / 60;
			second = app.currentMusicZone.totalPlayTime % 60;
			if (second < 0)
				second = 0;
			if (min < 10)
				smin = "0" + min;
			else
				smin = "" + min;
			if (second < 10)
				sSecond = "0" + second;
			else
				sSecond = "" + second;
			totalTime.setText(smin + ":" + sSecond);

			int streamRate = app.currentMusicZone.streamRate;
			int samplingRate = app.currentMusicZone.samplingRate;
			String streamRateName = "";
			// A rate of zero or less leaves its label empty.
			if (streamRate <= 0) {
				streamRateName = "";
			} else {
				streamRateName = streamRate + "kbps";
			}
			String samplingRateName = "";
			if (samplingRate <= 0) {
				samplingRateName = "";
			} else {
				samplingRateName = samplingRate + "k";
			}
			streamRateTview.setText(streamRateName);
			samplingRateTview.setText(samplingRateName);
			int total = app.currentMusicZone.totalPlayTime;
			int cur = app.currentMusicZone.currentPlayTime;
			// Guards the percentage against a zero or negative total.
			if (total <= 0) {
				progressBar.setProgress(0);
			} else {
				int per = (int) (cur / (total * 1.0) * 100);
				progressBar.setProgress(per);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 处理音源错误状态
	 */
	private void dealWithSrcState() {
		if (currentSrcState != -1) {
			if (currentAudioSrc == -1) {
				currentAudioSrc = app.currentMusicZone.audioSrc;
			}
			String temp = Tool.getAudioSrcErrorInfo(currentAudioSrc,
					currentSrcState);
			// An empty string from Tool means the state is not an error, so the song name stays.
			if (!temp.equals("")) {
				songName.setText(temp);
			}
		}
	}

	/** 获取音源状态 */
	private void getSrcState() {
		hadSendCommand.clear();
		hadReturnCommand.clear();
		sendCommand(SysConst.SRCSTAT, false);
		hadSendCommand.add(SysConst.SRCSTAT);
		// This watchdog fires after 1 s instead of 2 s.
		mhandler.postDelayed(getInfoCheckRunnable, 1000);
	}

	private void reGetPlayInfo() {
		hadSendCommand.clear();
		hadReturnCommand.clear();
		sendCommand(SysConst.PLAYSONG, false);
		hadSendCommand.add(SysConst.PLAYSONG);
		mhandler.postDelayed(getInfoCheckRunnable, 2000);
		// The negative time and the immediate post make the ticker ask the device for the current
		// time at once.
		currentPlayTime = -10;
		mhandler.removeCallbacks(currentPlayTimeRunnable);
		mhandler.post(currentPlayTimeRunnable);
	}

	/**
	 * Queries the full zone state. After 2 s, getInfoCheckRunnable re-sends any of these that got no
	 * reply.
	 */
	private void getMusicInfo() {
		hadSendCommand.clear();
		hadReturnCommand.clear();
		sendCommand(SysConst.AUDIOEQ, false);
		sendCommand(SysConst.PLAYSTAT, false);
		sendCommand(SysConst.AUDIOVOLUME, false);
		sendCommand(SysConst.MUTESTAT, false);
		sendCommand(SysConst.PLAYMODE, false);
		sendCommand(SysConst.AUDIOSRC, false);
		sendCommand(SysConst.PLAYALBUM, false);
		sendCommand(SysConst.PLAYSONG, false);
		// Recording the ids after the sends is enough: the sends run on worker threads, but
		// replies reach this list only through the main-thread handler, which runs after this
		// method returns.
		sendCommand(SysConst.SRCSTAT, false);
		hadSendCommand.add(SysConst.AUDIOEQ);
		hadSendCommand.add(SysConst.PLAYSTAT);
		hadSendCommand.add(SysConst.AUDIOVOLUME);
		hadSendCommand.add(SysConst.MUTESTAT);
		hadSendCommand.add(SysConst.PLAYMODE);
		hadSendCommand.add(SysConst.AUDIOSRC);
		hadSendCommand.add(SysConst.PLAYALBUM);
		hadSendCommand.add(SysConst.SRCSTAT);
		hadSendCommand.add(SysConst.PLAYSONG);
		mhandler.postDelayed(getInfoCheckRunnable, 2000);
	}

	/**
	 * Each call starts its own thread, builds a packet with callClibEntry and sends it by UDP to
	 * the current device control address and port. iSet chooses set or get only for AUDIOVOLUME,
	 * AUDIOSRC and PLAYMODE. Values such as currentVolume and playNextType are read when the
	 * thread runs. A failed send is only printed; any retry comes from getInfoCheckRunnable.
	 */
	private void sendCommand(final int type, final boolean iSet) {
		new Thread() {
			public void run() {
				byte[] message = null;
				try {
					int zoneId = app.currentMusicZone.id;
					switch (type) {
					case SysConst.AUDIOEQ:
						message = app.callClibEntry
								.getCommandAudioEq(zoneId, -1, -1);
						break;
					case SysConst.AUDIOVOLUME:
						if (iSet)
							message = app.callClibEntry
									.getCommandForSetValue(zoneId,
											Device.DEVICE_TYPE_ZONE, type,
											currentVolume);
						else
							message = app.callClibEntry.getCommandForGetValue(
									zoneId, Device.DEVICE_TYPE_ZONE, type);
						break;
					case SysConst.PLAYSONG:
						message = app.callClibEntry.getCommandForGetValue(
								zoneId, Device.DEVICE_TYPE_ZONE, type);
						break;
					case SysConst.AUDIOSRC:
						if (iSet) {
							message = app.callClibEntry
									.getCommandForSetValue(zoneId,
											Device.DEVICE_TYPE_ZONE, type,
											currentAudioSrc);
						} else {
							message = app.callClibEntry.getCommandForGetValue(
									zoneId, Device.DEVICE_TYPE_ZONE, type);
						}
						break;
					case SysConst.PLAYSTAT:
						message = app.callClibEntry.getCommandPlayState(zoneId);
						break;
					case SysConst.MUTESTAT:
						message = app.callClibEntry.getCommandMuteState(zoneId);
						break;
					case SysConst.PLAYTIMEVALUE:
						message = app.callClibEntry.getCommandForGetValue(
								zoneId, Device.DEVICE_TYPE_ZONE, type);
						break;
					case SysConst.PLAYALBUM:
						message = app.callClibEntry.getCommandForGetValue(
								zoneId, Device.DEVICE_TYPE_ZONE, type);
						break;
					case SysConst.PLAYMODE:
						if (iSet) {
							// Toggles the mode: a current mode of 0 sends 3, any other mode sends
							// 0.
							int value = 0;
							if (app.currentMusicZone.playMode == 0) {
								value = 3;
							}
							message = app.callClibEntry
									.getCommandForSetValue(zoneId,
											Device.DEVICE_TYPE_ZONE, type, value);
						} else {
							message = app.callClibEntry.getCommandForGetValue(
									zoneId, Device.DEVICE_TYPE_ZONE, type);
						}
						break;
					case SysConst.SRCSTAT:
						message = app.callClibEntry.getCommandForGetValue(
								zoneId, Device.DEVICE_TYPE_ZONE, type);
						break;
					case SysConst.CHANGE_MUTESTAT:
						// Toggles mute: state 0 sends 1, any other state sends 0.
						int value = 1;
						if (app.currentMusicZone.muteState != 0) {
							value = 0;
						}
						message = app.callClibEntry.getCommandChangeMuteState(
								zoneId, value);
						break;
					case SysConst.PREV_OR_NEXT:
						message = app.callClibEntry.getCommandPrevOrNext(
								zoneId, playNextType);
						break;
					case SysConst.CHANGE_PLAYSTAT:
						// Toggles playback: state 0 sends 1, any other state sends 0.
						int playState = 1;
						if (app.currentMusicZone.playState != 0) {
							playState = 0;
						}
						message = app.callClibEntry.getCommandChangePlayState(
								zoneId, playState);
						break;
					// Any id not listed above builds a volume set packet with currentVolume.
					default:
						message = app.callClibEntry.getCommandForSetValue(
								zoneId, Device.DEVICE_TYPE_ZONE, SysConst.AUDIOVOLUME, currentVolume);
					}
					// 第一个参数是包化后的数据；第二个参数是包的长度；第三个参数是目标地址；第四个参数是端口
					DatagramPacket sendPacket = new DatagramPacket(message,
							message.length, app.curDeviceControlIp, app.port);
					// 开始发送
					app.socket.send(sendPacket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 后退
	 */
	private void goBack() {
		try {
			// Runs the shell command that injects Android key code 4, the Back key.
			Runtime.getRuntime().exec("input keyevent 4");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void sendMutedMsg() {
		hadSendCommand.clear();
		hadReturnCommand.clear();
		// Waits for the MUTESTAT reply, which is what the CHANGE_MUTESTAT command is answered
		// with.
		hadSendCommand.add(SysConst.MUTESTAT);
		sendCommand(SysConst.CHANGE_MUTESTAT, true);
		mhandler.postDelayed(setCheckRunnable, delayCheckTime);
	}

	private void sendSingleSongMsg() {
		hadSendCommand.clear();
		hadReturnCommand.clear();
		hadSendCommand.add(SysConst.PLAYMODE);
		sendCommand(SysConst.PLAYMODE, true);
		mhandler.postDelayed(setCheckRunnable, delayCheckTime);
	}

	private void sendPlayPauseMsg() {
		hadSendCommand.clear();
		hadReturnCommand.clear();
		hadSendCommand.add(SysConst.PLAYSTAT);
		sendCommand(SysConst.CHANGE_PLAYSTAT, true);
		mhandler.postDelayed(setCheckRunnable, delayCheckTime);
	}

	/** 发送当前音量 */
	private void sendVolumeMsg() {
		hadSendCommand.clear();
		hadReturnCommand.clear();
		hadSendCommand.add(SysConst.AUDIOVOLUME);
		sendCommand(SysConst.AUDIOVOLUME, true);
		mhandler.postDelayed(setCheckRunnable, delayCheckTime);
	}

	/**
	 * Records PLAYSONG but shows no wait dialog and posts no watchdog; the PLAYSONG reply
	 * refreshes the song through the handler.
	 */
	private void sendPreNextSongMsg(int type) {
		playNextType = type;
		hadReturnCommand.clear();
		hadSendCommand.clear();
		hadSendCommand.add(SysConst.PLAYSONG);
		sendCommand(SysConst.PREV_OR_NEXT, true);
	}

	/**
	 * Latest seek bar value; sendCommand reads it when it builds volume set packets.
	 */
	private int currentVolume;

	/**
	 * Progress at the last volume send during a drag; another send happens only after a move of 3
	 * or more.
	 */
	private int lastSendValue = -1;

	private SeekBar.OnSeekBarChangeListener volumeSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			currentVolume = seekBar.getProgress();
			Log.d("", "yin liang :" + currentVolume);
			// Raising the volume while muted first sends the mute toggle. Each send clears the
			// lists, so only AUDIOVOLUME is then awaited.
			if (currentVolume > 0
					&& app.currentMusicZone.muteState == 1) {
				sendMutedMsg();
			}
			sendVolumeMsg();
			// The volume popup closes 500 ms after the finger lifts.
			mhandler.postDelayed(volumeRunnable, 500);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			lastSendValue = seekBar.getProgress();
			// A close still pending from the last drag would close this drag's popup: it closes
			// the last popup now instead.
			mhandler.removeCallbacks(volumeRunnable);
			volumeRunnable.run();
			volumeDialog = new VolumeInfoDialog(PlayActivity.this,
					R.style.dialogVolume);
			volumeDialog.show();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				currentVolume = seekBar.getProgress();
				// Example: the drag starts at 20, a move to 22 sends nothing, and 23 sends and
				// sets lastSendValue to 23.
				if (currentVolume - lastSendValue >= 3
						|| lastSendValue - currentVolume >= 3) {
					sendVolumeMsg();
					lastSendValue = currentVolume;
				}
				volumeDialog.showInfo(currentVolume);
			}
		}

	};

	private PlayListDialog plDialog;

	private VolumeInfoDialog volumeDialog;

	/**
	 * The null check lets this run both directly from onStartTrackingTouch and from the delayed
	 * post.
	 */
	private Runnable volumeRunnable = new Runnable() {

		@Override
		public void run() {
			if (volumeDialog != null) {
				volumeDialog.dismiss();
				volumeDialog = null;
			}

		}
	};

	private GestureDetector detector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches on the activity go only to the gesture detector, which calls onFling.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean reFlag = false;
		// A horizontal move of more than 120 px is needed. A leftward swipe steps back and wraps 0
		// to 8; a rightward swipe steps forward and wraps 8 to 0. Example: index 0 and a 150 px
		// leftward swipe gives -1, which becomes 8.
		if (e1.getX() - e2.getX() > 120) {
			reFlag = true;
			bgIndex--;
			bgIndex = bgIndex >= 0 ? bgIndex : 8;
		} else if (e1.getX() - e2.getX() < -120) {
			reFlag = true;
			bgIndex++;
			bgIndex = bgIndex > 8 ? 0 : bgIndex;
		}
		if (reFlag) {
			playBgLayout.setBackgroundResource(bgSrc[bgIndex]);
			SharedPreferences.Editor ed = share.edit();
			ed.putInt(SysConst.PLAY_BG_RES_FLAG, bgIndex);
			// The index is saved to preferences, so onCreate restores the same background next
			// time.
			ed.commit();
		}
		return reFlag;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
