/*
 * Drives zone 1's play list screen through the app's own views and checks it against the host's
 * library, which it reads with the app's command builders and parsers sent through ask. keepZone
 * reads zone 1's source, play state, song and album, and the first two top-level folders, before
 * each test. putBackZone writes source, album, song and play state back in that order, so every
 * test may change the zone freely. Each test opens the list through openList, taps rows or
 * buttons, and lets replies arrive with phone.run before it reads the rows, the header title or
 * host values.
 */
package com.torbevan.backaudiocontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.beans.Device;
import com.torbevan.backaudiocontrol.beans.Music;
import com.torbevan.backaudiocontrol.provider.NetMusicSearchProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The play list of zone 1 against the stand-in's library of host-test.txt. */
public class PlayListTest extends AppTest {

	/** zone 1's source, album, song and play state before the test, put back after it */
	private int source, album, song, playState;
	/**
	 * Both come from the first page of children(-1) in the host's order, and the tests rely on
	 * 流行音乐 being row 0 and 轻音乐 row 1.
	 */
	private Music pop, light; // the folders 流行音乐 (18 songs) and 轻音乐 (3 songs)

	@Before
	public void keepZone() throws Exception {
		// value picks its parser by type, so type 8 must be read through value to get audioSrc
		// filled in.
		source = value(8).audioSrc;
		playState = value(22).playState;
		song = value(17).playId;
		// Type 19 needs the album parser, so it goes through album() rather than value().
		album = album().id;
		// Parent -1 asks for the top level; with fewer than two top folders, top[1] throws and
		// every test fails here.
		Music[] top = children(-1);
		pop = top[0];
		light = top[1];
	}

	/**
	 * JUnit runs this after a failed test too, so a broken test still leaves zone 1 as it found
	 * it.
	 */
	@After
	public void putBackZone() throws Exception {
		set(8, source);
		set(19, album);
		set(17, song);
		set(22, playState);
	}

	@Test
	public void opensOnTopWithCurrentAlbumAndSongMarked() throws Exception {
		set(19, light.id); // plays 雨后花园 of 轻音乐
		ListView list = openList();
		// The source here is whatever keepZone read, and with it the search row stays hidden;
		// netMusicSearchesMusicAndBooksAndKeepsTheQuery sets source 7 to show it.
		assertEquals(View.GONE, phone.top().findViewById(R.id.searchLayout).getVisibility());
		assertEquals(Arrays.asList("流行音乐", "轻音乐"), names(list));
		// favorite_icon is a folder row, which also carries a visible play-album button (see
		// assertRow).
		assertRow(list, 0, R.drawable.favorite_icon, false);
		assertRow(list, 1, R.drawable.favorite_icon, true);

		// Tapping a folder sends a list request, and the 1500 ms run lets its reply fill the list.
		tapRow(list, 1);
		phone.run(1500);
		assertEquals(Arrays.asList("雨后花园", "River Song", "静夜"), names(list));
		// Song rows use music_life_checked and hide the play-album button; row 0 is marked because
		// choosing the album made its first song the one playing.
		assertRow(list, 0, R.drawable.music_life_checked, true);
		assertRow(list, 1, R.drawable.music_life_checked, false);
	}

	@Test
	public void folderPagesByFifteenAndLeftButtonGoesBackThenCloses() throws Exception {
		ListView list = openList();
		tapRow(list, 0);
		phone.run(1500);
		assertEquals("流行音乐（18条记录）", title());
		// One page holds 15 rows, so 18 songs show as 15 until the next page loads.
		assertEquals(15, list.getCount());
		scrollToEnd(list);
		// The second page adds the remaining 3 rows: 15 + 3 = 18.
		assertEquals(18, list.getCount());
		assertEquals("歌曲18", names(list).get(17));
		// Scrolling to the end again at 18 of 18 must not ask for another page or add rows.
		scrollToEnd(list); // all 18 shown: no page past the total
		assertEquals(18, list.getCount());

		// Inside a folder the left button goes up one level; at the top level, the same button
		// closes the screen.
		phone.top().findViewById(R.id.left_btn).performClick();
		phone.run(1500);
		assertEquals(Arrays.asList("流行音乐", "轻音乐"), names(list));
		phone.top().findViewById(R.id.left_btn).performClick();
		phone.run(500);
		assertTrue(phone.top() instanceof PlayActivity);
	}

	/** A parent of more than 15 rows is kept and comes back as it was, all pages, without asking the host. */
	@Test
	public void leftButtonBringsBackAKeptParentOfMoreThanFifteenRows() throws Exception {
		ListView list = openList();
		tapRow(list, 0);
		phone.run(1500);
		scrollToEnd(list);
		// The data file has no folder below a folder: row 16 (歌曲17) stands for one here.
		((Music) list.getItemAtPosition(16)).hadChild = 1;
		tapRow(list, 16);
		phone.run(1500);
		// The title is the folder name followed by its row count; a leaf folder gives 0.
		assertEquals("歌曲17（0条记录）", title());
		assertEquals(0, list.getCount());

		phone.top().findViewById(R.id.left_btn).performClick();
		// This is checked before any looper run, so the 18 rows must come back at once from the
		// kept parent, not from a reply.
		assertEquals(18, list.getCount()); // a fetch would bring back 15
		// Even after any late reply has had time to arrive, the list still holds all 18 rows.
		phone.run(3500);
		assertEquals(18, list.getCount());
		assertEquals("歌曲18", names(list).get(17));
	}

	@Test
	public void tappingASongPlaysItAndCloses() throws Exception {
		ListView list = openList();
		tapRow(list, 0);
		phone.run(1500);
		// The row is read before the tap, because the tap closes the list screen.
		Music third = (Music) list.getItemAtPosition(2);
		tapRow(list, 2);
		phone.run(2500);
		assertTrue(phone.top() instanceof PlayActivity);
		// The host's playing id must be the tapped row's own id, not a position.
		assertEquals(third.id, value(17).playId);
		// Row index 2 is the third song, 歌曲03, and the play screen's song line must name it.
		assertTrue(songShown().contains("歌曲03"));
	}

	@Test
	public void folderButtonPlaysItsAlbumFromTheFirstSongAndCloses() throws Exception {
		set(19, pop.id);
		ListView list = openList();
		// Row 1 is 轻音乐; its play button starts that album instead of opening it.
		list.getChildAt(1).findViewById(R.id.controlBtn).performClick();
		phone.run(2500);
		assertTrue(phone.top() instanceof PlayActivity);
		assertEquals(light.id, album().id);
		// The song now playing must be the first child of 轻音乐 as the host lists it.
		assertEquals(children(light.id)[0].id, value(17).playId);
		assertTrue(songShown().contains("雨后花园"));
	}

	@Test
	public void netMusicSearchesMusicAndBooksAndKeepsTheQuery() throws Exception {
		set(8, 7);
		ListView list = openList();
		PlayListActivity screen = (PlayListActivity) phone.top();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.searchLayout).getVisibility());
		Button music = (Button) screen.findViewById(R.id.searchNetMusicBtn);
		Button book = (Button) screen.findViewById(R.id.searchBookBtn);
		assertEquals("云音乐搜索", music.getHint().toString());
		assertEquals("听书搜索", book.getHint().toString());

		music.performClick();
		// The helper also clears the search dialog, so the book button must open a new one for the
		// second check to pass.
		assertSearchBoxOpened(screen);
		// search delivers the query the way the system search box does, and the reply gives the
		// result list.
		search("周乐团");
		assertEquals("搜索结果（2条记录）", title());
		assertEquals(Arrays.asList("雨后花园", "静夜"), names(list));
		// A music search leaves the zone's album named by the search path; a book search uses a
		// different path.
		assertEquals("/dummy/search", album().name);
		// The suggestions provider must have stored the query text, so a later search box can
		// offer it again.
		Cursor c = screen.getContentResolver().query(
				Uri.parse("content://" + NetMusicSearchProvider.AUTHORITY + "/suggestions"), null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("周乐团", c.getString(c.getColumnIndexOrThrow("query")));
		c.close();

		book.performClick();
		assertSearchBoxOpened(screen);
		// A query with no match still sets the search album and shows a title with a count of 0.
		search("无此歌曲");
		assertEquals("搜索结果（0条记录）", title());
		assertEquals(0, list.getCount());
		assertEquals("/dummy/search_book", album().name);
	}

	/* ---------------- helpers ---------------- */

	private ListView openList() throws Exception {
		openHost();
		// The play screen's right button opens the list, which is then taken from the top of the
		// activity stack.
		openZone(1).findViewById(R.id.right_btn).performClick();
		phone.run(1500);
		assertTrue(phone.top() instanceof PlayListActivity);
		return (ListView) phone.top().findViewById(R.id.showList);
	}

	private String title() {
		return ((TextView) phone.top().findViewById(R.id.common_header_title)).getText().toString();
	}

	private String songShown() {
		return ((TextView) phone.top().findViewById(R.id.play_song_name1)).getText().toString();
	}

	/**
	 * Items are read from the adapter, not from views, so rows scrolled off screen are included.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(((Music) list.getItemAtPosition(i)).name);
		return names;
	}

	/** A row's icon, its play-album button (folders only), and whether it is marked as playing now. */
	private void assertRow(ListView list, int position, int icon, boolean marked) throws Exception {
		// Lets the list lay out its rows before a row's views are read.
		phone.run(100);
		// getChildAt counts only rows laid out on screen, so the adapter position is shifted by
		// the first visible one.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.musicType)).getDrawable()).getCreatedFromResId());
		// Only folder rows, the ones with favorite_icon, show the play-album button.
		assertEquals(icon == R.drawable.favorite_icon ? View.VISIBLE : View.GONE,
				row.findViewById(R.id.controlBtn).getVisibility());
		// The background resource tells the playing row apart: music_zone_item_click_bg when
		// marked, the selector otherwise.
		assertEquals(marked ? R.drawable.music_zone_item_click_bg : R.drawable.music_zone_item_bg_selector,
				shadowOf(row.getBackground()).getCreatedFromResId());
	}

	/** Scrolls to the last row and lets the list come to rest there, as a finger would. */
	private void scrollToEnd(ListView list) throws Exception {
		// The selection moves the list; the 200 ms run lets it lay out there before the scroll
		// state is sent.
		list.setSelection(list.getCount() - 1);
		phone.run(200);
		// The listener is called directly with SCROLL_STATE_IDLE, which is the state the app waits
		// for before asking for the next page.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		phone.run(1500);
	}

	/** startSearch reached the activity's SearchManager, which made Android's search box. */
	private static void assertSearchBoxOpened(PlayListActivity screen) {
		// The activity's search manager and its dialog are both read by field name through
		// reflection.
		Object manager = ReflectionHelpers.getField(screen, "mSearchManager");
		assertNotNull(manager);
		assertNotNull(ReflectionHelpers.getField(manager, "mSearchDialog"));
		// Clearing the dialog means the next assert can only pass if another search creates a new
		// one.
		ReflectionHelpers.setField(manager, "mSearchDialog", null);
	}

	/** What Android's search box does when the user runs a query: a new intent to the singleTop list. */
	private void search(String query) throws Exception {
		// The intent names PlayListActivity and carries the query under SearchManager.QUERY, as
		// the search box's intent does.
		Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(app, PlayListActivity.class)
				.putExtra(SearchManager.QUERY, query);
		// Handing it to the top controller's newIntent sends it to the screen already open rather
		// than starting a second one.
		phone.stack.get(phone.stack.size() - 1).newIntent(intent);
		phone.run(2000);
	}

	private Device value(int type) throws Exception {
		// Every read targets zone 1; the reply's parser depends on type: 8 source, 22 play state,
		// and anything else, here 17, the playing song.
		byte[] r = ask(app.callClibEntry.getCommandForGetValue(1, 1, type));
		Device d = new Device();
		if (type == 8)
			app.callClibEntry.getValueAudioSrc(r, r.length, d);
		else if (type == 22)
			app.callClibEntry.getValuePlayState(r, r.length, d);
		else
			app.callClibEntry.getValuePlaySong(r, r.length, d, 0);
		return d;
	}

	private Music album() throws Exception {
		byte[] r = ask(app.callClibEntry.getCommandForGetValue(1, 1, 19));
		Music m = new Music();
		app.callClibEntry.getValuePlayAlbum(r, r.length, m);
		return m;
	}

	private Music[] children(int parentId) throws Exception {
		// List type 23 for parentId, offset 0, at most 15 rows, the same page size the screen
		// uses.
		byte[] r = ask(app.callClibEntry.getCommandForGetListValue(1, 1, 23, parentId, 0, 15));
		return app.callClibEntry.getvalueToGetPlayList(r, r.length);
	}

	private void set(int type, int value) throws Exception {
		// The reply is not checked; callers read the value back when it matters.
		ask(app.callClibEntry.getCommandForSetValue(1, 1, type, value));
	}
}
