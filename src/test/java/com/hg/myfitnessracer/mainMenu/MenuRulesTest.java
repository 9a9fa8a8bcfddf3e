/*
 * Checks the rules behind the menu's choices, all driven by preferences set through PrefManager
 * before MenuHost.open(). These rules decide which screen follows opening: the logo splash only
 * when showSecondSplash is on, then the Fit popup while the phone is connected and the popup not
 * yet shown, then the analytics prompt unless the stored status holds it off. The tests also cover
 * the Fit popup's buttons, the refused prompt's countdown over closings, the locale-based speed
 * unit until the user picks one, and a draw thread restarted after the surface comes back.
 */
package com.hg.myfitnessracer.mainMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.SurfaceHolder;

import com.hg.myfitnessracer.BackgroundService;
import com.hg.myfitnessracer.InfoActivity;
import com.hg.myfitnessracer.TestHost;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.framework.SplashScreenActivity;
import com.hg.myfitnessracer.helper.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

/** The rules the watch menu's jobs rest on: which screen comes first, the prompt's return, units. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp")
public class MenuRulesTest {
	private PrefManager prefs;

	@Before
	public void setUp() {
		TestHost.resetStandIns();
		// Built after the reset in each setUp, so every test starts from default preferences.
		prefs = new PrefManager(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		MenuHost.closeAll();
	}

	@Test
	public void logoSplashOnlyAfterAppSplashThenFitPopupWhileDueElsePromptElseMenu() throws InterruptedException {
		prefs.setShowSecondSplash(false); // as the quest screen leaves it
		// With the splash off and defaults otherwise (phone not connected, no analytics answer),
		// opening lands on the prompt.
		MenuHost.open().assertAnalyticsPrompt();
		// After the app splash runs, the next opening shows the logo splash again, which shows
		// that the splash turns showSecondSplash back on.
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Intent next = null;
		// At most 250 runs of 20 are made while waiting for the splash to start an activity.
		for (int i = 0; i < 250 && next == null; i++) {
			TestHost.runFor(20); // its timers load the graphics and ask for the menu
			next = Shadows.shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());

		// With the phone not connected, the Fit popup is skipped and the splash leads to the
		// prompt.
		prefs.setPhoneConnected(false);
		MenuHost menu = MenuHost.open();
		menu.assertLogoSplash();
		menu.play(100);
		menu.assertAnalyticsPrompt();

		prefs.setPhoneConnected(true);
		menu = MenuHost.open();
		menu.play(100);
		menu.assertFitPopup();

		// The popup is marked as shown and the status is 5, a refused prompt still counting down,
		// so neither the popup nor the prompt appears.
		prefs.setGoogleFitPopupShowed(true);
		prefs.setAnalyticsStatus(5);
		menu = MenuHost.open();
		menu.play(100);
		menu.assertMainMenu();
	}

	@Test
	public void fitPopupBackSkipsLoginAndFitIconReopensPopup() {
		// The service lets this opening reach the Fit popup, as in MainMenuTest.
		Robolectric.buildService(BackgroundService.class).create();
		MenuHost menu = MenuHost.open();
		menu.play(100);
		menu.assertFitPopup();
		// Back starts no activity, so no login request is sent. The same spot is Accept on the
		// prompt.
		menu.tap(60, 270); // back
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		menu.assertAnalyticsPrompt();
		// Refuse sits where the popup's OK was.
		menu.tap(260, 270); // refuse

		// Either popup button marks the popup as shown, so the next opening skips it.
		menu = MenuHost.open();
		menu.play(100);
		menu.assertMainMenu(); // the popup is not shown again
		// The top-left icon brings the popup back on demand. Because the analytics status is
		// already set, OK returns to the main menu instead of the prompt.
		menu.tap(40, 38); // the Fit icon
		menu.assertFitPopup();
		menu.tap(260, 270); // OK
		assertEquals(InfoActivity.class.getName(),
				Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		menu.assertMainMenu();
	}

	@Test
	public void refusedAnalyticsPromptComesBackAfterFiveClosings() throws InterruptedException {
		prefs.setShowSecondSplash(false);
		MenuHost menu = MenuHost.open();
		menu.tap(260, 270); // refuse
		// Refusing stores 5 closings to wait.
		assertEquals(5, prefs.getAnalyticsStatus());
		menu.assertMainMenu();
		menu.close();
		// Each open, swipe and close lowers the count by one: 5 becomes 4, 3, 2, 1 and finally 0
		// over five rounds. While the count is above 0 the menu opens straight on the main menu.
		for (int left = 4; left >= 0; left--) {
			menu = MenuHost.open();
			menu.assertMainMenu();
			menu.swipeRight();
			assertTrue(menu.activity.isFinishing());
			menu.close();
			assertEquals(left, prefs.getAnalyticsStatus());
		}
		// At 0 the prompt is shown again.
		MenuHost.open().assertAnalyticsPrompt();
	}

	@Test
	public void unitsFollowTheLocaleUntilTheUserChooses() {
		// The default locale is saved and restored in finally, so later tests see the JVM's own
		// locale.
		Locale locale = Locale.getDefault();
		try {
			prefs.setShowSecondSplash(false);
			prefs.setAnalyticsStatus(-1);
			Locale.setDefault(Locale.GERMANY);
			MenuHost menu = MenuHost.open();
			menu.tap(280, 38); // settings
			// assertSame checks that the view holds the very bitmap GraphicsLoader keeps under
			// that name.
			assertSame("km/h shown", GraphicsLoader.getBitmapWithName("button_kmh"), ReflectionHelpers.getField(menu.view, "speedSystem"));
			assertTrue(prefs.getSpeedSystemMetric());

			Locale.setDefault(Locale.US);
			menu = MenuHost.open();
			menu.tap(280, 38);
			assertSame("mph shown", GraphicsLoader.getBitmapWithName("button_mph"), ReflectionHelpers.getField(menu.view, "speedSystem"));
			assertFalse(prefs.getSpeedSystemMetric());
			// The user's pick is stored, so the next opening keeps km/h even though the locale is
			// still US.
			menu.tap(252, 163); // the user picks km/h

			menu = MenuHost.open();
			menu.tap(280, 38);
			assertSame("km/h kept", GraphicsLoader.getBitmapWithName("button_kmh"), ReflectionHelpers.getField(menu.view, "speedSystem"));
			assertTrue(prefs.getSpeedSystemMetric());
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** A surface that comes back after Android destroyed it (screen off and on) gets a running draw thread. */
	@Test
	public void aRecreatedSurfaceIsDrawnAgain() {
		MenuHost menu = MenuHost.open();
		// Each callback gets a destroy followed by a create, as when the screen goes off and on.
		for (SurfaceHolder.Callback callback : Shadows.shadowOf(menu.view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(menu.view.getHolder());
			callback.surfaceCreated(menu.view.getHolder());
		}
		// The view's draw thread, read by reflection, must be alive after the new create.
		Thread thread = ReflectionHelpers.getField(menu.view, "mainMenuThread");
		assertTrue("menu draw thread ended", thread.isAlive());
	}
}
