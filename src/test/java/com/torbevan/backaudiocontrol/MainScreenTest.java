/*
 * Drives MainActivity after openHost and checks its pages and the zones' state, both on screen and
 * at the host. The host's view is read with ask, using commands built by callClibEntry: type 36 is
 * power, 8 is source and 17 is the song. Screen state comes from helpers that read the zone rows,
 * the wait dialog's message and the latest dialog through phone. row runs the looper briefly
 * first, so the list shows the newest state. Tests change power and source at the host, so putBack
 * sets both back after each test. That gives every test the same starting point.
 */
package com.torbevan.backaudiocontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.dialogs.CommAlertDialog;
import com.torbevan.backaudiocontrol.dialogs.FollowWXDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen's pages, the zone list and zone power, host control, about. */
public class MainScreenTest extends AppTest {

	/** Puts back the data file's zones: zone 1 on, 2 and 3 off, all on USB/MP3 (source 0). */
	@After
	public void putBack() throws Exception {
		// Every zone gets both values, whatever the test touched; zone 1 is set on and the others
		// off.
		for (int id = 1; id <= 3; id++) {
			ask(app.callClibEntry.getCommandForSetValue(id, 1, 36, id == 1 ? 1 : 0));
			ask(app.callClibEntry.getCommandForSetValue(id, 1, 8, 0));
		}
	}

	@Test
	public void hostOpensZonesPageAndTabsSwipeAndBackMove() throws Exception {
		MainActivity main = openHost();
		TextView title = (TextView) main.findViewById(R.id.headerTitle);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		View back = main.findViewById(R.id.leftBtn);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(main.getString(R.string.music_zone), title.getText().toString());
		// Page 0 is the zones page; the drag moves to page 1, host control.
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(main.getString(R.string.host_machine_all_control), title.getText().toString());
		assertTrue(((RadioButton) main.findViewById(R.id.machineControlRbtn)).isChecked());
		// Back is hidden on the host control page; it is checked again as visible on the zones
		// page.
		assertEquals(View.INVISIBLE, back.getVisibility());
		// tabs, titles and pages are parallel: clicking tabs[i] must show page pages[i] with title
		// titles[i]. Starting on page 1, the order 2, 3, 4, 0, 1 changes the page on every click.
		int[] tabs = { R.id.settingRbtn, R.id.musicAndLifeRbtn, R.id.aboutRbtn, R.id.musicZoneRbtn, R.id.machineControlRbtn };
		int[] titles = { R.string.setting, R.string.music_life, R.string.about, R.string.music_zone, R.string.host_machine_all_control };
		int[] pages = { 2, 3, 4, 0, 1 };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			phone.run(300);
			assertEquals(pages[i], pager.getCurrentItem());
			assertEquals(main.getString(titles[i]), title.getText().toString());
		}
		main.findViewById(R.id.musicZoneRbtn).performClick();
		phone.run(300);
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals(3, zones().getCount());
		// Back on the zones page leaves the main screen, and Phone.run brings the host list back
		// on top.
		back.performClick();
		phone.run(500);
		assertTrue(phone.top() instanceof HostListActivity);
	}

	@Test
	public void zonesPageListsZonesWithIconSongAndPower() throws Exception {
		// Stores an icon for zone 2 under key "2" before the screen opens; zone 1 has no entry
		// written here.
		app.getSharedPreferences(app.getString(R.string.localDataFileName), 0).edit()
				.putInt("2", R.drawable.studyroom).commit();
		openHost();
		assertEquals(3, zones().getCount());
		assertEquals(Arrays.asList("客厅", "卧室", "书房"),
				Arrays.asList(text(row(1), R.id.musicZoneName), text(row(2), R.id.musicZoneName), text(row(3), R.id.musicZoneName)));
		// song reads the current song from the host, so the check does not rest on which file
		// plays.
		assertEquals("USB/MP3 — " + song(1), text(row(1), R.id.musicName));
		assertEquals("通道未打开", text(row(2), R.id.musicName));
		assertEquals("通道未打开", text(row(3), R.id.musicName));
		assertEquals(R.drawable.parlour, icon(1));
		assertEquals(R.drawable.studyroom, icon(2));
		assertPower(1, true);
		assertPower(2, false);
		assertPower(3, false);
	}

	@Test
	public void onOffFlipsZonePowerAtHostAndInRow() throws Exception {
		openHost();
		row(2).findViewById(R.id.musicZoneControl).performClick();
		// Read before the looper runs: the wait dialog is up as soon as the click returns.
		assertEquals("正在打开通道...", waiting());
		phone.run(1500);
		assertEquals(1, power(2));
		assertPower(2, true);
		assertEquals("USB/MP3 — " + song(2), text(row(2), R.id.musicName));
		assertNull(waiting());
		row(2).findViewById(R.id.musicZoneControl).performClick();
		assertEquals("正在关闭通道...", waiting());
		phone.run(1500);
		assertEquals(0, power(2));
		assertPower(2, false);
		assertEquals("通道未打开", text(row(2), R.id.musicName));
		assertNull(waiting());
	}

	@Test
	public void closedZoneAsksToOpenAndOpenZoneOpensPlayScreen() throws Exception {
		openHost();
		// Position 2 is the third row, zone 3 (ids 1, 2, 3 in list order), which putBack left off.
		tapRow(zones(), 2);
		Dialog ask = lastDialog();
		assertTrue(ask instanceof CommAlertDialog);
		assertTrue(phone.texts().containsAll(Arrays.asList("提示", "当前通道没有打开，是否打开当前通道？")));
		ask.findViewById(R.id.canceBtn).performClick();
		phone.run(1000);
		assertFalse(ask.isShowing());
		// Cancel must leave the host's power for zone 3 unchanged.
		assertEquals(0, power(3));
		assertPower(3, false);
		tapRow(zones(), 2);
		// Asked again; this time submit opens the zone at the host without leaving the main
		// screen.
		lastDialog().findViewById(R.id.submitBtn).performClick();
		phone.run(1500);
		assertEquals(1, power(3));
		assertPower(3, true);
		assertTrue(phone.top() instanceof MainActivity);
		openZone(1);
		assertEquals(1, app.currentMusicZone.id);
	}

	@Test
	public void openAllAndCloseAllSwitchEveryZone() throws Exception {
		MainActivity main = openHost();
		main.findViewById(R.id.machineControlRbtn).performClick();
		phone.run(300);
		// Open-all sets every zone; 3500 ms covers the three zones' round trips.
		main.findViewById(R.id.host_all_channel_ctrl_open).performClick();
		assertEquals("正在打开通道...", waiting());
		phone.run(3500);
		assertNull(waiting());
		for (int id = 1; id <= 3; id++)
			assertEquals(1, power(id));
		main.findViewById(R.id.host_all_channel_ctrl_close).performClick();
		assertEquals("正在关闭通道...", waiting());
		phone.run(3500);
		assertNull(waiting());
		for (int id = 1; id <= 3; id++)
			assertEquals(0, power(id));
		// The zones page is checked after close-all, so the rows must have caught up while another
		// page showed.
		main.findViewById(R.id.musicZoneRbtn).performClick();
		phone.run(300);
		for (int id = 1; id <= 3; id++)
			assertPower(id, false);

		// every command lost once: they go again until each zone answers, then the wait ends
		main.findViewById(R.id.machineControlRbtn).performClick();
		phone.run(300);
		// loseCommands hands back the host address, and it is written back to curDeviceControlIp a
		// second after the click. Only commands sent after that can reach the host.
		InetAddress host = loseCommands();
		main.findViewById(R.id.host_all_channel_ctrl_open).performClick();
		phone.run(1000);
		app.curDeviceControlIp = host;
		// 6000 ms leaves room for the repeats; the wait dialog must be gone and every zone on.
		phone.run(6000);
		assertNull(waiting());
		for (int id = 1; id <= 3; id++)
			assertEquals(1, power(id));
	}

	/** Zones 1 and 3 open, 2 closed: the source goes to 1, then 3, and 2 keeps its own. */
	@Test
	public void soundSourceIsSetOnEachOpenZoneInTurn() throws Exception {
		MainActivity main = openHost();
		// With zone 3 opened, zones 1 and 3 are on and 2 is off.
		row(3).findViewById(R.id.musicZoneControl).performClick();
		phone.run(1500);
		assertEquals(1, power(3));
		main.findViewById(R.id.machineControlRbtn).performClick();
		phone.run(300);
		ListView sources = chooseSource(main);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < sources.getChildCount(); i++)
			names.add(text(sources.getChildAt(i), R.id.textItem));
		assertEquals(Arrays.asList("USB/MP3", "网络音乐", "网络电台", "FM", "FM2", "iPhone", "CD", "AUX"), names);
		// Position 3 is FM, the fourth entry; the host then holds source 1 for zones 1 and 3.
		tapRow(sources, 3);
		// One message per open zone: 2 open zones give steps 1 and 2 of 2.
		assertEquals(Arrays.asList("正在处理第 1 个通道，共 2 个", "正在处理第 2 个通道，共 2 个"), waitTexts());
		assertEquals(Arrays.asList(1, 0, 1), Arrays.asList(source(1), source(2), source(3)));
		main.findViewById(R.id.musicZoneRbtn).performClick();
		phone.run(300);
		assertEquals("FM — " + song(1), text(row(1), R.id.musicName));
	}

	@Test
	public void soundSourceWithNoOpenZoneToasts() throws Exception {
		MainActivity main = openHost();
		// Turns zone 1 off, so no zone is open.
		row(1).findViewById(R.id.musicZoneControl).performClick();
		phone.run(1500);
		assertEquals(0, power(1));
		main.findViewById(R.id.machineControlRbtn).performClick();
		phone.run(300);
		tapRow(chooseSource(main), 3);
		assertEquals("未找到已开启的通道！！！", ShadowToast.getTextOfLatestToast());
		assertNull(waiting());
		// The extra 500 ms shows that no command went out late either.
		phone.run(500);
		assertEquals(0, source(1));
	}

	@Test
	public void aboutButtonOpensFollowDialogWithoutNoReminder() throws Exception {
		MainActivity main = openHost();
		main.findViewById(R.id.aboutRbtn).performClick();
		phone.run(300);
		main.findViewById(R.id.followBtn).performClick();
		Dialog follow = lastDialog();
		assertTrue(follow instanceof FollowWXDialog);
		// Opened from the about page, the dialog hides its never-remind button and keeps the other
		// two.
		assertEquals(View.GONE, follow.findViewById(R.id.noCueBtn).getVisibility());
		assertEquals(View.VISIBLE, follow.findViewById(R.id.followBtn).getVisibility());
		assertEquals(View.VISIBLE, follow.findViewById(R.id.nextCueBtn).getVisibility());
	}

	/** Drags the pager from right to left, as a finger swipes to the next page. */
	private void swipeLeft(ViewPager pager) throws Exception {
		// Starts at 80% of the width and moves 10% every 10 ms for six steps, then lifts at 20%.
		// That is 60% of the width in 70 ms, which needs the pager laid out with a non-zero width.
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.8f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 6; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * pager.getWidth() * 0.1f, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x - 0.6f * pager.getWidth(), y, 0));
		// Lets the page settle after the drag.
		phone.run(500);
	}

	/** Taps the host control's sound source and returns the list of the dialog it opens. */
	private ListView chooseSource(MainActivity main) throws Exception {
		main.findViewById(R.id.host_all_sound_src).performClick();
		// Lets the source dialog show before its list is read.
		phone.run(100);
		return (ListView) lastDialog().findViewById(R.id.showList);
	}

	private void assertPower(int zoneId, boolean on) throws Exception {
		TextView control = (TextView) row(zoneId).findViewById(R.id.musicZoneControl);
		assertEquals(on ? "ON" : "OFF", control.getText().toString());
		// getCreatedFromResId tells which drawable resource the background was made from, as the
		// drawables cannot be compared.
		assertEquals(on ? R.drawable.open : R.drawable.close, shadowOf(control.getBackground()).getCreatedFromResId());
		assertEquals(on ? Color.WHITE : Color.BLACK, control.getCurrentTextColor());
	}

	private int icon(int zoneId) throws Exception {
		return shadowOf(((ImageView) row(zoneId).findViewById(R.id.musicZoneType)).getDrawable()).getCreatedFromResId();
	}

	private ListView zones() {
		return (ListView) phone.top().findViewById(R.id.musicZoneList);
	}

	/** The zones page's row of the zone with this id. */
	private View row(int zoneId) throws Exception {
		phone.run(100);
		ListView zones = zones();
		for (int i = 0; i < zones.getCount(); i++)
			if (((Device) zones.getItemAtPosition(i)).id == zoneId)
				return zones.getChildAt(i - zones.getFirstVisiblePosition());
		throw new AssertionError("no row for zone " + zoneId);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Runs the app a message at a time while the wait dialog shows; returns the texts it showed. */
	private List<String> waitTexts() throws Exception {
		List<String> seen = new ArrayList<>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Stops after 500 rounds or when the dialog is gone. A text is added only when it differs
		// from the last one, so a message lasting many rounds counts once.
		for (int i = 0; i < 500 && waiting() != null; i++) {
			if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(waiting()))
				seen.add(waiting());
			// Sleeps when idle, so the app's threads have time to post their next message.
			if (looper.isIdle())
				Thread.sleep(10);
			else
				looper.runOneTask();
		}
		return seen;
	}

	/** The message of the wait dialog showing now, or null. */
	private String waiting() {
		// Takes the first visible text starting with 正在, as every wait message this class checks
		// does.
		for (String t : phone.texts())
			if (t.startsWith("正在"))
				return t;
		return null;
	}

	private Dialog lastDialog() {
		List<Dialog> dialogs = phone.dialogs();
		assertFalse("no dialog", dialogs.isEmpty());
		return dialogs.get(dialogs.size() - 1);
	}

	/** The zone's power (type 36) or source (type 8) as the host stand-in holds it now. */
	private int value(int zoneId, int type) throws Exception {
		// Reads the 32-bit value at byte offset 8 of the host's reply, in ByteBuffer's default
		// big-endian order.
		return ByteBuffer.wrap(ask(app.callClibEntry.getCommandForGetValue(zoneId, 1, type))).getInt(8);
	}

	private int power(int zoneId) throws Exception {
		return value(zoneId, 36);
	}

	private int source(int zoneId) throws Exception {
		return value(zoneId, 8);
	}

	private String song(int zoneId) throws Exception {
		Device d = new Device();
		byte[] r = ask(app.callClibEntry.getCommandForGetValue(zoneId, 1, 17));
		// Decodes the reply into a fresh Device, so nothing from the app's own zones leaks in.
		app.callClibEntry.getValuePlaySong(r, r.length, d, zoneId);
		return d.playName;
	}
}
