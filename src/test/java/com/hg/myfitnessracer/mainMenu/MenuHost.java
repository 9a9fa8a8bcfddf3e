package com.hg.myfitnessracer.mainMenu;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.wearable.view.DismissOverlayView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;

import com.hg.myfitnessracer.R;
import com.hg.myfitnessracer.TestHost;
import com.hg.myfitnessracer.framework.GraphicsLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host's part for the watch menu tests: opens MainMenuActivity on a square watch as the
 * program does after the splash, creates the menu's surface as Android would, renders frames into a
 * bitmap canvas and touches the screen through the activity.
 */
final class MenuHost {
	private static final List<MenuHost> open = new ArrayList<MenuHost>();

	final ActivityController<MainMenuActivity> controller;
	final MainMenuActivity activity;
	final MainMenuView view;
	final DismissOverlayView overlay;
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
	private boolean closed = false;

	private MenuHost() {
		controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		activity = controller.get();
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.mainMenu);
		overlay = (DismissOverlayView) layout.getChildAt(0);
		view = (MainMenuView) layout.getChildAt(1);
		open.add(this);
	}

	/**
	 * Opens the menu on a square watch with the graphics the splash loads; the first ever opening
	 * shows the long-press intro, which the user taps away. Then the surface is created.
	 */
	static MenuHost open() {
		MainMenuActivity.isRound = false;
		MainMenuActivity.isMoto = false;
		new GraphicsLoader(RuntimeEnvironment.getApplication());
		MenuHost menu = new MenuHost();
		if (menu.overlay.getVisibility() == View.VISIBLE) {
			menu.tap(160, 160);
		}
		for (SurfaceHolder.Callback callback : Shadows.shadowOf(menu.view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(menu.view.getHolder());
		}
		return menu;
	}

	/** Pauses, destroys the surface of and destroys every menu a test left open. */
	static void closeAll() {
		for (MenuHost menu : open) {
			menu.close();
		}
		open.clear();
	}

	void close() {
		if (closed) {
			return;
		}
		closed = true;
		controller.pause();
		for (SurfaceHolder.Callback callback : Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(view.getHolder());
		}
		controller.stop().destroy();
	}

	/** Renders the given number of frames at the longest frame time the draw thread hands on. */
	void play(int frames) {
		for (int i = 0; i < frames; i++) {
			view.draw(canvas, 3.3f);
		}
	}

	/**
	 * A touch down at the first point, moves through the others and up at the last one; the
	 * finger takes five frames from one point to the next.
	 */
	void touch(float... xy) {
		long down = SystemClock.uptimeMillis();
		send(down, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			send(down, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
			play(5);
		}
		send(down, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
		ShadowLooper.idleMainLooper();
	}

	/** A swipe right from the left edge; then the draw thread slides the menu off. */
	void swipeRight() throws InterruptedException {
		touch(20, 160, 60, 160, 100, 160, 250, 160);
		for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
			TestHost.runFor(10);
		}
	}

	void tap(float x, float y) {
		touch(x, y);
	}

	/** Holds a finger down for a second. */
	void longPress(float x, float y) {
		long down = SystemClock.uptimeMillis();
		send(down, MotionEvent.ACTION_DOWN, x, y);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		send(down, MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper();
	}

	private void send(long down, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Renders a frame and returns the screen the view is on, which selects what it draws. */
	String screen() {
		play(1);
		return ReflectionHelpers.getField(view, "gamestate");
	}

	void assertLogoSplash() {
		assertEquals("logo splash", "logosplash", screen());
	}

	void assertFitPopup() {
		assertEquals("Fit popup", "fitpopup", screen());
	}

	void assertAnalyticsPrompt() {
		assertEquals("analytics prompt", "analytics", screen());
	}

	void assertMainMenu() {
		assertEquals("main menu", "mainmenu", screen());
	}

	void assertSettings() {
		assertEquals("settings", "settings", screen());
	}

	void assertHelp() {
		assertEquals("help", "tutorial", screen());
	}

	void assertInfo() {
		assertEquals("info", "infoscreen", screen());
	}
}
