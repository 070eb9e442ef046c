/*
 * Exercises the settings page of MainActivity and its dialogs for the host name, the host clock,
 * and zone names and icons. Tests click views, drag WheelViews with synthetic touch events and let
 * the phone run. They then check the screen, the shared preferences and the host's own answers,
 * read with ask and app.callClibEntry. Helpers take the newest entry of phone.dialogs() as the top
 * dialog and assert its class; tests that rename or move the clock restore the host in finally.
 */
package com.torbevan.backaudiocontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.beans.DeviceTime;
import com.torbevan.backaudiocontrol.customComp.wheel.WheelView;
import com.torbevan.backaudiocontrol.dialogs.ModifyHostNameDialog;
import com.torbevan.backaudiocontrol.dialogs.ModifyHostTimeDialog;
import com.torbevan.backaudiocontrol.dialogs.MusicZoneItemModifyDialog;
import com.torbevan.backaudiocontrol.dialogs.MusicZoneModifyListDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.Calendar;

/** The settings page (page 2 of the main screen) and its dialogs. */
public class SettingsTest extends AppTest {

	/** The page shows the host's ip, name, system type, zone count and clock. */
	@Test
	public void pageShowsHostFacts() throws Exception {
		MainActivity main = openSettings();
		assertEquals("198.18.0.2", text(main, R.id.host_ip_textview));
		// The name is read back from the host, not fixed, so the check holds whatever name the
		// host has now.
		assertEquals(name(-1), text(main, R.id.host_name_textview));
		assertEquals("WiFi-Audio", text(main, R.id.host_type_textview));
		assertEquals("3", text(main, R.id.host_channel_num_view));
		// Near, not equal: the page's reading and hostTime() are taken at different moments.
		assertNear(text(main, R.id.host_time_set), hostTime());
	}

	/** The name dialog opens on the current name; a Chinese name renames the host, nothing else opens. */
	@Test
	public void renamesHost() throws Exception {
		MainActivity main = openSettings();
		String old = name(-1);
		try {
			main.findViewById(R.id.host_name_layout).performClick();
			ModifyHostNameDialog dialog = dialog(ModifyHostNameDialog.class);
			EditText edit = (EditText) dialog.findViewById(R.id.update_host_name_edit);
			assertEquals(old, edit.getText().toString());
			edit.setText("三楼音乐主机");
			dialog.findViewById(R.id.submitBtn).performClick();
			phone.run(3500);
			assertEquals("三楼音乐主机", name(-1));
			assertEquals("三楼音乐主机", text(main, R.id.host_name_textview));
			// With the reply in, both the progress and name dialogs are gone, and the last toast
			// is not the no-response one.
			assertTrue("dialogs left: " + phone.dialogs(), phone.dialogs().isEmpty());
			assertNotEquals("主机无响应！", ShadowToast.getTextOfLatestToast());
		} finally {
			// 2 as the first argument renames the host; zone renames in these tests pass 1.
			ask(app.callClibEntry.getCommandChangeDeviceName(2, app.currentDevice.id, old));
		}
	}

	/** The wheels start at the host's time; 07:05 and "modify" set it; "sync" sets the phone's time. */
	@Test
	public void setsAndSyncsHostClock() throws Exception {
		MainActivity main = openSettings();
		try {
			DeviceTime now = hostTime();
			ModifyHostTimeDialog dialog = openClock(main);
			WheelView hours = (WheelView) dialog.findViewById(R.id.update_host_time_left);
			WheelView minutes = (WheelView) dialog.findViewById(R.id.update_host_time_right);
			assertNear(String.format("%02d:%02d", hours.getCurrentItem(), minutes.getCurrentItem()), now);
			assertNear(text(dialog, R.id.currentHostTime), now);
			// Hours move by a touch drag, minutes by setCurrentItem; the label must follow both, 7
			// and 5 giving 07:05.
			dragTo(hours, 7);
			minutes.setCurrentItem(5);
			assertEquals("07:05", text(dialog, R.id.currentHostTime));
			dialog.findViewById(R.id.modifyTimeBtn).performClick();
			phone.run(1500);
			DeviceTime set = hostTime();
			assertEquals(7, set.hour);
			assertEquals(5, set.minute);
			assertEquals("07:05", text(main, R.id.host_time_set));

			openClock(main).findViewById(R.id.syncTimeBtn).performClick();
			phone.run(1500);
			Calendar phoneNow = Calendar.getInstance();
			assertNear(String.format("%02d:%02d", phoneNow.get(Calendar.HOUR_OF_DAY), phoneNow.get(Calendar.MINUTE)), hostTime());
			assertNear(text(main, R.id.host_time_set), hostTime());
		} finally {
			// Puts the host back on the phone's clock even after a failure, so later clock checks
			// start near it.
			sync();
		}
	}

	/** The wheel moves one item per item height dragged, snaps on past half at release, stops at its ends. */
	@Test
	public void wheelDragRules() throws Exception {
		ModifyHostTimeDialog dialog = openClock(openSettings());
		WheelView hours = (WheelView) dialog.findViewById(R.id.update_host_time_left);
		// Out of range is clamped: 99 gives 23, the last hour.
		hours.setCurrentItem(99);
		assertEquals(23, hours.getCurrentItem());
		int h = 0;
		// Moves one pixel at a time until the item changes, at most 500 moves. h is then the drag
		// one item step needs, and a downward drag lowers the item.
		touch(hours, MotionEvent.ACTION_DOWN, 0);
		while (hours.getCurrentItem() == 23 && h < 500)
			touch(hours, MotionEvent.ACTION_MOVE, ++h);
		touch(hours, MotionEvent.ACTION_UP, h);
		assertEquals(22, hours.getCurrentItem());
		assertTrue(h > 10);
		// With h = 40: 16 px down is under half a step and leaves 22, and 24 px up passes half and
		// snaps to 23. Then 120 px up stops at 23, the top end, and 1200 px down, thirty steps,
		// stops at 0.
		drag(hours, h * 4 / 10);
		assertEquals(22, hours.getCurrentItem());
		drag(hours, -h * 6 / 10);
		assertEquals(23, hours.getCurrentItem());
		drag(hours, -h * 3);
		assertEquals(23, hours.getCurrentItem());
		drag(hours, h * 30);
		assertEquals(0, hours.getCurrentItem());
		assertTrue(text(dialog, R.id.currentHostTime).startsWith("00:"));
	}

	/** Zone names: wheels fill name and icon, an empty name is refused, submit renames and stores the icon. */
	@Test
	public void renamesZoneWithIcon() throws Exception {
		MainActivity main = openSettings();
		String old = name(3);
		try {
			MusicZoneItemModifyDialog dialog = openZone(main, 3);
			EditText edit = (EditText) dialog.findViewById(R.id.update_music_zone_edit);
			WheelView names = (WheelView) dialog.findViewById(R.id.update_music_zone_right);
			ImageView icon = (ImageView) dialog.findViewById(R.id.update_music_zone_icon);
			assertEquals(old, edit.getText().toString());
			assertEquals(17, names.getCurrentItem()); // 书房, the last preset
			// Dragging the names wheel fills the edit field with preset 5.
			dragTo(names, 5);
			assertEquals("起居室", edit.getText().toString());
			((WheelView) dialog.findViewById(R.id.update_music_zone_left)).setCurrentItem(8);
			// The resource id the icon's background was made from, read through Robolectric's
			// shadow; icon wheel item 8 must give balcony.
			assertEquals(R.drawable.balcony, shadowOf(icon.getBackground()).getCreatedFromResId());

			edit.setText("");
			dialog.findViewById(R.id.submitBtn).performClick();
			// An empty name is refused with a toast and the dialog stays open.
			assertEquals("名称不能为空！！", ShadowToast.getTextOfLatestToast());
			assertTrue(dialog.isShowing());

			edit.setText("影音室");
			dialog.findViewById(R.id.submitBtn).performClick();
			assertFalse(dialog.isShowing());
			// A valid name closes the item dialog and shows a progress dialog until the host's
			// reply, after which the zone list dialog is on top again.
			assertTrue(phone.dialogs().get(0) instanceof ProgressDialog);
			phone.run(1500);
			assertEquals("影音室", name(3));
			MusicZoneModifyListDialog list = dialog(MusicZoneModifyListDialog.class);
			ListView rows = (ListView) list.findViewById(R.id.showList);
			// A short run before getChildAt, which covers only rows laid out as views; row 2 holds
			// zone 3, as the main list check below confirms.
			phone.run(100);
			assertEquals("影音室", ((TextView) rows.getChildAt(2).findViewById(R.id.textItem)).getText().toString());
			assertEquals(R.drawable.balcony, iconRes((ImageView) rows.getChildAt(2).findViewById(R.id.imageItem)));

			list.dismiss();
			// The icon must also reach the main page's zone list, not only the dialog's.
			main.findViewById(R.id.musicZoneRbtn).performClick();
			phone.run(1000);
			ListView zones = (ListView) main.findViewById(R.id.musicZoneList);
			assertEquals(3, ((Device) zones.getItemAtPosition(2)).id);
			assertEquals(R.drawable.balcony, iconRes((ImageView) zones.getChildAt(2).findViewById(R.id.musicZoneType)));
		} finally {
			ask(app.callClibEntry.getCommandChangeDeviceName(1, 3, old));
		}
	}

	/** Cancel stores nothing; an unchanged name stores only the icon and the list comes back at once. */
	@Test
	public void cancelAndUnchangedName() throws Exception {
		MainActivity main = openSettings();
		String old = name(1);
		MusicZoneItemModifyDialog dialog = openZone(main, 1);
		((WheelView) dialog.findViewById(R.id.update_music_zone_left)).setCurrentItem(3);
		dialog.findViewById(R.id.canceBtn).performClick();
		assertTrue(phone.dialogs().get(0) instanceof MusicZoneModifyListDialog);
		// Icons are stored under the zone id as a string key; -1 means cancel wrote nothing.
		assertEquals(-1, prefs().getInt("1", -1));
		phone.dialogs().get(0).dismiss();

		dialog = openZone(main, 1);
		((WheelView) dialog.findViewById(R.id.update_music_zone_left)).setCurrentItem(3);
		dialog.findViewById(R.id.submitBtn).performClick();
		// With the name unchanged no progress dialog appears, the list dialog is back at once and
		// icon item 3, masterbedroom, is already stored.
		assertEquals(1, phone.dialogs().size());
		assertTrue(phone.dialogs().get(0) instanceof MusicZoneModifyListDialog);
		assertEquals(R.drawable.masterbedroom, prefs().getInt("1", -1));
		phone.run(1500);
		assertEquals(old, name(1));
		// After the wait the host still has the old name and no further dialog has opened.
		assertEquals(1, phone.dialogs().size());

		// opened again, the dialog starts on the saved icon and keeps it
		phone.dialogs().get(0).dismiss();
		dialog = openZone(main, 1);
		// Submitted without touching the wheel, the dialog keeps the icon it opened on.
		dialog.findViewById(R.id.submitBtn).performClick();
		assertEquals(R.drawable.masterbedroom, prefs().getInt("1", -1));
	}

	// ---- helpers

	private MainActivity openSettings() throws Exception {
		MainActivity main = openHost();
		main.findViewById(R.id.settingRbtn).performClick();
		phone.run(1500);
		return main;
	}

	private ModifyHostTimeDialog openClock(MainActivity main) throws Exception {
		main.findViewById(R.id.host_get_time).performClick();
		phone.run(200);
		return dialog(ModifyHostTimeDialog.class);
	}

	/** Opens the zone list and taps the row of this zone. */
	private MusicZoneItemModifyDialog openZone(MainActivity main, int zoneId) throws Exception {
		main.findViewById(R.id.host_musiczone_nameupdate).performClick();
		ListView rows = (ListView) dialog(MusicZoneModifyListDialog.class).findViewById(R.id.showList);
		// The list must hold one row per app.curChannels entry; if no row has the id, nothing is
		// tapped and dialog() fails.
		assertEquals(app.curChannels.size(), rows.getCount());
		for (int i = 0; i < rows.getCount(); i++)
			if (((Device) rows.getItemAtPosition(i)).id == zoneId)
				tapRow(rows, i);
		phone.run(200);
		return dialog(MusicZoneItemModifyDialog.class);
	}

	private <T extends Dialog> T dialog(Class<T> cls) {
		// Fails on no dialog, or on a top dialog of another class, naming both, before casting.
		assertFalse("no dialog, " + cls.getSimpleName() + " awaited", phone.dialogs().isEmpty());
		Dialog last = phone.dialogs().get(phone.dialogs().size() - 1);
		assertTrue("top dialog: " + last, cls.isInstance(last));
		return cls.cast(last);
	}

	private static String text(Object owner, int id) {
		TextView v = (TextView) (owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((MainActivity) owner).findViewById(id));
		return v.getText().toString();
	}

	private static int iconRes(ImageView v) {
		// Reads the ImageView's drawable, where the item dialog's icon is read from its background
		// instead.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}
	private android.content.SharedPreferences prefs() {
		return app.getSharedPreferences(app.getString(R.string.localDataFileName), Context.MODE_PRIVATE);
	}

	/** The host's name (id -1) or a zone's, as the stand-in holds it. */
	private String name(int id) throws Exception {
		byte[] command = app.callClibEntry.getCommandDeviceInfo();
		// Writes the id into the int at byte offset 4, big-endian as ByteBuffer writes by default,
		// so one command serves the host (-1) and any zone.
		ByteBuffer.wrap(command).putInt(4, id);
		byte[] r = ask(command);
		Device d = new Device();
		app.callClibEntry.getValueDeviceInfo(r, r.length, d);
		return d.name;
	}

	private DeviceTime hostTime() throws Exception {
		byte[] r = ask(app.callClibEntry.getCommandHostTime());
		DeviceTime t = new DeviceTime();
		app.callClibEntry.getValueHostTime(r, r.length, t);
		return t;
	}

	/** Puts the stand-in's clock back to the phone's time. */
	private void sync() throws Exception {
		Calendar c = Calendar.getInstance();
		ask(app.callClibEntry.getCommandChangeHostTime(app.currentDevice.id, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
	}

	/** HH:MM within a minute of the host's time t (the clock may turn between the two readings). */
	private static void assertNear(String hhmm, DeviceTime t) {
		assertTrue(hhmm, hhmm.matches("\\d\\d:\\d\\d"));
		int shown = Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
		// Minutes of the day are compared round midnight: 23:59 against 00:00 gives a diff of
		// 1439, and min(1439, 1440 - 1439) = 1 passes.
		int diff = Math.abs(shown - (t.hour * 60 + t.minute));
		assertTrue(hhmm + " is not the host's " + t.hour + ":" + t.minute, Math.min(diff, 1440 - diff) <= 1);
	}

	/** A finger's drag on a wheel, a few pixels a move, until the wanted item sits in the middle. */
	private void dragTo(WheelView wheel, int item) {
		// A downward drag lowers the item, so a wheel above the target moves +3 px a move and one
		// below moves -3. y is the offset from the down point, and 5000 moves cap the loop before
		// the final assert.
		int step = wheel.getCurrentItem() > item ? 3 : -3, y = 0;
		touch(wheel, MotionEvent.ACTION_DOWN, 0);
		for (int i = 0; i < 5000 && wheel.getCurrentItem() != item; i++)
			touch(wheel, MotionEvent.ACTION_MOVE, y += step);
		touch(wheel, MotionEvent.ACTION_UP, y);
		assertEquals(item, wheel.getCurrentItem());
	}

	/** Down, a move of dy pixels, and up. */
	private void drag(WheelView wheel, int dy) {
		touch(wheel, MotionEvent.ACTION_DOWN, 0);
		// The whole offset goes in a single move event, unlike dragTo's small steps.
		touch(wheel, MotionEvent.ACTION_MOVE, dy);
		touch(wheel, MotionEvent.ACTION_UP, dy);
	}

	private void touch(WheelView wheel, int action, int dy) {
		long t = SystemClock.uptimeMillis();
		// Placed at the wheel's centre shifted by dy, with down time and event time equal; the
		// event is recycled after dispatch.
		MotionEvent e = MotionEvent.obtain(t, t, action, wheel.getWidth() / 2f, wheel.getHeight() / 2f + dy, 0);
		wheel.dispatchTouchEvent(e);
		e.recycle();
	}
}
