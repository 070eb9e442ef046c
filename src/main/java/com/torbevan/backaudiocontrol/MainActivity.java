/*
 * Hosts five control pages in a ViewPager for the host chosen in HostListActivity. It keeps the
 * radio buttons, header title and left button in step with the visible page. The fragments are
 * built once in onCreate and handed out by the pager adapter. Messages arrive through
 * app.mHandler, which onStart points at a weakly held MHandler. handleMessage routes each code to
 * the fragment that shows it. A broken link sends the user back to HostListActivity with the break
 * flag set.
 */
package com.torbevan.backaudiocontrol;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.fragments.AboutFragment;
import com.torbevan.backaudiocontrol.fragments.HostControlFragment;
import com.torbevan.backaudiocontrol.fragments.MusicLifeFragment;
import com.torbevan.backaudiocontrol.fragments.MusicZoneFragment;
import com.torbevan.backaudiocontrol.fragments.SettingFragment;
import com.torbevan.backaudiocontrol.utils.SysConst;

import java.lang.ref.WeakReference;

/**
 * 主activity
 * 
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private BackAudioApplication app;
    private AboutFragment aboutFgm;
    private SettingFragment settingFgm;
    private MusicLifeFragment musicLifeFgm;
    private MusicZoneFragment musicZoneFgm;
    private HostControlFragment musicControlFgm;
    private RadioButton musicZoneRbtn;
    private RadioButton musicControlRbtn;
    private RadioButton settingRbtn;
    private RadioButton musicLifeRbtn;
    private RadioButton aboutRbtn;
    private Button leftBtn;
    private Button rightBtn;
    private TextView headTitle;
    private ViewPager mPager;
    /**
     * Index 0–4 of the selected page, written by mPagerListener.
     */
    public int currentViewPagerIndex = 0;
    // 采用FragmentStatePagerAdapter，Fragment对象过多时不会占用内存。
    private FragmentStatePagerAdapter mAdapter = new FragmentStatePagerAdapter(
            getSupportFragmentManager()) {
        // Returns the fragments built in onCreate, so setAdapter must run after they are assigned.
        // With getCount at 5, positions are 0–4 and the modulo leaves them unchanged; for example,
        // 4 falls to default and gives aboutFgm.
        @Override
        public Fragment getItem(int position) {
            Fragment result = null;
            switch (position % 5) {// 页数为5，防止越界
            case 0:
                result = musicZoneFgm;
                break;
            case 1:
                result = musicControlFgm;
                break;
            case 2:
                result = settingFgm;
                break;
            case 3:
                result = musicLifeFgm;
                break;
            default:
                result = aboutFgm;
                break;
            }
            return result;
        }

        @Override
        public int getCount() {
            return 5;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.main);
        musicZoneRbtn = (RadioButton) findViewById(R.id.musicZoneRbtn);
        musicControlRbtn = (RadioButton) findViewById(R.id.machineControlRbtn);
        settingRbtn = (RadioButton) findViewById(R.id.settingRbtn);
        musicLifeRbtn = (RadioButton) findViewById(R.id.musicAndLifeRbtn);
        aboutRbtn = (RadioButton) findViewById(R.id.aboutRbtn);
        leftBtn = (Button) findViewById(R.id.leftBtn);
        rightBtn = (Button) findViewById(R.id.rightBtn);
        headTitle = (TextView) findViewById(R.id.headerTitle);
        leftBtn.setOnClickListener(this);
        musicZoneRbtn.setOnClickListener(this);
        musicControlRbtn.setOnClickListener(this);
        settingRbtn.setOnClickListener(this);
        musicLifeRbtn.setOnClickListener(this);
        aboutRbtn.setOnClickListener(this);
        // These fields must be filled before mPager.setAdapter below, since getItem hands them
        // out. The two fragments with parent set can call back into this activity, for example
        // changeToPlayView.
        musicZoneFgm = new MusicZoneFragment();// fragment初始化
        musicZoneFgm.parent = this;
        musicControlFgm = new HostControlFragment();
        musicControlFgm.parent = this;
        settingFgm = new SettingFragment();
        musicLifeFgm = new MusicLifeFragment();
        aboutFgm = new AboutFragment();
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setOnPageChangeListener(mPagerListener);
        mPager.setAdapter(mAdapter);
        mPager.setOffscreenPageLimit(1);
        mPager.setCurrentItem(0);
        app = (BackAudioApplication) getApplication();
        app.add(SysConst.MAIN_A_FLAG, this);
    }

    @Override
    protected void onStart() {
        // Takes over the shared handler on each start, including on return from PlayActivity, so
        // messages come here while this screen is in front.
        app.mHandler = mHandler;// 初始消息处理句柄
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * viewpager滑动监听
     */
    private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            int temp = position % 5;
            // Both header buttons are hidden first; only the zone page shows the left button
            // again.
            leftBtn.setVisibility(View.INVISIBLE);
            rightBtn.setVisibility(View.INVISIBLE);
            currentViewPagerIndex = temp;
            switch (temp) {
            case 0:
                // The zone list is refreshed each time page 0 is selected, not only when messages
                // arrive.
                musicZoneFgm.showChannelList();
                musicZoneRbtn.setChecked(true);
                leftBtn.setVisibility(View.VISIBLE);
                headTitle.setText(R.string.music_zone);
                break;
            case 1:
                musicControlRbtn.setChecked(true);
                headTitle.setText(R.string.host_machine_all_control);
                break;
            case 2:
                settingRbtn.setChecked(true);
                headTitle.setText(R.string.setting);
                break;
            case 3:
                musicLifeRbtn.setChecked(true);
                headTitle.setText(R.string.music_life);
                break;
            default:
                aboutRbtn.setChecked(true);
                headTitle.setText(R.string.about);
                break;
            }
        }
    };

    private MHandler mHandler = new MHandler(this);

    /**
     * Static, with a WeakReference, so queued messages do not keep a finished activity in memory;
     * once the activity is collected, its messages are dropped.
     */
    private static class MHandler extends Handler
    {  
        private WeakReference<MainActivity> target;
          
        public MHandler(MainActivity activity)
        {  
            target = new WeakReference<MainActivity>(activity);
        }  
          
        @Override
        public void handleMessage(Message msg) 
        {
            if(target.get() != null)
            {
                target.get().handleMessage(msg);
            }
        }
    }
    
    /**
     * 处理服务端发来的消息, 处理函数
     * @param msg
     */
    private void handleMessage(Message msg) {
        // Messages with ERROR_CODE in arg1 are ignored, except PLAYSONG, which still refreshes the
        // zone list.
        if (msg.arg1 == SysConst.ERROR_CODE && msg.what != SysConst.PLAYSONG) {// 网络IO错误
        } else {
            if (msg.what == SysConst.DEVICECONNCETLIST) { // 获取电源状态
                musicZoneFgm.showChannelList();
                // Needs app.currentDevice, which HostListActivity.onItemClick sets before opening
                // this activity. The per-device counter allows two power requests: 0 sends one and
                // stores 1, 1 sends one and stores 2, 2 skips. HostListActivity clears the
                // counters on a new search or a link break.
                if (app.powerStateCommandSendData.get(app.currentDevice.id, 0) <= 1) {// 只获取前两次
                    musicZoneFgm.getMusicZonePowerState();
                    app.powerStateCommandSendData.put(app.currentDevice.id, app.powerStateCommandSendData.get(app.currentDevice.id, 0) + 1);
                }
            } else if (msg.what == SysConst.POWER) {
                // On the control page (index 1), a direct reply goes to the control fragment;
                // eNotify messages, and any message on another page, update the zone list with
                // arg1.
                if (mPager.getCurrentItem() == 1 && msg.arg2 != SysConst.eNotify) {// 在总控制界面
                    Log.e("***", msg.arg2+"----"+msg.arg1);
                    musicControlFgm.changePowerOperateShowInfo(msg.arg1);
                } else {
                    musicZoneFgm.update(msg.what, msg.arg1);
                }
            } else if (msg.what == SysConst.AUDIOSRC) {
                // eNotify source changes are not shown; only direct replies update the control
                // fragment.
                if (msg.arg2 != SysConst.eNotify) {
                    musicControlFgm.changeAudioSrcShowInfo();
                }
            } else if (msg.what == SysConst.DEVICENAME) { // 设备名
                // Name updates reach the settings fragment only while page 2 is showing, while
                // TIMEVALUE below is passed on whichever page is visible.
                if (mPager.getCurrentItem() == 2) {
                    settingFgm.updateDeviceName();
                }
            } else if (msg.what == SysConst.TIMEVALUE) {
                settingFgm.updateDeviceTime();
            } else if (msg.what == SysConst.PLAYSONG) {
                if (mPager.getCurrentItem() == 0) {
                    musicZoneFgm.refreshChannelList();
                }
            } else if (msg.what == SysConst.DEVICELINK) {// 与主机断开链接
                goToHostListView();
            }
        }
    }
    
    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Radio button ids map to pages 0–3; any other id among the registered listeners, which
        // here means the about button, selects page 4.
        switch (v.getId()) {
        case R.id.leftBtn:// 返回
            // The left button is visible only on page 0; finishing returns to the activity below
            // in the stack.
            finish();
            break;
        case R.id.musicZoneRbtn:// 音乐分区
            mPager.setCurrentItem(0);
            break;
        case R.id.machineControlRbtn:// 主机控制
            mPager.setCurrentItem(1);
            break;
        case R.id.settingRbtn:// 系统设置
            mPager.setCurrentItem(2);
            break;
        case R.id.musicAndLifeRbtn:// 音乐与生活
            mPager.setCurrentItem(3);
            break;
        default:
            mPager.setCurrentItem(4);
            break;
        }
    }

    /**
     * 跳转到主机列表
     */
    private void goToHostListView() {
        Intent intent = new Intent();
        // -1 makes HostListActivity.onStart run breakOfLink instead of a new search.
        intent.putExtra(SysConst.LINK_BREAK_EVENT_FLAG, -1);
        intent.setClass(this, HostListActivity.class);
        startActivity(intent);
        // Closing here keeps the disconnected control screen out of the back stack.
        finish();// 客户端与主机断开链接, 所以跳转到hostListActivity
    }

    /**
     * 分区电源状态改变后刷新分区列表
     */
    public void changeZonePowerState() {
        // Called by fragments after a zone's power changes; only the zone list is redrawn.
        musicZoneFgm.refreshChannelList();
    }

    /**
     * 跳转到音乐播放界面
     */
    public void changeToPlayView() {
        // PlayActivity opens on top without finishing this activity, so Back returns here and
        // onStart reclaims app.mHandler.
        Intent intent = new Intent();
        intent.setClass(this, PlayActivity.class);
        startActivity(intent);
    }

}
