package com.hg.myfitnessracer.questsystem;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

import com.hg.myfitnessracer.mainMenu.MainMenuActivity;

/**
 * The quest screen thread calls all the updates in the quest screen.
 *
 */
public class QuestScreenThread extends Thread{
	protected long lastLoopTimeSave = 0;

	/** boolean value to check whether the running loop should run */
	private volatile boolean isRunning = true;

	/** Frames counted since the last FPS reset */
	protected int fps;

	/** The time since the last record of frames per second. */
	protected double lastFPSTime;

	/** Surface holder that can access the physical surface */
	private SurfaceHolder surfaceHolder;

	/** The actual view that handles drawing */
	private QuestView questView;

	/** The standard Canvas we draw onto */
	private Canvas canvas;

	/** Desired fps */
	private static int TARGET_FPS = 40;

	/** The time at which the last loop started */
	private long lastLoopTime;

	/** Optimal time per frame */
	private static long OPTIMAL_TIME = 1000000000 / TARGET_FPS;

	private boolean isMoto;

	/** used to store the sleep time and lock it before executing */
	private long clampedSleep;

	/** used to calculate the delta time, how much time passes per game loop */
	private float delta;

	/** the current time when the game loop is executing */
	private long now;

	/** the time that passed since the last game loop */
	private long updateLength;



	/**
	 * Constructor
	 * @param questView
	 * @param surfaceHolder
	 */
	public QuestScreenThread(QuestView questView, SurfaceHolder surfaceHolder){
		this.questView = questView;
		this.surfaceHolder = surfaceHolder;
		this.isMoto = MainMenuActivity.isMoto();
	}

	public boolean isRunning(){
		return isRunning;
	}

	public void setRunning(boolean isRunning){
		this.isRunning = isRunning;
	}

	@Override
	public void run() {
		lastLoopTime = System.nanoTime();

		while(isRunning){
			now = System.nanoTime();
			lastLoopTimeSave = lastLoopTime;
			updateLength = now - lastLoopTime;
			lastLoopTime = now;
			// Frame time in units of one target frame: a 25 ms frame gives 1.0, a 50 ms frame
			// gives 2.0.
			delta = (float) (updateLength / (double) (OPTIMAL_TIME));


			// update the frame counter
			lastFPSTime += updateLength;
			fps++;

			// reset our FPS counter if a second has passed since
			// we last recorded
			if (lastFPSTime >= 1000000000) {
				lastFPSTime = 0;
				fps = 0;
			}

			// Limits the step after a long stall to 2.2 frames, so a pause cannot make objects
			// jump far.
			delta = Math.max(0, Math.min(2.2f, delta)); // dont go lower than 0.0 and higher than 2.2
			// Rescales to 60-per-second units: at 40 FPS the factor is 1.5, so delta ends in
			// 0..3.3.
			delta *= 60.0 / TARGET_FPS;

			executeUpdated(delta);
			try{	
				// Milliseconds left of the 25 ms budget, counted from this loop's start. If 10 ms
				// passed, this gives 15.
				clampedSleep = (now - System.nanoTime() + OPTIMAL_TIME)/1000000;
				// A negative budget (an overrun) becomes 0 so sleep() does not throw.
				clampedSleep = Math.max(0,Math.min(999999, clampedSleep));
				Thread.sleep(clampedSleep);
			}catch (Exception e) {
				Log.e("GameThread", "Exception: "+	e.toString()+" ; " + e.getStackTrace());
			}	
		}
	}

	private void executeUpdated(float delta)
	{
		canvas=null;	
		try {
			// lockCanvas may return null, which questdraw and questDrawMoto check.
			// unlockCanvasAndPost runs only for a canvas that was locked, and the finally posts it
			// even if drawing throws.
			canvas = this.surfaceHolder.lockCanvas();
			synchronized (surfaceHolder) {
				if(!isMoto) questView.questdraw(canvas, delta);
				else questView.questDrawMoto(canvas, delta);
			}
		} finally {
			if(canvas!=null)
				this.surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

}
