/*
 * Drives QuestScreenActivity and its QuestView on a 320x320 screen. open() builds the activity,
 * takes the second child of questLayout as the view, creates its surface and draws a first frame.
 * Tests then render frames directly with questdraw, dispatch touches through the activity, feed
 * GPS fixes through Robolectric's location-manager shadow, and read active quests and the
 * FITNESSDATA preferences. Quests outlive a closing through a file in the external files directory
 * and through preferences, so several tests close and reopen to check what carried over. tearDown
 * stops the draw thread, restores the default time zone and clears the static running flags.
 */
package com.hg.myfitnessracer.questsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.LinearLayout;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.hg.myfitnessracer.BackgroundService;
import com.hg.myfitnessracer.R;
import com.hg.myfitnessracer.TestHost;
import com.hg.myfitnessracer.framework.GameActivity;
import com.hg.myfitnessracer.framework.GameView;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.helper.WearNetworkMessenger;
import com.hg.myfitnessracer.helper.WearableListener;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;
import com.hg.myfitnessracer.questTypes.Quest;
import com.hg.myfitnessracer.questTypes.Quest.QUESTTYPE;
import com.hg.myfitnessracer.questTypes.QuestSprint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The quest screen on a 320x320 watch: quests, rewards, the sprint quest and the race results
 * that feed the in-game quests. Rows of the quest list are 72 px apart from y 5; the OK button
 * is at the bottom centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp")
public class QuestScreenTest {
	/**
	 * Captured before any test changes the zone, so tearDown can put it back.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Canvas frame = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
	private Application app;
	private ShadowLocationManager gps;
	private ActivityController<QuestScreenActivity> screen;
	private QuestView view;
	/**
	 * Running distance north of the origin, kept across fix() calls so each fix adds to the last.
	 */
	private double metresNorth = 0;

	@Before
	public void setUp() {
		TestHost.resetStandIns();
		app = RuntimeEnvironment.getApplication();
		new GraphicsLoader(app);
		MainMenuActivity.isRound = false;
		MainMenuActivity.isMoto = false;
		// A fresh messenger is put in the static field before each test, and again before the
		// second opening in the Fit test.
		MainMenuActivity.wearNetworkMessenger = new WearNetworkMessenger(app);
		QuestScreenActivity.setAppRunning(false);
		gps = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	@After
	public void tearDown() {
		// view stays null when a test failed before open().
		if (view != null) {
			view.stopThread();
		}
		TimeZone.setDefault(zone);
		QuestScreenActivity.setAppRunning(false);
		GameActivity.setAppRunning(false);
		MainMenuActivity.setAppRunning(false);
		BackgroundService.isRunning = false;
	}

	private SharedPreferences prefs() {
		// The store the tests seed with step counts and in-game stages, and read rewards from.
		return app.getSharedPreferences("FITNESSDATA", Context.MODE_PRIVATE);
	}

	/** Opens the quest screen, as the menu's Play does, and draws its first frame. */
	private QuestScreenActivity open() {
		screen = Robolectric.buildActivity(QuestScreenActivity.class).setup();
		// Runs the work posted during setup before the view is looked up.
		ShadowLooper.idleMainLooper();
		view = (QuestView) ((LinearLayout) screen.get().findViewById(R.id.questLayout)).getChildAt(1);
		for (SurfaceHolder.Callback callback : Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		frames(1);
		return screen.get();
	}

	/** Leaves the quest screen, which saves its quests. */
	private void close() {
		// The draw thread is stopped before the lifecycle ends. Destroy writes the quest file read
		// in the first test.
		view.stopThread();
		screen.pause().stop().destroy();
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			// The quest view is stepped at 1 per frame, unlike the menu's 3.3.
			view.questdraw(frame, 1f);
		}
	}

	private void touch(int action, float x, float y) {
		// Down time and event time are the same instant, so a tap is a DOWN and an UP with no
		// delay between them.
		long now = SystemClock.uptimeMillis();
		screen.get().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	private List<Quest> quests() {
		return view.getQuestController().getQuestLog().getActiveQuests();
	}

	/** A GPS fix that many metres further north, 0.7 s after the last. */
	private void fix(float metresPerSecond, double metres) {
		// Advances the main looper 700 ms so each fix is 0.7 s after the one before.
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
		metresNorth += metres;
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Uses 111,195 m per degree of latitude, the figure for Earth's mean radius of 6,371 km.
		// For example, 12 m becomes about 0.000108 degrees.
		fix.setLatitude(metresNorth / 111_195.0);
		fix.setSpeed(metresPerSecond);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		gps.simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		// Two frames let the screen take in the fix before assertions.
		frames(2);
	}

	@Test
	public void questScreenAssignsQuestsCollectsARewardAndStartsTheRaceAfterTheTutorial() throws Exception {
		// 7000 steps since the last look.
		prefs().edit().putFloat("lastLoadedStepCount", 1f).putFloat("stepCount", 7001f).commit();
		// 7001 minus the last loaded 1 gives 7000 new steps.
		QuestScreenActivity activity = open();
		assertEquals(7, quests().size());
		assertEquals(QUESTTYPE.SPRINT, quests().get(0).getType());
		for (int i = 1; i < 7; i++) {
			// Slots 1 to 4 are step quests. Slots 5 and 6 are not.
			assertEquals(i <= 4, quests().get(i).getType() == QUESTTYPE.STEPS);
		}
		Quest nitro = quests().get(1);
		assertEquals(7000, nitro.getProgress_total());
		assertTrue(nitro.isFinished());

		// Rows are 72 px apart from y 5, so y 110 hits row 1, which spans 77 to 149: the finished
		// nitro quest.
		tap(160, 110);
		assertFalse(quests().contains(nitro));
		assertEquals(1, prefs().getInt("nitro", 0));

		// The first OK shows the tutorial and starts nothing. The second OK starts the race.
		tap(160, 280);
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
		tap(160, 280);
		TestHost.startNext(activity, GameActivity.class);
		close();
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(
				new File(app.getExternalFilesDir(null), QuestLog.filename_quests)))) {
			// The file holds the 6 quests left after one was collected.
			assertEquals(6, ((List<?>) in.readObject()).size());
		}
	}

	@Test
	public void aSurfaceThatReturnsGetsADrawThreadAndTheQuestListAgain() {
		prefs().edit().putFloat("lastLoadedStepCount", 1f).putFloat("stepCount", 7001f).commit();
		open();
		Set<SurfaceHolder.Callback> callbacks = Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks();
		for (SurfaceHolder.Callback callback : callbacks) {
			callback.surfaceDestroyed(view.getHolder());
		}
		// Threads are snapshotted before the re-create, so only a newly started QuestScreenThread
		// passes the check.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		for (SurfaceHolder.Callback callback : callbacks) {
			callback.surfaceCreated(view.getHolder());
		}
		assertTrue(Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t instanceof QuestScreenThread && !before.contains(t)));
		frames(1);
		// The finished 7000-step nitro quest is collected with a tap, as before the surface went.
		tap(160, 110);
		assertEquals(1, prefs().getInt("nitro", 0));
	}

	@Test
	public void everyQuestOnTheScreenCanBeWrittenWithJavaSerialization() throws Exception {
		open();
		// writeObject throws NotSerializableException if any object reachable from a quest is not
		// Serializable.
		try (ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream())) {
			for (Quest quest : quests()) {
				out.writeObject(quest);
			}
		}
	}

	@Test
	public void swipeRightGoesBackToTheMenu() {
		QuestScreenActivity activity = open();
		touch(MotionEvent.ACTION_DOWN, 20, 160);
		// Moves go to x 80, 140, 200 and 260. The next step, 320, is past the limit of 300.
		for (float x = 80; x <= 300; x += 60) {
			touch(MotionEvent.ACTION_MOVE, x, 160);
		}
		frames(30);
		touch(MotionEvent.ACTION_UP, 300, 160);
		frames(30);
		TestHost.startNext(activity, MainMenuActivity.class);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sprintQuestRunsOnThePhonesGpsAnswer() {
		Robolectric.buildService(BackgroundService.class).create();
		Robolectric.buildService(WearableListener.class).create();
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		open();
		QuestSprint sprint = view.getQuestController().getQuestLog().getSprintQuest();
		// Row 0 is the sprint quest. The tap starts it.
		tap(160, 40);
		// The watch has no GPS of its own, so it asked the phone, whose GPS is on.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ShadowLooper.idleMainLooper();

		fix(1f, 0);
		// A 1 m/s fix is 3.6 km/h, which is recorded but below the 8 km/h target, so the quest
		// does not finish.
		assertEquals(1, prefs().getInt("bestSpeedAllTime", 0));
		assertFalse(sprint.isFinished());
		// This 12 m/s fix is rejected and shows the error.
		fix(12f, 12);
		assertTrue(sprint.isShowError());
		// The error's retry button hides it.
		tap(249, 220);
		assertFalse(sprint.isShowError());
		// 3 m/s is 10.8 km/h, above the 8 km/h target, so the sprint finishes.
		fix(3f, 3);
		assertTrue(sprint.isFinished());

		// The top-left tap leaves sprint mode. The next row-0 tap collects the quest for a 15000
		// startTimeAdd.
		tap(30, 30);
		assertFalse(sprint.isSprintQuestActive());
		tap(160, 40);
		assertFalse(quests().contains(sprint));
		assertEquals(15000, prefs().getInt("startTimeAdd", 0));
	}

	@Test
	public void antiCheatWantsStepsForTheDistanceAndARetryStartsAfresh() {
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		prefs().edit().putFloat("stepCount", 100f).commit();
		open();
		QuestSprint sprint = view.getQuestController().getQuestLog().getSprintQuest();
		tap(160, 40);
		// 0.4 steps a metre are expected: 100 m with 50 steps pass, 150 m more with none do not.
		fix(2f, 0);
		prefs().edit().putFloat("stepCount", 150f).commit();
		// 50 steps for 100 m is above the 40 expected at 0.4 steps a metre.
		fix(2f, 100);
		assertFalse(sprint.isShowError());
		// No steps for 150 m, against 60 expected, fails the check. The 5 m/s speed is not stored.
		fix(5f, 150);
		assertTrue(sprint.isShowError());
		assertEquals(0, prefs().getInt("bestSpeedAllTime", -1));

		// The rejected 18 km/h would reach the 8 km/h target.
		tap(249, 220);
		frames(1);
		assertFalse(sprint.isShowError());
		assertFalse(sprint.isFinished());
		assertEquals(0, prefs().getInt("bestSpeedAllTime", -1));

		// The check starts again from the next fix: honest fixes, 12 m with 6 steps, finish it.
		for (float steps : new float[] {156f, 162f}) {
			prefs().edit().putFloat("stepCount", steps).commit();
			fix(3f, 12);
			assertFalse(sprint.isShowError());
		}
		assertTrue(sprint.isFinished());
	}

	@Test
	public void raceResultsAdvanceTheInGameQuests() {
		// The pass-checkpoints and driven-time lines stand at stage 1, 35 min have been driven.
		prefs().edit().putInt("lastIngameQuest1", 3).putInt("passCheckpointStage", 1)
				.putInt("lastIngameQuest2", 6).putInt("drivenTimeStage", 1)
				.putInt("overallDriveTime", 2_100_000).putBoolean("tutorialPlayed", true).commit();
		// 2,100,000 ms is 35 minutes. With the tutorial marked as played, a single OK starts the
		// race.
		QuestScreenActivity activity = open();
		tap(160, 280);
		GameActivity race = TestHost.startNext(activity, GameActivity.class);
		close();
		// The race's GameView is the second child of its surface layout. The three checkpoints it
		// counts reach the quest screen through saveGameData.
		GameView game = (GameView) ((LinearLayout) race.findViewById(R.id.surface)).getChildAt(1);
		for (int i = 0; i < 3; i++) {
			game.addCheckpointPassed();
		}
		game.saveGameData();

		open();
		Quest checkpoints = quests().get(5);
		Quest drivenTime = quests().get(6);
		assertEquals(85, checkpoints.getProgress_total());
		assertEquals(3, checkpoints.getProgress_current());
		// 3,600,000 ms is the 60-minute stage. 35 minutes minus the first stage's 25 leaves at
		// least 600,000 ms, more if race time was added.
		assertEquals(3_600_000, drivenTime.getProgress_total());
		// The 60-minute stage counts from the 25 minutes of the first.
		assertTrue(drivenTime.getProgress_current() >= 600_000);
	}

	@Test
	public void aCollectedQuestMovesItsLineToTheNextStage() {
		// The pass-checkpoints-in-a-race line stands at stage 1; the last race passed 8.
		prefs().edit().putInt("lastIngameQuest1", 4).putInt("passCheckpointRaceStage", 1)
				.putInt("lastIngameQuest2", 1).putInt("overtakeStage", 1)
				.putInt("checkpointsPassedInRace", 8).commit();
		open();
		Quest race = quests().get(5);
		// The 8 checkpoints of the last race meet this quest's total of 8, so it is already
		// finished.
		assertEquals(8, race.getProgress_total());
		assertEquals(2, race.getStage());
		assertTrue(race.isFinished());
		// Scroll the list up by 200 px and tap the quest, now at y 125 to 195.
		touch(MotionEvent.ACTION_DOWN, 160, 230);
		// The finger moves from y 230 to 180, 130, 80 and 30, scrolling the list 200 px.
		for (float y = 180; y >= 30; y -= 50) {
			touch(MotionEvent.ACTION_MOVE, 160, y);
		}
		touch(MotionEvent.ACTION_UP, 160, 30);
		frames(60);
		tap(160, 160);
		assertFalse(quests().contains(race));
		// Collecting gives a scoreAdd of 300.
		assertEquals(300, prefs().getInt("scoreAdd", 0));

		close();
		open();
		// After reopening, the line's next quest is at index 6: total 10, stage 3, no progress
		// yet.
		race = quests().get(6);
		assertEquals(10, race.getProgress_total());
		assertEquals(3, race.getStage());
		assertEquals(0, race.getProgress_current());
	}

	@Test
	public void aLineWhoseLastStageIsCollectedStartsAgainFromNothing() {
		// The driven-time line stands at stage 2 and 205 min have been driven: its 120-minute quest,
		// which counts from the 25 + 60 of the stages before, is done.
		prefs().edit().putInt("lastIngameQuest1", 6).putInt("drivenTimeStage", 2)
				.putInt("lastIngameQuest2", 1).putInt("overtakeStage", 1)
				.putInt("overallDriveTime", 12_300_000).commit();
		open();
		QuestLog log = view.getQuestController().getQuestLog();
		// 7,200,000 ms is 120 minutes. 205 minutes minus 25 and 60 leaves exactly 120, so the
		// quest is done.
		assertEquals(7_200_000, quests().get(5).getProgress_total());
		assertTrue(quests().get(5).isFinished());
		log.removeActiveQuest(5);
		// Collecting this last stage gives a startTimeAdd of 20000.
		assertEquals(20_000, prefs().getInt("startTimeAdd", 0));

		// When the line is drawn again, its first quest starts from nothing.
		log.newDrivenTimeQuest();
		log.checkOverallDrivenTime();
		Quest again = quests().get(quests().size() - 1);
		// The new line starts at 1,500,000 ms, 25 minutes, and is not finished even though 205
		// minutes are on record, so it counts from nothing.
		assertEquals(1_500_000, again.getProgress_total());
		assertFalse(again.isFinished());
	}

	@Test
	public void dailyQuestsFailOnANewDayAndAFailedQuestGivesNoRewardAndComesBack() {
		prefs().edit().putInt("lastIngameQuest1", 4).putInt("passCheckpointRaceStage", 1)
				.putInt("lastIngameQuest2", 1).putInt("overtakeStage", 1).commit();
		// Quests carry the local date: 26 hours further east it is a later date at any hour.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
		open();
		close();
		// GMT-12 to GMT+14 is 26 hours apart, so the local date is later whatever the hour.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
		open();
		Quest sprint = quests().get(0);
		Quest race = quests().get(5);
		assertTrue(sprint.isFailed());
		assertTrue(race.isFailed());
		// The step quest at 1 and the line at 6 are not daily and stay open.
		assertFalse(quests().get(1).isFailed());
		assertFalse(quests().get(6).isFailed());

		tap(160, 40);
		assertFalse(quests().contains(sprint));
		view.getQuestController().getQuestLog().removeActiveQuest(quests().indexOf(race));
		// Removing failed quests adds neither startTimeAdd nor scoreAdd.
		assertEquals(0, prefs().getInt("startTimeAdd", 0));
		assertEquals(0, prefs().getInt("scoreAdd", 0));

		close();
		open();
		assertEquals(8, quests().get(0).getProgress_total());
		assertEquals(8, quests().get(6).getProgress_total());
		// The race line comes back at stage 2, with a total of 8 again.
		assertEquals(2, quests().get(6).getStage());
	}

	@Test
	public void withGoogleFitLinkedThePhoneIsAskedAndTheStepsTheWatchMissedAreAdded() {
		// The phone has Google Fit linked; Fit counted 400 steps in the last hour.
		prefs().edit().putBoolean("googleFitConnected", true).putFloat("stepCount", 100f)
				.putLong("lastTimeFitStepsLoaded", System.currentTimeMillis() - 3_600_000).commit();
		app.getSharedPreferences("GoogleFit", Context.MODE_PRIVATE).edit().putBoolean("GoogleFitConnect", true).commit();
		DataSet steps = DataSet.create(new DataSource.Builder().setDataType(DataType.TYPE_STEP_COUNT_DELTA).build());
		long now = System.currentTimeMillis();
		// The Fit history holds 400 steps in a five-minute span that ended ten minutes ago, after
		// the last load an hour ago.
		steps.add(steps.createDataPoint().setTimeInterval(now - 900_000, now - 600_000, TimeUnit.MILLISECONDS).setIntValues(400));
		Fitness.HistoryApi.insertData(null, steps);
		Robolectric.buildService(BackgroundService.class).create();
		open();
		frames(2);
		close();

		// The watch counted 50 of them; on the next start the phone's answer is there.
		prefs().edit().putFloat("stepCount", 150f).commit();
		MainMenuActivity.wearNetworkMessenger = new WearNetworkMessenger(app);
		open();
		frames(1);
		// The progress is 400, not 450: the watch's own 50 plus the 350 it missed, so the 50 are
		// not counted twice.
		assertEquals(400, quests().get(1).getProgress_current());
	}
}
