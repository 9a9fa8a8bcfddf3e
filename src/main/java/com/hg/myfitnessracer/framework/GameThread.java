package com.hg.myfitnessracer.framework;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

import com.hg.myfitnessracer.mainMenu.MainMenuActivity;

/**
 * GameThread is executing the gameView updates and draws
 * 
 */
public class GameThread extends Thread {

	private Game game;
	private GameView gameView;
	private SurfaceHolder surfaceHolder;

	private long lastLoopTime;
	private float delta = 0f;
	protected int fps;
	protected double lastFPSTime;

	private volatile boolean isRunning;
	
	private boolean isMoto;
	private boolean isRound;

	private long now;
    private long updateLength;
    private long clampedSleep; 
	
	// delta is 1 when FPS equals TARGET_FPS
	private static int TARGET_FPS = 40;
	/**
	 * Nanoseconds per frame at TARGET_FPS: 1,000,000,000 / 40 = 25,000,000 ns, which is 25 ms.
	 */
	private static long OPTIMAL_TIME = 1000000000 / TARGET_FPS;

	/**
	 * ended is the thread that ran the view's race before its surface was destroyed, or null: the
	 * new thread goes on with that thread's game instead of starting a new race.
	 */
	public GameThread(GameView gameView, SurfaceHolder surfaceHolder, GameThread ended) {

		this.isRunning = true;
		this.gameView = gameView;
		this.surfaceHolder = surfaceHolder;
		this.game = ended == null ? new Game(this, gameView) : ended.game;
		// Device shape is read once here; later changes to the MainMenuActivity flags do not reach
		// this thread.
		this.isMoto = MainMenuActivity.isMoto();
		this.isRound = MainMenuActivity.isRound();
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	@Override
	public void run() {
		
		// Initialise the last update time
		this.lastLoopTime = System.nanoTime();
		// Start the game loop
		while (isRunning) {
	
			/**********************************************
		 	* CALCULATE DELTA
		 	**********************************************/					
			this.now = System.nanoTime();
			this.updateLength = now - lastLoopTime;
			this.lastLoopTime = now;
			// delta is frame time relative to 25 ms, so a 50 ms frame gives 2.0.
			this.delta = (float)((double)updateLength / (double)OPTIMAL_TIME);

			// fps counts frames and resets after each accumulated second, so it holds the count
			// for the current second only.
			lastFPSTime += updateLength;
			fps++;
			if (lastFPSTime >= 1000000000) {	
				lastFPSTime = 0;
				fps = 0;
			}
	
			/**********************************************
		 	* RUN UPDATES AND DRAWS
		 	**********************************************/					
			//delta can't be lower than 0 and higher than 2.2
			delta = Math.max(0.0f, Math.min(2.2f, delta));
			// delta is clamped to [0, 2.2], so a 100 ms stall (delta 4.0) advances the game by
			// only 2.2 frames' worth.
			executeUpdated(delta);
			
			/**********************************************
		 	* CONTROL FRAME-RATE
		 	**********************************************/
			try {
				//try to reach constant TARGET_FPS
				clampedSleep = Math.max(0, Math.min(999999,(now - System.nanoTime() + OPTIMAL_TIME)/1000000));
				// Sleeps 25 ms minus the time this frame's updates and draw took, in ms.
				// 18 ms of work sleeps 7 ms; 25 ms or more sleeps 0.
				Thread.sleep(clampedSleep);
			} catch (Exception e) {
				Log.e("GameThread", "Exception: " + e.toString() + " ; " + e.getStackTrace());
			}
		}
	}

	/**********************************************
	 * PRIVATE METHODS
	 **********************************************/	
	private void executeUpdated(float delta) {
		// Updates run before the canvas is locked, so the draw sees the finished state of this
		// frame.
		Canvas canvas = null;
		
		//execute the games update
		this.game.executeUpdates(delta, TARGET_FPS);
		
		try {
			// create a canvas to draw on
			canvas = surfaceHolder.lockCanvas();
			synchronized (surfaceHolder) {
				//call the draw matching the device shape
				if(isMoto){
					// The Moto check comes first and takes precedence over round.
					gameView.drawMoto(canvas, delta);
				}
				else if(isRound){
					gameView.drawRound(canvas, delta);
				}
				else{
					gameView.draw(canvas, delta);
				}
				
			}
		} finally {
			// lockCanvas can return null when the surface is unavailable. Only a locked canvas is
			// posted, and the finally block posts it even if a draw throws.
			if (canvas != null) {
				// unlock the canvas and draw
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
}
