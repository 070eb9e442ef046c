package com.torbevan.backaudiocontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.utils.Tool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's part under Robolectric, for the start and the tests: the Wi-Fi from the setting
 * (system properties phone.wifi.address and phone.wifi.netmask, set in pom.xml), activities
 * opened and closed as Android would, and the main looper run while real time passes.
 */
public class Phone {

	public static final String ADDRESS = System.getProperty("phone.wifi.address");
	public static final String NETMASK = System.getProperty("phone.wifi.netmask");

	/** Started activities, the top one last. */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	/** True when this machine holds the phone's address, the side of the host stand-in's veth. */
	public static boolean networkUp() throws Exception {
		return NetworkInterface.getByInetAddress(InetAddress.getByName(ADDRESS)) != null;
	}

	/** Gives the phone its Wi-Fi address and DHCP netmask. */
	public static void wifi() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(ADDRESS));
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		byte[] mask = InetAddress.getByName(NETMASK).getAddress();
		// Android keeps DHCP addresses with the first byte lowest.
		dhcp.netmask = (mask[0] & 0xFF) | (mask[1] & 0xFF) << 8 | (mask[2] & 0xFF) << 16 | (mask[3] & 0xFF) << 24;
		shadowOf(wifi).setDhcpInfo(dhcp);
	}

	public BackAudioApplication app() {
		return (BackAudioApplication) RuntimeEnvironment.getApplication();
	}

	/** Opens the manifest's launcher activity. */
	public Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return open(intent);
	}

	/** Opens the activity an intent names over the current top, as Android would. */
	@SuppressWarnings("unchecked")
	public Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null)
			below.pause();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		stack.add(controller);
		if (below != null && !below.get().isFinishing())
			below.stop();
		return controller.get();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Runs the main looper for ms milliseconds of real time, the clock moving with it, and opens
	 * each activity the app starts; finished ones are closed and the one below comes back.
	 */
	public void run(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			settle();
		} while (System.currentTimeMillis() < end);
	}

	private void settle() throws Exception {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			ComponentName component = next.getComponent();
			if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
				open(next);
			else
				System.out.println("launched other app: " + next);
		}
		boolean topGone = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				topGone |= i == stack.size() - 1;
				end(c);
				stack.remove(i);
			}
		}
		if (topGone && !stack.isEmpty())
			stack.get(stack.size() - 1).restart().resume();
	}

	/** Dialogs showing now over the top screen, the latest last. */
	public List<Dialog> dialogs() {
		List<Dialog> showing = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && owner(d) == top())
				showing.add(d);
		return showing;
	}

	private static Activity owner(Dialog d) {
		Context c = d.getContext();
		while (c instanceof ContextWrapper && !(c instanceof Activity))
			c = ((ContextWrapper) c).getBaseContext();
		return (Activity) c;
	}

	/** The texts of the top screen and of the dialogs over it, in view order. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		if (top() != null)
			texts(top().getWindow().getDecorView(), out);
		for (Dialog d : dialogs())
			texts(d.getWindow().getDecorView(), out);
		return out;
	}

	private static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}

	/** Ends the app's threads and socket, and every activity. */
	public void close() {
		BackAudioApplication app = app();
		if (app.socket != null)
			app.exitSys();
		// the wait dialog is static: left open, the next test would dismiss a dead window
		Tool.closeWaitDialog();
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (!c.get().isDestroyed())
				end(c);
		}
		stack.clear();
	}

	/**
	 * Ends an activity as Android would: a stopped one is only destroyed (pausing it again would
	 * start its fragments anew).
	 */
	private static void end(ActivityController<? extends Activity> c) {
		if (!(Boolean) ReflectionHelpers.getField(c.get(), "mStopped"))
			c.pause().stop();
		c.destroy();
	}
}
