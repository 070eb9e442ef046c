/*
 * Pages through music-and-life detail views, one per entry of the musicLife string array, starting
 * at the index passed as the "position" extra. The left button closes the screen. While in front
 * it owns app.mHandler and reacts only to a broken host link by opening HostListActivity with the
 * break flag.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.torbevan.backaudiocontrol.fragments.MusicLifeDetailFragment;
import com.torbevan.backaudiocontrol.utils.SysConst;

import java.lang.ref.WeakReference;

/**
 * 音乐与生活详细界面
 * 
 */
public class MusicLifeDetailActivity extends FragmentActivity implements View.OnClickListener {

    private BackAudioApplication app;
    private ViewPager mPager;
    private Button reBackBtn;
    private int currentIndex;
    // 采用FragmentStatePagerAdapter，Fragment对象过多时不会占用内存。
    private FragmentStatePagerAdapter mAdapter = new FragmentStatePagerAdapter(
            getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            // Creates a new fragment with its page index on every call; the state adapter may call
            // this again for a page it let go.
            return new MusicLifeDetailFragment(position);
        }

        @Override
        public int getCount() {
            // The page count follows the resource array length and is read again on each call.
            return getBaseContext().getResources().getStringArray(R.array.musicLife).length;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.music_life_detail);
        // Falls back to the first page when the caller gives no position.
        currentIndex = getIntent().getIntExtra("position", 0);
        reBackBtn = (Button) findViewById(R.id.leftBtn);
        reBackBtn.setOnClickListener(this);
        mPager = (ViewPager) findViewById(R.id.viewPager);
        mPager.setOnPageChangeListener(mPagerListener);
        mPager.setAdapter(mAdapter);
        mPager.setOffscreenPageLimit(1);
        // Must follow setAdapter to take effect; ViewPager clamps an index outside 0 to count-1
        // into that range.
        mPager.setCurrentItem(currentIndex);
        app = (BackAudioApplication) getApplication();
        app.add(SysConst.MUSIC_LIFE_DETAIL_A_FLAG, this);
    }

    @Override
    protected void onStart() {
        app.mHandler = mHandler;//初始消息处理句柄
        super.onStart();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    
    private MHandler mHandler = new MHandler(this);

    /**
     * As in MainActivity, the weak reference lets the activity be collected while messages are
     * still queued.
     */
    private static class MHandler extends Handler
    {  
        private WeakReference<MusicLifeDetailActivity> target;
          
        public MHandler(MusicLifeDetailActivity activity)
        {  
            target = new WeakReference<MusicLifeDetailActivity>(activity);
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
     * 处理服务端发来的消息
     */
    private void handleMessage(Message msg){
        // Every other message code is ignored here.
        if (msg.what == SysConst.DEVICELINK){// 与主机断开链接
            Intent intent = new Intent();
            intent.putExtra(SysConst.LINK_BREAK_EVENT_FLAG, -1);
            intent.setClass(MusicLifeDetailActivity.this, HostListActivity.class);
            startActivity(intent);
            // Asks the application to finish the activity registered under HOST_LIST_A_FLAG.
            app.finishActivity(SysConst.HOST_LIST_A_FLAG);
        }
    }
    
    /**
     * viewpager滑动事件监听
     */
    private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Keeps currentIndex in step with swipes so it matches the page on screen.
            currentIndex = position;
        }
    };
}
