/*
 * Checks zone 1's play screen, meaning song line, play time, play/pause, next and previous, mute,
 * volume, play mode, source and backgrounds, against the values the host holds. note opens the
 * main screen and records volume and play mode. putBack returns the source to 0, playing to 1 and
 * mute to 0, then restores volume and mode. Tests set host values with set, open the zone, act on
 * views, and let the looper run; assertHost then polls the host for up to 2 s, since replies come
 * back after a delay.
 */
package com.torbevan.backaudiocontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.beans.Music;
import com.torbevan.backaudiocontrol.dialogs.SoundSrcDialog;
import com.torbevan.backaudiocontrol.dialogs.VolumeInfoDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The play screen of zone 1, which the data file has on and playing. */
public class PlayTest extends AppTest {

	private static final int ZONE = 1;
	private int volume, playMode;

	/** Every test starts on the main screen, the host's address known; what the tests change is noted. */
	@Before
	public void note() throws Exception {
		openHost();
		// Type 9 is the volume and 16 the play mode, both of which the tests change.
		volume = get(9);
		playMode = get(16);
	}

	@After
	public void putBack() throws Exception {
		set(8, 0);
		set(22, 1);
		set(33, 0);
		set(9, volume);
		set(16, playMode);
	}

	@Test
	public void showsWhatPlaysAndCountsThePlayTime() throws Exception {
		// Setting the album starts its first song; type 18 then puts the play position at 20 s.
		playAlbum("流行音乐"); // 歌曲01, 181 s
		set(18, 20);
		PlayActivity play = openZone(ZONE);
		assertEquals("客厅", text(R.id.common_header_title));
		assertEquals("USB/MP3 - 歌曲01", text(R.id.play_song_name1));
		// 181 s shows as 03:01.
		assertEquals("03:01", text(R.id.play_finished_time));
		assertEquals("128kbps", text(R.id.streamRate));
		assertEquals("44k", text(R.id.samplingRate));
		int shown = seconds(text(R.id.play_playing_time));
		// The shown time may run up to 2 s apart from the host's, since it counts on while the
		// screen opens.
		assertTrue("shown " + shown, Math.abs(get(18) - shown) <= 2);
		// The progress bar holds a percentage in integer division, e.g. 21 s gives 21 * 100 / 181
		// = 11.
		assertEquals(shown * 100 / 181, ((ProgressBar) play.findViewById(R.id.play_progress)).getProgress());
		assertCountsOneASecond();
	}

	@Test
	public void playPauseTogglesTheHostAndTheIcon() throws Exception {
		PlayActivity play = openZone(ZONE);
		View button = play.findViewById(R.id.play_playing);
		// While playing, the button shows the pause icon.
		assertEquals(R.drawable.play_pause, background(button));
		button.performClick();
		phone.run(1000);
		assertHost(22, 0);
		assertEquals(R.drawable.play_play_song_selector, background(button));
		String time = text(R.id.play_playing_time);
		// 2100 ms would have moved a running clock by at least two seconds.
		phone.run(2100);
		assertEquals("paused, the time stands", time, text(R.id.play_playing_time));
		button.performClick();
		phone.run(1000);
		assertHost(22, 1);
		assertEquals(R.drawable.play_pause, background(button));
	}

	@Test
	public void previousAndNextChangeTheSong() throws Exception {
		playAlbum("流行音乐");
		set(18, 60);
		PlayActivity play = openZone(ZONE);
		// The time starts from the 60 s just set at the host, not from 0.
		assertTrue(seconds(text(R.id.play_playing_time)) >= 60);
		play.findViewById(R.id.play_next).performClick();
		phone.run(1500);
		assertEquals("歌曲02", song().playName);
		assertEquals("USB/MP3 - 歌曲02", text(R.id.play_song_name1));
		// The next song starts its own count, so at most 2 s have passed.
		assertTrue("the new song's time", seconds(text(R.id.play_playing_time)) <= 2);
		play.findViewById(R.id.play_prev).performClick();
		phone.run(1500);
		assertEquals("歌曲01", song().playName);
		assertEquals("USB/MP3 - 歌曲01", text(R.id.play_song_name1));
	}

	@Test
	public void muteTogglesAndShowsZeroWhileMuted() throws Exception {
		set(9, 12);
		PlayActivity play = openZone(ZONE);
		View mute = play.findViewById(R.id.play_volume);
		SeekBar bar = (SeekBar) play.findViewById(R.id.play_seek_bar_volume);
		assertEquals(12, bar.getProgress());
		mute.performClick();
		phone.run(1000);
		assertHost(33, 1);
		// While muted the bar shows 0; unmuting brings back the stored 12.
		assertEquals(0, bar.getProgress());
		assertEquals(R.drawable.mute_selected, background(mute));
		mute.performClick();
		phone.run(1000);
		assertHost(33, 0);
		assertEquals(12, bar.getProgress());
		assertEquals(R.drawable.play_volume_selector, background(mute));
	}

	@Test
	public void volumeDragShowsTheValueAndSendsEveryThreeStepsAndOnRelease() throws Exception {
		set(9, 8);
		PlayActivity play = openZone(ZONE);
		SeekBar bar = (SeekBar) play.findViewById(R.id.play_seek_bar_volume);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		drag(bar, 10);
		// The popup shows the value at once, before anything is sent.
		assertEquals("10", popup());
		phone.run(500);
		// From 8 to 10 is two steps, so the host still holds 8.
		assertEquals("two steps send nothing", 8, get(9));
		drag(bar, 11);
		phone.run(500);
		// 11 is three steps from 8, enough to send during the drag.
		assertHost(9, 11);
		drag(bar, 12);
		assertEquals("12", popup());
		drag.onStopTrackingTouch(bar);
		phone.run(1000);
		assertHost(9, 12);
		// 1000 ms after release the popup is gone.
		assertEquals(null, popup());

		// a new drag within the half second that the last popup stays up keeps its own popup
		drag.onStartTrackingTouch(bar);
		drag.onStopTrackingTouch(bar);
		phone.run(200);
		drag.onStartTrackingTouch(bar);
		phone.run(500);
		drag(bar, 14);
		assertEquals("14", popup());
		drag.onStopTrackingTouch(bar);
		phone.run(1000);
		assertEquals(null, popup());
	}

	/** Commands that get no reply at all: the start-up queries go again, and a wait dialog closes. */
	@Test
	public void commandsWithNoReplyAreSentAgainOrGiveUp() throws Exception {
		set(9, 7);
		// Commands now get no reply; host holds the address to restore.
		InetAddress host = loseCommands();
		// Row 0 of the main screen's zone list is zone 1.
		tapRow((ListView) phone.top().findViewById(R.id.musicZoneList), 0); // zone 1
		phone.run(1000);
		PlayActivity play = (PlayActivity) phone.top();
		// With the address restored, the start-up queries that went unanswered are sent again, and
		// within 2 s the bar shows volume 7.
		app.curDeviceControlIp = host;
		phone.run(2000);
		assertEquals(7, ((SeekBar) play.findViewById(R.id.play_seek_bar_volume)).getProgress());

		// Replies stay lost this time, and the wait text must still go away within 2 s on its own.
		loseCommands();
		tapRow(sourceList(play), 3);
		assertTrue(phone.texts().contains("正在切换音源..."));
		phone.run(2000);
		assertFalse(phone.texts().contains("正在切换音源..."));
	}

	@Test
	public void whileMutedOnlyARaisedVolumeUnmutes() throws Exception {
		set(9, 2);
		set(33, 1);
		PlayActivity play = openZone(ZONE);
		SeekBar bar = (SeekBar) play.findViewById(R.id.play_seek_bar_volume);
		View icon = play.findViewById(R.id.play_volume);
		assertEquals(0, bar.getProgress());
		// Moving a muted bar to 0 keeps mute and stores volume 0; moving it to 2 sends unmute and
		// the volume.
		slide(bar, 0);
		assertHost(33, 1);
		assertHost(9, 0);
		assertEquals("volume 0", R.drawable.mute_selected, background(icon));
		slide(bar, 2);
		assertHost(33, 0);
		assertHost(9, 2);
		assertEquals(2, bar.getProgress());
		assertEquals(R.drawable.play_volume_selector, background(icon));
	}

	@Test
	public void playModeTogglesSingleAndLoop() throws Exception {
		set(16, 0);
		PlayActivity play = openZone(ZONE);
		ImageView mode = (ImageView) play.findViewById(R.id.play_loop);
		// Mode 0 shows the single icon; a click sends 3 and shows the loop icon, and another
		// returns to 0.
		assertEquals(R.drawable.single_selected_model, shadowOf(mode.getDrawable()).getCreatedFromResId());
		mode.performClick();
		phone.run(1000);
		assertHost(16, 3);
		assertEquals(R.drawable.play_loop_selector, shadowOf(mode.getDrawable()).getCreatedFromResId());
		mode.performClick();
		phone.run(1000);
		assertHost(16, 0);
		assertEquals(R.drawable.single_selected_model, shadowOf(mode.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void sourceDialogSetsTheSourceAndTheSongLineFollows() throws Exception {
		PlayActivity play = openZone(ZONE);
		String song = song().playName;
		ListView list = sourceList(play);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			names.add((String) list.getItemAtPosition(i));
		// List rows do not match host values: row 3 (FM) sends 1, row 6 (CD) sends 5, row 0
		// (USB/MP3) sends 0.
		assertEquals(Arrays.asList("USB/MP3", "网络音乐", "网络电台", "FM", "FM2", "iPhone", "CD", "AUX"), names);
		// The marked row follows the host's source, 0 here.
		assertEquals(0, checkedRow(list));
		tapRow(list, 3);
		assertTrue(phone.texts().contains("正在切换音源..."));
		phone.run(2500);
		assertHost(8, 1);
		// The song line is the source name, a dash and the song, so only its prefix changes.
		assertEquals("FM - " + song, text(R.id.play_song_name1));
		String time = text(R.id.play_playing_time);
		phone.run(2100);
		// Under FM the play time does not advance.
		assertEquals("no time counted but for USB", time, text(R.id.play_playing_time));

		tapRow(sourceList(play), 6);
		phone.run(2500);
		assertHost(8, 5);
		// For CD the song line shows CD无电源！ instead of a song.
		assertEquals("CD无电源！", text(R.id.play_song_name1));

		list = sourceList(play);
		// After reopening, the dialog marks row 6, the CD row.
		assertEquals(6, checkedRow(list));
		tapRow(list, 0);
		phone.run(2500);
		assertHost(8, 0);
		assertEquals("USB/MP3 - " + song, text(R.id.play_song_name1));
	}

	@Test
	public void playTimeCountsOneASecondAfterUsbAgainAndAfterComingBack() throws Exception {
		set(18, 20);
		PlayActivity play = openZone(ZONE);
		// Choosing USB/MP3 again restarts the one-a-second count.
		tapRow(sourceList(play), 0);
		phone.run(2500);
		assertCountsOneASecond();
		play.findViewById(R.id.right_btn).performClick();
		// The list screen is opened and closed at once, so the play screen returns through its
		// resume.
		phone.run(10);
		phone.top().finish();
		phone.run(2500);
		assertEquals(play, phone.top());
		assertCountsOneASecond();
	}

	@Test
	public void swipesStepThroughTheBackgroundsAndTheChoiceStays() throws Exception {
		PlayActivity play = openZone(ZONE);
		View bg = play.findViewById(R.id.playBgLayout);
		assertEquals(R.drawable.play_bg1, background(bg));
		// From bg1 a left swipe wraps to bg9; two right swipes then go 9 to 1 to 2.
		assertTrue(swipe(play, 200, 50)); // left
		assertEquals(R.drawable.play_bg9, background(bg));
		// A 100 px swipe is too short: onFling returns false and the background stays.
		assertFalse(swipe(play, 50, 150)); // too short
		assertEquals(R.drawable.play_bg9, background(bg));
		swipe(play, 50, 250); // right
		swipe(play, 50, 250);
		assertEquals(R.drawable.play_bg2, background(bg));
		play.finish();
		phone.run(500);
		play = openZone(ZONE);
		// Closing and reopening the play screen keeps bg2.
		assertEquals(R.drawable.play_bg2, background(play.findViewById(R.id.playBgLayout)));
	}

	@Test
	public void buttonsOpenPlayListSettingsAndParty() throws Exception {
		PlayActivity play = openZone(ZONE);
		// buttons[i] must open screens[i]; closing it returns to the same play screen.
		int[] buttons = { R.id.right_btn, R.id.play_set, R.id.partyImg };
		Class<?>[] screens = { PlayListActivity.class, PlaySetActivity.class, PartyActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			play.findViewById(buttons[i]).performClick();
			phone.run(1000);
			assertEquals(screens[i], phone.top().getClass());
			phone.top().finish();
			phone.run(1000);
			assertEquals(play, phone.top());
		}
	}

	/** The shown time moves one second for each second of the app's clock (the looper's). */
	private void assertCountsOneASecond() throws Exception {
		// SystemClock here is the looper's clock, so phone.run moves it and both measures share
		// one timeline.
		long start = SystemClock.uptimeMillis();
		int shown = seconds(text(R.id.play_playing_time));
		phone.run(4000);
		int counted = seconds(text(R.id.play_playing_time)) - shown;
		long passed = (SystemClock.uptimeMillis() - start) / 1000;
		// At least 2 s must have passed, and the count may differ by 1 s for where the second
		// boundaries fall.
		assertTrue(counted + " s counted in " + passed + " s", passed >= 2 && Math.abs(counted - passed) <= 1);
	}

	/** Opens the source dialog and gives its list. */
	private ListView sourceList(PlayActivity play) throws Exception {
		play.findViewById(R.id.play_sound_source).performClick();
		phone.run(300);
		// The newest dialog is taken as the source dialog, and the assert confirms it.
		Dialog d = phone.dialogs().get(phone.dialogs().size() - 1);
		assertTrue(d instanceof SoundSrcDialog);
		return (ListView) d.findViewById(R.id.showList);
	}

	private static int checkedRow(ListView list) {
		// Only rows laid out on screen are searched; the result is an adapter position, or -1 when
		// no row is marked.
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).findViewById(R.id.imageItem).getVisibility() == View.VISIBLE)
				return list.getFirstVisiblePosition() + i;
		return -1;
	}

	/** A whole drag of the volume bar to value, and the replies. */
	private void slide(SeekBar bar, int value) throws Exception {
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		drag(bar, value);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		phone.run(1000);
	}

	private static void drag(SeekBar bar, int value) {
		bar.setProgress(value);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, value, true);
	}

	/** The volume popup's value, or null when it is not showing. */
	private String popup() {
		for (Dialog d : phone.dialogs())
			if (d instanceof VolumeInfoDialog)
				return ((TextView) d.findViewById(R.id.volumeInfoTview)).getText().toString();
		return null;
	}

	private static boolean swipe(PlayActivity play, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0);
		// onFling is called directly, with a velocity of ten times the distance and the sign of
		// the direction.
		return play.onFling(down, up, (toX - fromX) * 10, 0);
	}

	private String text(int id) {
		return ((TextView) phone.top().findViewById(id)).getText().toString();
	}

	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static int seconds(String mmss) {
		String[] f = mmss.split(":");
		// "mm:ss" gives minutes * 60 + seconds, e.g. "03:01" gives 181.
		return Integer.parseInt(f[0]) * 60 + Integer.parseInt(f[1]);
	}

	/** Waits, at most 2 s, for the host stand-in to hold value for type. */
	private void assertHost(int type, int value) throws Exception {
		// Up to 20 runs of 100 ms; the final assert reports the last value read.
		for (int i = 0; i < 20 && get(type) != value; i++)
			phone.run(100);
		assertEquals(value, get(type));
	}

	/** The value of type at the host stand-in (the first int of its reply). */
	private int get(int type) throws Exception {
		// The int at byte offset 8 of the reply, read big-endian.
		return ByteBuffer.wrap(ask(app.callClibEntry.getCommandForGetValue(ZONE, 1, type))).getInt(8);
	}

	private void set(int type, int value) throws Exception {
		ask(app.callClibEntry.getCommandForSetValue(ZONE, 1, type, value));
	}

	private Device song() throws Exception {
		byte[] r = ask(app.callClibEntry.getCommandForGetValue(ZONE, 1, 17));
		Device d = new Device();
		// The last argument 0 matches how the other tests call this parser.
		app.callClibEntry.getValuePlaySong(r, r.length, d, 0);
		return d;
	}

	/** Plays the first song of a top folder of the data file at the stand-in. */
	private void playAlbum(String name) throws Exception {
		// Reads at most 20 top-level rows; if no name matches, nothing is set and the playing
		// album stays as it was.
		byte[] r = ask(app.callClibEntry.getCommandForGetListValue(ZONE, 1, 23, -1, 0, 20));
		for (Music m : app.callClibEntry.getvalueToGetPlayList(r, r.length))
			if (m.name.equals(name))
				set(19, m.id);
	}
}
