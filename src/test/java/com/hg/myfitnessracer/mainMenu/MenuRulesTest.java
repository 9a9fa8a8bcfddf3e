package com.hg.myfitnessracer.mainMenu;

import static org.junit.Assert.assertEquals;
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

/** The rules the watch menu's jobs rest on: which screen comes first, the prompt's return, units. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp")
public class MenuRulesTest {
	private PrefManager prefs;

	@Before
	public void setUp() {
		TestHost.resetStandIns();
		prefs = new PrefManager(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		MenuHost.closeAll();
	}

	@Test
	public void refusedAnalyticsPromptComesBackAfterFiveClosings() throws InterruptedException {
		prefs.setShowSecondSplash(false);
		MenuHost menu = MenuHost.open();
		menu.tap(260, 270); // refuse
		assertEquals(5, prefs.getAnalyticsStatus());
		menu.assertMainMenu();
		menu.close();
		for (int left = 4; left >= 0; left--) {
			menu = MenuHost.open();
			menu.assertMainMenu();
			menu.swipeRight();
			assertTrue(menu.activity.isFinishing());
			menu.close();
			assertEquals(left, prefs.getAnalyticsStatus());
		}
		MenuHost.open().assertAnalyticsPrompt();
	}
}
