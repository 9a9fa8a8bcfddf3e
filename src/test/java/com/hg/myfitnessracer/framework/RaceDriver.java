package com.hg.myfitnessracer.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.hg.myfitnessracer.TestHost;
import com.hg.myfitnessracer.helper.WearNetworkMessenger;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;

/**
 * A race as the watch runs it: GameActivity builds GameView, Android calls surfaceCreated, which
 * starts GameThread with its Game. The host gives that thread no surface (lockCanvas is null), so
 * the driver stops it and runs its loop body itself, a frame at a time with delta 1 (40 fps):
 * Game.executeUpdates, then the view's draw for the watch's shape, on a Bitmap canvas.
 */
final class RaceDriver {

	final GameActivity activity;
	final GameView view;
	final Game game;
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
	private final Sensor accelerometer;
	private final boolean moto, round;
	/** Wall clock when the last frame began: the time left the view shows was read after it. */
	long frameStart;

	private RaceDriver(GameActivity activity, Sensor accelerometer) throws Exception {
		this.activity = activity;
		this.accelerometer = accelerometer;
		view = (GameView) field(activity, "gameView");
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		GameThread thread = (GameThread) field(view, "gameThread");
		view.stopThread();
		thread.join(10000);
		assertFalse("draw thread still running", thread.isAlive());
		game = (Game) field(thread, "game");
		moto = (Boolean) field(thread, "isMoto");
		round = (Boolean) field(thread, "isRound");
	}

	/** Starts a race on a square watch. */
	static RaceDriver start() throws Exception {
		return start(false);
	}

	/**
	 * Starts a race on a square or a round watch, with the app statics as the splash leaves them
	 * and an accelerometer for the tilt steering.
	 */
	static RaceDriver start(boolean roundWatch) throws Exception {
		TestHost.resetStandIns();
		Application app = RuntimeEnvironment.getApplication();
		MainMenuActivity.isMoto = false;
		MainMenuActivity.isRound = roundWatch;
		// set by the main menu, which comes before any race; the quest screen after it reads it
		MainMenuActivity.wearNetworkMessenger = new WearNetworkMessenger(app);
		Field tutorial = GameView.class.getDeclaredField("playTutorial");
		tutorial.setAccessible(true);
		tutorial.setBoolean(null, false);
		new GraphicsLoader(app);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		return new RaceDriver(Robolectric.buildActivity(GameActivity.class).setup().get(), accelerometer);
	}

	/** One turn of GameThread's loop. */
	void frame() {
		frameStart = System.currentTimeMillis();
		game.executeUpdates(1f, 40);
		if (moto) {
			view.drawMoto(canvas, 1f);
		} else if (round) {
			view.drawRound(canvas, 1f);
		} else {
			view.draw(canvas, 1f);
		}
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** Runs frames until the view is in the given state, at most max frames; returns the count. */
	int framesUntil(String state, int max) {
		int n = 0;
		while (view.getGameState() != state && n < max) {
			frame();
			n++;
		}
		assertEquals("state after " + n + " frames", state, view.getGameState());
		return n;
	}

	/**
	 * From the start sequence into gameplay; returns the frames the sequence took. One frame more
	 * lets Game, which takes the view's state at the end of its update, follow into gameplay.
	 */
	int startSequence() {
		assertEquals(GameView.START, view.getGameState());
		int n = framesUntil(GameView.GAMEPLAY, 200);
		frame();
		return n;
	}

	/** A tap with the finger at (x, y) on the 320×320 screen, through the activity. */
	void tap(float x, float y) {
		touch(x, y);
	}

	/**
	 * A touch through the activity: down at the first (x, y) of xy, a move to each further one,
	 * up at the last.
	 */
	void touch(float... xy) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0);
		assertTrue(activity.dispatchTouchEvent(down));
		down.recycle();
		for (int i = 2; i < xy.length; i += 2) {
			MotionEvent move = MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0);
			activity.dispatchTouchEvent(move);
			move.recycle();
		}
		MotionEvent up = MotionEvent.obtain(now, now + 50 + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0);
		assertTrue(activity.dispatchTouchEvent(up));
		up.recycle();
	}

	/** The watch tilted sideways: an accelerometer reading with x as its first value. */
	void tilt(float x) {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(manager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, 0f, 9.8f})
						.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/** Asserts that the owner draws the named art where the field is drawn. */
	static void assertShows(Object owner, String field, String art) throws Exception {
		assertSame(art, GraphicsLoader.getBitmapWithName(art), field(owner, field));
	}

	/**
	 * Asserts that the race clock moved by shift ms besides running: the view's time left went
	 * from before to after while at most wallMs of real time passed, which the clock takes off.
	 */
	static void assertClockShift(long shift, long before, long after, long wallMs) {
		long change = after - before;
		assertTrue(String.format("time left %d -> %d in %d ms, not shifted by %d", before, after, wallMs, shift),
				change <= shift + 2 && change >= shift - wallMs - 2);
	}

	static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
