/*
 * Checks the main screen's music and life page and the MusicLifeDetailActivity it opens.
 * openArticle goes to page 3, checks that every title in R.array.musicLife is listed and taps a
 * row. The tests then read the detail pager, recreate the activity and swipe. url reads what the
 * current page's WebView loaded through its shadow. asset reads the shipped HTML, tying the
 * 0-based title index i to the 1-based file music_lift_(i+1).html.
 */
package com.torbevan.backaudiocontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Music and life: page 3 of the main screen and the article pages. */
public class MusicLifeTest extends AppTest {

	/** Page 3 lists every title; the second opens the detail screen on its shipped page. */
	@Test
	public void listShowsTitlesAndSecondOpensItsPage() throws Exception {
		MusicLifeDetailActivity detail = openArticle(1);
		String[] titles = detail.getResources().getStringArray(R.array.musicLife);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
		assertEquals(titles.length, pager.getAdapter().getCount());
		// Row position 1 opens pager item 1, the second article, shown as music_lift_2.html.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("file:///android_asset/music_lift_2.html", url(pager));
		// recreated by Android, as when the phone turns, it shows the same article
		phone.stack.get(phone.stack.size() - 1).recreate();
		phone.run(500);
		assertEquals("file:///android_asset/music_lift_2.html", url((ViewPager) phone.top().findViewById(R.id.viewPager)));
		// one page the app ships for each title, each with its title
		for (int i = 0; i < titles.length; i++)
			assertTrue("music_lift_" + (i + 1) + ".html", asset(detail, "music_lift_" + (i + 1) + ".html").contains(titles[i]));
	}

	/** A swipe to the left shows the next article; the left button closes the detail screen. */
	@Test
	public void swipeShowsNextArticleAndLeftButtonCloses() throws Exception {
		MusicLifeDetailActivity detail = openArticle(1);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
		int w = pager.getWidth(), y = pager.getHeight() / 2;
		// A zero width would make every position in the drag 0, and no page would change.
		assertTrue("the pager is not laid out", w > 0);
		long down = SystemClock.uptimeMillis();
		// Drags from 90% to 10% of the width in eight 10% steps, 20 ms apart, lifting at 200 ms.
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		phone.run(500);
		// Item 1 plus one swipe gives item 2, music_lift_3.html.
		assertEquals(2, pager.getCurrentItem());
		assertEquals("file:///android_asset/music_lift_3.html", url(pager));

		detail.findViewById(R.id.leftBtn).performClick();
		phone.run(300);
		// Phone.run destroys finishing activities, so the click alone does not close the screen.
		assertTrue(detail.isDestroyed());
		assertTrue(phone.top() instanceof MainActivity);
	}

	/** Opens page 3 of the main screen, checks its titles and taps the row at position. */
	private MusicLifeDetailActivity openArticle(int position) throws Exception {
		MainActivity main = openHost();
		main.findViewById(R.id.musicAndLifeRbtn).performClick();
		phone.run(300);
		String[] titles = main.getResources().getStringArray(R.array.musicLife);
		ListView list = (ListView) main.findViewById(R.id.showList);
		assertEquals(titles.length, list.getCount());
		List<String> texts = phone.texts();
		for (String title : titles)
			assertTrue(title, texts.contains(title));
		tapRow(list, position);
		phone.run(500);
		assertTrue(phone.top() instanceof MusicLifeDetailActivity);
		return (MusicLifeDetailActivity) phone.top();
	}

	/** The address the WebView of the pager's current page loaded. */
	private static String url(ViewPager pager) {
		// the adapter hands back the page's fragment it already holds
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		// getView is non-null only once the fragment's view is created, which the adapter has done
		// for the page in view.
		WebView web = (WebView) page.getView().findViewById(R.id.webView);
		return shadowOf(web).getLastLoadedUrl();
	}

	/**
	 * Reads a shipped asset whole as UTF-8 text.
	 */
	private static String asset(MusicLifeDetailActivity a, String name) throws Exception {
		try (InputStream in = a.getAssets().open(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
