/*
 * Checks that analytics events are logged under the Analytics tag only when the stored analytics
 * status allows it. Each step sets a status, launches the splash screen so it reads that
 * preference and opens the menu, then logs one event and counts the Analytics log lines. After
 * status 5 the count must be zero; after status -1 it must be exactly one line, carrying the
 * event's action.
 */
package com.hg.myfitnessracer.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.hg.myfitnessracer.framework.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConsentTest {

	/** Launches the splash and waits until it has opened the menu, its loading done. */
	private static void launch() throws InterruptedException {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Intent next = null;
		// Polls up to 200 times at 20 ms, about 4 s in all. Idling the main looper each round runs
		// the work the splash posts, so the menu intent can show up as the next started activity.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			next = Shadows.shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull(next);
	}

	@Test
	public void eventsReachTrackerOnlyAfterConsent() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		new GoogleAnalyticsController(app).dispose();
		PrefManager prefs = new PrefManager(app);

		prefs.setAnalyticsStatus(5);
		launch();
		GoogleAnalyticsController.logEvent("Quests", "Refused");
		assertEquals(0, ShadowLog.getLogsForTag("Analytics").size());

		prefs.setAnalyticsStatus(-1);
		launch();
		GoogleAnalyticsController.logEvent("Quests", "Agreed");
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Analytics");
		// Exactly one line here also shows that the event refused earlier was not kept and sent
		// later.
		assertEquals(1, hits.size());
		assertTrue(hits.get(0).msg.contains("action=Agreed"));
	}
}
