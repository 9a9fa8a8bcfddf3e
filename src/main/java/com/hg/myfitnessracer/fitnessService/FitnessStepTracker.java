package com.hg.myfitnessracer.fitnessService;

import android.content.Context;
import android.content.SharedPreferences;

import com.hg.myfitnessracer.helper.ListInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FitnessStepTracker{

	private static final String filename_steps = "steps.bin";
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor sharedPreferencesEditor;
	private float stepCount;
	private long startTime;
	private long endTime;
	private Context context;
	
	private static final String folder_steps = "/sdcard/StreetRacer/";
	private List<FitnessStepSession> fitnessStepSessions;
	
	/**
	 * A tracker for the step count
	 * Saves the values to the shared preferences
	 * 
	 * @param context the current context
	 */
	public FitnessStepTracker(Context context) {
		this.context = context;
		stepCount = 0;
		startTime = 0;
		endTime = 0;
		
		sharedPreferences = context.getSharedPreferences("FITNESSDATA", Context.MODE_PRIVATE);
		sharedPreferencesEditor = sharedPreferences.edit();
	
		fitnessStepSessions = new ArrayList<FitnessStepSession>();
	}
	
	public float getStepCount() {
		return stepCount;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public long getEndTime() {
		return endTime;
	}

	public void incrementStepCount(float amount, long lastUpdate) {
		if(stepCount == 0) {
			startTime = lastUpdate;
		}
		
		stepCount += amount;
		endTime = lastUpdate;

	}
	
	private float stepCountSum;
	private FitnessStepSession lastFitnessStepSession;
	Calendar lastTime;
	Calendar today;
	
	public void saveStepCount() {
		//read existing sessions and add to list
		loadStepSessions();
		//save step data in new step sessions list
		lastFitnessStepSession = new FitnessStepSession(startTime, endTime, stepCount);
		//save steps in a list of all steps
		fitnessStepSessions.add(lastFitnessStepSession);
		
		lastTime = Calendar.getInstance();
		today = Calendar.getInstance();
		//make sure we have only the step data from the same day
		for(int i=0; i<fitnessStepSessions.size(); i++){
			lastTime.setTimeInMillis(fitnessStepSessions.get(i).getEnded());
			today.setTimeInMillis(System.currentTimeMillis());
			
			if (lastTime.get(Calendar.DAY_OF_MONTH) != today.get(Calendar.DAY_OF_MONTH) ||
					lastTime.get(Calendar.MONTH) != today.get(Calendar.MONTH) ||
					lastTime.get(Calendar.YEAR) != today.get(Calendar.YEAR) ){
				fitnessStepSessions.remove(i);
				i--;
			}
		}
		
		//sum up all step data in one 
		for(int i=0; i<fitnessStepSessions.size(); i++){
			stepCountSum += fitnessStepSessions.get(i).getStepAmount();
		}
		
		//save step data in file
		saveStepSessions();
		
		//save steps in shared preferences
		sharedPreferencesEditor.remove("stepCount");
		sharedPreferencesEditor.putFloat("stepCount", stepCountSum);
		sharedPreferencesEditor.commit();
		
		
		//reset all step values to zero
		stepCountSum = 0;
		stepCount = 0;
		startTime = 0;
		endTime = 0;
	}
	
	public void resetStepCount() {
		stepCountSum = 0;
		stepCount = 0;
		startTime = 0;
		endTime = 0;
		sharedPreferencesEditor.remove("stepCount");
		sharedPreferencesEditor.commit();
		
		//clear steps file
		for(int i=0; i<fitnessStepSessions.size(); i++){
			fitnessStepSessions.remove(i);
			i--;
		}
		saveStepSessions();
	}
	
	public void loadStepSessions() {
		//file stuff
		try {
			File directory = new File(folder_steps);
			directory.mkdirs();
	        File inFile = new File(directory, filename_steps);
			// The folder is shared and any app may write to it: only the classes that
			// saveStepSessions writes, the list and its sessions, are read back, and a list
			// holding anything else is refused.
			try (FileInputStream fis = new FileInputStream(inFile);
					ListInputStream in = new ListInputStream(fis, FitnessStepSession.class)) {
				fitnessStepSessions = (List<FitnessStepSession>) in.readList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveStepSessions() {
		try {
			File directory = new File(folder_steps);
			directory.mkdirs();
	        File outFile = new File(directory, filename_steps);
			try (FileOutputStream fos = new FileOutputStream(outFile);
					ObjectOutputStream out = new ObjectOutputStream(fos)) {
				out.writeObject(fitnessStepSessions);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
