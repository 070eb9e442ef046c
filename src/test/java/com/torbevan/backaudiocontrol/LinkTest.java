/*
 * Tests what the app does when its link to the host drops, and how the host list's back key ends
 * the app. Three tests open a screen at a different depth: the main screen, zone 1's play screen
 * and its settings. They then share loseHostAndFindItAgain. That helper downs the phone's veth
 * with the ip tool and waits on a real clock for the app's link check to give up. It then restores
 * the network before running the looper, so the app reacts with the host reachable again. The back
 * test catches the app's process exit through a SecurityManager, so the test JVM keeps running.
 */
package com.torbevan.backaudiocontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Process;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** Losing the host hands every screen back to the host list; back twice there ends the app. */
public class LinkTest extends AppTest {

	/** The phone's side of the host stand-in's veth (stubs/start-host.sh). */
	private static final String VETH = "ba-phone";
	private static final String NET = "198.18.0.0/24";

	@Test
	public void linkLostOnMainScreen() throws Exception {
		openHost();
		loseHostAndFindItAgain();
	}

	@Test
	public void linkLostOnPlayScreen() throws Exception {
		openHost();
		openZone(1);
		loseHostAndFindItAgain();
	}

	@Test
	public void linkLostOnPlaySettings() throws Exception {
		openHost();
		openZone(1).findViewById(R.id.play_set).performClick();
		// Gives the play screen time to start PlaySetActivity; Phone.run opens each activity the
		// app starts.
		phone.run(1500);
		assertTrue(phone.top() instanceof PlaySetActivity);
		loseHostAndFindItAgain();
	}

	@Test
	public void backTwiceWithinTwoSecondsEndsApp() throws Exception {
		HostListActivity hostList = (HostListActivity) phone.top();
		back(hostList);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// 2100 ms lets the two-second window of the first press lapse, so the next press counts as
		// a first press again.
		phone.run(2100);
		back(hostList);
		// Two toasts in all shows the first press was not remembered past its window.
		assertEquals("after 2 s only the toast again", 2, ShadowToast.shownToastCount());
		assertFalse(hostList.isFinishing());

		// System.exit would end the test JVM. This manager allows every permission but turns an
		// exit into a SecurityException that carries the status, so the exit code can be checked.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// Comes straight after the second press, well inside two seconds, so this one must end
			// the app.
			back(hostList);
			fail("the app did not end its process");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Cleared in finally so a failed assertion does not leave exits blocked for later
			// tests.
			System.setSecurityManager(null);
		}
		assertTrue(hostList.isFinishing());
		// ShadowProcess records the kill instead of doing it, so the app's call shows up here.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse("the threads stop", app.iAcceptMsg);
	}

	private static void back(HostListActivity hostList) {
		// Calls onKeyDown directly, so only the activity's own back handling runs.
		hostList.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Takes the host away until the app's link check gives up, brings it back, and checks that
	 * the host list is back alone with the notice, empty and searching nothing, and that its
	 * search button finds the host again.
	 */
	private void loseHostAndFindItAgain() throws Exception {
		// The wait below ends on -1, so the check must have had a reply first; starting at -1, the
		// loss would be seen at once.
		assertTrue("the link check has its replies", app.lastLinkCheckReTime != -1);
		long start = System.currentTimeMillis();
		// Stays -1 if the check never gives up within the 15 s wait, which fails the assertion
		// after the restore.
		long lost = -1;
		try {
			// nothing for 198.18.0.x may leave by another route while the veth is down
			ip("route", "replace", "unreachable", NET, "metric", "4000");
			ip("link", "set", VETH, "down");
			// The link check thread sets -1 when it gives up and posts message 7 to the screen,
			// which reads it once the looper runs again, below, with the host back: had the host
			// list started a search, the host would answer it.
			while (app.lastLinkCheckReTime != -1 && System.currentTimeMillis() - start < 15000)
				Thread.sleep(50);
			if (app.lastLinkCheckReTime == -1)
				lost = System.currentTimeMillis() - start;
		} finally {
			// Restored in finally, so a failed wait cannot leave later tests without a network.
			ip("link", "set", VETH, "up");
			// If the address went away with the link, it is added back with its /24 and broadcast.
			if (!Phone.networkUp())
				ip("addr", "add", Phone.ADDRESS + "/24", "brd", "+", "dev", VETH);
			// The route is deleted with the same metric it was added with, 4000, so the match is
			// exact.
			ip("route", "del", "unreachable", NET, "metric", "4000");
		}
		assertTrue("the phone's address is back", Phone.networkUp());
		// Fails both when the check never gave up (-1) and when it took 12.5 s or more; the longer
		// wait above lets a late loss report its time.
		assertTrue("the link loss was noticed after " + lost + " ms", lost >= 0 && lost < 12500);

		// The looper has not run during the wait, so the screens handle the loss now.
		phone.run(3000);
		assertTrue(phone.top() instanceof HostListActivity);
		assertEquals("every other screen is closed", 1, phone.stack.size());
		assertEquals("与主机链接断开, 请重新连接！！！", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) phone.top().findViewById(R.id.hostList);
		// The host answers again, so an empty list shows the returning host list sent no search.
		assertEquals("no search started", 0, list.getCount());
		assertTrue(app.allHostDevices.isEmpty());

		phone.top().findViewById(R.id.search_btn).performClick();
		phone.run(2500);
		assertEquals(1, list.getCount());
		assertEquals("背景音乐主机", ((TextView) list.getChildAt(0).findViewById(R.id.hostName)).getText().toString());
	}

	/**
	 * Runs the system's ip command with this process's output streams. A non-zero exit is only
	 * printed, so a route already gone or an address already present does not stop the test.
	 */
	private static void ip(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = "ip";
		System.arraycopy(args, 0, cmd, 1, args.length);
		int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
		if (rc != 0)
			System.err.println(String.join(" ", cmd) + ": exit " + rc);
	}
}
