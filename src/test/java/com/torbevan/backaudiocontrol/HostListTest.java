/*
 * Robolectric tests of the first screens, each starting from AppTest's state: the host list shown,
 * with the follow dialog over it on a first start. They check the host row's texts and that
 * leaving and returning, or searching again, finds the host. They check that "不再提醒" keeps the
 * dialog away at the next start. They check that the follow button copies the id and opens the
 * weChat component, or shows a toast when it is missing, and that the guide opens three pages
 * above the follow dialog.
 */
package com.torbevan.backaudiocontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.dialogs.FollowWXDialog;
import com.torbevan.backaudiocontrol.dialogs.HowToFollowWXDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The start to the host list, the host search, and the follow dialog with its guide. */
public class HostListTest extends AppTest {

	@Test
	public void startShowsHostByNameAndType() throws Exception {
		assertHostRow();
		assertTrue("the follow dialog greets the first start", followDialog() != null);
	}

	@Test
	public void returnToHostListSearchesAgainWithoutFollowDialog() throws Exception {
		followDialog().findViewById(R.id.nextCueBtn).performClick();
		MainActivity main = openHost();
		main.findViewById(R.id.leftBtn).performClick();
		// After leftBtn returns to the host list, 2.5 s lets the new search finish before the row
		// is checked.
		phone.run(2500);
		assertTrue(phone.top() instanceof HostListActivity);
		assertHostRow();
		assertNull("the follow dialog shows once a start", followDialog());
	}

	/** Left with back before its two seconds are up, the welcome screen opens no host list. */
	@Test
	public void backOnWelcomeScreenOpensNothing() throws Exception {
		HostListActivity list = (HostListActivity) phone.top();
		// A second launch puts the welcome screen over the existing list; back is pressed after
		// 0.5 s, well before its two seconds are up.
		phone.launch();
		phone.run(500);
		phone.top().onBackPressed();
		phone.run(2500);
		// Checks identity, not type: a new HostListActivity opened by the welcome screen would
		// fail this.
		assertTrue(phone.top() == list);
	}

	@Test
	public void searchButtonFindsHostAgain() throws Exception {
		ListView list = (ListView) phone.top().findViewById(R.id.hostList);
		phone.top().findViewById(R.id.search_btn).performClick();
		// Checked right after the click, before any reply can arrive.
		assertEquals("the old hosts are cleared", 0, list.getAdapter().getCount());
		assertTrue(phone.texts().contains("正在搜索主机..."));
		phone.run(2500);
		assertFalse("the wait dialog is closed", phone.texts().contains("正在搜索主机..."));
		assertHostRow();
	}

	@Test
	public void noReminderKeepsFollowDialogAwayAtNextStart() throws Exception {
		Dialog follow = followDialog();
		follow.findViewById(R.id.noCueBtn).performClick();
		assertFalse(follow.isShowing());

		// the next start: a new process, whose application holds its first values again
		phone.close();
		phone.run(2100); // the old link check thread ends
		// The same application object lives on after phone.close(), so these fields are set back
		// by hand as a new process would start them.
		app.iAcceptMsg = true;
		app.iShowFollowDialog = false;
		app.lastLinkCheckReTime = -1;
		phone.launch();
		phone.run(3500);
		assertTrue(phone.top() instanceof HostListActivity);
		assertHostRow();
		assertNull("no follow dialog after \"不再提醒\"", followDialog());
	}

	@Test
	public void followCopiesIdAndLaunchesWeChat() throws Exception {
		ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		PackageInfo info = new PackageInfo();
		info.packageName = weChat.getPackageName();
		// Registers the weChat package and its launcher activity with Robolectric's package
		// manager, so the app's lookup finds something to start.
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(weChat);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(weChat, launcher);

		Dialog follow = followDialog();
		follow.findViewById(R.id.followBtn).performClick();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("backaudio", clip.getPrimaryClip().getItemAt(0).getText().toString());
		Intent launched = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", launched.getComponent().getPackageName());
		assertFalse(follow.isShowing());
	}

	@Test
	public void followWithoutWeChatSaysSo() throws Exception {
		followDialog().findViewById(R.id.followBtn).performClick();
		assertEquals("当前设备未安装微信应用！", ShadowToast.getTextOfLatestToast());
		// With the package missing, the clipboard stays empty, so nothing is copied when the app
		// cannot be opened.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
	}

	@Test
	public void howToOpensGuide() throws Exception {
		Dialog follow = followDialog();
		follow.findViewById(R.id.howUseBtn).performClick();
		phone.run(200);
		// The guide is taken as the most recently added dialog, above the follow dialog.
		Dialog guide = phone.dialogs().get(phone.dialogs().size() - 1);
		assertTrue(guide instanceof HowToFollowWXDialog);
		assertTrue("the follow dialog stays under the guide", follow.isShowing());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// After the run, the pager holds the first page's ImageView as its first child.
		ImageView first = (ImageView) pager.getChildAt(0);
		assertEquals(R.drawable.guide_first, shadowOf(first.getDrawable()).getCreatedFromResId());
	}

	/** The host list's one row shows the data file's host by name and system type. */
	private void assertHostRow() throws Exception {
		ListView list = (ListView) phone.top().findViewById(R.id.hostList);
		// Runs the app briefly so the list has laid out its row before getChildAt.
		phone.run(100);
		// Exactly one host is expected, the one answering from stubs/start-host.sh.
		assertEquals(1, list.getCount());
		View row = list.getChildAt(0);
		assertEquals("背景音乐主机", ((TextView) row.findViewById(R.id.hostName)).getText().toString());
		assertEquals("WiFi-Audio", ((TextView) row.findViewById(R.id.typeName)).getText().toString());
	}

	/**
	 * Returns the first FollowWXDialog in phone.dialogs(), or null, which some tests assert.
	 */
	private Dialog followDialog() {
		for (Dialog d : phone.dialogs())
			if (d instanceof FollowWXDialog)
				return d;
		return null;
	}
}
