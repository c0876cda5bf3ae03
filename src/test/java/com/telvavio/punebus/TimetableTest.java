/*
 * Drives TabsActivity under Robolectric and reads the timetable tab as one line of text, so a test
 * can compare the whole screen at once. The local time is fixed through setClock before an
 * activity starts, because the departure times shown depend on it, and restoreZone undoes that
 * after each test. pick and text also serve NextDepartureTest and UserReportedTest.
 */
package com.telvavio.punebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {
	/**
	 * Captured before any test changes the default zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	// Sets the local time of day through the default time zone, so that no test depends on the hour it runs at
	static void setClock(int hour, int minute, int second) {
		long day = 24 * 60 * 60 * 1000L;
		// The offset is the wanted time of day minus the current UTC time of day; for example, at
		// 10:00 UTC, asking for 12:00:00 gives 43,200,000 − 36,000,000 = 7,200,000 ms, a zone two
		// hours ahead. The offset may be negative and stays under one day, so the int cast holds.
		// The clock keeps running from the set time.
		long offset = (hour * 3600 + minute * 60 + second) * 1000L - System.currentTimeMillis() % day;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "clock"));
	}

	// Types a bus number and clicks it in the drop-down list, as a person would
	static void pick(AutoCompleteTextView busNumber, String bus) throws InterruptedException {
		busNumber.setText(bus);
		ListAdapter matches = busNumber.getAdapter();
		// Filtering runs off the main thread, so this waits up to 500 rounds of 10 ms until the
		// suggestions narrow to exactly this bus, idling the main looper each round to deliver the
		// filter results.
		for (int wait = 0; wait < 500 && !(matches.getCount() == 1 && bus.equals(matches.getItem(0))); wait++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		busNumber.showDropDown();
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
		// Clicking row 0 of the latest popup fires the same item-click listener a real pick would;
		// if the wait ran out, row 0 may hold another bus.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	// Start and end of the route, then each stop with its time
	static String timetable(TabsActivity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		StringBuilder shown = new StringBuilder(text(activity, R.id.startValue) + " - " + text(activity, R.id.endValue));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows come from the adapter rather than from the visible children, so stops scrolled
			// out of view are read too.
			View row = list.getAdapter().getView(i, null, list);
			shown.append("; ").append(text(row, R.id.stopName)).append(' ').append(text(row, R.id.stopTime));
		}
		return shown.toString();
	}

	static String text(TabsActivity activity, int id) {
		// The decor view spans the whole window, including the fragment in R.id.realtabcontent.
		return text(activity.getWindow().getDecorView(), id);
	}

	@Test
	public void opensWithTwoTabsAndTheTimetableOfTheDefaultBus() {
		// At noon, the next departure of bus 201 from Swargate is 01:00PM.
		setClock(12, 0, 0);
		TabsActivity activity = Robolectric.setupActivity(TabsActivity.class);
		ActionBar bar = activity.getActionBar();
		assertEquals("Timetable", bar.getTabAt(0).getText());
		assertEquals("Where is my bus", bar.getTabAt(1).getText());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof MainPage);
		assertEquals("201", text(activity, R.id.autoCompleteTextView1));
		assertEquals("Swargate - Aundh; Swargate 01:00PM; Deccan Gymkhana 01:10PM; Shivajinagar 01:20PM; Aundh 01:35PM",
				timetable(activity));

		bar.selectTab(bar.getTabAt(1));
		// The fragment transaction is committed asynchronously, so the main looper is idled before
		// looking for UserReported.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof UserReported);
	}

	@Test
	public void pickedBusIsListedAndShownAgainOnTheNextStart() throws InterruptedException {
		setClock(12, 0, 0);
		TabsActivity activity = Robolectric.setupActivity(TabsActivity.class);
		pick((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView1), "302");
		String route302 = "Hadapsar - Kharadi; Hadapsar 07:00PM; Magarpatta 12:15PM; Kharadi 12:30PM";
		assertEquals(route302, timetable(activity));

		// A fresh activity still shows 302 and its route, so the pick outlives the first activity.
		TabsActivity again = Robolectric.setupActivity(TabsActivity.class);
		assertEquals("302", text(again, R.id.autoCompleteTextView1));
		assertEquals(route302, timetable(again));
	}

	@Test
	public void switchDirectionReversesTheStopsWithTheReturnTimes() {
		setClock(12, 0, 0);
		TabsActivity activity = Robolectric.setupActivity(TabsActivity.class);
		activity.findViewById(R.id.switchDirection).performClick();
		assertEquals("Aundh - Swargate; Aundh 02:15PM; Shivajinagar 02:30PM; Deccan Gymkhana 02:40PM; Swargate 02:50PM",
				timetable(activity));
	}

	@Test
	public void refreshWorksTheNextDeparturesOutAgain() throws InterruptedException {
		TabsActivity activity = Robolectric.setupActivity(TabsActivity.class);
		ActionBar bar = activity.getActionBar();
		// Tab 1 is selected first so that going back to tab 0 builds a new MainPage, whose times
		// are worked out under the clock set below.
		bar.selectTab(bar.getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		// The timetable is made anew three seconds before a departure at its first stop
		setClock(7, 29, 57);
		long departure = System.currentTimeMillis() + 3000;
		bar.selectTab(bar.getTabAt(0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(timetable(activity).contains("; Swargate 07:30AM;"));

		// Sleeps until just past the 07:30 departure, so the refresh must move on to the 08:00
		// one.
		Thread.sleep(Math.max(0, departure - System.currentTimeMillis()) + 100);
		activity.findViewById(R.id.refreshImage).performClick();
		assertTrue(timetable(activity).contains("; Swargate 08:00AM;"));
	}
}
