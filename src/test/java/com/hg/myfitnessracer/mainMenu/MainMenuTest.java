/*
 * Walks the watch main menu through its screens and checks where each tap leads. MenuHost opens
 * MainMenuActivity on the 320x320 square screen and renders frames into a bitmap. It also sends
 * touches at screen coordinates. Every screen assertion first renders one frame, then reads the
 * view's gamestate field. The tests cover the first-run path (logo splash, Fit popup, analytics
 * prompt, main menu, Play), the settings toggles, the help and info screens, and leaving by swipe
 * or by the long-press overlay.
 */
package com.hg.myfitnessracer.mainMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.hg.myfitnessracer.BackgroundService;
import com.hg.myfitnessracer.InfoActivity;
import com.hg.myfitnessracer.TestHost;
import com.hg.myfitnessracer.helper.PrefManager;
import com.hg.myfitnessracer.questsystem.QuestScreenActivity;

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

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.File;

/** The watch menu on a square watch: W2 from its first opening after the splash, W3 settings, W4 leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp")
public class MainMenuTest {

	@Before
	public void setUp() {
		TestHost.resetStandIns();
	}

	@After
	public void tearDown() {
		// closeAll pauses, destroys the surface of and destroys every MenuHost opened in the test,
		// including any a failed assertion left behind. Hosts already closed inside a test are
		// skipped.
		MenuHost.closeAll();
	}

	@Test
	public void fitPopupAsksThePhoneAnalyticsAnswerIsStoredPlayOpensQuests() {
		// Creating BackgroundService first lets the menu reach the Fit popup. MenuRulesTest gets
		// the same screen with setPhoneConnected(true), and with the phone not connected the
		// splash leads straight to the analytics prompt.
		Robolectric.buildService(BackgroundService.class).create();
		// With default preferences the menu opens on the logo splash. setShowSecondSplash(false)
		// would skip it.
		MenuHost menu = MenuHost.open();
		menu.assertLogoSplash();
		// play passes 3.3 per frame, so 100 frames give the splash enough time to run out.
		menu.play(100);
		menu.assertFitPopup();

		// OK sends the Fit login to the phone. Here it appears as an InfoActivity with
		// GoogleFitDialog=true, taken from the application's queue of started activities.
		menu.tap(260, 270); // the popup's OK
		Intent onPhone = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("/GOOGLE_FIT_LOGIN did not reach the phone", onPhone);
		assertEquals(InfoActivity.class.getName(), onPhone.getComponent().getClassName());
		assertTrue(onPhone.getBooleanExtra("GoogleFitDialog", false));
		menu.assertAnalyticsPrompt();

		menu.tap(60, 270); // accept
		// Accepting stores -1. Refusing stores 5, which MenuRulesTest counts down once per
		// closing.
		assertEquals(-1, new PrefManager(menu.activity).getAnalyticsStatus());
		menu.assertMainMenu();

		menu.tap(160, 160); // Play
		TestHost.startNext(menu.activity, QuestScreenActivity.class);
		// The menu finishes itself once it has handed over to the quest screen.
		assertTrue(menu.activity.isFinishing());
	}

	@Test
	public void togglesFlipVibrationAndUnitsHelpAndInfoOpenAndClose() {
		PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
		// Splash off and analytics -1 make the menu open straight on the main menu, with no splash
		// or prompt in between.
		prefs.setShowSecondSplash(false); // back from the quest screen
		prefs.setAnalyticsStatus(-1);
		MenuHost menu = MenuHost.open();
		menu.tap(280, 38); // settings
		menu.assertSettings();

		// Each tap flips the stored value at once, so two taps restore it.
		menu.tap(252, 81); // vibration
		assertFalse(prefs.getVibraOn());
		menu.tap(252, 81);
		assertTrue(prefs.getVibraOn());
		// The unit's default follows the locale, so the test compares against the value read
		// before the tap rather than a constant.
		boolean metric = prefs.getSpeedSystemMetric();
		menu.tap(252, 163); // km/h or mph
		assertEquals(!metric, prefs.getSpeedSystemMetric());
		menu.tap(252, 163);
		assertEquals(metric, prefs.getSpeedSystemMetric());

		menu.tap(160, 240); // help
		menu.assertHelp();
		menu.tap(160, 160);
		menu.assertSettings();

		menu.tap(260, 240); // info
		menu.assertInfo();
		// One move means five rendered frames inside touch, then 60 more. The text's offset is
		// then expected at 60, within 2.
		menu.touch(200, 250, 200, 200); // drag up by 50
		menu.play(60);
		assertEquals(60f, (Float) ReflectionHelpers.getField(menu.view, "scrollY"), 2f); // the text's offset
		// On the info screen a right swipe only returns to settings. Unlike on the main menu, the
		// activity is not finished.
		menu.touch(20, 160, 60, 160, 100, 160, 250, 160); // swipe right
		menu.play(10);
		menu.assertSettings();
		assertFalse(menu.activity.isFinishing());

		menu.tap(60, 240); // back
		menu.assertMainMenu();
	}

	/** Each line of the info screen fits the screen at its text size 20, even in the app's wide bold font. */
	@Test
	public void infoTextLinesFitTheScreen() throws Exception {
		// The bundled font is measured through java.awt on the test JVM at size 20, which is
		// independent of Android's canvas.
		Font font = Font.createFont(Font.TRUETYPE_FONT, new File("src/main/assets/fonts/Share-BoldItalic.ttf")).deriveFont(20f);
		FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
		// Each line is its own assertion message, so a failure names the line that is too wide for
		// the 320 px screen.
		for (String line : MenuHost.open().view.infoText.split("\n")) {
			assertTrue(line, metrics.stringWidth(line) < 320);
		}
	}

	@Test
	public void swipeRightClosesMenuAndLongPressShowsDismissOverlay() throws InterruptedException {
		PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
		prefs.setShowSecondSplash(false);
		prefs.setAnalyticsStatus(-1);
		MenuHost menu = MenuHost.open();
		// swipeRight waits up to 300 runs of 10 for the slide-off to finish the activity.
		menu.swipeRight();
		assertTrue(menu.activity.isFinishing());

		menu = MenuHost.open();
		// The finger is held for one second of main-looper time. The overlay it shows finishes the
		// activity only when tapped, as the last two assertions check.
		menu.longPress(60, 200);
		assertEquals(View.VISIBLE, menu.overlay.getVisibility());
		assertFalse(menu.activity.isFinishing());
		menu.tap(160, 160);
		assertTrue(menu.activity.isFinishing());
	}
}
