package com.hg.myfitnessracer.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.wearable.view.DismissOverlayView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.hg.myfitnessracer.BackgroundService;
import com.hg.myfitnessracer.fitnessService.FitnessService;
import com.hg.myfitnessracer.framework.GameActivity;
import com.hg.myfitnessracer.framework.GameView;
import com.hg.myfitnessracer.framework.SplashScreenActivity;
import com.hg.myfitnessracer.helper.PrefManager;
import com.hg.myfitnessracer.helper.WearableListener;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;
import com.hg.myfitnessracer.mainMenu.MainMenuView;
import com.hg.myfitnessracer.questsystem.QuestScreenActivity;
import com.hg.myfitnessracer.questsystem.QuestView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the watch program as the user would and does the host's part that Android would do: it
 * builds the activities the app asks for, creates its services, runs timers and the main looper,
 * creates the SurfaceViews' surfaces and hands their draw methods a bitmap, saved under
 * target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp-mdpi") // the watch's 320x320 screen
public class WatchStart {

	private final Bitmap screen = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(screen);

	/** A frame painter: the view's draw method that the app's draw thread would call. */
	interface Draw {
		void frame(Canvas canvas, float delta);
	}

	@Test
	public void start() throws Exception {
		// The launcher starts the splash; the splash starts FitnessService and, from its timers, the menu.
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Robolectric.buildService(FitnessService.class, shadowOf(splash).getNextStartedService()).create().startCommand(0, 1);
		// Play services binds the APK's data-layer listener services.
		Robolectric.buildService(WearableListener.class).create();
		Robolectric.buildService(BackgroundService.class).create();

		MainMenuActivity menu = next(splash, MainMenuActivity.class);
		MainMenuView menuView = surface(menu, MainMenuView.class);
		frames(menuView, menuView::draw, 160); // the logo splash and its fade
		PrefManager prefs = new PrefManager(menu);
		if (prefs.getPhoneConnectionStatus() && !prefs.getGoogleFitPopupShowed() && !prefs.getGoogleFitConnected()) {
			save("watch-1-fit-popup.png"); // the Google Fit popup shows: not now (BACK)
			tap(menu, 60, 270);
			frames(menuView, menuView::draw, 5);
		}
		if (prefs.getAnalyticsStatus() == 0) {
			save("watch-2-analytics.png"); // the analytics prompt shows: accept (OK)
			tap(menu, 60, 270);
			frames(menuView, menuView::draw, 30); // the Fit icon fades in
		}
		save("watch-3-menu.png");

		tap(menu, 160, 160); // Play
		QuestScreenActivity quests = next(menu, QuestScreenActivity.class);
		QuestView questView = surface(quests, QuestView.class);
		frames(questView, questView::questdraw, 40);
		save("watch-4-quests.png");

		tap(quests, 160, 277); // OK
		frames(questView, questView::questdraw, 20);
		if (shadowOf(quests).peekNextStartedActivity() == null) { // the tutorial shows (once): tap on
			save("watch-5-tutorial.png");
			tap(quests, 160, 277);
		}
		GameActivity game = next(quests, GameActivity.class);
		GameView gameView = surface(game, GameView.class);
		frames(gameView, gameView::draw, 400);
		save("watch-6-race.png");
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		Intent intent = null;
		for (int i = 0; i < 500 && intent == null; i++) {
			run(10);
			intent = shadowOf(from).getNextStartedActivity();
		}
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
		}
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// The long-press hint covers the screen on first use; the user taps it away.
		if (find(activity, DismissOverlayView.class).getVisibility() == View.VISIBLE) {
			tap(activity, 160, 160);
		}
		return activity;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static <T extends View> T find(Activity activity, Class<T> type) {
		return find(activity.getWindow().getDecorView(), type);
	}

	/** The activity's SurfaceView, once Android has created its surface (the app starts its draw thread then). */
	private static <T extends SurfaceView> T surface(Activity activity, Class<T> type) {
		T view = find(activity.getWindow().getDecorView(), type);
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		return view;
	}

	/** Hands the draw method the bitmap canvas for some frames at 40 fps (delta 1.5), as the surface would. */
	private void frames(SurfaceView view, Draw draw, int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			synchronized (view.getHolder()) {
				draw.frame(canvas, 1.5f);
			}
			run(25);
		}
	}

	/** A finger down and up at one point of the screen. */
	private static void tap(Activity activity, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Lets the app's timers and threads run for a while, and the main looper. */
	private static void run(long millis) throws InterruptedException {
		Thread.sleep(millis);
		ShadowLooper.idleMainLooper();
	}

	private void save(String name) throws Exception {
		File file = new File("target/start", name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file);
	}
}
