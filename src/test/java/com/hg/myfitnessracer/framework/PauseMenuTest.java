package com.hg.myfitnessracer.framework;

import static com.hg.myfitnessracer.framework.RaceDriver.assertShows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.hg.myfitnessracer.TestHost;
import com.hg.myfitnessracer.helper.PrefManager;
import com.hg.myfitnessracer.questsystem.QuestScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** W8: the pause menu of a race on a square watch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp-mdpi")
public class PauseMenuTest {

	private static final long PAUSED_AT_LEAST = 500;

	@Test
	public void pauseMenuSwitchesVibrationUnitsShowsHelpResumesAfterCountdownAndRestarts() throws Exception {
		RaceDriver race = RaceDriver.start();
		GameView view = race.view;
		PrefManager settings = new PrefManager(RuntimeEnvironment.getApplication());
		race.startSequence();
		race.frames(2);
		long wallStart = System.currentTimeMillis();
		race.frame();
		long timeBeforePause = view.getTimeleft();

		race.tap(37, 37);
		assertEquals(GameView.PAUSE, view.getGameState());
		race.frame();
		assertShows(race.screen, "pause_popup", 30, 230, 30, 230);
		assertShows(race.screen, "button_on", 10, 28, 214 + 10, 83 + 28);

		race.tap(252, 111);
		assertFalse(settings.getVibraOn());
		race.frame();
		assertShows(race.screen, "button_off", 10, 28, 214 + 10, 83 + 28);
		race.tap(252, 111);
		assertTrue(settings.getVibraOn());
		assertArrayEquals(new long[] {0, 50, 30}, shadowOf(view.getVibrator()).getPattern());

		race.tap(252, 193);
		assertFalse(settings.getSpeedSystemMetric());
		race.frame();
		assertShows(race.screen, "button_mph", 10, 28, 214 + 10, 165 + 28);

		// Help shows the tutorial; the next tap anywhere only closes it.
		race.tap(160, 270);
		race.frame();
		assertShows(race.screen, "tutorial", 30, 230, 30, 230);
		race.tap(252, 111);
		assertTrue(settings.getVibraOn());
		race.frame();
		assertShows(race.screen, "pause_popup", 30, 230, 30, 230);

		// Back resumes after a countdown; a tap on the pause corner meanwhile changes nothing. The
		// race clock stands still while paused (the game follows the view a frame later).
		Thread.sleep(PAUSED_AT_LEAST);
		race.tap(92, 270);
		race.frames(60);
		assertEquals(GameView.PAUSE, view.getGameState());
		race.tap(37, 37);
		int countdown = 60 + race.framesUntil(GameView.GAMEPLAY, 100);
		assertTrue("countdown " + countdown, countdown > 120);
		race.frames(2);
		long lost = timeBeforePause - view.getTimeleft();
		long driven = System.currentTimeMillis() - wallStart - PAUSED_AT_LEAST;
		assertTrue("race time " + lost + " ms, driven at most " + driven, lost >= 0 && lost <= driven + 5);

		race.tap(37, 37);
		race.tap(260, 270);
		assertTrue(race.activity.isFinishing());
		TestHost.startNext(race.activity, QuestScreenActivity.class);
	}
}
