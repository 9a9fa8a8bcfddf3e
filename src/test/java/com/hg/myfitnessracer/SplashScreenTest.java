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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void splashLoadsGraphicsStartsServiceAndOpensMenu() throws Exception {
		ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		SplashScreenActivity splash = controller.get();
		Intent service = Shadows.shadowOf(splash).getNextStartedService();
		assertEquals(FitnessService.class.getName(), service.getComponent().getClassName());
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			next = Shadows.shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(GraphicsLoader.getBitmapWithName("logo"));
	}

	/** The window's insets tell a round watch; the model tells a Moto 360, which is not round. */
	@Test
	@Config(qualifiers = "round")
	public void roundScreenAndMotoModelSetTheLayoutFlags() {
		MainMenuActivity.isRound = false;
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		assertTrue(MainMenuActivity.isRound);

		ShadowBuild.setModel("Moto 360");
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		assertTrue(MainMenuActivity.isMoto);
		assertFalse(MainMenuActivity.isRound);
		MainMenuActivity.isMoto = false;
	}
}
