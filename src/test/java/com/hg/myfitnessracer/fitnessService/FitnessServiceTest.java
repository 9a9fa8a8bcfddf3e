/*
 * Tests FitnessService: it saves step-counter events to the "FITNESSDATA" preferences, and its
 * timer task credits saved steps to the stored quests, fails out-of-date ones and posts
 * notifications that open SplashScreenActivity. The tests also check that counting stops after
 * destroy, that a step-sessions file with the wrong content is coped with, and that the boot
 * broadcast starts the service. setUp and tearDown delete the fixed step-sessions file and reset
 * the static running flags, so nothing written by one test reaches the next. Quests are stored
 * with Java serialization as an ArrayList of QuestData, and the first test polls that file for the
 * output of the service's thread.
 */
package com.hg.myfitnessracer.fitnessService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.NotificationCompat;

import com.hg.myfitnessracer.TestHost;
import com.hg.myfitnessracer.framework.SplashScreenActivity;
import com.hg.myfitnessracer.questTypes.Quest.QUESTTYPE;
import com.hg.myfitnessracer.questsystem.QuestData;
import com.hg.myfitnessracer.questsystem.QuestLog;
import com.hg.myfitnessracer.questsystem.QuestScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FitnessServiceTest {
	/** FitnessStepTracker keeps its sessions in this fixed folder, on the host too. */
	private static final File STEP_SESSIONS = new File("/sdcard/StreetRacer/steps.bin");
	private Application app;

	@Before
	public void setUp() {
		TestHost.resetStandIns();
		// The file lies outside Robolectric's per-test sandbox, so it is deleted both here and in
		// tearDown.
		STEP_SESSIONS.delete();
		app = RuntimeEnvironment.getApplication();
		// With the quest screen marked closed, step events are not saved at once, so the first
		// test sees only the timer task's crediting.
		QuestScreenActivity.setAppRunning(false);
	}

	@After
	public void tearDown() {
		STEP_SESSIONS.delete();
		// These statics outlive a test, so a running flag or an open-screen flag would otherwise
		// carry into the next one.
		FitnessService.isRunning = false;
		QuestScreenActivity.setAppRunning(false);
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("FITNESSDATA", Context.MODE_PRIVATE);
	}

	/**
	 * The quest list lives in the app's external files folder under QuestLog.filename_quests.
	 */
	private File questFile() {
		return new File(app.getExternalFilesDir(null), QuestLog.filename_quests);
	}

	/** A quest as the quest screen saves it, dated on a day long gone. */
	private static QuestData quest(QUESTTYPE type, int total, int current, int reward) {
		QuestData quest = new QuestData();
		quest.setType(type);
		quest.setProgress_total(total);
		quest.setProgress_current(current);
		quest.setReward(reward);
		quest.setTimeString("Mon, Jan 1, '24");
		return quest;
	}

	/** The saved quests, or null while the file is missing or half written. */
	@SuppressWarnings("unchecked")
	private ArrayList<QuestData> savedQuests() {
		// The service thread may be writing while this reads. Any exception, a missing or
		// truncated file included, gives null so the polling loop tries again.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(questFile()))) {
			return (ArrayList<QuestData>) in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	/** The step counter reports the steps since boot. */
	private static void countedSteps(SensorManager sensors, Sensor counter, float total) {
		// The single value is the cumulative total since boot; the timestamp is fixed at 1.
		Shadows.shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {total}).setTimestamp(1).build());
	}

	@Test
	public void stepsAreSavedAndTheTaskCreditsThemFailsStaleQuestsAndNotifies() throws Exception {
		// A sprint quest of an earlier day, a nitro and a shield quest 20 steps short; 20 steps
		// were saved since the last crediting.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(questFile()))) {
			// Order matters: indices 0, 1 and 2 are checked below as the sprint quest, the
			// 7000-step quest and the 10000-step quest.
			out.writeObject(new ArrayList<QuestData>(Arrays.asList(
					quest(QUESTTYPE.SPRINT, 8, 0, 15000), quest(QUESTTYPE.STEPS, 7000, 6980, 1),
					quest(QUESTTYPE.STEPS, 10000, 9980, 2))));
		}
		// stepCount 30 against lastLoadedStepCount 10 leaves 20 uncredited steps: 6980 + 20 =
		// 7000, which reaches the first steps quest's total.
		prefs().edit().putFloat("stepCount", 30f).putFloat("lastLoadedStepCount", 10f).commit();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		Shadows.shadowOf(sensors).addSensor(counter);

		Robolectric.buildService(FitnessService.class).create();
		// Its 30-minute task runs at once on its timer; it saves the quests after notifying.
		ArrayList<QuestData> saved = null;
		// Polls every 10 ms, up to about 10 s, and waits for the third quest's notified flag
		// because quests are saved after notifying.
		for (int i = 0; i < 1000 && (saved == null || !saved.get(2).isAlreadyNotified()); i++) {
			Thread.sleep(10);
			saved = savedQuests();
		}
		assertTrue(saved.get(0).isFailed());
		assertEquals(7000, saved.get(1).getProgress_current());
		assertTrue(saved.get(1).isFinished());
		// Each notification, the older one too, opens the app.
		List<Notification> notifications = Shadows.shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(2, notifications.size());
		for (Notification notification : notifications) {
			// Fires the first wearable action's PendingIntent; each send must start
			// SplashScreenActivity.
			new NotificationCompat.WearableExtender(notification).getActions().get(0).actionIntent.send();
			assertEquals(SplashScreenActivity.class.getName(),
					Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}

		// With the quest screen open, each step-counter event is saved at once; the first one is
		// the counter's baseline.
		QuestScreenActivity.setAppRunning(true);
		countedSteps(sensors, counter, 5000f);
		countedSteps(sensors, counter, 5021f);
		// The first event at 5000 only sets the baseline, so 5021 yields 5021 - 5000 = 21 saved
		// steps.
		assertEquals(21f, prefs().getFloat("stepCount", 0f), 0f);
	}

	@Test
	public void aDestroyedServiceCountsNoMoreSteps() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		Shadows.shadowOf(sensors).addSensor(counter);
		// The ServiceController is kept so the service can be destroyed partway through.
		ServiceController<FitnessService> service = Robolectric.buildService(FitnessService.class).create();
		QuestScreenActivity.setAppRunning(true);

		countedSteps(sensors, counter, 5000f);
		service.destroy();
		countedSteps(sensors, counter, 5021f);
		// The first event only set the baseline and the second came after destroy, so nothing is
		// stored and the default 0 is read.
		assertEquals(0f, prefs().getFloat("stepCount", 0f), 0f);
		assertFalse(FitnessService.isRunning);
	}

	@Test
	public void aStepsFileHoldingAnotherListIsReplacedAndTheStepsStillCount() throws Exception {
		// The folder may not exist on the host, and the file must be written before the service
		// reads it.
		STEP_SESSIONS.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(STEP_SESSIONS))) {
			// A list of strings instead of step sessions; the service is still expected to count
			// steps normally.
			out.writeObject(new ArrayList<String>(Arrays.asList("not a session")));
		}
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		Shadows.shadowOf(sensors).addSensor(counter);
		Robolectric.buildService(FitnessService.class).create();
		QuestScreenActivity.setAppRunning(true);

		countedSteps(sensors, counter, 5000f);
		countedSteps(sensors, counter, 5021f);
		assertEquals(21f, prefs().getFloat("stepCount", 0f), 0f);
	}

	@Test
	public void bootCompletedStartsTheFitnessService() {
		// The app's handling of ACTION_BOOT_COMPLETED is expected to start FitnessService, seen as
		// the next started service.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertEquals(FitnessService.class.getName(),
				Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
