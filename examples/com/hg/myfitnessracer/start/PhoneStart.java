package com.hg.myfitnessracer.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.hg.myfitnessracer.BackgroundService;
import com.hg.myfitnessracer.InfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Starts the phone program from its launcher activity and does the host's part that Android would
 * do: Play services binds the data-layer listener service, the main looper runs, and what the
 * screen shows (the app's windows) is drawn into a bitmap under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi") // a phone screen
public class PhoneStart {

	@Test
	public void start() throws Exception {
		Robolectric.buildService(BackgroundService.class).create();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		save("phone-1-info.png");

		// The user opens the options menu from the action bar's overflow button.
		ArrayList<View> found = new ArrayList<View>();
		info.getWindow().getDecorView().findViewsWithText(found,
				info.getString(android.support.v7.appcompat.R.string.abc_action_menu_overflow_description),
				View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		int[] at = new int[2];
		found.get(0).getLocationOnScreen(at);
		float x = at[0] + found.get(0).getWidth() / 2f, y = at[1] + found.get(0).getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		info.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		info.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
		save("phone-2-menu.png");
	}

	/** Draws every window on screen, bottom first, each at its place. */
	private static void save(String name) throws Exception {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		View first = windows.getRootView(windows.getViewRootNames()[0]);
		Bitmap screen = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		for (String window : windows.getViewRootNames()) {
			View root = windows.getRootView(window);
			int[] at = new int[2];
			root.getLocationOnScreen(at);
			canvas.save();
			canvas.translate(at[0], at[1]);
			root.draw(canvas);
			canvas.restore();
		}
		File file = new File("target/start", name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file);
	}
}
