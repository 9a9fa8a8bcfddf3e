/*
 * Lets the user close the menu by swiping right from the left edge. onTouch arms a swipe in the
 * left strip and turns it into a drag once the finger has moved far enough while staying nearly
 * level. On release it sets the target offset to 0 or to past the screen width. update, called
 * each frame with the time delta, eases the shared horizontal offset toward that target. Once the
 * offset passes the screen width, update either closes the activity or, in info state, returns to
 * the settings screen.
 */
package com.hg.myfitnessracer.mainMenu;

import android.view.MotionEvent;
import android.view.View;

import com.hg.myfitnessracer.helper.PrefManager;
import com.hg.myfitnessracer.helper.Vector2D;

public class MainMenuCloser {
	private MainMenuView mainMenuView;
	private Vector2D touchPos = new Vector2D(0,0);
	private Vector2D lastTouchPos = new Vector2D(0,0);
	private Vector2D firstTouch = new Vector2D(0,0);
	
	private boolean possibleSwipe = false;
	private boolean currentlyClosing = false;
	private float distanceSwiped = 0;
	
	private float screen_x_displacement = 0;
	private float target_screen_x_displacement = 0;
	
	private float distance = 0;
	/**
	 * Fraction of the remaining gap that is closed per unit of frame delta.
	 */
	private float speed = 0.2f;
	
	private PrefManager prefManager;
	/**
	 * Read once in the constructor; each close by swipe lowers it by one and saves it, stopping at
	 * 0.
	 */
	private int googleAnalyticsEnabled = 0;
	
	
	private boolean infoState = false;
	
	public final static float REQUIRED_SWIPE_DISTANCE = 100;
	public final static float CLOSE_AREA_TIL_X = 140; 
	public final static float MAXIMUM_Y_DIFFERENCE = 30; 
	
	public MainMenuCloser(MainMenuView mainMenuView){
		this.mainMenuView = mainMenuView;
		prefManager = new PrefManager(mainMenuView.getContext());
		googleAnalyticsEnabled = prefManager.getAnalyticsStatus();
	
	}
	public void update(float framedelta) {
		if(screen_x_displacement != target_screen_x_displacement){
			// Example: with target 300, offset 0 and delta 1.5, the step is 300 × 0.2 × 1.5 = 90.
			// The snap tests the gap measured before the step, so the offset lands on the target
			// once a frame starts within 2 pixels of it.
			distance = target_screen_x_displacement - screen_x_displacement;
			
			screen_x_displacement += distance * speed * framedelta;
			
			if(Math.abs(distance) < 2){
				screen_x_displacement = target_screen_x_displacement;
			}
		}
		
		
		// The release target of width + 60 drives the offset past the width, and that is what
		// sends control into this branch.
		if(screen_x_displacement > mainMenuView.getDisplayMetrics().widthPixels){
			if(!infoState){
				if(googleAnalyticsEnabled > 0){
					googleAnalyticsEnabled--;
					prefManager.setAnalyticsStatus(googleAnalyticsEnabled);
				}
				mainMenuView.getActivity().closeApp();
				// The draw loop ends here, as after Play, so later frames do not close and count again.
				mainMenuView.stopThread();
			}else{
				// In info state, passing the width opens settings instead, and both offsets are
				// zeroed so the next frame does not trigger this again.
				mainMenuView.setGameState("settings");
				this.setInfoState(false);
				setScreen_x_displacement(0);
				setTarget_screen_x_displacement(0);
			}
		}
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		touchPos.set(event.getX(), event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only touches that start at x ≤ 140 can become a close swipe.
			if(touchPos.getX() <= CLOSE_AREA_TIL_X){
				possibleSwipe = true;
				lastTouchPos.set(touchPos);
				firstTouch.set(touchPos);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(possibleSwipe){
				// Any step to the left, or vertical drift of more than 30 pixels from the first
				// touch, cancels the swipe for the rest of this gesture.
				if(touchPos.getX() > firstTouch.getX() && Math.abs(touchPos.getY() -firstTouch.getY()) <= MAXIMUM_Y_DIFFERENCE ){
					// The distance swiped is the offset from the first touch, so moves at +30,
					// +40 and +50 make 50, short of the 100 threshold.
					distanceSwiped = touchPos.getX() - firstTouch.getX();
					if(distanceSwiped >= REQUIRED_SWIPE_DISTANCE){
						currentlyClosing = true;
						possibleSwipe = false;
						distanceSwiped = 0;
					}
				}else{
					possibleSwipe = false;
				}
			}
			
			// This also runs in the same move that starts closing, so the drag follows the finger
			// at once; returning true marks the event as taken.
			if(currentlyClosing){
				this.setTarget_screen_x_displacement(touchPos.getX());
				return true;
			} 
			break;
		case MotionEvent.ACTION_UP:
			if(currentlyClosing){
				
				// With a 320-pixel width: an offset below 106.7 springs back. An offset of 200
				// released with the finger at x 150 (below 160 and moving left) also springs back.
				// An offset of 200 released at x 250 heads to 380 and closes.
				if(screen_x_displacement < mainMenuView.getDisplayMetrics().widthPixels /3f){
					target_screen_x_displacement = 0;
				}else{
					if(target_screen_x_displacement < mainMenuView.getDisplayMetrics().widthPixels /2f && screen_x_displacement > target_screen_x_displacement){
						target_screen_x_displacement = 0;
					}else{
						target_screen_x_displacement = mainMenuView.getDisplayMetrics().widthPixels + 60;
					}
				}
				currentlyClosing = false;
				possibleSwipe = false;
				distanceSwiped = 0;
				return true;
			}else{
				currentlyClosing = false;
				possibleSwipe = false;
				distanceSwiped = 0;
			}
			
			break;
		default: break;
		}
			
			
		// false tells the caller that this event was not used for closing.
		return false;
		
	}
	

	
	

	
	public float getScreen_x_displacement() {
		return screen_x_displacement;
	}
	public void setScreen_x_displacement(float screen_x_displacement) {
		this.screen_x_displacement = screen_x_displacement;
	}
	public float getTarget_screen_x_displacement() {
		return target_screen_x_displacement;
	}
	public void setTarget_screen_x_displacement(float target_screen_x_displacement) {
		this.target_screen_x_displacement = target_screen_x_displacement;
	}
	public void setInfoState(boolean infoState) {
		this.infoState = infoState;
		
	}



}
