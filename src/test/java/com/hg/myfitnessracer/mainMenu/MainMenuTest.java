package com.hg.myfitnessracer.mainMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
import org.robolectric.annotation.GraphicsMode;

/** W2: the main menu on a square watch, from its first opening after the splash. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp")
public class MainMenuTest {

	@Before
	public void setUp() {
		TestHost.resetStandIns();
	}

	@After
	public void tearDown() {
		MenuHost.closeAll();
	}

	@Test
	public void fitPopupAsksThePhoneAnalyticsAnswerIsStoredPlayOpensQuests() {
		Robolectric.buildService(BackgroundService.class).create();
		MenuHost menu = MenuHost.open();
		menu.assertLogoSplash();
		menu.play(100);
		menu.assertFitPopup();

		menu.tap(260, 270); // the popup's OK
		Intent onPhone = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("/GOOGLE_FIT_LOGIN did not reach the phone", onPhone);
		assertEquals(InfoActivity.class.getName(), onPhone.getComponent().getClassName());
		assertTrue(onPhone.getBooleanExtra("GoogleFitDialog", false));
		menu.assertAnalyticsPrompt();

		menu.tap(60, 270); // accept
		assertEquals(-1, new PrefManager(menu.activity).getAnalyticsStatus());
		menu.assertMainMenu();

		menu.tap(160, 160); // Play
		TestHost.startNext(menu.activity, QuestScreenActivity.class);
		assertTrue(menu.activity.isFinishing());
	}
}
