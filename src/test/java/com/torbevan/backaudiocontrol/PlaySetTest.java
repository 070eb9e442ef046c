/*
 * Checks zone 1's play settings screen, meaning volume, bass, treble, sound effect and mute, plus
 * its three timer dialogs, against the values and timer list the host holds. keep records the five
 * values and the ids of the existing timers. putBack first deletes every timer whose id was not
 * there before, then writes the values back, so each test may add timers and change settings.
 * Tests open the screen through openSet, move seek bars by calling their listener, reach dialogs
 * through last(), and read the outcome from the host with value() and timers().
 */
package com.torbevan.backaudiocontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.beans.DTimer;
import com.torbevan.backaudiocontrol.customComp.wheel.WheelView;
import com.torbevan.backaudiocontrol.dialogs.VolumeInfoDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The play settings screen (volume, bass, treble, sound effect) and its timers, on zone 1. */
public class PlaySetTest extends AppTest {

	/**
	 * Zone and the fixed second argument 1 go into every command this class sends.
	 */
	private static final int ZONE = 1;
	/** volume, treble, bass, sound effect, mute: read before each test and put back after it */
	private static final int[] VALUES = { 9, 31, 32, 21, 33 };
	/**
	 * saved[i] holds the value read for VALUES[i]; the two arrays share their index.
	 */
	private final int[] saved = new int[VALUES.length];
	/**
	 * Timer ids, not objects, so contains compares by value.
	 */
	private final List<Integer> timersBefore = new ArrayList<>();

	@Before
	public void keep() throws Exception {
		for (int i = 0; i < VALUES.length; i++)
			saved[i] = value(VALUES[i]);
		for (DTimer t : timers())
			timersBefore.add(t.id);
	}

	@After
	public void putBack() throws Exception {
		// Type 38 is the timer list; only timers added during the test are deleted, by id.
		for (DTimer t : timers())
			if (!timersBefore.contains(t.id))
				ask(app.callClibEntry.getCommandForDelListItem(ZONE, 1, 38, t.id));
		for (int i = 0; i < VALUES.length; i++)
			set(VALUES[i], saved[i]);
	}

	@Test
	public void showsVolumeToneEffectAndTimerCounts() throws Exception {
		set(9, 7); set(32, 5); set(31, 27); set(21, 3); set(33, 1);
		// Two timers of type 1 and one of type 2, none of type 0, give the counts "未设置", "2" and
		// "1" below.
		for (DTimer t : new DTimer[] { timer("关机", 1, 0), timer("关机2", 1, 0), timer("闹钟", 2, 0) })
			ask(app.callClibEntry.getCommandForAddTimer(ZONE, 1, t));
		PlaySetActivity s = openSet();
		assertEquals("muted shows 0", 0, bar(s, R.id.play_seek_bar_volume).getProgress());
		assertEquals(5, bar(s, R.id.play_seek_bar_bass).getProgress());
		assertEquals(27, bar(s, R.id.play_seek_bar_highs).getProgress());
		// Effect 3 shows 古典, the fourth entry of the effect list checked in
		// setsTheChosenSoundEffect.
		assertEquals("古典", text(s.findViewById(R.id.music_zone_sound_effect)));
		assertEquals("未设置", text(s.findViewById(R.id.host_time_set_poweron)));
		assertEquals("2", text(s.findViewById(R.id.host_time_set_poweroff)));
		assertEquals("1", text(s.findViewById(R.id.thirdTimerTview)));

		set(33, 0);
		s.findViewById(R.id.left_btn).performClick();
		phone.run(2500);
		s = openSetFromPlay();
		assertEquals(7, bar(s, R.id.play_seek_bar_volume).getProgress());
	}

	@Test
	public void dragsSetVolumeWithPopupBassAndTreble() throws Exception {
		set(9, 10); set(33, 0);
		PlaySetActivity s = openSet();
		SeekBar volume = bar(s, R.id.play_seek_bar_volume);
		OnSeekBarChangeListener l = shadowOf(volume).getOnSeekBarChangeListener();
		// The drag helper only moves the bar, so the start of the touch is reported separately, as
		// a finger would.
		l.onStartTrackingTouch(volume);
		drag(volume, 12);
		phone.run(500);
		// From 10 to 12 is two steps, too few for a command while dragging, so the host still
		// holds 10.
		assertEquals("2 steps: nothing sent yet", 10, value(9));
		Dialog popup = last();
		assertTrue(popup instanceof VolumeInfoDialog);
		assertEquals("12", text(popup.findViewById(R.id.volumeInfoTview)));
		drag(volume, 13);
		phone.run(500);
		// From 10 to 13 is three steps, which sends the value during the drag.
		assertEquals("3 steps: sent while dragging", 13, value(9));
		drag(volume, 15);
		l.onStopTrackingTouch(volume);
		phone.run(300);
		// Releasing sends the final value even though 13 to 15 is only two steps.
		assertEquals(15, value(9));
		phone.run(500);
		// 800 ms after release the popup has closed by itself.
		assertFalse("popup closes after release", popup.isShowing());
		// a new drag within the half second that the last popup stays up keeps its own popup
		l.onStartTrackingTouch(volume);
		l.onStopTrackingTouch(volume);
		phone.run(200);
		l.onStartTrackingTouch(volume);
		phone.run(500);
		drag(volume, 16);
		assertTrue(last().isShowing());
		assertEquals("16", text(last().findViewById(R.id.volumeInfoTview)));
		l.onStopTrackingTouch(volume);
		phone.run(1000);
		// Once the second drag ends, no volume popup remains at all.
		assertFalse(phone.dialogs().stream().anyMatch(d -> d instanceof VolumeInfoDialog));

		// Bass and treble are sent without a tracking start, and the host must hold 4 and 29.
		drag(bar(s, R.id.play_seek_bar_bass), 4);
		phone.run(500);
		drag(bar(s, R.id.play_seek_bar_highs), 29);
		phone.run(500);
		assertEquals(4, value(32));
		assertEquals(29, value(31));
	}

	@Test
	public void setsTheChosenSoundEffect() throws Exception {
		set(21, 1);
		PlaySetActivity s = openSet();
		// Tapping the sound effect row opens a chooser dialog over the screen.
		s.findViewById(R.id.sound_effect_layout).performClick();
		phone.run(300);
		Dialog d = last();
		ListView list = (ListView) d.findViewById(R.id.showList);
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(list.getItemAtPosition(i));
		assertEquals(Arrays.asList("正常", "流行", "柔和", "古典", "爵士", "摇滚"), names);
		// Row 1 (流行) is marked because the effect was set to 1; unmarked rows are INVISIBLE, not
		// GONE.
		assertEquals("the current one is marked", View.VISIBLE, list.getChildAt(1).findViewById(R.id.imageItem).getVisibility());
		assertEquals(View.INVISIBLE, list.getChildAt(4).findViewById(R.id.imageItem).getVisibility());
		// Row 4 is 爵士, so the host must end up holding 4, and the dialog closes on its own.
		tapRow(list, 4);
		phone.run(1000);
		assertFalse(d.isShowing());
		assertEquals(4, value(21));
		assertEquals("爵士", text(s.findViewById(R.id.music_zone_sound_effect)));
	}

	@Test
	public void addsATimerOfEachKind() throws Exception {
		PlaySetActivity s = openSet();
		// These arrays share the index kind: 0 power-on, 1 power-off, 2 alarm, which is also the
		// timerType sent.
		int[] rows = { R.id.music_zone_set_boottime_layout, R.id.music_zone_set_poweroff_layout, R.id.thirdTimerlayout };
		int[] counts = { R.id.host_time_set_poweron, R.id.host_time_set_poweroff, R.id.thirdTimerTview };
		String[] titles = { "定时开机", "定时关机", "定时闹钟" };
		String[] none = { "未设置开机定时器！", "未设置关机定时器！", "未设置闹钟定时器！" };
		// In the expected strings, 30-3-9 is the 2030-03-09 date with the year counted from 2000,
		// and week34 is 2 + 32, the Monday and Friday bits.
		String[] added = { "定时0 type0 on 07:05 single 30-3-9 ring15", "定时1 type1 on 07:05 loop week34 ring15",
				"定时2 type2 on 07:05 single 30-3-9 ring5" };
		for (int kind = 0; kind < 3; kind++) {
			s.findViewById(rows[kind]).performClick();
			phone.run(300);
			Dialog d = last();
			assertEquals(titles[kind], text(d.findViewById(R.id.settingInfo)));
			// The list shows only this kind of timer, and the host holds none of it yet.
			assertEquals("only this kind is listed", 0, ((ListView) d.findViewById(R.id.timerList)).getCount());
			assertEquals(none[kind], text(d.findViewById(R.id.noTimerInfo)));
			d.findViewById(R.id.addTimerBtn).performClick();
			// The count is taken after the form opens and before any submit, so it is the baseline
			// for both checks.
			int sent = timers().length;
			if (kind == 0) {
				// An empty name is refused with a toast, and no timer reaches the host.
				d.findViewById(R.id.submitBtn).performClick();
				phone.run(1500);
				assertEquals("请输入定时器名称！！！", ShadowToast.getTextOfLatestToast());
				assertEquals("nothing sent", sent, timers().length);
			}
			((EditText) d.findViewById(R.id.nameEdit)).setText("定时" + kind);
			// The two wheels set the hour and the minute, and the form shows them as 07:05.
			spin((WheelView) d.findViewById(R.id.update_host_time_left), 7);
			spin((WheelView) d.findViewById(R.id.update_host_time_right), 5);
			assertEquals("07:05", text(d.findViewById(R.id.timeInfo)));
			if (kind == 1) {
				// Rows 0 and 4 of the week chooser are Monday and Friday, shown as 一、五.
				chooseWeek(d, 0, 4);
				assertEquals("一、五", text(d.findViewById(R.id.weekInfo)));
			} else {
				d.findViewById(R.id.dateLayout).performClick();
				phone.run(200);
				DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
				// DatePickerDialog months count from 0, so 2 is March, shown as 2030-03-09.
				picker.updateDate(2030, 2, 9);
				picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				phone.run(200);
				assertEquals("2030-03-09", text(d.findViewById(R.id.singleDateInfo)));
			}
			// Only alarms show the ring-time row; the other kinds keep ring 15.
			assertEquals(kind == 2 ? View.VISIBLE : View.GONE, d.findViewById(R.id.RingLayout).getVisibility());
			if (kind == 2) {
				d.findViewById(R.id.RingLayout).performClick();
				phone.run(200);
				// Row 4 of the ring list is 5 minutes, so the alarm goes out with ring5.
				tapRow((ListView) last().findViewById(R.id.showList), 4);
				assertEquals("5分钟", text(d.findViewById(R.id.ringTview)));
			}
			d.findViewById(R.id.submitBtn).performClick();
			phone.run(2500);

			DTimer[] all = timers();
			// Exactly one timer was added, and the host lists it last.
			assertEquals(sent + 1, all.length);
			// timerType is the row's kind; Monday is bit 1 and Friday bit 5 of week (DTimer)
			assertEquals(added[kind], show(all[all.length - 1]));
			ListView list = (ListView) d.findViewById(R.id.timerList);
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(1, list.getCount());
			assertEquals("定时" + kind, ((DTimer) list.getItemAtPosition(0)).timerName);
			// The settings screen's count for this kind goes from 未设置 to 1 without the screen
			// being reopened.
			assertEquals("1", text(s.findViewById(counts[kind])));
			// Back closes the timer dialog before the next kind's row is tapped.
			d.onBackPressed();
			phone.run(200);
		}
	}

	@Test
	public void browsesEditsTogglesAndDeletesATimer() throws Exception {
		// week 1 + 2 sets bits 0 and 1, Sunday and Monday; timer() makes it a loop timer at 06:30
		// ringing 10 minutes.
		ask(app.callClibEntry.getCommandForAddTimer(ZONE, 1, timer("起床", 2, 1 + 2))); // Sunday and Monday
		PlaySetActivity s = openSet();
		s.findViewById(R.id.thirdTimerlayout).performClick();
		phone.run(300);
		Dialog d = last();
		ListView list = (ListView) d.findViewById(R.id.timerList);
		// Tapping a row opens it read-only, announced by a toast, and the submit button reads 编辑.
		tapRow(list, 0);
		phone.run(200);
		EditText name = (EditText) d.findViewById(R.id.nameEdit);
		assertEquals("当前为浏览状态，点击编辑按钮进行编辑！", ShadowToast.getTextOfLatestToast());
		assertFalse("read-only", name.isEnabled());
		assertEquals("起床", text(name));
		assertEquals("06:30", text(d.findViewById(R.id.timeInfo)));
		assertTrue(((CompoundButton) d.findViewById(R.id.loopRbtn)).isChecked());
		assertEquals("一、日", text(d.findViewById(R.id.weekInfo)));
		assertEquals("10分钟", text(d.findViewById(R.id.ringTview)));
		TextView submit = (TextView) d.findViewById(R.id.submitBtn);
		assertEquals("编辑", text(submit));
		// The first click only enables the form; the second one saves.
		submit.performClick();
		assertTrue(name.isEnabled());
		name.setText("早起");
		submit.performClick();
		phone.run(2500);
		// The saved timer keeps its type, time, week 3 and ring time; only the name has changed.
		assertEquals("早起 type2 on 06:30 loop week3 ring10", show(timers()[timers().length - 1]));

		// other week days chosen, then the edit cancelled: the timer keeps its days
		tapRow(list, 0);
		// Row 2, Wednesday, is added to the chosen days, so three days show before the cancel.
		chooseWeek(d, 2);
		assertEquals("一、三、日", text(d.findViewById(R.id.weekInfo)));
		d.findViewById(R.id.canceBtn).performClick();
		tapRow(list, 0);
		// After the cancel, the timer opens with its two stored days again.
		assertEquals("一、日", text(d.findViewById(R.id.weekInfo)));
		d.findViewById(R.id.canceBtn).performClick();

		// browse mode: the ON/OFF toggle
		TextView browse = (TextView) d.findViewById(R.id.editTimerBtn);
		// The button reads 浏览, the mode a click leads to, because saving from the form left the
		// list in edit mode.
		assertEquals("saving from the form leaves the list in edit mode", "浏览", text(browse));
		browse.performClick();
		phone.run(200);
		TextView toggle = (TextView) list.getChildAt(0).findViewById(R.id.controlTview);
		assertEquals("ON", text(toggle));
		// In browse mode each row shows an ON/OFF toggle, and a click sends the new state, here
		// off.
		toggle.performClick();
		phone.run(2500);
		assertEquals("早起 type2 off 06:30 loop week3 ring10", show(timers()[timers().length - 1]));
		// The row's views are read again, because the list rebuilds its rows after the reply.
		toggle = (TextView) list.getChildAt(0).findViewById(R.id.controlTview);
		assertEquals("OFF", text(toggle));
		assertEquals(R.drawable.close, shadowOf(toggle.getBackground()).getCreatedFromResId());

		// edit mode: delete
		browse.performClick();
		phone.run(200);
		assertEquals("浏览", text(browse));
		list.getChildAt(0).findViewById(R.id.delBtn).performClick();
		phone.run(2500);
		// The host is back to the number of timers it held before the test.
		assertEquals(timersBefore.size(), timers().length);
		assertEquals(0, list.getCount());
		assertEquals("未设置闹钟定时器！", text(d.findViewById(R.id.noTimerInfo)));
		assertEquals("未设置", text(s.findViewById(R.id.thirdTimerTview)));
	}

	/** A set that gets no reply says so; a timer add that got none is not sent again when the screen comes back. */
	@Test
	public void commandsWithNoReply() throws Exception {
		PlaySetActivity s = openSet();
		// Commands now get no reply; host is the address to restore afterwards.
		InetAddress host = loseCommands();
		// Choosing effect 2 sends a set, and no reply within 1500 ms produces the 主机无响应 toast.
		s.selectListItem(2);
		phone.run(1500);
		assertEquals("主机无响应！！！", ShadowToast.getTextOfLatestToast());

		s.findViewById(R.id.thirdTimerlayout).performClick();
		phone.run(300);
		Dialog d = last();
		d.findViewById(R.id.addTimerBtn).performClick();
		((EditText) d.findViewById(R.id.nameEdit)).setText("丢失");
		d.findViewById(R.id.submitBtn).performClick();
		phone.run(1500);
		// Replies are restored before the screen comes back, so a resent add would reach the host
		// and show in the count.
		app.curDeviceControlIp = host;
		d.dismiss();
		// away (the home key) and back
		phone.stack.get(phone.stack.size() - 1).pause().stop().restart().resume();
		phone.run(2500);
		assertEquals(timersBefore.size(), timers().length);
	}

	@Test
	public void aNewTimerAfterALoopOneIsSingle() throws Exception {
		PlaySetActivity s = openSet();
		s.findViewById(R.id.music_zone_set_poweroff_layout).performClick();
		phone.run(300);
		Dialog d = last();
		// Two timers in one dialog session: the first is made a loop, and the second must still
		// open as single.
		for (int i = 0; i < 2; i++) {
			d.findViewById(R.id.addTimerBtn).performClick();
			assertTrue("a new timer opens single", ((CompoundButton) d.findViewById(R.id.singleRbtn)).isChecked());
			((EditText) d.findViewById(R.id.nameEdit)).setText("关机" + i);
			if (i == 0)
				chooseWeek(d, 6);
			d.findViewById(R.id.submitBtn).performClick();
			phone.run(2500);
		}
		DTimer[] all = timers();
		DTimer loop = all[all.length - 2], single = all[all.length - 1];
		// Sunday alone gives week 1, bit 0.
		assertEquals("Sunday is bit 0", "1 1", loop.timerLoop + " " + loop.week);
		// The new timer is single with no week days, so nothing is carried over from the loop one.
		assertEquals("0 0", single.timerLoop + " " + single.week);
	}

	/* ------------------------------ helpers ------------------------------ */

	private PlaySetActivity openSet() throws Exception {
		openHost();
		openZone(ZONE);
		return openSetFromPlay();
	}

	private PlaySetActivity openSetFromPlay() throws Exception {
		phone.top().findViewById(R.id.play_set).performClick();
		phone.run(2500);
		assertTrue(phone.top() instanceof PlaySetActivity);
		return (PlaySetActivity) phone.top();
	}

	private Dialog last() {
		List<Dialog> shown = phone.dialogs();
		return shown.get(shown.size() - 1);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static SeekBar bar(PlaySetActivity s, int id) {
		return (SeekBar) s.findViewById(id);
	}

	/** A finger on the bar moved to value (the drag already started). */
	private static void drag(SeekBar bar, int value) {
		bar.setProgress(value);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, value, true);
	}

	/** Drags a wheel a little at a time until it stands at index. */
	private static void spin(WheelView wheel, int index) {
		// The drag starts at y 1000 and moves 2 px per event, up while the wheel stands below
		// index and down while above.
		float y = 1000;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		// The 10000-move cap ends a wheel that never reaches index, and the assert below then
		// fails.
		for (int i = 0; i < 10000 && wheel.getCurrentItem() != index; i++) {
			y += wheel.getCurrentItem() < index ? -2 : 2;
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
		assertEquals(index, wheel.getCurrentItem());
	}

	/** Loop, then the week chooser: ticks these rows (0 = 星期一) and confirms. */
	private void chooseWeek(Dialog d, int... rows) throws Exception {
		// Loop is chosen first; the week chooser then sets the days that a loop timer uses.
		d.findViewById(R.id.loopRbtn).performClick();
		d.findViewById(R.id.weekInfoLayout).performClick();
		phone.run(200);
		Dialog week = last();
		for (int row : rows)
			tapRow((ListView) week.findViewById(R.id.showList), row);
		week.findViewById(R.id.submitBtn).performClick();
		phone.run(200);
	}

	/** A timer at 06:30 ringing 10 minutes, a loop one when it has week days. */
	private static DTimer timer(String name, int type, int week) {
		DTimer t = new DTimer();
		t.timerName = name;
		t.timerType = type;
		// A timer is a loop timer exactly when week has at least one bit set.
		t.timerLoop = week == 0 ? 0 : 1;
		t.week = week;
		t.hour = 6;
		t.min = 30;
		t.ringTime = 10;
		return t;
	}

	/** What the stand-in holds of a timer: a loop one runs on week days, a single one on a date (year from 2000). */
	private static String show(DTimer t) {
		// timerState 1 prints on, any other value off; a loop timer prints only its week, and a
		// single one prints its week only when nonzero, followed by year-month-day.
		return t.timerName + " type" + t.timerType + (t.timerState == 1 ? " on " : " off ") + String.format("%02d:%02d", t.hour, t.min)
				+ (t.timerLoop == 1 ? " loop week" + t.week : " single" + (t.week == 0 ? "" : " week" + t.week)
				+ " " + t.year + "-" + t.month + "-" + t.day) + " ring" + t.ringTime;
	}

	private DTimer[] timers() throws Exception {
		// Parent -1 with offset 0 and count 0xFFFF asks for every timer of the zone at once.
		byte[] r = ask(app.callClibEntry.getCommandForGetListValue(ZONE, 1, 38, -1, 0, 0xFFFF));
		return app.callClibEntry.getValueToGetTimerList(r, r.length);
	}

	private int value(int type) throws Exception {
		// The value is the int at byte offset 8 of the reply, read big-endian, which is
		// ByteBuffer's default.
		return ByteBuffer.wrap(ask(app.callClibEntry.getCommandForGetValue(ZONE, 1, type))).getInt(8);
	}

	private void set(int type, int v) throws Exception {
		ask(app.callClibEntry.getCommandForSetValue(ZONE, 1, type, v));
	}
}
