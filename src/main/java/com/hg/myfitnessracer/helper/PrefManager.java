/*
 * Reads and writes the app's persistent game and fitness values in one private SharedPreferences
 * file named FITNESSDATA. Callers create one per Context, then use typed getters and setters for
 * each key. Every getter supplies its own default for keys never written. Each setter stages its
 * change on one shared Editor and commits it synchronously before returning. The add and increase
 * methods read the stored value first and write back the sum.
 */
package com.hg.myfitnessracer.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
	Context context;
	/**
	 * One Editor is created in the constructor and reused for every write, so changes staged by
	 * one method are written by whichever commit comes next.
	 */
	SharedPreferences.Editor prefEditor;
    SharedPreferences prefs;
	
	public PrefManager(Context context) {
		this.context = context;
    	// MODE_PRIVATE keeps the file readable only by this app.
    	prefs = context.getSharedPreferences("FITNESSDATA", Context.MODE_PRIVATE);
    	// For writing the editor
    	prefEditor = prefs.edit();

	}
	
	public void saveLoadedFitSteps(int loadedSteps) {
		prefEditor.putInt("lastLoadedFitSteps", loadedSteps);
		// commit writes on the calling thread and returns whether the write succeeded; that
		// boolean is not used here.
		prefEditor.commit();
	}
	
	public int getLastLoadedFitSteps() {
		return prefs.getInt("lastLoadedFitSteps", 0);
	}
	
	public boolean getFitStepsChecked() {
		return prefs.getBoolean("fitStepsChecked", false);
	}
	public void setFitStepsChecked(boolean checked) {
		prefEditor.putBoolean("fitStepsChecked", checked);
    	prefEditor.commit();
	}
	
    /**
     * Keeps a running total as a float: with 1200 stored, putNewStepCount(300) stores 1500.0.
     * Floats hold whole numbers exactly only up to 16,777,216, so larger totals can round.
     */
    public void putNewStepCount(int number) {
    	float newValue = number;
    	float currentStepCount = prefs.getFloat("stepCount", 0.0f);
    	newValue += currentStepCount;
    	prefEditor.putFloat("stepCount", newValue);
    	prefEditor.commit();
    }

    public void putLastLoadedTotalWatchSteps(float steps) {
    	prefEditor.putFloat("lastloadedTotalStepCount", steps);
    	prefEditor.commit();
    }

    public void putLastTimeFitStepsLoaded(long time) {
    	prefEditor.putLong("lastTimeFitStepsLoaded", time);
    	prefEditor.commit();
    }
    
    
    public void putLastLoadedSteps(float steps) {
    	// A put after a remove of the same key in one edit replaces the pending removal, so the
    	// new value is what gets committed.
    	prefEditor.remove("lastLoadedStepCount");
    	prefEditor.putFloat("lastLoadedStepCount", steps);
    	prefEditor.commit();
    }


    public boolean getGoogleFitPopupShowed() {
    	return prefs.getBoolean("googleFitPopupShowed", false);
    }
    
    public void setGoogleFitPopupShowed(boolean showed) {
    	prefEditor.remove("googleFitPopupShowed");
    	prefEditor.putBoolean("googleFitPopupShowed", showed);
    	prefEditor.commit();
    }

    
    public boolean getGoogleFitConnected() {
    	return prefs.getBoolean("googleFitConnected", false);
    }
    
    public void setGoogleFitConnected(boolean connected) {
    	prefEditor.remove("googleFitConnected");
    	prefEditor.putBoolean("googleFitConnected", connected);
    	prefEditor.commit();
    }
    
    public boolean getPhoneConnectionStatus() {
    	// Defaults to true, so a device that never stored a status reads as connected.
    	return prefs.getBoolean("phoneConnected", true);
    }
    
    public void setPhoneConnected(boolean connected) {
    	prefEditor.remove("phoneConnected");
    	prefEditor.putBoolean("phoneConnected", connected);
    	prefEditor.commit();
    }
    
    public int getHighscore() {
    	return prefs.getInt("highscore", 0);
    }

    public void setSpeedSystemMetric(boolean systemUsed) {
    	prefEditor.remove("systemUsed");
    	prefEditor.putBoolean("systemUsed", systemUsed);
    	prefEditor.commit();
    }
    
    /**
     * setSpeedSystemChanged stores true for the changed flag and commits the shared editor, which
     * also writes the pending systemUsed value. The final commit then has nothing left to write.
     */
    public void setSpeedSystemMetricSystemChange(boolean systemUsed) {
    	prefEditor.remove("systemUsed");
    	prefEditor.putBoolean("systemUsed", systemUsed);
    	setSpeedSystemChanged(true);
    	prefEditor.commit();
    }
    public boolean getSpeedSystemMetric() {
    	// Reads true until one of the setters stores a choice.
    	return prefs.getBoolean("systemUsed", true);
    }

    public void setShowSecondSplash(boolean showSplash) {
    	prefEditor.putBoolean("secondSplash", showSplash);
		prefEditor.commit();
    }
    public boolean getShowSecondSplash() {
    	return prefs.getBoolean("secondSplash", true);
    }
    
    public void setVibraOn(boolean vibra) {
    	prefEditor.remove("vibra");
    	prefEditor.putBoolean("vibra", vibra);
    	prefEditor.commit();
    }
    public boolean getVibraOn() {
    	return prefs.getBoolean("vibra", true);
    }
    
    public boolean getTutorialPlayed() {
		return prefs.getBoolean("tutorialPlayed", false);
	}

	public void setTutorialPlayed(boolean tutorial) {
		prefEditor.remove("tutorialPlayed");
		prefEditor.putBoolean("tutorialPlayed", tutorial);
		prefEditor.commit();
	}
	
	public void setSpeedSystemChanged(boolean changed) {
		prefEditor.remove("speedSystemChanged");
		prefEditor.putBoolean("speedSystemChanged", changed);
		prefEditor.commit();
	}
	public boolean getSpeedSystemChanged() {
		return prefs.getBoolean("speedSystemChanged",false );
	}
    
	/**
	 * Adds to the stored count: with 7 stored, increaseOvertakes(3) stores 10. int sums wrap past
	 * Integer.MAX_VALUE, and a negative argument lowers the total.
	 */
	public void increaseOvertakes(int overtakes) {
		int overtakesOld = prefs.getInt("overtakes", 0);
		prefEditor.putInt("overtakes", overtakesOld + overtakes);
		prefEditor.commit();
	}
    public int getOvertakes() {
    	return prefs.getInt("overtakes", 0);
    }
    
    /**
     * The track name itself is the key, so it shares this file's key space with every fixed key
     * here. A track never stored reads as 3 from getStage.
     */
    public void setStage(String trackName, int trackId){
    	prefEditor.remove(trackName);
		prefEditor.putInt(trackName, trackId);
		prefEditor.commit();
    }
    public int getStage(String trackName) {
    	return prefs.getInt(trackName, 3);
    }

	public void resetTimeNotCrashed() {
		prefEditor.remove("timeNotCrashed");
		prefEditor.putInt("timeNotCrashed", 0);
		prefEditor.commit();
	}
	
	public int getTimeNotCrashed() {
    	return prefs.getInt("timeNotCrashed", 0);
    }
	
	public void resetTimeNotCrashedRw() {
		prefEditor.remove("timeNotCrashedRw");
		prefEditor.putInt("timeNotCrashedRw", 0);
		prefEditor.commit();
	}
	
	public int getTimeNotCrashedRw() {
    	return prefs.getInt("timeNotCrashedRw", 0);
    }
	
	/**
	 * Overwrites whatever int key the caller names with the given value.
	 */
	public void resetReward( String pref, int value) {
		prefEditor.remove(pref);
		prefEditor.putInt(pref, value);
		prefEditor.commit();
	}
	
	
	/**
	 * Accumulates into startTimeAdd by read, add and write, the same way as the overtake counter.
	 */
	public void AddStartTime(int timeAdd) {
		int startTimeAdd = prefs.getInt("startTimeAdd", 0);
		prefEditor.putInt("startTimeAdd", startTimeAdd+timeAdd);
		prefEditor.commit();
	}
	
	public int getActualCrashTime() {
		// 200 is returned until a crash time has been stored.
		return prefs.getInt("actualCrashTime", 200);
	}
	
	public void setActualCrashTime(int crashTime) {
		prefEditor.remove("actualCrashTime");
		prefEditor.putInt("actualCrashTime", crashTime);
		prefEditor.commit();
	}

	/**
	 * Adds to the stored total: with 300 stored, addOverallDriveTime(45) stores 345.
	 */
	public void addOverallDriveTime(int time) {
		int ownTime = prefs.getInt("overallDriveTime", 0);
		int newTime = ownTime+time;
		prefEditor.putInt("overallDriveTime", newTime);
		prefEditor.commit();
	}
	
	/**
	 * Replaces the accumulated total outright, unlike addOverallDriveTime.
	 */
	public void setOverallDriveTime(int driveTime) {
		prefEditor.putInt("overallDriveTime", driveTime);
		prefEditor.commit();
	}
	public int getOverallDriveTime() {
		return prefs.getInt("overallDriveTime", 0);
	}
	public void resetOverallDriveTime() {
		prefEditor.remove("overallDriveTime");
		prefEditor.putInt("overallDriveTime", 0);
		prefEditor.commit();
	}
	

	/**
	 * Adds to the lifetime count, whereas setChechpointsPassedInRace replaces the per-race count.
	 */
	public void addCheckpointsPassed( int checkpoints) {
		int cpPassed = prefs.getInt("checkpointsPassed", 0);
		int newCheckpointsPassed = cpPassed+checkpoints;
		prefEditor.putInt("checkpointsPassed", newCheckpointsPassed);
		prefEditor.commit();
	}
	public int getCheckpointsPassed() {
		return prefs.getInt("checkpointsPassed", 0);
	}
	public void resetCheckpointsPassed() {
		prefEditor.remove("checkpointsPassed");
		prefEditor.putInt("checkpointsPassed", 0);
		prefEditor.commit();
	}
	public void setChechpointsPassedInRace(int checkpoints){
		prefEditor.remove("checkpointsPassedInRace");
		prefEditor.putInt("checkpointsPassedInRace", checkpoints);
		prefEditor.commit();
	}
	public int getCheckpointsPassedInRace() {
		return prefs.getInt("checkpointsPassedInRace", 0);
	}
	public void resetCheckpointsPassedInRace() {
		prefEditor.remove("checkpointsPassedInRace");
		prefEditor.putInt("checkpointsPassedInRace", 0);
		prefEditor.commit();
	}
	
	public void saveLastScore(int lastScore) {
		prefEditor.remove("lastScore");
		prefEditor.putInt("lastScore", lastScore);
		prefEditor.commit();
	}
	public int getLastScore() {
		return prefs.getInt("lastScore", 0);
	}
	public void resetLastScore() {
		prefEditor.remove("lastScore");
		prefEditor.putInt("lastScore", 0);
		prefEditor.commit();
	}
	
	public void setReachedCheckpoint( int targetReached ) {
		prefEditor.remove("reachedCheckpoint");
		prefEditor.putInt("reachedCheckpoint", targetReached);
		prefEditor.commit();
	}
	public int getReachedCheckpoint() {
		return prefs.getInt("reachedCheckpoint", 0);
	}
	public void resetReachedCheckpoint() {
		prefEditor.remove("reachedCheckpoint");
		prefEditor.putInt("reachedCheckpoint", 0);
		prefEditor.commit();
	}
	
	//Settings Analytics
	public int getAnalyticsStatus() {
		// Stored as an int, with 0 returned for a never-set status.
		return prefs.getInt("analytics", 0);
	}
	public void setAnalyticsStatus( int stat) {
		prefEditor.remove("analytics");
		prefEditor.putInt("analytics", stat);
		prefEditor.commit();
	}
	
	/**
	 * Accumulates into scoreAdd by read, add and write.
	 */
	public void addStartScore(int score) {
		int scoreAdd = prefs.getInt("scoreAdd", 0);
		prefEditor.putInt("scoreAdd", scoreAdd+score);
		prefEditor.commit();
	}
	
	
	public void setLastFitnessQuest1 ( int id) {
		prefEditor.putInt("lastFitnessQuest1", id);
		prefEditor.commit();
	}
	
	public void setLastFitnessQuest2 ( int id) {
		prefEditor.putInt("lastFitnessQuest2", id);
		prefEditor.commit();
	}
	public int getLastFitnessQuest1() {
		// -1 is returned until a quest id has been stored, which keeps the unset case apart from
		// id 0.
		return prefs.getInt ("lastFitnessQuest1", -1);
	}
	
	public int getLastFitnessQuest2() {
		return prefs.getInt ("lastFitnessQuest2", -1);
	}
	
	public void setLastIngameQuest1 ( int id) {
		prefEditor.putInt("lastIngameQuest1", id);
		prefEditor.commit();
	}
	
	public void setLastIngameQuest2 ( int id) {
		prefEditor.putInt("lastIngameQuest2", id);
		prefEditor.commit();
	}
	public int getLastIngameQuest1() {
		return prefs.getInt ("lastIngameQuest1", -1);
	}
	
	public int getLastIngameQuest2() {
		return prefs.getInt ("lastIngameQuest2", -1);
	}
	
	public int getSprintQuestStage() {
		// Defaults to stage 1 when the key is absent.
		return prefs.getInt("sprintStage", 1);
	}
	
	public boolean firstAppStart() {
		// Reads true until setFirstAppStart stores false.
		return prefs.getBoolean("firstStart", true);
	}
	
	public void setFirstAppStart(boolean state) {
		prefEditor.putBoolean("firstStart", state);
		prefEditor.commit();
	}

}
