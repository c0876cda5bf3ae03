/*
 * Checks which departure time CustomArrayAdapter shows for a one-stop route when the local clock
 * reads noon. With 06:00 and 07:00 both past, it falls back to the first, 06:00AM; with 6h00
 * unreadable and 13:00 still ahead, it shows 01:00PM.
 */
package com.telvavio.punebus;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NextDepartureTest {
	/**
	 * Taken when the test object is built, before setClock replaces the default zone; restoreZone
	 * puts it back so later tests see the real time.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private static String shownAtNoon(String times) {
		ArrayList<StopObject> stops = new ArrayList<StopObject>();
		stops.add(new StopObject("Swargate", times.split(" "), new String[0], false));
		TimetableTest.setClock(12, 0, 0);
		CustomArrayAdapter adapter = new CustomArrayAdapter(RuntimeEnvironment.getApplication(), 0, stops);
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		return TimetableTest.text(adapter.getView(0, null, list), R.id.stopTime);
	}

	@Test
	public void noDepartureLeftTodayShowsTheFirstAndUnreadableTimesAreSkipped() {
		assertEquals("06:00AM", shownAtNoon("06:00 07:00"));
		assertEquals("01:00PM", shownAtNoon("6h00 13:00"));
	}
}
