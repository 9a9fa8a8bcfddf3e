package com.hg.myfitnessracer.mainMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hg.myfitnessracer.TestHost;
import com.hg.myfitnessracer.helper.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** W3: the settings screen of the watch menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp")
public class SettingsTest {

	@Before
	public void setUp() {
		TestHost.resetStandIns();
	}

	@After
	public void tearDown() {
		MenuHost.closeAll();
	}

	@Test
	public void togglesFlipVibrationAndUnitsHelpAndInfoOpenAndClose() {
		PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
		prefs.setShowSecondSplash(false); // back from the quest screen
		prefs.setAnalyticsStatus(-1);
		MenuHost menu = MenuHost.open();
		menu.tap(280, 38); // settings
		menu.assertSettings();

		menu.tap(252, 81); // vibration
		assertFalse(prefs.getVibraOn());
		menu.tap(252, 81);
		assertTrue(prefs.getVibraOn());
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
		menu.play(60);
		int textEnd = lastTextRow(menu);
		menu.touch(200, 250, 200, 200); // drag up by 50
		menu.play(60);
		assertEquals(textEnd - 60, lastTextRow(menu), 2);
		menu.touch(20, 160, 60, 160, 100, 160, 250, 160); // swipe right
		menu.play(10);
		menu.assertSettings();
		assertFalse(menu.activity.isFinishing());

		menu.tap(60, 240); // back
		menu.assertMainMenu();
	}

	/** The lowest row of the info screen with text on it. */
	private static int lastTextRow(MenuHost menu) {
		for (int y = 319; y >= 0; y--) {
			for (int x = 0; x < 320; x++) {
				if (!MenuHost.sameColour(menu.frame.getPixel(x, y), 0xffffffff)) {
					return y;
				}
			}
		}
		return -1;
	}
}
