/*
 * Plays a course read from XML: the loader turns it into a map from step number to command word,
 * and each update call advances a step counter and applies the current step's command to the
 * GameView, such as curves, hills, roadwork sides, a checkpoint or a jump back for loop.
 */
package com.hg.myfitnessracer.spawners;

import android.os.SystemClock;
import android.widget.Chronometer;

import com.hg.myfitnessracer.framework.GameView;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class LevelXML {
	private float counterFloat = 0;
	private long base = SystemClock.elapsedRealtime();
	private long countUp;
	private GameView gameView;
	private String time;
	private long timeWhenStopped;
	private XMLLevelLoader loader;
	private HashMap<Integer, String> level;
	private boolean pause;
	private Chronometer timer;
	private int counter;
	private int difficulty = 0;
	private int roadWork = 0;
	private boolean checkFired = false;
	private int lastCounter = 0;

	public LevelXML(GameView gameView) {
		this.gameView = gameView;
		time = "" + countUp / 60 + ":" + countUp % 60;
		timeWhenStopped = 0;
		try {
			loader = new XMLLevelLoader(gameView.getContext());
			level = loader.parseXML();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void update(double deltaMul, boolean slow, double quarterSecPerGameLoop) {
		if (slow == false) {
			counterFloat += 1 * deltaMul;
		} else if (slow) {
			counterFloat += 0.5 * deltaMul;
		}
		// The step is the accumulated count divided by quarterSecPerGameLoop; for example with
		// deltaMul 1, not slow, and a divisor of 15, the step goes up by one every 15 calls.
		counter = (int) (counterFloat / quarterSecPerGameLoop);

		// a checkpoint fires only once per counter step
		if(counter!= lastCounter)
			checkFired = false;
		
		// Stored after the comparison above, so checkFired resets only on the first call of a new
		// step.
		lastCounter = counter;
		
		// Other commands are applied again on every call while the step lasts; only checkpoint is
		// limited to one call per step.
		if (level.containsKey(counter)) {
			if (level.get(counter).equals("left")) {
				gameView.setLeftCurve(true);
			} else if (level.get(counter).equals("right")) {
				gameView.setRightCurve(true);
			} else if (level.get(counter).equals("up")) {
				gameView.setHillUp(true);
			} else if (level.get(counter).equals("down")) {
				gameView.setHillDown(true);
			} else if (level.get(counter).equals("leaveleft")) {
				gameView.setLeaveLeftCurve(true);
			} else if (level.get(counter).equals("leaveright")) {
				gameView.setLeaveRightCurve(true);
			} else if (level.get(counter).equals("leaveup")) {
				gameView.setLeaveHillUp(true);
			} else if (level.get(counter).equals("leavedown")) {
				gameView.setLeaveHillDown(true);
			} else if (level.get(counter).equals("loop")) {
				// Sets the count to 61 rather than 0, so the course continues from step 61 divided
				// by quarterSecPerGameLoop, rounded down.
				counterFloat = 61;
			} else if (level.get(counter).equals("checkpoint")){
				if(!checkFired){
					checkFired = true;
					gameView.checkpoint();
				}
			} else if (level.get(counter).equals("leftRoadWork")){
				gameView.leftRoadWork();
				// roadWork is 1 for the left side, 2 for the right and 0 after either stop
				// command.
				roadWork = 1;
			} else if (level.get(counter).equals("rightRoadWork")){
				gameView.rightRoadWork();
				roadWork = 2;
			} else if (level.get(counter).equals("stopLeftRoadWork")){
				gameView.stopLeftRoadWork();
				roadWork = 0;
			} else if (level.get(counter).equals("stopRightRoadWork")){
				gameView.stopRightRoadWork();
				roadWork = 0;
			}					
		}
	}

	public void setPause(boolean b) {
		pause = b;
	}

	public void resume() {
		base = SystemClock.elapsedRealtime() - timeWhenStopped;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public int getRoadWork() {
		return roadWork;
	}

	public void setCounterFloat(float timeWhenCrashed) {
		// Puts the count back to 0, so the course restarts at step 0.
		this.counterFloat = 0;		
	}
}
