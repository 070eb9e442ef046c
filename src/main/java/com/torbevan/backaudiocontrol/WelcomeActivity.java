/*
 * Splash screen that, on each start, opens the shared UDP socket on app.port, resolves the address
 * returned by Tool.searchHostMachineIP, creates the Java2C command builder, starts the app's
 * socket and link-check threads, and sends a device-info request to that address from a new
 * thread. After DELAY milliseconds mRunnable opens HostListActivity and finishes this screen.
 */
package com.torbevan.backaudiocontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.torbevan.backaudiocontrol.utils.Tool;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class WelcomeActivity extends Activity {

	private BackAudioApplication app;
	// 显示时间
	private long DELAY = 2 * 1000;
	private Handler mHandler = new Handler();

	private Runnable mRunnable = new Runnable() {
		public void run() {
			if (DELAY == 2 * 1000) {
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, HostListActivity.class);
				startActivity(intent);
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		app = (BackAudioApplication) getApplication();
	}

	@Override
	protected void onStart() {
		String localip = Tool.searchHostMachineIP(WelcomeActivity.this);
		try {
			// This screen creates the socket that PlaySetActivity and the app's threads later send
			// and receive on.
			app.socket = new DatagramSocket(app.port);
			app.allDeviceControlIp = InetAddress.getByName(localip);
			app.callClibEntry = new Java2C();
		} catch (Exception e) {

		}

		app.startSocketThread();

		app.startLinkCheckThread();
		new Thread() {
			public void run() {
				try {
					byte[] mes = app.callClibEntry.getCommandDeviceInfo();
					DatagramPacket sendPacket = new DatagramPacket(mes,
							mes.length, app.allDeviceControlIp, app.port);

					app.socket.send(sendPacket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		// Posted with the same DELAY that mRunnable compares against, so HostListActivity opens
		// when the timer fires.
		mHandler.postDelayed(mRunnable, DELAY);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Left before the delay ran out: onStart posts it again if this screen comes back.
		mHandler.removeCallbacks(mRunnable);
		super.onStop();
	}
}
