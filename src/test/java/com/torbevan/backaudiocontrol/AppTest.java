/*
 * Base for the app's Robolectric tests. Before each test it turns the phone's wifi on, launches
 * the app and waits until the host list holds a host with a known address; after each test it
 * closes the app. The helpers drive the screens in order: openHost goes from the host list to
 * MainActivity and openZone from there to PlayActivity, each waiting and asserting the screen it
 * reached. loseCommands redirects the app's commands, and ask queries the host directly.
 */
package com.torbevan.backaudiocontrol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.torbevan.backaudiocontrol.beans.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * The tests' common start: the app started as the phone starts it, up to the host list that
 * shows the host stand-in (stubs/start-host.sh must be running), and closed after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected final Phone phone = new Phone();
	protected BackAudioApplication app;

	@Before
	public void startApp() throws Exception {
		assertTrue("the host stand-in's network is not up: run stubs/start-host.sh", Phone.networkUp());
		Phone.wifi();
		app = phone.app();
		phone.launch();
		// 3.5 s to start, then up to 30 more waits of 100 ms (about 3 s) while the host list is
		// empty or its first host has no ip.
		phone.run(3500);
		// under load the clock lags real time: wait (bounded) until the host's address is known
		for (int i = 0; i < 30 && (app.allHostDevices.isEmpty() || app.allHostDevices.get(0).ip == null); i++)
			phone.run(100);
		assertTrue(phone.top() instanceof HostListActivity);
		assertFalse("no host answered", app.allHostDevices.isEmpty());
	}

	@After
	public void closeApp() {
		phone.close();
	}

	/** Taps the first host in the host list and waits on the main screen for its zones. */
	protected MainActivity openHost() throws Exception {
		tapRow((ListView) phone.top().findViewById(R.id.hostList), 0);
		phone.run(2500);
		// under load the clock lags real time: wait (bounded) for the zones
		for (int i = 0; i < 30 && app.curChannels.isEmpty(); i++)
			phone.run(100);
		assertTrue(phone.top() instanceof MainActivity);
		assertFalse("no zones", app.curChannels.isEmpty());
		return (MainActivity) phone.top();
	}

	/** Taps the open zone with this id on the zones page and waits on the play screen. */
	protected PlayActivity openZone(int zoneId) throws Exception {
		ListView zones = (ListView) phone.top().findViewById(R.id.musicZoneList);
		// Every row with the id is tapped; if none matches, nothing is tapped and the PlayActivity
		// assertion fails.
		for (int i = 0; i < zones.getCount(); i++)
			if (((Device) zones.getItemAtPosition(i)).id == zoneId)
				tapRow(zones, i);
		phone.run(3000);
		assertTrue(phone.top() instanceof PlayActivity);
		return (PlayActivity) phone.top();
	}

	/** Taps a row of a list as a finger would (the list must be laid out). */
	protected void tapRow(ListView list, int position) throws Exception {
		phone.run(100);
		// ListView has children only for visible rows, so the position is made relative to the
		// first visible one: position 7 with row 5 at the top is child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/**
	 * Sends the app's commands to the phone itself, where nothing answers them, as if each were
	 * lost on the way; gives back the host's address, to put back.
	 */
	protected InetAddress loseCommands() throws Exception {
		InetAddress host = app.curDeviceControlIp;
		// The caller must put the returned address back into curDeviceControlIp when done, or
		// later commands keep going to the phone.
		app.curDeviceControlIp = InetAddress.getByName(Phone.ADDRESS);
		return host;
	}

	/** The address of the host the app found: the host stand-in. */
	protected String hostIp() {
		return app.allHostDevices.get(0).ip;
	}

	/**
	 * Asks the host stand-in directly, from a socket of the test's own, and returns its first
	 * reply: what the host holds now, whatever the app shows.
	 */
	protected byte[] ask(byte[] command) throws Exception {
		try (DatagramSocket socket = new DatagramSocket()) {
			// receive throws SocketTimeoutException after 3 s without a reply, so the test fails
			// instead of hanging.
			socket.setSoTimeout(3000);
			socket.send(new DatagramPacket(command, command.length, InetAddress.getByName(hostIp()), app.port));
			byte[] buf = new byte[2048];
			DatagramPacket reply = new DatagramPacket(buf, buf.length);
			socket.receive(reply);
			// Only the bytes received are returned, and the 2048-byte buffer caps the reply size.
			return Arrays.copyOf(buf, reply.getLength());
		}
	}
}
