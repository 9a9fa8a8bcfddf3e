/*
 * Drives a fixed, looping course by counting game updates and switching curves and hills on the
 * GameView at set steps. Each call to update advances the count, and the step reached decides
 * which flag is raised.
 */
package com.hg.myfitnessracer.spawners;

import android.os.SystemClock;
import android.widget.Chronometer;

import com.hg.myfitnessracer.framework.GameView;

public class Level {
	/**
	 * The level class with a fixed course.
	 * This is used to create the different functions in certain positions of a level.
	 */
	

	private float counterFloat = 0;
	private long base = SystemClock.elapsedRealtime();
	private long countUp;
	private GameView gameView;
	private String time;
	private long timeWhenStopped;
	private boolean pause;
	private Chronometer timer;
	private int counter;

	public Level(GameView gameView) {
		this.gameView = gameView;
		// countUp is still 0 here, so time starts as 0:0.
		time = "" + countUp / 60 + ":" + countUp % 60;

		timeWhenStopped = 0;
	}

	public void update(double delta, boolean slow) {
		if (slow == false) {
			// Slow mode adds half as much, so a step takes 120 calls instead of 60.
			counterFloat += 1;
		} else if (slow) {
			counterFloat += 0.5f;
		}
		// one counter step every 60 updates
		counter = (int) (counterFloat / 60);
		
		// A step spans many calls, so its setter is called again on each of them; step 6, for
		// example, covers counterFloat from 360 up to below 420.
		if (counter == 6) {
			gameView.setHillUp(true);
		}
		if (counter == 7) {
			gameView.setRightCurve(true);
		}
		if (counter == 8) {
			gameView.setLeaveHillUp(true);
		}
		if (counter == 11) {
			gameView.setLeaveRightCurve(true);
		}
		if (counter == 14) {
			gameView.setLeftCurve(true);
		}
		if (counter == 17) {
			gameView.setLeaveLeftCurve(true);
		}
		if (counter == 20) {
			gameView.setHillDown(true);
		}
		if (counter == 22) {
			gameView.setLeaveHillDown(true);
		}
		if (counter == 25) {
			gameView.setLeftCurve(true);
		}
		if (counter == 28) {
			gameView.setLeaveLeftCurve(true);
		}
		if (counter == 29) {
			gameView.setRightCurve(true);
		}
		if (counter == 33) {
			gameView.setLeaveRightCurve(true);
		}
		if (counter == 35) {
			gameView.setRightCurve(true);
		}
		if (counter == 37) {
			gameView.setHillDown(true);
		}
		if (counter == 39) {
			gameView.setLeaveHillDown(true);
		}
		if (counter == 42) {
			gameView.setLeaveRightCurve(true);
		}
		if (counter == 46) {
			gameView.setHillUp(true);
		}
		if (counter == 48) {
			gameView.setLeaveHillUp(true);
			// Resetting to 0 restarts the course at step 0 once counterFloat reaches 2880 (48 ×
			// 60).
			counterFloat = 0;
		}
	}

	public void setPause(boolean b) {
		pause = b;
	}

	public void resume() {
		base = SystemClock.elapsedRealtime() - timeWhenStopped;

	}
}
