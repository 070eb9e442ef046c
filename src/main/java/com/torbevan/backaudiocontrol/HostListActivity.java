/*
 * Shows the hosts found on the network and lets the user pick one to control, then hands off to
 * MainActivity. A search is a timed chain. sendCommand sends a UDP request on a background thread.
 * sysInfoRunnable sends a second request 300 ms later. searchResultRunnable checks
 * app.allHostDevices 1000 ms after that and posts NO_HOST_FLAG or UPDATE to mHandler, which
 * redraws the list. The host list, channels and current selections live on the shared
 * BackAudioApplication. This activity clears them when a search starts or the link breaks, and
 * claims the application's mHandler field in onStart.
 */
package com.torbevan.backaudiocontrol;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.torbevan.backaudiocontrol.adapter.HostAdapter;
import com.torbevan.backaudiocontrol.dialogs.FollowWXDialog;
import com.torbevan.backaudiocontrol.interfaces.IAlertDialogParent;
import com.torbevan.backaudiocontrol.utils.SysConst;
import com.torbevan.backaudiocontrol.utils.Tool;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 主机列表界面
 * 
 */
@SuppressLint("HandlerLeak")
public class HostListActivity extends Activity implements IAlertDialogParent, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private BackAudioApplication app;
    private ListView hostList;
    private Button searchBtn;
    private HostAdapter adapter;
    /**
     * Time of the last Back press in ms. It is 0 until the first press, so the first press after
     * launch always shows the toast instead of exiting.
     */
    private long iInExitTime;

    /**
     * Message codes posted by searchResultRunnable. mHandler takes no action for NO_HOST_FLAG,
     * while UPDATE falls to its default branch and redraws the list.
     */
    public static int NO_HOST_FLAG = 1101;
    public static int UPDATE = 1102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.hostlist);
        hostList = (ListView) findViewById(R.id.hostList);
        searchBtn = (Button) findViewById(R.id.search_btn);
        hostList.setOnItemClickListener(this);
        searchBtn.setOnClickListener(this);
        app = (BackAudioApplication) getApplication();
        // Registers this activity under HOST_LIST_A_FLAG, which lets other screens close it
        // through app.finishActivity, as MusicLifeDetailActivity does.
        app.add(SysConst.HOST_LIST_A_FLAG, this);
    }

    @Override
    protected void onStart() {
        // Whichever activity started last holds app.mHandler, so messages sent through it reach
        // this screen until another activity's onStart replaces it.
        app.mHandler = mHandler;// 初始消息处理句柄
        Intent intent = getIntent();
        // MainActivity and MusicLifeDetailActivity put -1 here when the host link drops; a normal
        // launch has no extra and reads 0.
        int linkFlag = intent.getIntExtra(SysConst.LINK_BREAK_EVENT_FLAG, 0);
        if (linkFlag == -1) {// 系统在遇到网络问题的情况下切换到了该Activity
            breakOfLink();
            // getIntent returns the same Intent each time, so clearing the flag makes the next
            // onStart (for example after returning from MainActivity) run a normal search instead
            // of reporting the break again.
            intent.putExtra(SysConst.LINK_BREAK_EVENT_FLAG, 0);
        } else {
            showFollowDialog();// 显示关注dialog
            app.currentDevice = null;
            app.currentMusicZone = null;
            showHostList();
            sendCommand(SysConst.DEVICENAME);// 获取系统所有主机信息
            // The system-info request and the result check follow on the main thread through this
            // delay; see sysInfoRunnable.
            mHandler.postDelayed(sysInfoRunnable, 300);
        }
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes app.allHostDevices directly, which holds because showHostList builds
        // the adapter over that same list.
        app.currentDevice = app.allHostDevices.get(position);
        try {// 设置当前控制对象的Ip
            // On UnknownHostException only the trace is printed, curDeviceControlIp keeps its
            // earlier value and MainActivity still opens.
            app.curDeviceControlIp = InetAddress.getByName(app.currentDevice.ip);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // A new search starts from an empty state; clearing powerStateCommandSendData also resets
        // MainActivity's per-device limit of two power-state requests.
        app.allHostDevices.clear();// 清空之前搜索到的主机列表
        app.curChannels.clear();
        app.powerStateCommandSendData.clear();
        app.currentDevice = null;
        app.currentMusicZone = null;
        if (adapter != null) {
            // The adapter was built over app.allHostDevices, so notifying after the clear empties
            // the visible list.
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();
        }
        String localip = Tool.searchHostMachineIP(HostListActivity.this);
        try {// 设置修改本机ip
            // sendCommand targets allDeviceControlIp, so it is refreshed from
            // Tool.searchHostMachineIP before sending; if resolution throws, the previous address
            // stays in use.
            app.allDeviceControlIp = InetAddress.getByName(localip);
        } catch (Exception e) {
        }
        // The wait dialog stays until searchResultRunnable closes it, about 1.3 s later (300 ms +
        // 1000 ms).
        Tool.showWaitDialog(HostListActivity.this, "正在搜索主机...");
        sendCommand(SysConst.DEVICENAME);// 获取系统所有主机信息
        mHandler.postDelayed(sysInfoRunnable, 300);
    }

    /**
     * 按键事件监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t=50000 with iInExitTime 0 gives a gap above 2000, so the toast
            // shows and 50000 is stored. A press at 51500 gives 1500 and ends the program; a press
            // at 53000 would show the toast again.
            if (System.currentTimeMillis() - iInExitTime > 2000) {// 2秒内点击两次都有效
                Tool.showShortToast(this, "再按一次退出程序");
                iInExitTime = System.currentTimeMillis();// 记录发生按键的时间
            } else {// 两次都按完了，退出程序，记得销毁资源
                app.finishProgram();
            }
            // Returning true consumes Back, so the default handling never closes this screen.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 无主机或网络问题
     */
    private Handler mHandler = new Handler() {
        // Created on the main thread during field setup, so it runs there and may touch the list
        // view. Any code other than NO_HOST_FLAG and DEVICELINK, UPDATE included, rebuilds the
        // adapter from app.allHostDevices.
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NO_HOST_FLAG) {
            } else if (msg.what == SysConst.DEVICELINK) {// 链接断开
                breakOfLink();
            } else {
                showHostList();
            }
        }
    };

    /**
     * 搜索设备信息
     */
    private Runnable sysInfoRunnable = new Runnable() {
        @Override
        public void run() {
            // Second step of a search, run 300 ms after the device request; it schedules the
            // result check another 1000 ms later.
            sendCommand(SysConst.SYSTEMPINFO);// 获取系统所有主机信息
            mHandler.postDelayed(searchResultRunnable, 1000);
        }
    };
    private Runnable searchResultRunnable = new Runnable() {
        @Override
        public void run() {
            // The check only chooses which code to post; the wait dialog is closed in both cases.
            if (app.allHostDevices.size() <= 0) {
                mHandler.sendEmptyMessage(NO_HOST_FLAG);
            } else {
                mHandler.sendEmptyMessage(UPDATE);
            }
            Tool.closeWaitDialog();
        }
    };

    /**
     * dialog弹出框接口方法
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void affirmBtnClick() {
        try {
            // The launch intent is null when no app with this fixed package is installed, which
            // leads to the toast branch.
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            if (intent != null) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The text goes on the clipboard before the other app starts. ClipData needs API
                // 11, which the TargetApi annotation on this method covers.
                ClipData clipData = ClipData.newPlainText(
                        "simple text", "backaudio");
                clip.setPrimaryClip(clipData);
                startActivity(intent);
            } else {
                Tool.showShortToast(this, "当前设备未安装微信应用！");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void cancelBtnClick() {
    }

    /**
     * 与主机链接断开
     */
    private void breakOfLink() {
        // Same reset as a new search in onClick, but no search follows, so the list stays empty
        // until the user taps the search button.
        Tool.showLongToast(HostListActivity.this, "与主机链接断开, 请重新连接！！！");
        app.allHostDevices.clear();// 清空之前搜索到的主机列表
        app.curChannels.clear();
        app.powerStateCommandSendData.clear();
        app.currentDevice = null;
        app.currentMusicZone = null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * 显示微信关注二维码dialog
     */
    private void showFollowDialog() {
        // There are two gates. app.iShowFollowDialog limits the dialog to once per process, and a
        // stored FOLLOW_WEIXIN_FLAG of 1 suppresses it altogether. This method only reads the
        // preference.
        if (app.iShowFollowDialog == false) {
            String dataFileName = getString(R.string.localDataFileName);
            SharedPreferences sp = getSharedPreferences(dataFileName, Context.MODE_PRIVATE);
            int flag = sp.getInt(SysConst.FOLLOW_WEIXIN_FLAG, 0);
            if (flag != 1) {
                FollowWXDialog followWXDialog = new FollowWXDialog(this, R.style.dialogStyle);
                followWXDialog.parent = this;
                followWXDialog.show();
                app.iShowFollowDialog = true;
            }
        }
    }

    private void showHostList() {
        // Rebuilt on each call and bound to app.allHostDevices, the same list that onItemClick
        // indexes.
        adapter = new HostAdapter(HostListActivity.this, app.allHostDevices);
        hostList.setAdapter(adapter);
    }
    
    private void sendCommand(final int type) {
        // Sent from a new thread because Android forbids network I/O on the main thread. Failures
        // are only printed, so a lost request shows up as an empty result after the delay.
        new Thread() {
            public void run() {
                try {
                    byte[] mes;
                    // Any type other than SYSTEMPINFO and AUDIOSRC falls to the device-info
                    // command; the search calls in this class pass DEVICENAME.
                    if (type == SysConst.SYSTEMPINFO) {
                        mes = app.callClibEntry.getCommandSystemInfo();
                    } else if (type == SysConst.AUDIOSRC) {
                        mes = app.callClibEntry.getCommandAudioSrc();
                    } else {
                        mes = app.callClibEntry.getCommandDeviceInfo();
                    }
                    // Every request goes to app.allDeviceControlIp on app.port through the shared
                    // app.socket, not to the selected host's curDeviceControlIp.
                    DatagramPacket sendPacket = new DatagramPacket(mes, mes.length,
                            app.allDeviceControlIp, app.port);
                    app.socket.send(sendPacket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
