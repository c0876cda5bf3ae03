package com.telvavio.punebus;

import static org.junit.Assert.assertEquals;

import android.app.ActionBar;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

	@Test
	public void opensOnTimetableTab() {
		TabsActivity activity = Robolectric.setupActivity(TabsActivity.class);
		ActionBar bar = activity.getActionBar();
		assertEquals(2, bar.getTabCount());
		assertEquals("Timetable", bar.getTabAt(0).getText());
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Swargate", ((TextView) activity.findViewById(R.id.startValue)).getText().toString());
	}
}
