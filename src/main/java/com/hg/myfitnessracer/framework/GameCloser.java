package com.hg.myfitnessracer.framework;

import android.view.MotionEvent;
import android.view.View;

import com.hg.myfitnessracer.helper.Vector2D;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;

/**
 * Game Closer enables left to right swipe and closes game 
 */
public class GameCloser{
	
	/**
	 * A swipe only starts on ACTION_DOWN within CLOSE_AREA_TIL_X pixels of the left edge. It
	 * becomes a close drag once the finger is REQUIRED_SWIPE_DISTANCE right of where it went down.
	 */
	private GameView gameView;
	
    private Vector2D touchPos = new Vector2D(0,0);
    
    private Vector2D lastTouchPos = new Vector2D(0,0);
    private Vector2D firstTouch = new Vector2D(0,0);
    
    private boolean possibleSwipe = false;
    
    private boolean currentlyClosing = false;
    
    private float distanceSwiped = 0;
    
    private float screen_x_displacement = 0;
	private float target_screen_x_displacement = 0;
	
	private float distance = 0;
	private float speed = 0.2f;
	
	public static final float CLOSE_AREA_TIL_X = 140;
	public static final float REQUIRED_SWIPE_DISTANCE = 100;
	public static final float MAXIMUM_Y_DIFFERENCE = 30;
    
    public GameCloser(GameView gameView) {
    	this.gameView = gameView;
    }
    
    /**********************************************
	 * UPDATE
	 **********************************************/    
    public void update(float delta){
    	//update scrolling x-axis displacement
		if(screen_x_displacement != target_screen_x_displacement){
			distance = target_screen_x_displacement - screen_x_displacement;
			// Eases by a fraction of the remaining gap each frame. With speed 0.2 and delta 1, a
			// 100 px gap shrinks by 20 px to 80; at delta 2.2 it shrinks by 44 px.
			screen_x_displacement = screen_x_displacement + (distance*speed*delta);	
			//set scroll_x_displacement to target, if distance is very small
			if(Math.abs(distance) < 2){
				// Snaps once the gap is under 2 px, because the proportional step alone never
				// lands exactly on the target.
				screen_x_displacement = target_screen_x_displacement;
			}
		}
		//close game if displacement is big enough
		if(screen_x_displacement > gameView.getDisplayMetrics().widthPixels){

			// Saves only once; the counter is shared with GameActivity.onDestroy.
			if(gameView.getSaveCounter() == 0){
				gameView.saveGameData();
				gameView.increaseSaveCounter();
			}
			gameView.switchActivity(MainMenuActivity.class);	
		}
    }
    
	/**********************************************
	 * TOUCHLISTENER
	 **********************************************/	
    public boolean onTouch(View v, MotionEvent event) {
    	//get touchPos
    	touchPos.set(event.getX(), event.getY());
        switch (event.getAction()) 
        {
        	//View is touched
	        case MotionEvent.ACTION_DOWN: 
	        	//if touch occured on the left side of the screen register a possible swipe
	        	if(touchPos.getX() <= CLOSE_AREA_TIL_X){
	        		possibleSwipe = true;
	        		lastTouchPos.set(touchPos);
	        		firstTouch.set(touchPos);	  
	        	}
	        	
	        	break;
        	//remove touch
	        case MotionEvent.ACTION_UP: 
	        	//check if was currently closing
	        	//set currentCloising to false and possibleSwipe to false
	        	if(currentlyClosing){
	        		currentlyClosing = false;
	        		possibleSwipe = false;
	        		distanceSwiped = 0;
	        		//set new target
	        		//if displaccement is very low go back
	        		if(screen_x_displacement < gameView.getDisplayMetrics().widthPixels/3.0f){
	        			// Released within the first third of the screen, so the screen slides
	        			// back. On a 320 px wide display that means below about 106.7 px.
	        			target_screen_x_displacement = 0;
	        		}
	        		//if target is below half the screen and displacement is beyond the target go back
	        		else if(target_screen_x_displacement < gameView.getDisplayMetrics().widthPixels/2.0f && screen_x_displacement > target_screen_x_displacement){
	        			// The target is the last finger x. If the target is in the left half and
	        			// the displacement still lies beyond it, the finger moved back, so the
	        			// screen returns.
	        			target_screen_x_displacement = 0;
	        		}
	        		//else close game
	        		else{
	        			// The target is 60 px past the right edge, so the displacement exceeds
	        			// widthPixels in update() before the 2 px snap can stop it short.
	        			target_screen_x_displacement = gameView.getDisplayMetrics().widthPixels + 60;
	        		}	        			        	
	        		// The release is consumed only when a close drag was active.
	        		return true;
	        	}
	        	currentlyClosing = false;
        		possibleSwipe = false;
        		distanceSwiped = 0;
	        	break;
        	//touch made a step
	        case MotionEvent.ACTION_MOVE:
                //check if gesture form left to right is possible and execute gesture
	        	if(possibleSwipe){
	        		//if x increased and y is in range, swipe is still possible
	        		if(touchPos.getX() > firstTouch.getX()
	        			&&	Math.abs(touchPos.getY() - firstTouch.getY()) <= MAXIMUM_Y_DIFFERENCE){
	        			//calculate distance swiped
	        			distanceSwiped = touchPos.getX() - firstTouch.getX(); 
	        			//check if distance was long enough to close
	        			if(distanceSwiped >= REQUIRED_SWIPE_DISTANCE){
	        				// The distance is the finger's offset from firstTouch, however many
	        				// moves it took: a move to +70 does not start closing, one to +100 does.
	        				currentlyClosing = true;
	        				possibleSwipe = false;
	        				distanceSwiped = 0;	        				
	        			}            	
	        		}
	        		//else possible swipe is restricted
	        		else{
	        			// A move at or left of the first touch, or more than 30 px off vertically,
	        			// ends the swipe for the rest of this gesture.
	        			possibleSwipe = false;
	        		}	        		
	        	}
	        	//if currently closing screen is manipulated 
	        	if(currentlyClosing){
	        		//set target displacement to the change of the x position
	        		setTarget_screen_x_displacement(touchPos.getX());	        		
	        		// While closing, the finger x becomes the target, so the screen follows the
	        		// finger with easing, and the event is consumed.
	        		return true;
	        	}
	        	break;
        }
        // Unconsumed events return false so other handlers can still process them.
        return false; 
    }

    /**********************************************
	 * GETTER && SETTER
	 **********************************************/	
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
}
