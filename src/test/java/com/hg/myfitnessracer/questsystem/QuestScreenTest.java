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

import com.hg.myfitnessracer.AndroidWearNetworkController;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The quest screen on a 320x320 watch: quests, rewards, the sprint quest and the race results
 * that feed the in-game quests. Rows of the quest list are 72 px apart from y 5; the OK button
 * is at the bottom centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp")
public class QuestScreenTest {
	private final TimeZone zone = TimeZone.getDefault();
	private final Canvas frame = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
	private Application app;
	private ShadowLocationManager gps;
	private ActivityController<QuestScreenActivity> screen;
	private QuestView view;
	private double metresNorth = 0;

	@Before
	public void setUp() {
		TestHost.resetStandIns();
		app = RuntimeEnvironment.getApplication();
		new GraphicsLoader(app);
		MainMenuActivity.isRound = false;
		MainMenuActivity.isMoto = false;
		MainMenuActivity.wearNetworkMessenger = new WearNetworkMessenger(app);
		QuestScreenActivity.setAppRunning(false);
		gps = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	@After
	public void tearDown() {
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
		return app.getSharedPreferences("FITNESSDATA", Context.MODE_PRIVATE);
	}

	/** Opens the quest screen, as the menu's Play does, and draws its first frame. */
	private QuestScreenActivity open() {
		screen = Robolectric.buildActivity(QuestScreenActivity.class).setup();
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
		view.stopThread();
		screen.pause().stop().destroy();
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			view.questdraw(frame, 1f);
		}
	}

	private void touch(int action, float x, float y) {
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
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
		metresNorth += metres;
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(metresNorth / 111_195.0);
		fix.setSpeed(metresPerSecond);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		gps.simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		frames(2);
	}

	@Test
	public void questScreenAssignsQuestsCollectsARewardAndStartsTheRaceAfterTheTutorial() throws Exception {
		// 7000 steps since the last look.
		prefs().edit().putFloat("lastLoadedStepCount", 1f).putFloat("stepCount", 7001f).commit();
		QuestScreenActivity activity = open();
		assertEquals(7, quests().size());
		assertEquals(QUESTTYPE.SPRINT, quests().get(0).getType());
		for (int i = 1; i < 7; i++) {
			assertEquals(i <= 4, quests().get(i).getType() == QUESTTYPE.STEPS);
		}
		Quest nitro = quests().get(1);
		assertEquals(7000, nitro.getProgress_total());
		assertTrue(nitro.isFinished());

		tap(160, 110);
		assertFalse(quests().contains(nitro));
		assertEquals(1, prefs().getInt("nitro", 0));

		tap(160, 280);
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
		tap(160, 280);
		TestHost.startNext(activity, GameActivity.class);
		close();
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(
				new File(app.getExternalFilesDir(null), QuestLog.filename_quests)))) {
			assertEquals(6, ((List<?>) in.readObject()).size());
		}
	}

	@Test
	public void swipeRightGoesBackToTheMenu() {
		QuestScreenActivity activity = open();
		touch(MotionEvent.ACTION_DOWN, 20, 160);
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
		tap(160, 40);
		// The watch has no GPS of its own, so it asked the phone, whose GPS is on.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ShadowLooper.idleMainLooper();

		fix(1f, 0);
		assertEquals(1, prefs().getInt("bestSpeedAllTime", 0));
		assertFalse(sprint.isFinished());
		fix(12f, 12);
		assertTrue(sprint.isShowError());
		tap(249, 220);
		assertFalse(sprint.isShowError());
		fix(3f, 3);
		assertTrue(sprint.isFinished());

		tap(30, 30);
		assertFalse(sprint.isSprintQuestActive());
		tap(160, 40);
		assertFalse(quests().contains(sprint));
		assertEquals(15000, prefs().getInt("startTimeAdd", 0));
	}

	@Test
	public void antiCheatStopsTooFastOrSteplessRunsAndARetryStartsAfresh() {
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		prefs().edit().putFloat("stepCount", 100f).commit();
		open();
		QuestSprint sprint = view.getQuestController().getQuestLog().getSprintQuest();
		tap(160, 40);
		fix(2f, 0);
		fix(12f, 12);
		assertTrue(sprint.isShowError());
		assertEquals(0, prefs().getInt("bestSpeedAllTime", -1));
		tap(249, 220);
		frames(1);
		assertFalse(sprint.isFinished());
		assertEquals(0, prefs().getInt("bestSpeedAllTime", -1));

		// 0.4 steps a metre are expected: 122 m (the rejected fix's 12 m and 110 m) with 50 steps
		// pass, 110 m with none do not.
		prefs().edit().putFloat("stepCount", 150f).commit();
		fix(2f, 110);
		assertFalse(sprint.isShowError());
		fix(2f, 110);
		assertTrue(sprint.isShowError());
	}
}
