package com.hg.myfitnessracer.framework;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.wearable.view.DismissOverlayView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.hg.myfitnessracer.R;

/**
 * Game Activity holds the {@link GameView}
 * 
 */
public class GameActivity extends Activity {

	private GameView gameView;
	private SharedPreferences prefs;

	private DismissOverlayView mDismissOverlayView;
	private GestureDetectorCompat mGestureDetector;
	
	//check if game is currently running
	private static boolean appRunning = false;

	public static boolean isAppRunning() {
		return appRunning;
	}

	public static void setAppRunning(boolean appRunning) {
		GameActivity.appRunning = appRunning;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Mode 0 is private mode, and the same preferences object is handed to GameView.
		prefs = super.getSharedPreferences("FITNESSDATA", 0);	
		setContentView(R.layout.game_layout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		LinearLayout surface = (LinearLayout) findViewById(R.id.surface);
		gameView = new GameView(this, prefs);
			
		this.mDismissOverlayView = new DismissOverlayView(this);

		//add overlay and game view to the surface 
		surface.addView(mDismissOverlayView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));		
		// Every touch reaches this detector first. A long press shows the dismiss overlay and
		// pauses the game only while it is in gameplay.
		this.mGestureDetector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
			//long press shows dismiss overlay
	        @Override
	        public void onLongPress(MotionEvent event) {
	        	mDismissOverlayView.show();
	        	if(gameView.getGameState().equals("gameplay")){
	        		gameView.setGameState("pause");
	        	}	            
	        }
	    });
	    surface.addView(gameView);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// If the detector reports the event as handled, child views never receive it; otherwise
		// normal dispatch runs.
		return mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// unregister sensor listeners
		gameView.unregisterListener();
		// stop vibrating
		gameView.getVibrator().cancel();		
		// stop the game thread (game loop)
		gameView.stopThread();
		// onPause also finishes the activity, so leaving the screen ends the session instead of
		// suspending it.
		setAppRunning(false);	
		// close this activity
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// save the session
		if(gameView.getSaveCounter() == 0){
			// The save counter stops a second save when GameCloser has already saved before
			// switching activity.
			gameView.saveGameData();			
			gameView.increaseSaveCounter();
		}
		super.onDestroy();

		// unregister sensor listeners
		gameView.unregisterListener();
		// stop vibrating
		gameView.getVibrator().cancel();
		// stop the game thread (game loop)
		gameView.stopThread();	
		setAppRunning(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		// register sensor listeners
		gameView.registerListener();	
		// Registered here to pair with unregisterListener in onPause and onDestroy.
		setAppRunning(true);
	}
	
	public void closeApp() {
		// close this activity
		finish();
	}
}
