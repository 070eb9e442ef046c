/*
 * Shows the current zone's play list as a paged, browsable tree and sends list or play requests to
 * the host over UDP. queryIds is a stack of opened folders, with a null entry at the bottom for
 * the root, and its top decides which folder sendCommand asks for. Each request arms
 * replyCheckRunnable, which resends once and then gives up through noResponseRunnable. A reply
 * only counts once update runs: it sets iHostReturn, which stands both timers down, and rebuilds
 * the list from app.playList.
 */
package com.torbevan.backaudiocontrol.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.BackAudioApplication;
import com.torbevan.backaudiocontrol.PlayActivity;
import com.torbevan.backaudiocontrol.R;
import com.torbevan.backaudiocontrol.adapter.PlayListAdapter;
import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.beans.Music;
import com.torbevan.backaudiocontrol.utils.SysConst;
import com.torbevan.backaudiocontrol.utils.Tool;

import java.net.DatagramPacket;
import java.util.ArrayList;

/**
 * 播放列表
 * 
 */
public class PlayListDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Must be set before the dialog is first shown, because onCreate and every sendCommand
	 * dereference it.
	 */
	public BackAudioApplication app;
	public PlayActivity parent;
	/**
	 * width and height are applied to the window in onCreate, so they only take effect if set
	 * before the first show.
	 */
	public int width;
	public int height = 0;
	// 列表对象
	private ListView showList;
	// 列表适配器
	private PlayListAdapter adapter;
	// 列表数据
	private ArrayList<Music> listData;
	// 显示时最大的条数
	private int size = 15;
	// 列表的总数
	private int totalNum = 0;

	private Button backBtn;

	private LinearLayout headLayout;
	private TextView titleInfo;
	/**
	 * Command 23 takes the list-request path in sendCommand, while PLAYSONG and PLAYALBUM take the
	 * set-value path; the background thread reads it when it runs, not when it is started.
	 */
	private int currentCommand;// 当前的操作
	/**
	 * Sent only with the play commands; list requests use the id at the top of queryIds instead.
	 */
	private int currentSelectId = -1;
	/**
	 * Folder stack: the top entry's id is the folder requested, and a null top means the root (id
	 * -1).
	 */
	private ArrayList<Music> queryIds = new ArrayList<Music>();

	public PlayListDialog(Context context, int theme) {
		super(context, theme);
	}

	public PlayListDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public PlayListDialog(Context context) {
		super(context);
	}

	/** ——————————————————————————————通讯处理代码开始———————————————————————————————— */
	// 表示主机有无受到控制指令
	private boolean iHostReturn = false;
	/**
	 * Both timeout runnables are posted here; each request adds new posts without removing earlier
	 * ones.
	 */
	private Handler handler = new Handler();
	/**
	 * One second after a send with no reply, the request is resent once and noResponseRunnable is
	 * scheduled to give up one second later.
	 */
	private Runnable replyCheckRunnable = new Runnable() {

		public void run() {
			if (!iHostReturn) {
				sendCommand();
				handler.postDelayed(noResponseRunnable, 1000);
			}else{
				// A reply already arrived within the first second, so the only thing left to do is
				// close the wait dialog.
				Tool.closeWaitDialog();
			}
		}
	};

	/**
	 * On timeout of a folder's first page (iClearPlayList still set), the folder pushed for it is
	 * popped, but the root entry is always kept. A timed-out further page pops nothing.
	 */
	private Runnable noResponseRunnable = new Runnable() {

		public void run() {
			if (!iHostReturn) {
				Tool.closeWaitDialog();
				Tool.showLongToast(getContext(), "主机无响应！！！");
				// The size>1 check keeps the null root, so the stack never empties here.
				if(currentCommand==23&&queryIds.size()>1&&app.iClearPlayList){
					queryIds.remove(queryIds.size()-1);
					app.iClearPlayList = false;
				}
				
			}
		}
	};

	/** ——————————————————————————————通讯处理代码结束———————————————————————————————— */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_play_list);
		showList = (ListView) findViewById(R.id.showList);
		backBtn = (Button) findViewById(R.id.backBtn);
		headLayout = (LinearLayout) findViewById(R.id.headLayout);
		titleInfo = (TextView) findViewById(R.id.titleInfo);
		// 注册点击
		showList.setOnItemClickListener(this);
		// 注册滚动事件
		showList.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Requests the next page only when the host reports more rows and the last
					// loaded row is on screen. Example: totalNum 40, 15 rows loaded, last visible
					// index 14; 14 < 39 and 14 == 14, so a request is sent.
					int lastIndex = view.getLastVisiblePosition();
					boolean b1 = lastIndex < totalNum - 1;
					boolean b2 = lastIndex == listData.size() - 1;
					if (b1 && b2) {
						currentCommand = 23;
						sendCommand();
						handler.postDelayed(replyCheckRunnable, 1000);
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		backBtn.setOnClickListener(this);
		// Uses width and height as they stand when onCreate runs; a height of 0 is passed through
		// unchanged.
		getWindow().setLayout(width, height);
		// The null root must be pushed before getListData, because sendCommand reads the top of
		// the stack.
		queryIds.add(null);
		// Set so the first request starts at position 0 instead of after any rows already held in
		// app.playList.
		app.iClearPlayList = true;
		getListData();
	}

	/**
	 * 点击了列表选项
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes listData, which is the last list loaded by update or getListData.
		Music music = listData.get(position);
		currentSelectId = music.id;
		// Only entries with hadChild equal to 1 are opened as folders: the entry is pushed, so the
		// next request lists its children from position 0.
		if (music.hadChild==1) {
			headLayout.setVisibility(View.VISIBLE);
			queryIds.add(music);
			app.iClearPlayList = true;
			currentCommand = 23;
		} else {
			// 歌单
			currentCommand = SysConst.PLAYSONG;
		}
		sendCommand();
		handler.postDelayed(replyCheckRunnable, 1000);
		
		// Playing a song closes the dialog straight after the send thread is started; the posted
		// reply check still runs later.
		if(currentCommand==SysConst.PLAYSONG){
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 上一级
		case R.id.backBtn:
			// Drops the current folder so the request goes to its parent; once only the root
			// remains, the header is hidden.
			queryIds.remove(queryIds.size() - 1);
			if (queryIds.size() <= 1) {
				headLayout.setVisibility(View.GONE);
			}
			app.iClearPlayList = true;
			currentCommand = 23;
			sendCommand();
			handler.postDelayed(replyCheckRunnable, 1000);
			break;

		default:
			break;
		}
	}
	
	public void enterToPlayAlbum(int position){
		// Plays the album at this row by sending its id with PLAYALBUM, then closes the dialog.
		Music music = listData.get(position);
		currentSelectId = music.id;
		// 歌单
		currentCommand = SysConst.PLAYALBUM;
		sendCommand();
		handler.postDelayed(replyCheckRunnable, 1000);
		
			dismiss();
	}

	/**
	 * 更新列表
	 */
	public void update() {
		// Marks the reply as received so any pending retry or timeout does nothing.
		iHostReturn = true;
		listData = app.playList;
		if (listData == null || listData.size() == 0) {
			totalNum = 0;
		} else {
			// The host's total row count travels in the first item, not as a separate value.
			totalNum = listData.get(0).totalNum;
		}
		// A new adapter is built on each reply, with the row of the zone's current album and play
		// id highlighted.
		adapter = new PlayListAdapter(getContext(), listData, null);
		adapter.setCurrentSelect(app.currentMusicZone.currentPlayAlbumId,app.currentMusicZone.playId);
		showList.setAdapter(adapter);
		// Scrolls near the end of the loaded rows. Example: 30 rows gives 30 - 15 - 5 = 10; 15
		// rows gives -5, which is clamped to 0.
		int length = listData.size() - size -5;
		showList.setSelection(length < 0 ? 0 : length);

		// 当前的根目录
		Music music = queryIds.get(queryIds.size() - 1);

		// 显示信息
		if (music != null) {
			// At the root the top entry is null, so the title keeps its previous text.
			titleInfo.setText(music.name + "（" + totalNum + "条记录）");
		}
	}

	/**
	 * 初始化
	 */
	private void getListData() {
		// listData must be non-null before sendCommand, because the send thread reads
		// listData.size().
		listData = app.playList;
		currentCommand = 23;
		sendCommand();
		handler.postDelayed(replyCheckRunnable, 1000);
	}

	private void sendCommand() {
		iHostReturn = false;
		// The send runs off the calling thread because Android does not allow network I/O on the
		// main thread.
		new Thread() {
			public void run() {
				try {
					int zoneId = app.currentMusicZone.id;
					int lastPosition = 0;
					// Paging resumes at the last loaded index unless a new folder is being opened.
					// Example: 30 rows loaded gives 29; with iClearPlayList set, it gives 0.
					if(listData.size()!=0)lastPosition = listData.size()-1;
					if(app.iClearPlayList) lastPosition = 0;
					Music music = queryIds.get(queryIds.size() - 1);
					int number = music == null ? -1 : music.id;
					Log.e("**:", zoneId + " " + currentCommand + " : "
							+ currentSelectId);
					byte msg[];
					// Play commands carry only the selected id, while list commands carry folder
					// id, start position and page size (15).
					if (currentCommand == SysConst.PLAYALBUM||currentCommand == SysConst.PLAYSONG) {
						msg = app.callClibEntry
								.getCommandForSetValue(
										zoneId,
										Device.DEVICE_TYPE_ZONE,
										currentCommand, currentSelectId);
					} else {
						
						msg = app.callClibEntry.getCommandForGetListValue(
								zoneId, Device.DEVICE_TYPE_ZONE,
								currentCommand, number, lastPosition, size);
					}
					DatagramPacket sendPacket = new DatagramPacket(msg,
							msg.length, app.curDeviceControlIp, app.port);
					app.socket.send(sendPacket);
				} catch (Exception e) {
					// A failed send is only printed; the timers still fire and report no response.
					e.printStackTrace();
				}
			}
		}.start();
	}

}
