package com.hg.myfitnessracer.framework;

import static com.hg.myfitnessracer.framework.RaceDriver.assertClockShift;
import static com.hg.myfitnessracer.framework.RaceDriver.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Paint;

import com.hg.myfitnessracer.helper.ObjectPool;
import com.hg.myfitnessracer.helper.PrefManager;
import com.hg.myfitnessracer.helper.Vector2D;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;
import com.hg.myfitnessracer.objects.Car;
import com.hg.myfitnessracer.objects.PlayerCar;
import com.hg.myfitnessracer.objects.Segment;
import com.hg.myfitnessracer.objects.SideObject;
import com.hg.myfitnessracer.objects.Sign;
import com.hg.myfitnessracer.objects.Tree;
import com.hg.myfitnessracer.objects.WindMill;
import com.hg.myfitnessracer.objects.WorkSign;
import com.hg.myfitnessracer.powerups.Powerup;
import com.hg.myfitnessracer.spawnPattern.Pattern;
import com.hg.myfitnessracer.spawnPattern.PatternCategory;
import com.hg.myfitnessracer.spawnPattern.PatternType;
import com.hg.myfitnessracer.spawners.CarSpawnerXML;
import com.hg.myfitnessracer.spawners.LevelXML;
import com.hg.myfitnessracer.spawners.XMLLevelLoader;
import com.hg.myfitnessracer.spawners.XMLPatternLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The rules the race rests on: collisions, power-ups, overtakes, the course and its traffic. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp-mdpi")
public class RaceRulesTest {

	/**
	 * A hit from behind costs 10 s and brakes, a hit from the side 5 s and takes the steering
	 * while it lasts; one hit costs once however long the cars touch; a penalty below zero ends
	 * the race at once (time-out type 2).
	 */
	@Test
	public void collisionsCostTimeBySideOnceAndEndTheRaceBelowZero() throws Exception {
		RaceDriver race = RaceDriver.start();
		GameView view = race.view;
		race.startSequence();
		steerIntoLane2(race);
		// no traffic before 250 frames, and patterns (three cars at most) leave car 3 alone
		Car car = view.getCarList().get(3);

		// just ahead at top speed; it drifts back along the car for several frames
		long before = view.getTimeleft();
		long start = race.frameStart;
		view.setSpeed(0.65);
		place(car, 2, 299);
		race.frames(2);
		assertTrue("crash braking", view.getCrash());
		race.frames(6);
		assertClockShift(-10000, before, view.getTimeleft(), System.currentTimeMillis() - start);

		car.reset();
		for (int f = 0; f < 20 && view.getCrash(); f++) {
			race.frame();
		}
		assertFalse("still braking", view.getCrash());
		for (WorkSign sign : view.getWorkSignList()) {
			assertFalse("work sign still braking", sign.getBreakSpeed());
		}
		assertTrue(view.isSteering());
		before = view.getTimeleft();
		start = race.frameStart;
		view.setSpeed(0.65);
		place(car, 2, 305);
		race.frames(2);
		assertFalse("steering while side by side", view.isSteering());
		assertFalse("braking", view.getCrash());
		race.frames(6);
		assertClockShift(-5000, before, view.getTimeleft(), System.currentTimeMillis() - start);

		car.reset();
		race.frames(2);
		race.game.changeTime(-(view.getTimeleft() - 3000));
		place(car, 2, 299);
		race.frames(2);
		assertEquals(GameView.ENDSEQUENCE, view.getGameState());
		assertEquals(2, view.getHud().getTimeOutType());
		race.framesUntil(GameView.GAMEOVER, 200);
		assertEquals(2, view.getHud().getTimeOutType());
	}

	/**
	 * Quest rewards stored by the quest screen start the next race with more time and score and
	 * switch its power-ups on: once collected, the score bonus adds 200 points and the time bonus
	 * 10 s, each once; nitro lifts the top speed; the shield makes a crash free.
	 */
	@Test
	public void questRewardsFeedTheRace() throws Exception {
		PrefManager rewards = new PrefManager(RuntimeEnvironment.getApplication());
		rewards.AddStartTime(15000);
		rewards.addStartScore(250);
		for (String powerup : new String[] {"nitro", "shield", "scoreBonus", "timeBonus"}) {
			rewards.resetReward(powerup, 1);
		}
		RaceDriver race = RaceDriver.start();
		GameView view = race.view;
		assertEquals(135000, view.getTimeleft());
		assertEquals(250, view.getScore(), 0);
		race.startSequence();

		view.getScoreBonus().setCollected(true);
		double score = view.getScore();
		race.frame();
		assertEquals(200, view.getScore() - score, 2);
		score = view.getScore();
		race.frames(2);
		assertEquals(0, view.getScore() - score, 4);

		long before = view.getTimeleft();
		long start = race.frameStart;
		view.getTimeBonus().setCollected(true);
		race.frames(4);
		assertClockShift(10000, before, view.getTimeleft(), System.currentTimeMillis() - start);

		view.getNitro().setCollected(true);
		race.frames(150);
		assertTrue("speed with nitro " + view.getSpeed(), view.getSpeed() > 0.85);

		view.getShield().setCollected(true);
		steerIntoLane2(race);
		before = view.getTimeleft();
		start = race.frameStart;
		place(view.getCarList().get(3), 2, 299);
		race.frames(3);
		assertTrue("crash braking", view.getCrash());
		assertClockShift(0, before, view.getTimeleft(), System.currentTimeMillis() - start);
	}

	/** A time reward is for one race: a race that times out carries no time on to the next. */
	@Test
	public void aTimedOutRaceCarriesNoTimeOn() throws Exception {
		new PrefManager(RuntimeEnvironment.getApplication()).AddStartTime(20000);
		RaceDriver race = RaceDriver.start();
		assertEquals(140000, race.view.getTimeleft());
		race.startSequence();
		race.game.changeTime(-race.view.getTimeleft());
		race.framesUntil(GameView.GAMEOVER, 200);
		race.tap(160, 243); // retry
		assertEquals(120000, RaceDriver.start().view.getTimeleft());
	}

	/**
	 * A frame with 1.000-1.019 s left ends the race too (the end sequence's "1" has faded out) and
	 * stops the race clock there; once game over is reached it stays, and the retry tap is taken.
	 */
	@Test
	public void aTimeOutAtOneSecondLeftStaysOverAndTakesRetry() throws Exception {
		RaceDriver race = RaceDriver.start();
		GameView view = race.view;
		race.startSequence();
		// each frame starts with 1015 ms left until the clock stops (a slow host may miss the 20 ms)
		for (int i = 0; i < 20 && GameView.GAMEPLAY.equals(RaceDriver.field(race.game, "gameState")); i++) {
			race.game.changeTime(1015 - view.getTimeleft() + System.currentTimeMillis() - race.frameStart);
			race.frame();
		}
		assertEquals(GameView.GAMEOVER, RaceDriver.field(race.game, "gameState"));
		assertEquals(1010, view.getTimeleft(), 10);
		race.framesUntil(GameView.GAMEOVER, 200);
		race.frames(3);
		assertEquals(GameView.GAMEOVER, view.getGameState());
		race.tap(160, 243);
		assertTrue(race.activity.isFinishing());
	}

	/**
	 * A car the player passes (it moves down past y 320) is an overtake; one that comes up from
	 * behind is none. Each race counts from 0.
	 */
	@Test
	public void carsThePlayerPassesCountAsOvertakes() throws Exception {
		GameView.increaseOverTake(); // left from an earlier race
		RaceDriver race = RaceDriver.start();
		GameView view = race.view;
		assertEquals(0, view.getOverTakes());
		race.startSequence();
		List<Car> cars = view.getCarList();

		view.setSpeed(0.65);
		place(cars.get(3), 1, 310);
		cars.get(3).setSpeedY(0.01f);
		race.frames(8);
		assertEquals(1, view.getOverTakes());

		view.setSpeed(0.1);
		place(cars.get(3), 4, 330);
		cars.get(3).setSpeedY(0.02f);
		race.frames(8);
		assertTrue(cars.get(3).getPosition().getY() < 300);
		assertEquals(1, view.getOverTakes());
	}

	/**
	 * The road-work quest counts the driving time until the car first enters road work, on the
	 * left as on the right and with vibration off as on.
	 */
	@Test
	public void roadWorkTimeEndsWhenTheCarEntersLeftRoadWorkWithVibrationOff() throws Exception {
		PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
		prefs.setVibraOn(false);
		RaceDriver race = RaceDriver.start();
		GameView view = race.view;
		race.startSequence();
		view.setSpeed(0.65);
		view.leftRoadWork();
		for (int f = 0; f < 400 && !view.getSideobjectSpawner().isRoadWorkVibration(); f++) {
			race.frame();
		}
		for (int f = 0; f < 80 && !(Boolean) RaceDriver.field(view, "onRoadWork"); f++) {
			race.tilt(4f);
			race.frame();
		}
		race.tilt(0);
		long entered = System.currentTimeMillis();
		assertTrue("not in road work", (Boolean) RaceDriver.field(view, "onRoadWork"));
		Thread.sleep(1000);
		view.saveGameData();
		long driven = entered - (Long) RaceDriver.field(view, "startTimeRoadworkNotCrashed") - view.getPausedTime();
		assertEquals(driven, prefs.getTimeNotCrashedRw(), 500);
	}

	/**
	 * After its last step the course (loop) starts again from step 1, so its first event, the
	 * checkpoint at step 2, comes again.
	 */
	@Test
	public void courseLoopsBackToItsStart() throws Exception {
		HashMap<Integer, String> course = new XMLLevelLoader(RuntimeEnvironment.getApplication()).parseXML();
		int last = Collections.max(course.keySet());
		assertEquals("loop", course.get(last));
		assertEquals("checkpoint", course.get(2));

		RaceDriver race = RaceDriver.start();
		GameView view = race.view;
		race.startSequence();
		view.setLevel(true);
		race.frames(20);
		assertTrue("course not running", counterFloat(race) > 0);
		assertFalse(view.getCheckpoint().isAlive());

		// a step is 40 frames (the level counts frames over GameThread's 40 fps): one frame
		// before the last step
		setCounterFloat(race, last * 40 - 1);
		race.frame();
		assertTrue("not looped: " + counterFloat(race), counterFloat(race) < 2 * 40);
		int f = 0;
		while (!view.getCheckpoint().isAlive() && f++ < 80) {
			race.frame();
		}
		assertTrue("no checkpoint after the loop", view.getCheckpoint().isAlive());
	}

	/**
	 * Up traffic (cars coming from behind a slower player) in hard left road work is drawn from
	 * that road work's patterns, so it keeps out of lane 1, which the road work closes.
	 */
	@Test
	public void upTrafficInHardLeftRoadWorkKeepsOutOfTheClosedLane() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new GraphicsLoader(app);
		ArrayList<Car> cars = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			cars.add(new Car(new Vector2D(0, 0), app));
		}
		CarSpawnerXML spawner = new CarSpawnerXML(app, cars);
		for (int n = 0; n < 30; n++) {
			for (Car car : cars) {
				car.reset();
			}
			cars.get(0).setGoDown(false);
			spawner.spawnHardRwLeft(true);
			assertTrue("no up traffic", cars.get(4).isAlive());
			for (int i = 4; i < 7; i++) {
				assertTrue("lane " + cars.get(i).getStartX(), !cars.get(i).isAlive() || cars.get(i).getStartX() != 1);
			}
		}
	}

	/**
	 * The shipped data as the race reads it: every category has normal, small and up patterns
	 * (the spawner draws from each), a pattern has one to three cars (small and up patterns fill
	 * cars 4 to 6) in lanes 1 to 4, none in the lane road work closes; the course uses only
	 * commands the level knows and ends each curve, hill and road work it starts.
	 */
	@Test
	public void shippedTrafficAndCourseFitTheRace() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PatternCategory patterns = new XMLPatternLoader(app).parseXML();
		PatternType[] categories = {patterns.getEasy(), patterns.getMedium(), patterns.getHard(),
				patterns.getEasyRwLeft(), patterns.getMediumRwLeft(), patterns.getHardRwLeft(),
				patterns.getEasyRwRight(), patterns.getMediumRwRight(), patterns.getHardRwRight()};
		for (int c = 0; c < categories.length; c++) {
			int closedLane = c < 3 ? 0 : c < 6 ? 1 : 4;
			List<List<Pattern>> types = Arrays.<List<Pattern>>asList(categories[c].getNormal(),
					categories[c].getSmall(), categories[c].getUp());
			for (int t = 0; t < 3; t++) {
				String where = "category " + c + " type " + t;
				assertFalse(where + " empty", types.get(t).isEmpty());
				for (Pattern p : types.get(t)) {
					int n = p.getStartPosition().size();
					assertTrue(where + " cars " + n, n >= 1 && n <= 3);
					assertEquals(where, n, p.getStartLane().size());
					assertEquals(where, n, p.getStartSpeed().size());
					for (int lane : p.getStartLane()) {
						assertTrue(where + " lane " + lane, lane >= 1 && lane <= 4 && lane != closedLane);
					}
				}
			}
		}

		List<String> opens = Arrays.asList("left", "right", "up", "down", "leftRoadWork", "rightRoadWork");
		List<String> closes = Arrays.asList("leaveleft", "leaveright", "leaveup", "leavedown",
				"stopLeftRoadWork", "stopRightRoadWork");
		HashMap<Integer, String> course = new XMLLevelLoader(app).parseXML();
		List<Integer> steps = new ArrayList<>(course.keySet());
		Collections.sort(steps);
		List<String> open = new ArrayList<>();
		for (int step : steps) {
			String command = course.get(step);
			if (opens.contains(command)) {
				open.add(command);
			} else if (closes.contains(command)) {
				assertTrue("step " + step + " " + command, open.remove(opens.get(closes.indexOf(command))));
			} else {
				assertTrue("step " + step + " " + command, command.equals("checkpoint") || command.equals("loop"));
			}
		}
		assertEquals("still open at the end", Collections.emptyList(), open);
	}

	/** On a round watch the HUD shows the pause button where a tap pauses: around (240, 60). */
	@Test
	public void roundWatchPausesAtTheHudsButtonAndResumes() throws Exception {
		try {
			RaceDriver race = RaceDriver.start(true);
			GameView view = race.view;
			race.startSequence();
			assertShows(view.getHud(), "buttonPause", "hud_pause");

			race.tap(240, 60);
			assertEquals(GameView.PAUSE, view.getGameState());
			race.frame();
			assertShows(view, "backButton", "button_back");
			race.tap(78, 246);
			race.framesUntil(GameView.GAMEPLAY, 150);
		} finally {
			MainMenuActivity.isRound = false; // the square watch the other tests expect
		}
	}

	/** Steers by tilt until lane 2 runs under the player's car at y 280. */
	private static void steerIntoLane2(RaceDriver race) {
		Segment row = race.view.getSegArray()[120];
		for (int f = 0; f < 40; f++) {
			float lane2 = row.getActualMoveX() + 160 - row.getActualDelta() / 4f;
			if (Math.abs(lane2 - 160) <= 3) {
				break;
			}
			race.tilt(Math.max(-4f, Math.min(4f, (160 - lane2) / 10f)));
			race.frame();
		}
		race.tilt(0);
		race.frame();
		float lane2 = row.getActualMoveX() + 160 - row.getActualDelta() / 4f;
		assertEquals("lane 2 at the player", 160, lane2, 6);
	}

	/** Puts a car on the road as the spawner does. */
	private static void place(Car car, int lane, int y) {
		car.setPosition(new Vector2D(160, y));
		car.setStartX(lane);
		car.setSpeedY(0);
		car.setNewSpeed(false);
		car.setSpeedAdd(car.getSpeedAddNull());
	}

	private static float counterFloat(RaceDriver race) throws Exception {
		return (Float) RaceDriver.field(RaceDriver.field(race.game, "level"), "counterFloat");
	}

	private static void setCounterFloat(RaceDriver race, float value) throws Exception {
		Field f = LevelXML.class.getDeclaredField("counterFloat");
		f.setAccessible(true);
		f.set(RaceDriver.field(race.game, "level"), value);
	}

	/** An object pool fills with copies of its prototype, each of the prototype's own kind. */
	@Test
	public void poolsCopyRoadsideObjectsAndPowerupsAsTheirOwnKind() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new GraphicsLoader(app);
		PlayerCar car = new PlayerCar(new Vector2D(160, 280), app);
		for (Poolable prototype : new Poolable[] {new Sign(new Vector2D(0, 0)), new Tree(new Vector2D(0, 0)),
				new SideObject(new Vector2D(0, 0)), new Powerup(new Vector2D(0, 0), car, 2)}) {
			assertEquals(prototype.getClass(), new ObjectPool(prototype, 1, true).getNewObject().getClass());
		}
	}

	/** Signs, trees, bushes and windmills fade out evenly from alpha 255 at y 320 to 0 at y 335. */
	@Test
	public void roadsideObjectsFadeOutFromY320To335() throws Exception {
		new GraphicsLoader(RuntimeEnvironment.getApplication());
		Sign sign = new Sign(new Vector2D(160, 0));
		Tree tree = new Tree(new Vector2D(160, 0));
		SideObject bush = new SideObject(new Vector2D(160, 0));
		WindMill windMill = new WindMill(new Vector2D(160, 0));
		Entity[] objects = {sign, tree, bush, windMill};
		for (float y : new float[] {324, 330}) {
			for (Entity object : objects) {
				object.getPosition().setY(y);
			}
			sign.update(1);
			tree.update(1);
			bush.update(1);
			windMill.update(1);
			for (Entity object : objects) {
				Paint paint = (Paint) RaceDriver.field(object, "transparent");
				assertEquals(object.getClass().getSimpleName() + " at y " + y, 255 * (335 - y) / 15, paint.getAlpha(), 1);
			}
		}
	}

	/** The first road work sign moves down by the frame time, as every other sign does. */
	@Test
	public void firstWorkSignMovesByTheFrameTime() {
		new GraphicsLoader(RuntimeEnvironment.getApplication());
		WorkSign first = new WorkSign(new Vector2D(160, 200));
		first.setFirst(true);
		first.setSpeedYNew(0.01f);
		first.update(2);
		assertEquals(200 + 0.01f * 330 * 2, first.getPosition().getY(), 0.01);
	}
}
