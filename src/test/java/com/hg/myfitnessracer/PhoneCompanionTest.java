/*
 * Exercises the phone side: InfoActivity's text, store links, menu and Google Fit dialog,
 * BackgroundService's answers to requests sent through WearNetworkMessenger, and
 * GoogleFitController's handling of failed connections. Before each test, setUp resets the
 * Wearable and Fitness state and clears the static InfoActivity.googleFitController. It also
 * creates the watch's WearableListener and records every GPS flag it broadcasts, so each test can
 * check what reached the watch. Requests travel as messages run on the main looper, so every step
 * is followed by idleMainLooper before its result is asserted. The "GoogleFit" shared preferences
 * hold the connect flag that the dialog toggles and the service consults.
 */
package com.hg.myfitnessracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.hg.myfitnessracer.helper.PrefManager;
import com.hg.myfitnessracer.helper.WearNetworkMessenger;
import com.hg.myfitnessracer.helper.WearableListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The phone's jobs P1–P3 and the rules they rest on, run with the watch's listener. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCompanionTest {

	/**
	 * Set in setUp; JUnit builds a new instance per test, so the same holds for gpsBroadcasts.
	 */
	private Application app;
	/**
	 * GPS extras broadcast by the watch's listener, in arrival order, filled by the receiver that
	 * setUp registers.
	 */
	private final List<Boolean> gpsBroadcasts = new ArrayList<Boolean>();

	@Before
	public void setUp() {
		TestHost.resetStandIns();
		app = RuntimeEnvironment.getApplication();
		// A static field outlives a single test, so it is cleared to keep one test's controller
		// from reaching the next.
		InfoActivity.googleFitController = null;
		// The watch's listener service and what it broadcasts.
		Robolectric.buildService(WearableListener.class).create();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.hasExtra("GPS")) {
					gpsBroadcasts.add(intent.getBooleanExtra("GPS", false));
				}
			}
		}, new IntentFilter("network"));
	}

	/**
	 * The phone-side preferences where the Google Fit connect flag is stored under
	 * "GoogleFitConnect".
	 */
	private SharedPreferences fitPrefs() {
		return app.getSharedPreferences("GoogleFit", Context.MODE_PRIVATE);
	}

	/**
	 * A click needs both a down and an up on the view; (1, 1) lies inside any laid-out view.
	 */
	private static void tap(InfoActivity info, int id) {
		info.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		info.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/**
	 * Idles first because a DialogFragment's show is committed on the looper. The cast assumes the
	 * fragment under tag is a DialogFragment whose dialog is an AlertDialog.
	 */
	private static AlertDialog shown(InfoActivity info, String tag) {
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ((DialogFragment) info.getFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	/**
	 * One step-count-delta point whose start and end are both time, so it falls inside any
	 * interval that contains that instant.
	 */
	private static void insertSteps(int steps, long time) {
		DataSet set = DataSet.create(new DataSource.Builder().setDataType(DataType.TYPE_STEP_COUNT_DELTA).build());
		set.add(set.createDataPoint().setTimeInterval(time, time, TimeUnit.MILLISECONDS).setIntValues(steps));
		Fitness.HistoryApi.insertData(null, set);
	}

	@Test
	public void infoScreenShowsTextOpensLinksAndInfoDialog() {
		// setup() runs the activity through create, start and resume, so views and the options
		// menu exist.
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals(info.getString(R.string.app_name) + " " + info.getString(R.string.desc1),
				((TextView) info.findViewById(R.id.desc1)).getText().toString());

		tap(info, R.id.button_rate);
		Intent link = Shadows.shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), link.getDataString());

		// No store app: only a browser resolves, so the menu's store link falls back to the web.
		Shadows.shadowOf(app).checkActivities(true);
		String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		Menu menu = Shadows.shadowOf(info).getOptionsMenu();
		assertTrue(menu.performIdentifierAction(R.id.menu_rate, 0));
		assertEquals(web, Shadows.shadowOf(info).getNextStartedActivity().getDataString());

		assertTrue(menu.performIdentifierAction(R.id.menu_info, 0));
		assertTrue(shown(info, "InfoDialog").isShowing());
	}

	@Test
	public void fitDialogConnectsAndDisconnectsAndTellsTheWatch() {
		// A PrefManager reads the watch-side settings; after each positive click both it and the
		// phone preferences are expected to agree.
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		PrefManager watch = new PrefManager(app);

		Shadows.shadowOf(info).getOptionsMenu().performIdentifierAction(R.id.menu_google_fit, 0);
		shown(info, "Google Fit").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(fitPrefs().getBoolean("GoogleFitConnect", false));
		assertTrue(watch.getGoogleFitConnected());

		// The same menu item and button a second time switch the connection off again, so one
		// dialog toggles both ways.
		Shadows.shadowOf(info).getOptionsMenu().performIdentifierAction(R.id.menu_google_fit, 0);
		shown(info, "Google Fit").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(fitPrefs().getBoolean("GoogleFitConnect", true));
		assertFalse(watch.getGoogleFitConnected());
	}

	@Test
	public void backgroundServiceAnswersTheWatch() {
		// The flag is set before the service is created;
		// serviceMadeAfterFitWasSwitchedOffIgnoresStepRequests shows that a service created with
		// it off answers no step requests.
		fitPrefs().edit().putBoolean("GoogleFitConnect", true).commit();
		// With the GPS provider off, the answer to REQUEST_IF_GPS is expected to be false.
		Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Robolectric.buildService(BackgroundService.class).create();
		WearNetworkMessenger messenger = new WearNetworkMessenger(app);
		long now = System.currentTimeMillis();
		// 1200 steps one hour ago and 800 two days ago. The interval request from two hours back
		// covers only the first (1200), while the 3-day request covers both: 1200 + 800 = 2000.
		insertSteps(1200, now - TimeUnit.HOURS.toMillis(1));
		insertSteps(800, now - TimeUnit.DAYS.toMillis(2));
		ShadowLooper.idleMainLooper();

		messenger.sendRequest(BackgroundService.REQUEST_IF_GPS);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of(false), gpsBroadcasts);

		messenger.sendGoogleFitStepIntervalRequest(now - TimeUnit.HOURS.toMillis(2));
		ShadowLooper.idleMainLooper();
		// Made after the answer has been put, so once the looper is idled it reads the whole map.
		AndroidWearNetworkController watchData = new AndroidWearNetworkController(app);
		ShadowLooper.idleMainLooper();
		assertEquals(1200, watchData.PullIntFromNetwork("GoogleFitSummedSteps"));

		messenger.sendGoogleFitStepRequest(3);
		ShadowLooper.idleMainLooper();
		// This controller already exists, so it must pull to see the new 2000 that replaced 1200.
		watchData.PullUpdatedData();
		ShadowLooper.idleMainLooper();
		assertEquals(2000, watchData.PullIntFromNetwork("GoogleFitSummedSteps"));

		// The heart-rate insertion is checked only through the "Insertion completed" log line
		// under the controller's tag.
		messenger.sendGoogleFitHeartrate_BMP(72);
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowLog.getLogsForTag("GoogleFitnessController").stream()
				.anyMatch(l -> l.msg.equals("Insertion completed")));

		// A login request is expected to start InfoActivity. Building that activity from the same
		// intent must then show the Google Fit dialog.
		messenger.sendGoogleFitLoginRequest();
		ShadowLooper.idleMainLooper();
		Intent login = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), login.getComponent().getClassName());
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, login).setup().get();
		assertTrue(shown(info, "Google Fit").isShowing());
	}

	@Test
	public void serviceMadeAfterFitWasSwitchedOffIgnoresStepRequests() {
		// A service created with the flag on is destroyed, and only then is the flag switched off
		// before the second service is created, so only the second sees it off.
		fitPrefs().edit().putBoolean("GoogleFitConnect", true).commit();
		ServiceController<BackgroundService> earlier = Robolectric.buildService(BackgroundService.class).create();
		ShadowLooper.idleMainLooper();
		earlier.destroy();
		fitPrefs().edit().putBoolean("GoogleFitConnect", false).commit();
		Robolectric.buildService(BackgroundService.class).create();
		insertSteps(1200, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1));

		new WearNetworkMessenger(app).sendGoogleFitStepRequest(1);
		ShadowLooper.idleMainLooper();
		AndroidWearNetworkController watchData = new AndroidWearNetworkController(app);
		ShadowLooper.idleMainLooper();
		// -1 means no step sum was ever put, so the step request went unanswered.
		assertEquals(-1, watchData.PullIntFromNetwork("GoogleFitSummedSteps"));
	}

	@Test
	public void requestIgnoresUnknownIdsAndNeedsFourBytes() {
		Robolectric.buildService(BackgroundService.class).create();
		WearNetworkMessenger messenger = new WearNetworkMessenger(app);
		ShadowLooper.idleMainLooper();

		// The service gives no answer to this id, so no GPS flag may be broadcast.
		messenger.sendRequest(BackgroundService.REQUEST_WEATHER_REFRESH);
		ShadowLooper.idleMainLooper();
		assertTrue(gpsBroadcasts.isEmpty());

		// The payload has two bytes where four are read. Running the looper is expected to throw
		// IndexOutOfBoundsException, and nothing may be broadcast.
		messenger.getAndroidWearNetworkController().SendMessage(BackgroundService.REQUEST_MESSAGE, new byte[] {0, 0});
		assertThrows(IndexOutOfBoundsException.class, ShadowLooper::idleMainLooper);
		assertTrue(gpsBroadcasts.isEmpty());
	}

	@Test
	public void fitConnectionFailureClearsTheFlagOrAsksForSignIn() {
		// The created service is passed as the controller's first argument, which selects the
		// service's way of handling failures.
		BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
		AndroidWearNetworkController data = new AndroidWearNetworkController(app);
		// Set after the service exists, so the first failure has a flag to clear.
		fitPrefs().edit().putBoolean("GoogleFitConnect", true).commit();
		GoogleFitController fromService = new GoogleFitController(service, app, data);

		// Marked connected but signed out of Fit: only the flag is cleared.
		fromService.onConnectionFailed(new ConnectionResult(4));
		assertFalse(fitPrefs().getBoolean("GoogleFitConnect", true));
		assertNull(Shadows.shadowOf(app).getNextStartedActivity());
		// Fit needs a sign-in: the service opens the info screen for it.
		fromService.onConnectionFailed(new ConnectionResult(5000));
		assertEquals(InfoActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Any other code has no resolution.
		fromService.onConnectionFailed(new ConnectionResult(8));
		assertNull(Shadows.shadowOf(app).getNextStartedActivity());

		// From the info screen the resolution is started there; its failure is caught.
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		// With the activity as first argument, no activity is recorded as started; instead a
		// SendIntentException is expected in the controller's log.
		new GoogleFitController(info, app, data).onConnectionFailed(new ConnectionResult(5000));
		assertNull(Shadows.shadowOf(info).getNextStartedActivity());
		assertTrue(ShadowLog.getLogsForTag("GoogleFitnessController").stream()
				.anyMatch(l -> l.throwable instanceof IntentSender.SendIntentException));
	}
}
