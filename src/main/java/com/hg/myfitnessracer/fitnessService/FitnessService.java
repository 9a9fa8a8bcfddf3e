package com.hg.myfitnessracer.fitnessService;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.hg.myfitnessracer.helper.GoogleAnalyticsController;
import com.hg.myfitnessracer.helper.ListInputStream;
import com.hg.myfitnessracer.helper.NotificationHelper;
import com.hg.myfitnessracer.TimeConverter;
import com.hg.myfitnessracer.questTypes.Quest;
import com.hg.myfitnessracer.questsystem.QuestData;
import com.hg.myfitnessracer.questsystem.QuestScreenActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FitnessService extends Service implements SensorEventListener {
	private String TAG = "FitnessService";
	
	//Service running status
	public static boolean isRunning = false;
	
	//---------SENSOR STUFF-----
	private SensorManager sensorManager;
	private Sensor stepSensor;
	
	private FitnessStepTracker fitnessStepTracker;
	private float totalCount;

	
	//---------NOTIFICATION STUFF-----
	private static final String filename_quests = "quests40.bin";
	private ArrayList<QuestData>  questData;
	
	//---------Timer STUFF-----
	private Timer timer=new Timer();
	
	//----TIME STUFF---
	private SimpleDateFormat format = new SimpleDateFormat("EEE, MMM d, ''yy");
	String timeString;
			
	public GoogleAnalyticsController analyticsController;
	
	@Override
	public void onCreate() {
		isRunning = true;
		
		//register Message Receiver
		LocalBroadcastManager.getInstance(this).registerReceiver((MessageReceiver), new IntentFilter("fitness"));
				
		//sensor initialization
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		totalCount = 0;
		
		registerSensor(stepSensor);
		
		//start timer
		timer.scheduleAtFixedRate(new FitnessTask(), 0, TimeConverter.MinutesToMilliseconds(30)); //start after 0 ms and repeat every 30 minutes
	}
	
	@Override
	public void onDestroy() {
		isRunning = false;
		// Release what onCreate started, so nothing runs on or reaches a dead service.
		timer.cancel();
		sensorManager.unregisterListener(this);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(MessageReceiver);
		if(fitnessStepTracker != null) {
			fitnessStepTracker.saveStepCount();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public synchronized void onSensorChanged(SensorEvent sensorEvent) {
		// The first event is the baseline also when the 30-minute task made the tracker first;
		// otherwise every step since boot was counted as new.
		if(fitnessStepTracker == null || totalCount == 0) {
			fitnessStepTracker = new FitnessStepTracker(this.getBaseContext());
			totalCount = sensorEvent.values[0];
		}
	
		fitnessStepTracker.incrementStepCount(sensorEvent.values[0]-totalCount, System.currentTimeMillis());
		totalCount = sensorEvent.values[0];
		
		//save immediately while the app is running
		if(QuestScreenActivity.isAppRunning() && fitnessStepTracker != null) {
			fitnessStepTracker.saveStepCount();
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	
	private void registerSensor(Sensor sensor) {
		if(sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
		}
	}
	
	
	//check, if quest was finished and send notification
	private void checkFinishedQuestsAndNotify() {
		NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
		
		File inputFile =  new File(getBaseContext().getExternalFilesDir(null), filename_quests);
		// The files are closed also when reading or writing them throws. Other apps may write to
		// external storage: only the list of quest data is read back.
		try (FileInputStream fis = new FileInputStream(inputFile)) {
	        ListInputStream in = new ListInputStream(fis, QuestData.class, Quest.QUESTTYPE.class);
			questData = (ArrayList<QuestData>) in.readList();		
			
			
			//check for failed times of certain quests
			checkTimeStamps();
			
			//check for new step amount
			checkForNewSteps();
			
			//check finished quests
			for(int i=0; i<questData.size(); i++){
				if (questData.get(i).isFinished() == true && questData.get(i).isAlreadyNotified() == false) {
					if(questData.get(i).getReward() == 1) {
						notificationHelper.sendNotification(NotificationHelper.NITROSTEPCOMPLETED);
						questData.get(i).setAlreadyNotified(true);
					}else if(questData.get(i).getReward() == 2) {
						notificationHelper.sendNotification(NotificationHelper.SHIELDSTEPCOMPLETED);
						questData.get(i).setAlreadyNotified(true);
					}else if(questData.get(i).getReward() == 3) {
						notificationHelper.sendNotification(NotificationHelper.SCOREBONUSSTEPCOMPLETED);
						questData.get(i).setAlreadyNotified(true);
					}else if(questData.get(i).getReward() == 4) {
						notificationHelper.sendNotification(NotificationHelper.TIMEBONUSSTEPCOMPLETED);
						questData.get(i).setAlreadyNotified(true);
					}
				}		
			}
			in.close();
			
			File outputFile = new File(getBaseContext().getExternalFilesDir(null), filename_quests);
			try (FileOutputStream fos = new FileOutputStream(outputFile)) {
				ObjectOutputStream out = new ObjectOutputStream(fos);
				
				out.writeObject(questData);
				out.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error updating Quests and notifying in service!");
			e.printStackTrace();
		}
	}			
		
											
	public void checkForNewSteps() {
		SharedPreferences sharedPreferences = this.getApplicationContext().getSharedPreferences("FITNESSDATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
		
		if (sharedPreferences.getInt("analytics" ,0) == -1){
			analyticsController = new GoogleAnalyticsController(getApplicationContext());
		}
		
		float currentStepCount = sharedPreferences.getFloat("stepCount", 0);
		float lastLoadedStepCount = sharedPreferences.getFloat("lastLoadedStepCount", 0);
		if(lastLoadedStepCount == 0) {
			sharedPreferencesEditor.remove("lastLoadedStepCount");
			sharedPreferencesEditor.putFloat("lastLoadedStepCount", currentStepCount);
			sharedPreferencesEditor.commit();
		}else {
			float stepDifference = currentStepCount - lastLoadedStepCount;
			
			if (stepDifference > 0) {
				GoogleAnalyticsController.logEventWithValue("Quests",  "Total Steps", (int)stepDifference);
			}
			
			if(stepDifference > 0) {
				sharedPreferencesEditor.remove("lastLoadedStepCount");
				sharedPreferencesEditor.putFloat("lastLoadedStepCount", currentStepCount);
				sharedPreferencesEditor.commit();
				
				//check, if quest contains steps!
				for(int i=0; i<questData.size(); i++){
					//quest has type Steps and may not be failed
					if(questData.get(i).getType() == Quest.QUESTTYPE.STEPS  && questData.get(i).isFailed() == false) {					
						questData.get(i).setProgress_current(questData.get(i).getProgress_current()+ (int)stepDifference);
						// QuestData, unlike Quest, does not finish itself at its total: without this
						// a quest finished here was never notified and loaded on screen unfinished.
						if(questData.get(i).getProgress_current() >= questData.get(i).getProgress_total()) questData.get(i).setFinished(true);
					}
				}
			}else if(stepDifference < 0) {
				sharedPreferencesEditor.remove("lastLoadedStepCount");
				sharedPreferencesEditor.putFloat("lastLoadedStepCount", currentStepCount);
				sharedPreferencesEditor.commit();
			}
			
		}
	}

	public void checkTimeStamps() {
		Date date = new Date();		
		//check time for quests demanding a certain amount of time and not finished
		boolean speedQuestFailed;
		
		timeString = format.format(date);
		
		//check for each quest the timestamp
		for(int i=0; i<questData.size(); i++){
			speedQuestFailed =	false; 
			//the date of the stamp is not equal to current date
			if(questData.get(i).isFinished() == false && timeString.equals(questData.get(i).getTimeString()) == false) {	
						
				if (questData.get(i).getType() == Quest.QUESTTYPE.DONTCRASH
					    || questData.get(i).getType() == Quest.QUESTTYPE.DONTCRASHRW
					    || questData.get(i).getType() == Quest.QUESTTYPE.PASSCHECKPOINTRACE
					    || questData.get(i).getType() == Quest.QUESTTYPE.REACHCHECKPOINT
					    || questData.get(i).getType() == Quest.QUESTTYPE.SPRINT){
						speedQuestFailed = true;
										
				}
				
				//unfinished time quests of another day are failed
				if(speedQuestFailed == true)  {
					questData.get(i).setFailed(true);
				} 
				
			}		
		}
	}	
	
															
	
	//timer task
	private class FitnessTask extends TimerTask {
        @Override
        public void run() {
			// On the timer thread: the step events on the main thread wait for the tracker.
			synchronized (FitnessService.this) {
				if(fitnessStepTracker != null) {
					fitnessStepTracker.saveStepCount();
				}else {
					fitnessStepTracker = new FitnessStepTracker(getBaseContext());
				}
			}
			
			checkFinishedQuestsAndNotify();
        }
    }
	
	private BroadcastReceiver MessageReceiver = new BroadcastReceiver() {
		   @Override
		   public void onReceive(Context context, Intent intent) {
		      String message = intent.getStringExtra("fitness");
		      
		      if (message == "fitness_delete"){
		    	  if(fitnessStepTracker != null) {
		  			fitnessStepTracker.resetStepCount();
		  		}else {
		  			fitnessStepTracker = new FitnessStepTracker(context);
		  		}
		      }
		      
		      if (message == "fitness_save"){
		    	  if(fitnessStepTracker != null) {
			  			fitnessStepTracker.saveStepCount();
			  		}else {
			  			fitnessStepTracker = new FitnessStepTracker(getBaseContext());
			  		}
		      }
		   }
		};
	
}
