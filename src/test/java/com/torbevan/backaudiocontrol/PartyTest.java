/*
 * Checks PartyActivity against each zone's party state at the host, value type 24, decoded with
 * getValueToGetDeviceAttr. Each test sets a starting state with setParty before the screen opens.
 * It then taps the ON/OFF header or a row's control, waits with waitDone until the wait dialog is
 * gone, and compares the host's states with the screen's. partyOff turns the party off after every
 * test, so no test sees another's state.
 */
package com.torbevan.backaudiocontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.backaudiocontrol.beans.Device;

import org.junit.After;
import org.junit.Test;

/**
 * The party screen, opened from zone 1's play screen with the stand-in's three zones
 * (1 客厅, 2 卧室, 3 书房). Party states at the host: 0 off, 2 out, 3 in.
 */
public class PartyTest extends AppTest {

	/** Runs before closeApp: party off at the stand-in for every zone, whatever the test did. */
	@After
	public void partyOff() throws Exception {
		// Value 0 on zone 1 alone is relied on to end the party for all three zones.
		setParty(1, 0);
	}

	@Test
	public void opensWithEveryZonesPartyState() throws Exception {
		// Value 1 on zone 2 puts it in and the others out: rows OUT, IN, OUT.
		setParty(2, 1);
		openParty();
		assertHeader(true);
		assertRows("OUT", "IN", "OUT");
		// Row 1 is the second row, zone 2.
		assertEquals("卧室", ((TextView) row(1).findViewById(R.id.musicZoneName)).getText().toString());
	}

	@Test
	public void switchTurnsPartyOnAndOff() throws Exception {
		setParty(1, 0);
		openParty();
		assertHeader(false);

		header().performClick();
		// The single dialog is the wait dialog.
		assertEquals(1, phone.dialogs().size());
		waitDone();
		// Turned on from zone 1's screen: zone 1 in (3), zones 2 and 3 out (2).
		assertHost(3, 2, 2);
		assertHeader(true);
		assertRows("IN", "OUT", "OUT");

		header().performClick();
		waitDone();
		assertHost(0, 0, 0);
		assertHeader(false);
	}

	@Test
	public void zoneRowJoinsAndLeaves() throws Exception {
		setParty(1, 1);
		openParty();
		assertRows("IN", "OUT", "OUT");

		// Row 2 is zone 3: it joins, giving 3, 2, 3, and the second tap takes it out again.
		control(2).performClick();
		waitDone();
		assertHost(3, 2, 3);
		assertRows("IN", "OUT", "IN");

		control(2).performClick();
		waitDone();
		assertHost(3, 2, 2);
		assertRows("IN", "OUT", "OUT");
	}

	/** With every zone out the party is still on; the switch then ends it for all. */
	@Test
	public void partyStaysOnWithNoZoneIn() throws Exception {
		setParty(1, 1);
		openParty();
		// Row 0 is zone 1: leaving gives 2, 2, 2, yet the header stays ON.
		control(0).performClick();
		waitDone();
		assertHost(2, 2, 2);
		assertHeader(true);
		assertRows("OUT", "OUT", "OUT");

		header().performClick();
		waitDone();
		assertHost(0, 0, 0);
		assertHeader(false);
	}

	/** Opens zone 1's play screen and taps its party button. */
	private void openParty() throws Exception {
		openHost();
		openZone(1).findViewById(R.id.partyImg).performClick();
		phone.run(1500);
		assertTrue(phone.top() instanceof PartyActivity);
	}

	/** Runs the app until the wait dialog closes (its timer then redraws the screen). */
	private void waitDone() throws Exception {
		// At most 50 rounds of 100 ms, 5 s in all.
		for (int i = 0; i < 50 && !phone.dialogs().isEmpty(); i++)
			phone.run(100);
		assertTrue("the wait dialog stays", phone.dialogs().isEmpty());
	}

	private void setParty(int zone, int value) throws Exception {
		ask(app.callClibEntry.getCommandForSetValue(zone, 1, 24, value));
	}

	private void assertHost(int... states) throws Exception {
		for (int i = 0; i < states.length; i++) {
			Device d = new Device();
			byte[] r = ask(app.callClibEntry.getCommandForGetValue(i + 1, 1, 24));
			app.callClibEntry.getValueToGetDeviceAttr(r, r.length, 24, d);
			assertEquals("party state of zone " + (i + 1), states[i], d.partyState);
		}
	}

	private TextView header() {
		return (TextView) phone.top().findViewById(R.id.onOffTview);
	}

	private ListView list() {
		return (ListView) phone.top().findViewById(R.id.showList);
	}

	private View row(int position) throws Exception {
		phone.run(100);
		// getChildAt counts only the rows on screen, hence the first visible position is taken
		// off.
		return list().getChildAt(position - list().getFirstVisiblePosition());
	}

	private TextView control(int position) throws Exception {
		return (TextView) row(position).findViewById(R.id.partyControl);
	}

	/** ON (open art) with the hint and the zones shown, or OFF (close art) with both hidden. */
	private void assertHeader(boolean on) {
		assertEquals(on ? "ON" : "OFF", header().getText().toString());
		assertEquals(on ? R.drawable.open : R.drawable.close, shadowOf(header().getBackground()).getCreatedFromResId());
		// Hidden means INVISIBLE, not GONE, for both the hint and the list.
		int shown = on ? View.VISIBLE : View.INVISIBLE;
		assertEquals(shown, phone.top().findViewById(R.id.describeTview).getVisibility());
		assertEquals(shown, list().getVisibility());
	}

	/** Each row's IN (open art) or OUT (close art), zones in list order. */
	private void assertRows(String... states) throws Exception {
		// The row count must match too, so a missing zone fails here.
		assertEquals(states.length, list().getCount());
		for (int i = 0; i < states.length; i++) {
			TextView c = control(i);
			assertEquals("row " + i, states[i], c.getText().toString());
			assertEquals("row " + i, states[i].equals("IN") ? R.drawable.open : R.drawable.close,
					shadowOf(c.getBackground()).getCreatedFromResId());
		}
	}
}
