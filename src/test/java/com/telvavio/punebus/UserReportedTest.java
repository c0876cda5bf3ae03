/*
 * Runs the second tab against BusServer or a server that always fails, both on loopback port 80,
 * and reads the map back as text through the stub MapView. AsyncTask background work is held in a
 * paused executor, so a test can see the loading dialog before any request runs and then release
 * the work with runInBackground.
 */
package com.telvavio.punebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.BusServer;

@RunWith(RobolectricTestRunner.class)
public class UserReportedTest {
	/**
	 * Queued AsyncTask work waits here until runAll is called.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	private BusServer server;
	private TabsActivity activity;
	private Spinner towards;

	// Opens the second tab and picks bus 201 going towards Aundh
	@Before
	public void pickBusAndDestination() throws InterruptedException {
		// This must come before the activity is set up, so that every AsyncTask it starts uses the
		// paused executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		activity = Robolectric.setupActivity(TabsActivity.class);
		ActionBar bar = activity.getActionBar();
		bar.selectTab(bar.getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		TimetableTest.pick((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView2), "201");
		towards = (Spinner) activity.findViewById(R.id.towardsDropDown);
		// Position 1 is Aundh, the last stop of route 201, as the first test checks.
		towards.setSelection(1);
	}

	@After
	public void stopServer() {
		// Only some tests start a BusServer; stopping it frees port 80 for the next test.
		if (server != null) server.stop();
		background.shutdown();
	}

	private void runInBackground() {
		// The first idle clears work already posted to the main thread, runAll then does the
		// queued background work, and the second idle delivers its results back to the main
		// thread.
		shadowOf(Looper.getMainLooper()).idle();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Each marker on the map stand-in is a line of its text
	private String mapText() {
		// Child 0 is the TextView that the stub MapView creates.
		return ((TextView) ((ViewGroup) activity.findViewById(R.id.map)).getChildAt(0)).getText().toString();
	}

	private String refreshMap() {
		activity.findViewById(R.id.detail_refresh_btn).performClick();
		runInBackground();
		return mapText();
	}

	private static void report(double latitude, double longitude, String destination) {
		LocationInfo location = new LocationInfo();
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setDestination(destination);
		BusLocationSend report = new BusLocationSend();
		report.setBusNumber("201");
		report.setLocation(location);
		// Called directly, so the report is sent on the test thread and is done when report
		// returns, without the paused executor.
		new SendLocation().doInBackground(report);
	}

	@Test
	public void refreshShowsTheBusesReportedTowardsTheChosenStop() throws Exception {
		assertEquals("Swargate", towards.getItemAtPosition(0));
		assertEquals("Aundh", towards.getItemAtPosition(1));
		// No server listens yet, so the refresh finds nothing and the map stays empty.
		assertEquals("", refreshMap());

		server = new BusServer();
		report(18.55, 73.8, "Aundh");
		// Only the Aundh report matches the chosen destination, so one marker is expected.
		report(18.5, 73.85, "Swargate");
		activity.findViewById(R.id.detail_refresh_btn).performClick();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The dialog is already shown while the request still waits in the paused executor.
		assertEquals("Loading...", shadowOf(loading).getMessage());
		runInBackground();
		assertFalse(loading.isShowing());
		assertEquals("201 at 18.55, 73.8\n", mapText());
	}

	@Test
	public void aServerErrorClosesTheLoadingDialogAndShowsNoBus() throws Exception {
		// This uses the same loopback port 80 as BusServer, but every request gets status 500 and
		// no body.
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		failing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		try {
			activity.findViewById(R.id.detail_refresh_btn).performClick();
			ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
			runInBackground();
			assertFalse(loading.isShowing());
			assertEquals("", mapText());
		} finally {
			failing.stop(0);
		}
	}

	@Test
	public void insideThisBusSendsTheGpsFixUnlessGpsIsOff() throws Exception {
		server = new BusServer();
		LocationManager gps = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		activity.findViewById(R.id.insideBusButton).performClick();
		assertEquals(activity.getString(R.string.gps_required), ShadowToast.getTextOfLatestToast());
		// With GPS off, no report reaches the server, so the refresh below shows no bus.
		runInBackground();
		assertEquals("", refreshMap());

		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		activity.findViewById(R.id.insideBusButton).performClick();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(18.56);
		fix.setLongitude(73.81);
		// The simulated fix reaches the single-update listener, which starts SendLocation;
		// runInBackground lets it finish before the refresh.
		shadowOf(gps).simulateLocation(fix);
		runInBackground();
		assertEquals("201 at 18.56, 73.81\n", refreshMap());
	}
}
