package com.hg.myfitnessracer.mainMenu;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Render loop thread that draws the menu at about 40 frames per second with time-scaled movement.
 */
public class MainMenuThread extends Thread{
	private volatile boolean isRunning = true;
	private MainMenuView mainMenuView;
	private SurfaceHolder surfaceHolder;
	private Canvas canvas;
	private boolean isMoto;
	private boolean isRound;
	
	protected int fps;
	protected double lastFPSTime;
	private long lastLoopTime;
	private long now;
	private long updateLength;
	private float delta;
	private long clampedSleep;
	// target frame rate
	private static final int TARGET_FPS = 40;
	// frame duration in nanoseconds at the target frame rate
	private static long OPTIMAL_TIME = 25000000;
	
	protected long lastLoopTimeSave = 0;
	
	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	public MainMenuThread(MainMenuView mainMenuView, SurfaceHolder holder) {
		this.mainMenuView = mainMenuView;
		this.surfaceHolder = holder;
		isMoto = MainMenuActivity.isMoto();
		isRound = MainMenuActivity.isRound();
	}

	@Override
	public void run() {
		lastLoopTime = System.nanoTime();
		while (isRunning ) {
			// Determine the time since the last game loop took place.
			// All our movement is time scaled so we can compensate for 
			// an slow down of the game without getting an unfair advantage
			now = System.nanoTime();
			lastLoopTimeSave = lastLoopTime;
			updateLength = now - lastLoopTime;
			lastLoopTime = now;
			
			// A 25 ms frame gives delta 1.0 and a 50 ms frame gives 2.0.
			delta = (float) (updateLength / ((double)OPTIMAL_TIME));
			lastFPSTime += updateLength;
			fps++;
			
			
			// reset the FPS counter once a second has passed
			if (lastFPSTime >= 1000000000) {
			
				lastFPSTime = 0;
				fps = 0;
			}			
			
			// cap the maximum delta so we don't catch up too fast if something goes wrong
			delta = Math.max(0, Math.min(2.2f, delta));
			
			// Delta is already clamped to [0, 2.2], and this extra factor raises the range to [0,
			// 3.3]. All speeds tuned against this scaling change if it is removed.
			delta *= 1.5f;
			
			// draw the next frame
			executeUpdated(delta);
			
			// The sleep is 25 ms minus the time this frame's update and draw took, in ms. For
			// example, 10 ms of work gives a 15 ms sleep, and it never goes below 0.
			try {
				// sleep for the rest of the frame duration measured from the start of this frame;
				// the result is in ms, whereas our lastLoopTime etc. vars are in ns.
				clampedSleep = Math.max(0, Math.min(999999, ((now - System.nanoTime() + OPTIMAL_TIME)/1000000)));
				Thread.sleep(clampedSleep);
			} catch (Exception e) {
				Log.e("GameThread", "Exception: "+e.toString()+" ; "+e.getStackTrace());
			}

		}
	}

	private void executeUpdated(float framedelta) {
		canvas = null;
		try {
			canvas = this.surfaceHolder.lockCanvas();
			synchronized (surfaceHolder) {
				// The device shape flags are read once in the constructor, so changing them later
				// does not affect a running thread.
				if(isMoto)
					this.mainMenuView.drawMoto(canvas, framedelta);
				else if(isRound)
					this.mainMenuView.drawRound(canvas, framedelta);
				else
					this.mainMenuView.draw(canvas, framedelta);
				

			}
		} finally {
			// do this in a finally so that if an exception is thrown
			// during the above, we don't leave the Surface in an
			// inconsistent state
			if (canvas != null) {
				// Posting in finally releases the lock even if drawing throws.
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

}
