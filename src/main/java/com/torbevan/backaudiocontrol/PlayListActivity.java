/*
 * Browses a device's hierarchical play list over UDP: it sends list, play and search commands from
 * background threads and redraws when messages reach the handler it installs as app.mHandler.
 * queryObjects is a path stack whose bottom entry is null for the root, and the top entry's id is
 * the list id in each list request. A page of size items is requested from an offset equal to the
 * items already loaded, or from zero when app.iClearPlayList is set. Delayed runnables re-send
 * when no reply has arrived, and lists of folders left by descending are cached by their id so
 * going back can skip the network.
 */
package com.torbevan.backaudiocontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.adapter.PlayListAdapter;
import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.beans.Music;
import com.torbevan.backaudiocontrol.provider.NetMusicSearchProvider;
import com.torbevan.backaudiocontrol.utils.SysConst;
import com.torbevan.backaudiocontrol.utils.Tool;

import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.util.ArrayList;

/**
 * 播放列表页面</br>可用于播放列表、网络音乐搜索页面。
 */
@SuppressLint("HandlerLeak")
public class PlayListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/** 应用程序 */
	private BackAudioApplication app;

	private Button backBtn;
	private ImageView rightBtn;
	private Button leftBtn; // 返回上一级目录
	private TextView titleTextView;
	private LinearLayout searchLayout; // 搜索用LinearLayout
	private Button searchNetMusicBtn; // 搜索网络音乐按钮
	private Button searchBookBtn; // 搜索书籍按钮
	private ArrayList<Music> listData;
	private ListView showList;
	private PlayListAdapter adapter;
	/**
	 * Values of searchType; searchNetMusic uses them to choose which flag prefix goes before the
	 * keyword.
	 */
	private static int SEARCH_NET_MUSIC = 1;
	private static int SEARCH_BOOK = 2;
	// 存于缓冲列表数据。SparseArray使用更省空间。
	private SparseArray<ArrayList<Music>> bufferData = new SparseArray<ArrayList<Music>>();
	// 每次获取的列表项数目
	private int size = 15;
	// 列表项数目
	private int totalNum = 0;
	// 播放音乐id
	private int currentPlayId = -1;
	// 搜索类型：网络音乐或听书
	private int searchType = SEARCH_NET_MUSIC;
	// 查询队列，随着所选择的子目录添加数据
	private ArrayList<Music> queryObjects = new ArrayList<Music>();

	/** 用于记录当前命令类型 */
	private int currentCommand;
	/** 发送命令时间 */
	private long lastSearchTime;
	/** 最后选择的列表项位置 */
	private int lastSelectIndex;
	/** 是否接收到通知的标志 */
	private boolean iReceiverNotify = false;

	/**
	 * Installed as app.mHandler in onStart so incoming messages reach handleMessage on this
	 * activity.
	 */
	private MHandler mHandler = new MHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.play_list);

		// 搜索布局、左按钮、头的文本视图、右按钮、联动等设置
		showList = (ListView) findViewById(R.id.showList);
		backBtn = (Button) findViewById(R.id.backBtn);
		searchNetMusicBtn = (Button) findViewById(R.id.searchNetMusicBtn);
		searchBookBtn = (Button) findViewById(R.id.searchBookBtn);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);

		leftBtn = (Button) findViewById(R.id.left_btn);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.GONE);
		titleTextView.setText("播放列表");
		leftBtn.setText("返回");

		searchNetMusicBtn.setHint("云音乐搜索");
		searchBookBtn.setHint("听书搜索");

		showList.setOnItemClickListener(this);// 列表项的响应监听器设置
		// Loads the next page only when scrolling stops on the last row, that row is the last
		// loaded item, and fewer than totalNum items are loaded. For example, with 15 loaded and
		// totalNum 40, stopping at position 14 requests from offset 15, provided
		// app.iClearPlayList is not set.
		showList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {// 滚轮停止且为最后的列表项
                    // 获取滚动刷新UI的位置数
					int position = view.getLastVisiblePosition();
                    // 不能超出总数量，目录总数目大于列表数量才能刷新。
					if (position < totalNum - 1
							&& position == listData.size() - 1) {
                        // 加载下一页列表
						currentCommand = 23;
						sendCommand();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		backBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		searchNetMusicBtn.setOnClickListener(this);
		searchBookBtn.setOnClickListener(this);

		app = (BackAudioApplication) getApplication();
		app.add(SysConst.PLAY_LIST_A_FLAG, this);
	}

	/**
	 * Each start resets the path to the root and asks for the first page again, so a folder path
	 * from an earlier visit is not kept.
	 */
	@Override
	protected void onStart() {
		// 回调Handler设置为当前类
		app.mHandler = mHandler;
		// 音源为网络音乐时显示搜索栏
		if (app.currentMusicZone.audioSrc == 7)
			searchLayout.setVisibility(View.VISIBLE);
		else
			searchLayout.setVisibility(View.GONE);
		// 查询对象集合清空和填充
		queryObjects.clear();
		// The null entry stands for the root: request threads turn it into list id -1, update
		// leaves the title alone, and removeFromBuffer has nothing to drop for it.
		queryObjects.add(null);
		// 清空列表缓存数据。
		app.iClearPlayList = true;

		getListData();

		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A folder row (hadChild == 1) caches the current page under the current parent, pushes the
	 * folder and requests its first page. Any other row sends a play command for its id and closes
	 * the screen. Either way listRunnable is scheduled three seconds later as a retry.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int selIndex,
			long id) {
		Music music = listData.get(selIndex);
		if (music.hadChild == 1) {// 容器则添加到查询对象集合
			lastSelectIndex = selIndex;
			addToBuffer();
			queryObjects.add(music);

			// 请求子目录列表
			app.iClearPlayList = true;
			currentCommand = 23;
			showWaitingDialog();
			lastSearchTime = System.currentTimeMillis();
			iReceiverNotify = false;
			// -1 makes listRunnable treat the child list as not yet loaded until update() stores
			// the real total.
			totalNum = -1;
		} else {
			currentPlayId = music.id;// 非容器当前播放uid为music.id。
			currentCommand = SysConst.PLAYSONG;
		}
		// The thread reads currentCommand when it runs, so the request carries the value set just
		// above.
		sendCommand();
		iReceiverNotify = false;
		mHandler.postDelayed(listRunnable, 3000);

		if (currentCommand == SysConst.PLAYSONG) {
			finish();
		}
	}

	/**
	 * 处理搜索按钮和返回按钮的点击。
	 */
	@Override
	public void onClick(View v) {
		// Both search buttons only record the type and open the system search UI. The typed query
		// comes back through onNewIntent.
		if (v.getId() == R.id.searchNetMusicBtn) {// 网络音乐搜索
			searchType = SEARCH_NET_MUSIC;
			startSearch("", false, null, false);
		} else if (v.getId() == R.id.searchBookBtn) {// 听书搜索
			searchType = SEARCH_BOOK;
			startSearch("", false, null, false);
		} else if (v.getId() == R.id.left_btn) {// 返回上一级目录，已在根目录则关闭页面
			// Size 1 means only the root entry remains, so back leaves the screen and drops the
			// cache.
			if (queryObjects.size() == 1) {
				queryObjects.clear();// 清空查询对象集合
				bufferData.clear();// 清空缓存数据集合
				finish();
			} else if (queryObjects.size() > 0) {
				boolean hadInBuff = false;
				// Pops the current folder and its cache entry, then looks up the cached list of
				// the new top by id. At the root the top is null, music.id throws, and the catch
				// leaves hadInBuff false, so the list is requested again.
				removeFromBuffer();
				queryObjects.remove(queryObjects.size() - 1);
				try {// 获取查看对象集合最后的元素
					Music music = queryObjects.get(queryObjects.size() - 1);
					// 获取缓存数据指定键值
					ArrayList<Music> data = bufferData.get(music.id);
					if (data != null) {
						listData.clear();
						listData = data;

						hadInBuff = true;
					}
				} catch (Exception e) {

				}
				if (!hadInBuff) {// 无则重新发送命令更新UI。
					app.iClearPlayList = true;
					lastSearchTime = System.currentTimeMillis();
					currentCommand = 23;
					sendCommand();
					iReceiverNotify = false;
					mHandler.postDelayed(listRunnable, 3000);
				} else
					updateUseBufferData();
			}
		}
	}

	/**
	 * Receives search queries and saves each to recent suggestions. It pushes a "搜索结果" node with
	 * iSearch set unless the top already is one, so repeated searches do not stack result nodes.
	 * totalNum -1 marks the result list as unloaded until update sets it.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.hasExtra(SearchManager.QUERY)) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
					this, NetMusicSearchProvider.AUTHORITY, NetMusicSearchProvider.MODE);
			suggestions.saveRecentQuery(query, null);
			// 当前不在搜索结果中时，添加一个搜索结果节点
			Music temp = queryObjects.get(queryObjects.size() - 1);
			if (temp == null || temp.iSearch != true) {
				Music searchMusic = new Music();
				searchMusic.iSearch = true;
				searchMusic.name = "搜索结果";
				queryObjects.add(searchMusic);
				currentCommand = 23;
			}
			// 执行搜索
			searchNetMusic(query);
			showWaitingDialog();
			lastSearchTime = System.currentTimeMillis();
			iReceiverNotify = false;
			totalNum = -1;
			// If nothing is notified within three seconds, searchRunnable asks the device for its
			// PLAYALBUM value rather than searching again.
			mHandler.postDelayed(searchRunnable, 3000);
		}
	}

	/**
	 * 进入某个专辑
	 */
	public void enterToPlayAlbum(int selIndex) {
		// Sends a play-album command for the row's id and leaves the screen.
		Music music = listData.get(selIndex);
		currentPlayId = music.id;
		currentCommand = SysConst.PLAYALBUM;
		sendCommand();
		sendCommand();
		finish();
	}

	/**
	 * Runs on the UI thread through MHandler. A link event opens the host list, a 23 message
	 * redraws from app.playList, and a PLAYALBUM message that belongs to a search stores its arg1
	 * as the search node's id, then fetches that list's first page.
	 */
	public void handleMessage(Message msg) {
		// 根据消息类型处理：切换主机、列表更新、搜索结果。
		switch (msg.what) {
		case SysConst.DEVICELINK:
			Intent intent = new Intent();
			intent.putExtra(SysConst.LINK_BREAK_EVENT_FLAG, -1);
			intent.setClass(PlayListActivity.this, HostListActivity.class);
			startActivity(intent);
			app.finishActivity(SysConst.HOST_LIST_A_FLAG);
			break;
		case 23:
			update();
			break;
		case SysConst.PLAYALBUM: {// 搜索结果返回
			if (msg.arg2 == SysConst.albumUseAsSearch) {
				Music temp = queryObjects.get(queryObjects.size() - 1);
				// Storing the result id in the search node makes later page requests use it as the
				// list id.
				if (temp != null && temp.iSearch)
					temp.id = msg.arg1;
				// Only replies within three seconds of the last search count; setting
				// iReceiverNotify then keeps searchRunnable from also retrying.
				if (System.currentTimeMillis() - lastSearchTime < 3000) {// 三秒钟
					iReceiverNotify = true;
					// 获取查询数据
					getSearchResult();
				}
			} else {
				String name = String.valueOf(msg.obj);
				Log.d("搜索结果mingcheng：", name);
				// Here the reply counts as a search result only when msg.obj's text equals this
				// fixed path, and no time window applies.
				if (("0" + '/' + "dummy" + '/' + "search").equals(name)) {
					Music temp = queryObjects.get(queryObjects.size() - 1);
					if (temp != null && temp.iSearch)
						temp.id = msg.arg1;
					// 获取查询数据
					getSearchResult();
				}
			}
			break;
		}
		}
	}

	/**
	 * Takes the application's list and reads the total from the first item's totalNum. An empty
	 * list gives 0 and leaves the wait dialog for waitRunnable to close. It rebuilds the adapter
	 * with the zone's current album and play ids marked and restores the first visible row, so an
	 * appended page does not jump back to the top.
	 */
	public void update() {
		if (queryObjects.size() == 0)
			return;
		listData = app.playList;
		if (listData.size() == 0) {
			totalNum = 0;
		} else {
			totalNum = listData.get(0).totalNum;
			Tool.closeWaitDialog();
		}
		int lastIndex = showList.getFirstVisiblePosition();
		adapter = new PlayListAdapter(this, listData, this);
		adapter.setCurrentSelect(app.currentMusicZone.currentPlayAlbumId,
				app.currentMusicZone.playId);
		showList.setAdapter(adapter);
		showList.setSelection(lastIndex);
		// 判断查询列表是否为专辑或者音乐，总数目
		Music music = queryObjects.get(queryObjects.size() - 1);
		// The root has no node, so its title stays as it was.
		if (music == null)
			return;
		if (music != null)
			titleTextView.setText(music.name + "（" + totalNum + "条记录）");
	}

	/**
	 * Snapshots the current page under the id of the folder being left, replacing any older entry.
	 * Lists of at most size (15) items are not cached, so going back to them sends a new request.
	 * The copy keeps the cached entries apart from later changes to listData.
	 */
	private void addToBuffer() {
		Music music = queryObjects.get(queryObjects.size() - 1);
		try {
			bufferData.remove(music.id);
		} catch (Exception e) {

		}
		if (music == null)
			return;
		if (totalNum <= size) {// totalNum总数大于size才会缓存
			return;
		}
		ArrayList<Music> arr = new ArrayList<Music>();
		for (int i = 0; i < listData.size(); i++) {
			arr.add(listData.get(i));
		}
		bufferData.put(music.id, arr);
	}

	/**
	 * Drops the cache entry of the folder about to be popped; the root has none.
	 */
	private void removeFromBuffer() {
		Music music = queryObjects.get(queryObjects.size() - 1);
		if (music == null)
			return;
		try {
			bufferData.remove(music.id);
		} catch (Exception e) {

		}
	}

	/**
	 * Redraws from a cached list without a request, selecting the row that was tapped to descend,
	 * and makes that list app.playList again. It reads the total from the first cached item.
	 * Folder nodes show only their name in the title; other nodes also show the count.
	 */
	private void updateUseBufferData() {
		totalNum = listData.get(0).totalNum;
		adapter = new PlayListAdapter(this, listData, this);
		adapter.setCurrentSelect(app.currentMusicZone.currentPlayAlbumId,
				app.currentMusicZone.playId);
		showList.setAdapter(adapter);
		showList.setSelection(lastSelectIndex);
		// 更新总数和头部标题文本
		Music music = queryObjects.get(queryObjects.size() - 1);
		if (music != null) {
			if (music.hadChild == 1)
				titleTextView.setText(music.name);
			else
				titleTextView.setText(music.name + "（" + totalNum + "条记录）");
		}
		app.playList = listData;
	}

	/**
	 * Closes the wait dialog whether or not a list has arrived; showWaitingDialog schedules it
	 * five seconds out.
	 */
	private Runnable waitRunnable = new Runnable() {

		@Override
		public void run() {
			Tool.closeWaitDialog();
		}
	};

	/**
	 * Re-sends the current request once if no notification was received and either no total is
	 * known (totalNum <= 0, including the -1 set on descent) or the list holds fewer than size
	 * items while the total is larger. For example, totalNum 40 with 10 items retries, but 40 with
	 * 15 items does not.
	 */
	private Runnable listRunnable = new Runnable() {

		@Override
		public void run() {
			if (!iReceiverNotify
					&& (totalNum <= 0 || totalNum > listData.size()
							&& listData.size() < size)) {
				// 未收到通知或列表不完整时重新请求列表
				app.iClearPlayList = true;
				// Refreshing lastSearchTime reopens the three-second window in which a search
				// reply is accepted.
				lastSearchTime = System.currentTimeMillis();
				sendCommand();
			}
		}
	};

	/**
	 * 执行搜索
	 * 
	 * @param keyword 搜索关键字
	 */
	private void searchNetMusic(String keyword) {
		String s = searchType == SEARCH_BOOK ? SysConst.SEARCH_BOOK_FLAG
				: SysConst.SEARCH_NET_MUSIC_FLAG;
		final String searchName = s + keyword;
		// The send runs off the UI thread, and a failure is only printed.
		new Thread() {
			@Override
			public void run() {
				try {
					int id = app.currentMusicZone.id;
					byte[] mes = app.callClibEntry.getCommandForSearch(id, Device.DEVICE_TYPE_ZONE,
							searchName);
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
	 * 获取搜索结果列表
	 */
	private void getSearchResult() {
		// Setting the flag before the thread starts makes this request begin at offset 0.
		app.iClearPlayList = true;
		new Thread() {
			@Override
			public void run() {
				try {
					int id = app.currentMusicZone.id;

					int start = listData.size() == 0 ? 0 : listData.size();
					if (app.iClearPlayList) {
						start = 0;
					}

					Music temp = queryObjects.get(queryObjects.size() - 1);
					// The top node's id is the list id; for the root it is -1.
					int searchId = temp == null ? -1 : temp.id;
					Log.e("search: start " + start, id + " "
							+ currentCommand + " : " + searchId);
					byte[] mes = app.callClibEntry.getCommandForGetListValue(
							id, Device.DEVICE_TYPE_ZONE, currentCommand, searchId, start, size);
					DatagramPacket sendPacket = new DatagramPacket(mes,
							mes.length, app.curDeviceControlIp, app.port);
					app.socket.send(sendPacket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void getListData() {

		// Starts from the application's current list, and the retry check comes after one second
		// instead of three.
		lastSearchTime = System.currentTimeMillis();
		listData = app.playList;
		currentCommand = 23;
		sendCommand();
		iReceiverNotify = false;
		mHandler.postDelayed(listRunnable, 1000);
	}

	/**
	 * Five seconds later waitRunnable closes the dialog whatever happens.
	 */
	private void showWaitingDialog() {
		Tool.showWaitDialog(this, "正在获取列表...");
		mHandler.postDelayed(waitRunnable, 5000);
	}

	/**
	 * Builds either a set-value packet for the play commands, carrying currentPlayId, or a list
	 * request for the top node's id from offset start with page size size. It sends the packet to
	 * the controlled device's address and port over UDP.
	 */
	private void sendCommand() {
		new Thread() {
			@Override
			public void run() {
				try {
					int id = app.currentMusicZone.id;

					// Same offset rule as getSearchResult. currentCommand, queryObjects and
					// currentPlayId are also read at run time, so they hold whatever the UI thread
					// set last.
					int start = listData.size() == 0 ? 0 : listData.size();
					if (app.iClearPlayList) {
						start = 0;
					}

					byte[] mes;
					Music temp = queryObjects.get(queryObjects.size() - 1);
					int searchId = temp == null ? -1 : temp.id;
					if (currentCommand == SysConst.PLAYALBUM
							|| currentCommand == SysConst.PLAYSONG)
						mes = app.callClibEntry.getCommandForSetValue(id, Device.DEVICE_TYPE_ZONE,
								currentCommand, currentPlayId);
					else {
						Log.e("**: start" + start, id + " "
								+ currentCommand + " : " + searchId);
						mes = app.callClibEntry.getCommandForGetListValue(id, Device.DEVICE_TYPE_ZONE,
								currentCommand, searchId, start, size);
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
	 * Requests the device's PLAYALBUM value; only searchRunnable calls it, as the search retry.
	 */
	private void sendPlayAlbumCommand() {
		new Thread() {
			@Override
			public void run() {
				try {
					int id = app.currentMusicZone.id;

					byte[] mes = app.callClibEntry.getCommandForGetValue(id, Device.DEVICE_TYPE_ZONE,
							SysConst.PLAYALBUM);
					DatagramPacket sendPacket = new DatagramPacket(mes,
							mes.length, app.curDeviceControlIp, app.port);
					app.socket.send(sendPacket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private Runnable searchRunnable = new Runnable() {

		@Override
		public void run() {
			// The same "nothing arrived or list incomplete" rule as listRunnable applies, but the
			// retry asks the device for a value instead of re-sending the search.
			if (!iReceiverNotify
					&& (totalNum <= 0 || totalNum > listData.size()
							&& listData.size() < size)) {
				sendPlayAlbumCommand();
			}
		}
	};

	/** 静态内部类 */
	static class MHandler extends Handler {
		/**
		 * Holds the activity weakly so the handler does not keep it reachable. Messages that
		 * arrive after it has been collected are dropped.
		 */
		private WeakReference<PlayListActivity> target;

		public MHandler(PlayListActivity targets) {
			target = new WeakReference<PlayListActivity>(targets);
		}

		@Override
		public void handleMessage(Message msg) {
			if (target.get() != null)
				target.get().handleMessage(msg);
		}

	}
}
