package com.hg.myfitnessracer.mainMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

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

/** W4: leaving the watch menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp")
public class LeavingTest {

	@Before
	public void setUp() {
		TestHost.resetStandIns();
	}

	@After
	public void tearDown() {
		MenuHost.closeAll();
	}

	@Test
	public void swipeRightClosesMenuAndLongPressShowsDismissOverlay() throws InterruptedException {
		PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
		prefs.setShowSecondSplash(false);
		prefs.setAnalyticsStatus(-1);
		MenuHost menu = MenuHost.open();
		menu.swipeRight();
		assertTrue(menu.activity.isFinishing());

		menu = MenuHost.open();
		menu.longPress(60, 200);
		assertEquals(View.VISIBLE, menu.overlay.getVisibility());
		assertFalse(menu.activity.isFinishing());
		menu.tap(160, 160);
		assertTrue(menu.activity.isFinishing());
	}
}
