package com.hg.myfitnessracer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part that Android would do, shared by the tests: clean stand-ins, the main looper
 * run, and the activity that the app asked to start built.
 */
public final class TestHost {

	private TestHost() {
	}

	/** Forgets the data layer's services and items and the Fit history of an earlier test. */
	public static void resetStandIns() {
		Wearable.reset();
		Fitness.reset();
	}

	/** Lets real timer threads run for the given time, running the main looper meanwhile. */
	public static void runFor(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
	}

	/** Builds the activity that {@code from} asked to start, which must be of the given class. */
	public static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
