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

/** W8: the pause menu of a race on a square watch. */
@RunWith(RobolectricTestRunner.class)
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
		assertPopup(view);
		assertShows(view, "vibrationButton", "button_on");

		race.tap(252, 111);
		assertFalse(settings.getVibraOn());
		race.frame();
		assertShows(view, "vibrationButton", "button_off");
		race.tap(252, 111);
		assertTrue(settings.getVibraOn());
		assertArrayEquals(new long[] {0, 50, 30}, shadowOf(view.getVibrator()).getPattern());

		race.tap(252, 193);
		assertFalse(settings.getSpeedSystemMetric());
		race.frame();
		assertShows(view, "speedSystem", "button_mph");

		// Help shows the tutorial; the next tap anywhere only closes it.
		race.tap(160, 270);
		race.frame();
		assertTrue("tutorial", (Boolean) RaceDriver.field(view, "playTutorial"));
		race.tap(252, 111);
		assertTrue(settings.getVibraOn());
		race.frame();
		assertPopup(view);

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

	/**
	 * A press on Back (near the left edge, where a swipe right closes the race) whose finger
	 * creeps right by 1 px a move, 14 px in all, is no swipe: Back resumes.
	 */
	@Test
	public void backPressedWithACreepingFingerResumes() throws Exception {
		RaceDriver race = RaceDriver.start();
		race.startSequence();
		race.tap(37, 37);
		race.frame();
		float[] creep = new float[30];
		for (int i = 0; i < creep.length; i += 2) {
			creep[i] = 92 + i / 2;
			creep[i + 1] = 270;
		}
		race.touch(creep);
		race.framesUntil(GameView.GAMEPLAY, 150);
	}

	/** The pause popup is drawn, not the tutorial or the resume countdown. */
	private static void assertPopup(GameView view) throws Exception {
		assertEquals(GameView.PAUSE, view.getGameState());
		assertFalse("tutorial", (Boolean) RaceDriver.field(view, "playTutorial"));
		assertFalse("countdown", (Boolean) RaceDriver.field(view, "playPauseCountdown"));
	}
}
