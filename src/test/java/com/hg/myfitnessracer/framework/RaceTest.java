package com.hg.myfitnessracer.framework;

import static com.hg.myfitnessracer.framework.RaceDriver.assertClockShift;
import static com.hg.myfitnessracer.framework.RaceDriver.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;

import com.hg.myfitnessracer.TestHost;
import com.hg.myfitnessracer.helper.PrefManager;
import com.hg.myfitnessracer.objects.Car;
import com.hg.myfitnessracer.questsystem.QuestScreenActivity;
import com.hg.myfitnessracer.spawnPattern.Pattern;
import com.hg.myfitnessracer.spawners.XMLPatternLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** W7: the race, from GameActivity to game over and retry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp-mdpi")
public class RaceTest {

	@Test
	public void raceRunsFromStartSequenceToGameOverAndRetryOpensTheQuestScreen() throws Exception {
		RaceDriver race = RaceDriver.start();
		GameView view = race.view;
		List<Car> cars = view.getCarList();

		// 3, 2, 1, go: about 42 frames a digit before gameplay
		assertTrue(race.startSequence() > 120);
		assertShows(view.getHud(), "buttonPause", "hud_pause");

		// The car speeds up by itself; once at top speed the course (Level.xml) runs and, after
		// 250 frames of driving, traffic comes from SpawnPatterns.xml. The checkpoint at step 2
		// gives 10 s when it reaches the car.
		long last = view.getTimeleft();
		long lastStart = race.frameStart;
		boolean bonus = false;
		List<int[]> spawned = null;
		for (int f = 0; f < 400 && (!bonus || spawned == null); f++) {
			race.frame();
			long now = view.getTimeleft();
			if (now > last) {
				assertClockShift(10000, last, now, System.currentTimeMillis() - lastStart);
				bonus = true;
			}
			last = now;
			lastStart = race.frameStart;
			if (spawned == null && cars.get(0).isAlive()) {
				spawned = new ArrayList<>();
				for (int i = 0; i < 4; i++) {
					if (cars.get(i).isAlive()) {
						spawned.add(new int[] {(int) cars.get(i).getPosition().getY(), cars.get(i).getStartX()});
					}
				}
			}
		}
		assertTrue("no checkpoint", bonus);
		assertNotNull("no traffic", spawned);
		assertTrue("traffic " + spawned, isEasyNormalPattern(spawned));

		// Tilt the watch to steer into the lead car's lane until the player runs into its back:
		// 10 s off.
		Car target = cars.get(0);
		boolean leftCurve = false;
		long beforeCrash = view.getTimeleft();
		long beforeCrashStart = race.frameStart;
		for (int f = 0; f < 400 && !view.getCrash(); f++) {
			beforeCrash = view.getTimeleft();
			beforeCrashStart = race.frameStart;
			race.tilt(Math.max(-4f, Math.min(4f, (160 - target.getPosition().getX()) / 10f)));
			race.frame();
			leftCurve |= view.isLeftCurve();
		}
		race.tilt(0);
		assertTrue("no crash", view.getCrash());
		race.frame();
		assertClockShift(-10000, beforeCrash, view.getTimeleft(), System.currentTimeMillis() - beforeCrashStart);
		assertTrue("course's left curve", leftCurve);

		// Time runs out (the race clock wound on by the time left): the end sequence stops the
		// car, then game over; retry saves the race and opens the quest screen.
		race.game.changeTime(-view.getTimeleft());
		race.framesUntil(GameView.ENDSEQUENCE, 3);
		assertEquals(1, view.getHud().getTimeOutType());
		race.framesUntil(GameView.GAMEOVER, 200);
		assertTrue(view.getSpeed() <= 0.08);

		race.tap(160, 243);
		assertTrue(race.activity.isFinishing());
		TestHost.startNext(race.activity, QuestScreenActivity.class);
		PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
		assertEquals(1, prefs.getCheckpointsPassedInRace());
	}

	/**
	 * Android destroys the surface when the watch shows something else and creates it again when
	 * the race comes back: a new draw thread goes on with the same race.
	 */
	@Test
	public void raceGoesOnWhenItsSurfaceComesBack() throws Exception {
		RaceDriver race = RaceDriver.start();
		race.startSequence();
		SurfaceHolder holder = race.view.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(race.view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(holder);
			callback.surfaceCreated(holder);
		}
		GameThread thread = (GameThread) RaceDriver.field(race.view, "gameThread");
		try {
			assertTrue("draw thread not running", thread.isAlive());
			assertSame(race.game, RaceDriver.field(thread, "game"));
		} finally {
			race.view.stopThread();
			thread.join(10000);
		}
	}

	/** Whether the cars are one of the easy normal patterns of the shipped data, as spawned. */
	private static boolean isEasyNormalPattern(List<int[]> cars) throws Exception {
		XMLPatternLoader loader = new XMLPatternLoader(RuntimeEnvironment.getApplication());
		for (Pattern p : loader.parseXML().getEasy().getNormal()) {
			if (p.getStartPosition().size() != cars.size()) {
				continue;
			}
			boolean same = true;
			for (int i = 0; i < cars.size(); i++) {
				same &= Math.abs((Integer) p.getStartPosition().get(i) - cars.get(i)[0]) <= 3
						&& p.getStartLane().get(i) == cars.get(i)[1];
			}
			if (same) {
				return true;
			}
		}
		return false;
	}
}
