package com.hg.myfitnessracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.hg.myfitnessracer.fitnessService.FitnessService;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.framework.SplashScreenActivity;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	/**
	 * Builds the splash and waits until its timers have loaded the graphics, asked for the menu and
	 * finished it. (A started activity is recorded for the whole app, so an earlier splash's would
	 * end the wait too early.)
	 */
	private static SplashScreenActivity launch() throws InterruptedException {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		for (int i = 0; i < 500 && !splash.isFinishing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return splash;
	}

	@Test
	public void splashLoadsGraphicsStartsServiceAndOpensMenu() throws Exception {
		SplashScreenActivity splash = launch();
		Intent service = Shadows.shadowOf(splash).getNextStartedService();
		assertEquals(FitnessService.class.getName(), service.getComponent().getClassName());
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(GraphicsLoader.getBitmapWithName("logo"));
	}

	/** The window's insets tell a round watch; the model tells a Moto 360, which is not round. */
	@Test
	@Config(qualifiers = "round")
	public void roundScreenAndMotoModelSetTheLayoutFlags() throws InterruptedException {
		MainMenuActivity.isRound = false;
		launch();
		assertTrue(MainMenuActivity.isRound);

		ShadowBuild.setModel("Moto 360");
		launch();
		assertTrue(MainMenuActivity.isMoto);
		assertFalse(MainMenuActivity.isRound);
		MainMenuActivity.isMoto = false;
	}
}
