/*
 * Starts the app under Robolectric with native graphics and lets it run for a set time. It then
 * prints the top activity's class name and the texts on screen, and saves a PNG of the screen with
 * its open dialogs. If no network interface holds the phone's address, it prints how to start the
 * host and returns, so the test passes without running the app.
 */
package com.torbevan.backaudiocontrol;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: runs the app under Robolectric as the phone would, for start.seconds seconds,
 * then prints the texts of the current screen and writes it to target/screen.png. Run it with
 * the README's start command; the plain test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		if (!Phone.networkUp()) {
			System.out.println("No network interface holds the phone's address " + Phone.ADDRESS
					+ ": the host stand-in is not up. Run stubs/start-host.sh first (see README.md).");
			return;
		}
		// Run time in seconds comes from the start.seconds system property, 8 when unset; for
		// example, -Dstart.seconds=20 runs 20000 milliseconds.
		long seconds = Long.parseLong(System.getProperty("start.seconds", "8"));
		Phone phone = new Phone();
		Phone.wifi();
		phone.launch();
		try {
			phone.run(seconds * 1000);
			System.out.println("screen: " + phone.top().getClass().getSimpleName());
			for (String text : phone.texts())
				System.out.println("  " + text);
			screenshot(phone, "target/screen.png");
			System.out.println("screenshot: target/screen.png");
		} finally {
			// In finally, so the app is shut down even if a step above throws.
			phone.close();
		}
	}

	/** Draws the top screen and, dimmed below them, the dialogs over it. */
	private static void screenshot(Phone phone, String path) throws Exception {
		View screen = phone.top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		for (Dialog d : phone.dialogs()) {
			View v = d.getWindow().getDecorView();
			// Each dialog is preceded by a translucent black layer with alpha 120 of 255, so a
			// second dialog also dims the first.
			canvas.drawColor(Color.argb(120, 0, 0, 0));
			canvas.save();
			// Centres the dialog: a 400-pixel-wide dialog on a 480-pixel screen moves 40 pixels
			// right.
			canvas.translate((screen.getWidth() - v.getWidth()) / 2f, (screen.getHeight() - v.getHeight()) / 2f);
			v.draw(canvas);
			canvas.restore();
		}
		try (OutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
