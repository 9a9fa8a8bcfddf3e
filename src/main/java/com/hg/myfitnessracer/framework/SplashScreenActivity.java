package com.hg.myfitnessracer.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.hg.myfitnessracer.R;
import com.hg.myfitnessracer.fitnessService.FitnessService;
import com.hg.myfitnessracer.helper.GoogleAnalyticsController;
import com.hg.myfitnessracer.helper.PrefManager;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Splashscreen activity is shown before the main menu gets started
 * 
 */
public class SplashScreenActivity extends Activity implements View.OnApplyWindowInsetsListener{
		
	//splashscreen timer (before loading)
	private final static int splashTimeBeforeResLoading = 200;
	//splashscreen timer (after loading)
	private final static int splashTimeAfterResLoading = 1;	
	
	private LinearLayout screen;
	
	//holds all relevant preferences
	private PrefManager prefManager;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    	
    	//set content to the splashscreen
    	setContentView(R.layout.splashscreen);

    	prefManager = new PrefManager(getApplicationContext());
    	//start resLoad-Timer
    	Timer resLoad = new Timer();
        // Graphics load on a Timer thread 200 ms after onCreate, so the splash layout can appear
        // first.
        resLoad.schedule(new ResLoadTimer(), splashTimeBeforeResLoading);
        

        // The insets callback sets the MainMenuActivity shape flags that GameThread reads when it
        // is constructed. The decor view gets the window's insets; they don't reach the content.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(this);
        
		//start the fitness service, if its not already running
		if (!FitnessService.isRunning){
			Intent startIntent = new Intent(getBaseContext(), FitnessService.class);
			// The static isRunning flag guards against starting the service a second time.
			getBaseContext().startService(startIntent);
		}  
		
		//show second splash from now on
		prefManager.setShowSecondSplash(true);	
		
		//broadcast a fitness save message
		Intent intent = new Intent("fitness");
        intent.putExtra("fitness", "fitness_save");				
		// A local broadcast reaches only receivers inside this app that registered for the
		// "fitness" action.
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	//ResLoadTimer loads resources and starts GameStartTimer when finished
	public class ResLoadTimer extends TimerTask {		
		@Override
		public void run() {
			//load all graphics assets
			new GraphicsLoader(getApplicationContext());
			
			//load GoogleAnalyticsController only once the player has agreed (-1; 0 = not asked yet, above 0 = refused)
			if(prefManager.getAnalyticsStatus() == -1){
				new GoogleAnalyticsController(getApplicationContext());
			}
			
			Timer gameStart = new Timer();
			// GameStartTimer runs 1 ms later on its own timer thread, after loading has finished.
			gameStart.schedule(new GameStartTimer(), splashTimeAfterResLoading);
		}
	}
	
	//GameStartTimer starts the main menu activity
	public class GameStartTimer extends TimerTask {		
		@Override
		public void run() {
			// This runs on the timer thread, not the UI thread.
			Intent i = new Intent(getBaseContext(), MainMenuActivity.class);
  		
		  	startActivity(i);

			finish();			
			// The transition is taken only right after startActivity or finish.
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public WindowInsets onApplyWindowInsets(View v, WindowInsets insets)
	{
		// The inset shape sets the defaults; isMoto starts out false on both branches.
		if(insets.isRound()){
			MainMenuActivity.isRound = true;
			MainMenuActivity.isMoto = false;
		}
		else{
			MainMenuActivity.isRound = false;
			MainMenuActivity.isMoto = false;
		}
        //try to set the device currently in use via its model
        if(Build.MODEL.equals("Moto 360"))
        {
        	// The model name overrides the insets. A Moto 360 takes the Moto draw path and is not
        	// treated as round.
        	MainMenuActivity.isMoto = true;
        	MainMenuActivity.isRound = false;
        }
        else if(Build.MODEL.equals("G Watch R"))
        {
        	MainMenuActivity.isRound = true;
        	MainMenuActivity.isMoto = false;
        }
        else
        {
        	// Other models keep whatever round value the insets gave.
        	MainMenuActivity.isMoto = false;
        }
	    return insets;
	}
	
}
