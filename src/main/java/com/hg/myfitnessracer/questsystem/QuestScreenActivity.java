/*
 * Wear activity that hosts QuestView in a layout with a long-press dismiss overlay. onCreate
 * builds a Google API client for location and Wearable and takes the network messenger from
 * MainMenuActivity. If Google Fit is connected, it also asks for step data since the last stored
 * load time. onResume connects the client and registers a local receiver for "network" broadcasts,
 * which pass phone and GPS state to the sprint quest controller. onPause and onDestroy disconnect,
 * unregister, stop the view thread and finish, so the screen does not stay alive in the
 * background. Once connected, it records in "FITNESSDATA" whether any node is reachable, under
 * "phoneConnected".
 */
package com.hg.myfitnessracer.questsystem;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.wearable.view.DismissOverlayView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.hg.myfitnessracer.R;
import com.hg.myfitnessracer.AndroidWearNetworkController;
import com.hg.myfitnessracer.helper.WearNetworkMessenger;
import com.hg.myfitnessracer.helper.PrefManager;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;

public class QuestScreenActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Application context saved in onCreate and exposed through the static getContext.
	 */
	private static Context context;
	private QuestView questView;
	/**
	 * True between onResume and the next onPause or onDestroy, readable statically through
	 * isAppRunning.
	 */
	private static boolean appRunning;
	
	// SharedPrefs
	private SharedPreferences prefs;
	/**
	 * Single editor shared by onCreate and the connected-nodes callback.
	 */
	private SharedPreferences.Editor prefEditor;
	
	private DismissOverlayView mDismissOverlayView;
    private GestureDetectorCompat mGestureDetector;
    
	private AndroidWearNetworkController networkController;
	private WearNetworkMessenger wearNetworkMessenger;
	
	private LocationRequest mLocationRequest;
	private GoogleApiClient mGoogleApiClient;
	
	/**
	 * Taken from "lastTimeFitStepsLoaded"; when the key is missing it defaults to the current
	 * time.
	 */
	private long lastLoadedFitStepsTimestamp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getApplicationContext();
		
		prefs = context.getSharedPreferences("FITNESSDATA", Context.MODE_PRIVATE);
		prefEditor = prefs.edit();
		
		// ----------------------------- Location & Wearable API--------------------------------------------
	    mGoogleApiClient = new GoogleApiClient.Builder(context)
	            .addApi(LocationServices.API)
	            .addApi(Wearable.API)
	            .addConnectionCallbacks(this)
	            .addOnConnectionFailedListener(this)
	            .build();
	    
		// Get the NetworkController
		networkController = MainMenuActivity.wearNetworkMessenger.getAndroidWearNetworkController();
		// MainMenuActivity.wearNetworkMessenger must already be set, or the line above throws
		// NullPointerException.
		wearNetworkMessenger = MainMenuActivity.wearNetworkMessenger;
		
		if (new PrefManager(context).getGoogleFitConnected()) {
			lastLoadedFitStepsTimestamp = prefs.getLong("lastTimeFitStepsLoaded", System.currentTimeMillis());
			// With no stored timestamp the request starts from the current time.
			wearNetworkMessenger.sendGoogleFitStepIntervalRequest(lastLoadedFitStepsTimestamp);
		}			
				
		// Create the view
		this.setContentView(R.layout.questscreen);
		
		// Keeps the display on while this activity is in the foreground.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		LinearLayout questLayout = (LinearLayout) findViewById(R.id.questLayout);
		
		// Initialize QuestView
		questView = new QuestView(this);
		
		mDismissOverlayView = new DismissOverlayView(this);
		questLayout.addView(mDismissOverlayView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		
		
		// A long press anywhere shows the dismiss overlay.
		mGestureDetector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
			public void onLongPress(MotionEvent ev) {
                mDismissOverlayView.show();
            }

        });
		
		questLayout.addView(questView);
		
		// IsAppRunning
		appRunning = false;
		
		lastLoadedFitStepsTimestamp = prefs.getLong("lastTimeFitStepsLoaded", System.currentTimeMillis());
		
	}

	 @Override
	    public boolean dispatchTouchEvent(MotionEvent event) {
	        // The gesture detector sees every touch first; the view hierarchy gets the event only
	        // when the detector reports it unhandled.
	        return mGestureDetector.onTouchEvent(event) || super.dispatchTouchEvent(event);
	    }
	
	// This method is called when the activity is resumed.
	@Override
	protected void onResume() {
		super.onResume();
		setAppRunning(true);
		
		// Fades in with the given animations.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		
		// Connects asynchronously; onConnected or onConnectionFailed follows.
		mGoogleApiClient.connect();
		
		// Registering the BroadcastReceiver over the LocalBroadcastManager
		LocalBroadcastManager.getInstance(this).registerReceiver(MessageReceiver, new IntentFilter("network"));
	}

	// This method is called when the activity is destroyed.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		setAppRunning(false);
		
		mGoogleApiClient.disconnect();
		
		// Only onDestroy shuts down the quest controller; onPause stops the thread without it.
		questView.getQuestController().onDestroy();
		
		// Unregistering the BroadcastReceiver when the Activity is being destroyed
		LocalBroadcastManager.getInstance(this).unregisterReceiver(MessageReceiver);
		
		questView.stopThread();
		
		this.finish();
	}
	
	// This method is called when the activity is paused.
	@Override
	protected void onPause() {
		super.onPause();
		setAppRunning(false);
		
		mGoogleApiClient.disconnect();
		
		// Unregistering the BroadcastReceiver when the Activity is being paused
		LocalBroadcastManager.getInstance(this).unregisterReceiver(MessageReceiver);

		questView.stopThread();

		// Finishing on pause means leaving the screen ends the activity, and returning builds a
		// new one.
		this.finish();
	}


	// Setter and getters
	public static boolean isAppRunning() {
		return appRunning;
	}

	public static Context getContext() {
		return context;
	}

	public static void setAppRunning(boolean isAppRunning) {
		appRunning = isAppRunning;
	}
	
    @Override
    public void onConnected(Bundle connectionHint) {
        // Now you can use the Data Layer API
    	
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
 
                // No connected nodes means the phone is disconnected
                if (getConnectedNodesResult.getNodes().size() > 0) {
                	prefEditor.putBoolean("phoneConnected", true);
                	prefEditor.commit();
                }
                else {
                	prefEditor.putBoolean("phoneConnected", false);
                	prefEditor.commit();
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Disconnected. Please re-connect.
        Toast.makeText(this, "Disconnected. Please re-connect.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // This callback is important for handling errors that 
        // may occur while attempting to connect with Google.
 
    }
    
    /**
     * Asks for one high-accuracy fix, after which updates stop. The call is posted to the UI
     * thread, and the client must be connected by the time it runs.
     */
    public void requestSingleLocUpdate(final LocationListener l){
	    mLocationRequest = LocationRequest.create()
	                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
	                        .setNumUpdates(1);
	    runOnUiThread(new Runnable() {
            @Override
            public void run() {    	   
                LocationServices.FusedLocationApi.requestLocationUpdates(
    	    			mGoogleApiClient,
    	    			mLocationRequest,
    	    			l); 
            }
        });
    }
    
    /**
     * Continuous high-accuracy updates, wanted every 600 ms and no more often than 200 ms; they
     * continue until stopLocUpdates.
     */
    public void requestFastLocUpdates(final LocationListener l){
	    mLocationRequest = LocationRequest.create()
	                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
	                        .setInterval(600)
	                        .setFastestInterval(200);
	    runOnUiThread(new Runnable() {
            @Override

            public void run() {    	   
                LocationServices.FusedLocationApi.requestLocationUpdates(
    	    			mGoogleApiClient,
    	    			mLocationRequest,
    	    			l); 
            }
        });
    }
    
    public void stopLocUpdates(LocationListener l){
    	// Removal is attempted only while connected; onPause and onDestroy disconnect the client.
    	if(mGoogleApiClient.isConnected()){
    		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, l);
    	}
    }
    
    /**
     * Getter
     * @return WearNetworkMessenger
     */
    public WearNetworkMessenger getWearNetworkMessenger() {
    	return wearNetworkMessenger;
    }
    
    public void closeApp() {
    	this.finish();
    }
	
 // Network receiver
 	private BroadcastReceiver MessageReceiver = new BroadcastReceiver() {
 	    @Override
 	    public void onReceive(Context context, Intent intent) {

 	    	// Each extra is handled on its own, so one intent may carry both phone and GPS state.
 	    	if(intent.hasExtra("Connected")){
 	    		boolean connected = intent.getBooleanExtra("Connected", false);
 	    		// Phone state goes both to the sprint quest controller and to the quest log.
 	    		questView.getQuestController().getQuestLog().getSprintQuest().getSprintQuestController().answerPhoneConnected(connected);
 	    		questView.getQuestController().getQuestLog().setConnectedToPhone(connected);
 	    	}
 	    	if(intent.hasExtra("GPS")){
 	    		boolean gps = intent.getBooleanExtra("GPS", false);
 	    		questView.getQuestController().getQuestLog().getSprintQuest().getSprintQuestController().answerGPSEnabled(gps);
 	    	}
 	    }
 	};

	/**
	 * Replaces the controller taken from MainMenuActivity in onCreate.
	 */
	public void setNetworkController(AndroidWearNetworkController controller) {
		networkController = controller;
	}
}
