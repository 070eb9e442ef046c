/*
 * Checks protocol rules end to end. Each test acts through a screen or a raw command and lets the
 * phone run some milliseconds. It then checks toasts, handler messages and the host's own answers,
 * fetched with ask and parsed by app.callClibEntry. Any host state a test changes is read first
 * and written back in finally, so later tests meet the same host.
 */
package com.torbevan.backaudiocontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.beans.Music;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules the jobs rest on, through the app, its native library and the host
 * stand-in: error replies, notices against the app's own broadcasts, and names in UTF-8.
 */
public class ProtocolTest extends AppTest {

	/**
	 * A reply with errCode set reaches the screen as arg1 2001: the play settings stay silent
	 * during their start-up queries and show "指令处理失败" after them.
	 */
	@Test
	public void errorReplyShowsFailureAfterStartUp() throws Exception {
		openHost();
		openZone(1);
		// Kept for finally: the test points app.currentMusicZone at an id the host lacks, and
		// later tests need the real zone back.
		Device zone = app.currentMusicZone;
		// a zone the host does not have: it answers every command about it with errCode 1
		Device unknown = new Device();
		unknown.id = 99;
		app.currentMusicZone = unknown;
		try {
			// Cleared so the null check below sees only toasts raised from here on.
			ShadowToast.reset();
			phone.top().findViewById(R.id.play_set).performClick();
			phone.run(1500);
			assertTrue(phone.top() instanceof PlaySetActivity);
			assertNull("failed start-up queries must stay silent", ShadowToast.getTextOfLatestToast());
			phone.run(1000);

			SeekBar bass = (SeekBar) phone.top().findViewById(R.id.play_seek_bar_bass);
			bass.setProgress(20);
			// setProgress reports fromUser as false, so the listener is called by hand with true,
			// as a finger drag would. The bass command this should send is the one whose error
			// reply gives the toast.
			shadowOf(bass).getOnSeekBarChangeListener().onProgressChanged(bass, 20, true);
			phone.run(1500);
			assertEquals(" 指令处理失败！！！", ShadowToast.getTextOfLatestToast());
		} finally {
			app.currentMusicZone = zone;
		}
	}

	/**
	 * Direction 0 with action 16 is a notice and is taken; the app's own broadcast commands,
	 * which come back to its socket, are dropped.
	 */
	@Test
	public void noticeTakenOwnBroadcastsDropped() throws Exception {
		// The search button broadcasts the device-info (5) and system-info (2) commands: the host
		// answers with its name and each zone's, and its system type. Taken, the app's own
		// commands would reach the parsers as one more of each.
		List<int[]> seen = record();
		phone.top().findViewById(R.id.search_btn).performClick();
		phone.run(2000);
		// The array length of the connector reply is the zone count. With three zones the
		// device-info answers are one for the host plus three, so what 5 must come four times; a
		// fifth would be the app's own broadcast.
		byte[] r = ask(app.callClibEntry.getCommandHostConnecter(app.allHostDevices.get(0).id));
		int zones = app.callClibEntry.getValueHostConnector(r, r.length, 0).length;
		assertEquals(1 + zones, count(seen, 5));
		assertEquals(1, count(seen, 2));

		// The host answers a search with a notice only: type 19, the new album.
		openHost();
		openZone(1);
		Device zone = app.currentMusicZone;
		r = ask(app.callClibEntry.getCommandForGetValue(zone.id, 1, 17));
		Device before = new Device();
		app.callClibEntry.getValuePlaySong(r, r.length, before, 0);
		r = ask(app.callClibEntry.getCommandPlayState(zone.id));
		app.callClibEntry.getValuePlayState(r, r.length, before);
		try {
			seen = record();
			byte[] search = app.callClibEntry.getCommandForSearch(zone.id, 1, "/dummy/search/没有这首歌");
			// Sent from the app's socket so the host's notice comes back to that socket and goes
			// through the app's receiving path; no screen sends anything here.
			app.socket.send(new DatagramPacket(search, search.length, app.curDeviceControlIp, app.port));
			phone.run(1000);
			Music album = new Music();
			r = ask(app.callClibEntry.getCommandForGetValue(zone.id, 1, 19));
			app.callClibEntry.getValuePlayAlbum(r, r.length, album);
			// The album is the path up to its last slash: "/dummy/search/没有这首歌" gives
			// "/dummy/search".
			assertEquals("/dummy/search", album.name);
			assertTrue("no notice of album " + album.id, has(seen, 19, album.id, 1001));
			assertEquals(album.id, zone.currentPlayAlbumId);
		} finally {
			// back to the song (and so its album) and the play state the zone had
			ask(app.callClibEntry.getCommandForSetValue(zone.id, 1, 17, before.playId));
			ask(app.callClibEntry.getCommandChangePlayState(zone.id, before.playState));
		}
	}

	/** A Chinese zone name sent with a rename comes back from the host unchanged. */
	@Test
	public void chineseZoneNameComesBackUnchanged() throws Exception {
		MainActivity main = openHost();
		main.findViewById(R.id.settingRbtn).performClick();
		phone.run(500);
		Device zone = app.curChannels.get(app.curChannels.size() - 1);
		String old = zone.name;
		// 𠮷 lies outside the Basic Multilingual Plane (two Java chars, four UTF-8 bytes), so any
		// step that counts chars for bytes or encodes lossily changes the name.
		String name = "儿童房·𠮷祥2号";
		try {
			main.findViewById(R.id.host_musiczone_nameupdate).performClick();
			phone.run(300);
			tapRow((ListView) lastDialog().findViewById(R.id.showList), app.curChannels.size() - 1);
			phone.run(300);
			((EditText) lastDialog().findViewById(R.id.update_music_zone_edit)).setText(name);
			lastDialog().findViewById(R.id.submitBtn).performClick();
			phone.run(1500);
			// at the host, and in the app from the host's reply, shown in the zone list again
			byte[] r = ask(app.callClibEntry.getCommandForGetValue(zone.id, 1, 5));
			Device atHost = new Device();
			app.callClibEntry.getValueDeviceInfo(r, r.length, atHost);
			assertEquals(name, atHost.name);
			assertEquals(name, zone.name);
			assertTrue(phone.texts().contains(name));
		} finally {
			ask(app.callClibEntry.getCommandChangeDeviceName(1, zone.id, old));
		}
	}

	/** Records what reaches the screen now showing (what, arg1, arg2), and passes it on. */
	private List<int[]> record() {
		final List<int[]> seen = new ArrayList<>();
		final Handler screen = app.mHandler;
		// Runs on the main looper and passes each message to the handler it replaced, so screens
		// behave as before. It is never removed, and a second call wraps this wrapper, so the
		// earlier list keeps filling while the new one starts empty.
		app.mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				seen.add(new int[] { msg.what, msg.arg1, msg.arg2 });
				screen.handleMessage(msg);
			}
		};
		return seen;
	}

	private static int count(List<int[]> seen, int what) {
		int n = 0;
		for (int[] m : seen)
			if (m[0] == what)
				n++;
		return n;
	}

	private static boolean has(List<int[]> seen, int what, int arg1, int arg2) {
		for (int[] m : seen)
			if (m[0] == what && m[1] == arg1 && m[2] == arg2)
				return true;
		return false;
	}

	/**
	 * Takes phone.dialogs() to list the newest dialog last; with none shown, get throws.
	 */
	private Dialog lastDialog() {
		List<Dialog> dialogs = phone.dialogs();
		return dialogs.get(dialogs.size() - 1);
	}
}
