/*
 * Hosts the watch main menu. onCreate keeps the screen on and stacks a full-size dismiss overlay
 * and the MainMenuView in the menu layout, then creates the shared messenger and preference
 * helper. Every touch goes first to a gesture detector, whose long press shows the overlay. While
 * resumed, a local receiver on the "network" action copies the phone-connection flag into
 * preferences and into the view. Pausing unregisters the receiver, stops the view's thread and
 * finishes the activity, so the menu does not stay open in the background.
 */
package com.hg.myfitnessracer.mainMenu;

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

import com.hg.myfitnessracer.R;
import com.hg.myfitnessracer.helper.PrefManager;
import com.hg.myfitnessracer.helper.WearNetworkMessenger;

public class MainMenuActivity extends Activity{

	/**
	 * Static, so every instance shares it; it is true from onResume until the next onPause or
	 * onDestroy.
	 */
	private static boolean appRunning = false;
	private Context context;
	private GestureDetectorCompat mGestureDetector;
	private MainMenuView mainMenuView;
	/**
	 * Read only through isMoto(); the draw thread copies it once when it is built, so a later
	 * change does not reach a running thread.
	 */
	public static boolean isMoto = false;
	public static boolean isRound = false;
	private SharedPreferences prefs;
	
	public static WearNetworkMessenger wearNetworkMessenger;
	public PrefManager prefManager;
	/**
	 * Only intents that carry a "Connected" extra are acted on. It is registered in onResume,
	 * after onCreate has set prefManager and mainMenuView, so both exist whenever it fires.
	 */
	private BroadcastReceiver MessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.hasExtra("Connected")){
				boolean connected = intent.getBooleanExtra("Connected", false);
				
				prefManager.setPhoneConnected(connected);
				mainMenuView.setConnectedToPhone(connected);
				
			}
		}
	};
	
	public static boolean isAppRunning(){
		return appRunning;
	}
	public static void setApprunning(boolean running){
		appRunning = running;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getApplicationContext();
		prefs = getSharedPreferences("FITNESSDATA", MODE_PRIVATE);
	    
	    setContentView(R.layout.menu_layout);	
	    
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   
	    
	    LinearLayout mainMenuLayout = (LinearLayout) findViewById(R.id.mainMenu);
	    
	    mainMenuView = new MainMenuView(this);
	    mDismissOverlayView = new DismissOverlayView(this);
	    
	     // Provide instructions to the user.
	    mDismissOverlayView.setIntroText(R.string.long_press_intro);
	    mDismissOverlayView.showIntroIfNecessary();
	    
	    mainMenuLayout.addView(mDismissOverlayView,
	    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	    LinearLayout.LayoutParams.MATCH_PARENT));
	    
	    // Initialize a GestureDetector so we can listen for long presses in this
	    // Activity.
	    mGestureDetector = new GestureDetectorCompat(this,
	    new GestureDetector.SimpleOnGestureListener() {
	        @Override
	        public void onLongPress(MotionEvent event) {
	            mDismissOverlayView.show();
	        }
	    });
	    
	    mainMenuLayout.addView(mainMenuView);
		// Cleared here; onResume sets it to true once the activity is in the foreground.
		appRunning = false;
		wearNetworkMessenger = new WearNetworkMessenger(context);
		prefManager = new PrefManager(context);
	
	}
	/**
	 * Declared after onCreate but assigned there, before the long-press listener can run.
	 */
	private DismissOverlayView mDismissOverlayView;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
	    // The detector sees every event first, and child views get the event only when it returns
	    // false.
	    return (mGestureDetector.onTouchEvent(event))
	            || super.dispatchTouchEvent(event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MainMenuActivity.setAppRunning(false);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(MessageReceiver);
		mainMenuView.stopThread();
		// Finishing on pause closes the menu whenever it leaves the foreground, and onDestroy then
		// repeats this cleanup.
		finish();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainMenuActivity.setAppRunning(false);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(MessageReceiver);
		
		mainMenuView.stopThread();
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
		// Runs on every resume and registers the receiver again, matching the unregister in
		// onPause.
		MainMenuActivity.setAppRunning(true);
		LocalBroadcastManager.getInstance(this).registerReceiver(MessageReceiver, new IntentFilter("network"));
		
	}
	



	public void closeApp(){
		finish();
	}

	public static void setAppRunning(boolean running) {
		appRunning = running;
	}
	public static boolean isMoto(){
		return isMoto;
	}
	public static boolean isRound(){
		return isRound;
	}
}
