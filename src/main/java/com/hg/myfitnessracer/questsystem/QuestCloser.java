package com.hg.myfitnessracer.questsystem;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.hg.myfitnessracer.helper.Vector2D;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;

/**
 * This class is responsible to animate the closing of the Quest screen
 * (sliding it to the right)
 *
 */
public class QuestCloser {
	
	/**
	 * Current horizontal offset of the quest screen; update() eases it toward
	 * target_screen_x_displacement each frame.
	 */
	private float screen_x_displacement = 0.0f;
	private float target_screen_x_displacement = 0.0f;
	
	private float distance = 0.0f;

	private float speed = 0.2f;
	
	private QuestView questView;
	
	private Vector2D touchPos = new Vector2D(0, 0);
	private Vector2D lastTouchPos = new Vector2D(0, 0);
	private Vector2D firstTouch = new Vector2D(0, 0);
	
	/**
	 * Only a touch that starts at x <= 140 px (the left edge strip) can begin a closing swipe.
	 */
	public final static float CLOSE_AREA_TIL_X = 140;
	private boolean possibleSwipe = false;
	private boolean currentlyClosing = false;
	private float distanceSwiped = 0.0f;
	
	public final static float MAXIMUM_Y_DIFFERENCE = 30;
	public final static float REQUIRED_SWIPE_DISTANCE = 100.0f;
	
	
	/** Constructor */
	public QuestCloser(QuestView qv) {
		questView = qv;
	}
	
	
	/** Updates the screen displacement */
	public void update(float delta) {
		
		// smoothly change screen_x_displacement to the target value
		if (screen_x_displacement != target_screen_x_displacement) {
			distance = target_screen_x_displacement - screen_x_displacement;
			
			
			// Eases by a fraction of the remaining gap: gap 100, speed 0.2 and delta 1 move it 20
			// px, so it slows as it nears the target.
			screen_x_displacement += distance * speed * delta;
			
			// Snaps once the gap measured before this step is under 2 px, so the offset settles
			// exactly on the target.
			if (Math.abs(distance) < 2)
				screen_x_displacement = target_screen_x_displacement;
			
		}
		
		// screen swiped off the screen? now go back to the main menu
		if(screen_x_displacement > questView.getDisplayMetrics().widthPixels) {
		
			Intent i = new Intent(questView.getContext(), MainMenuActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			questView.getActivity().startActivity(i);
			questView.getActivity().closeApp();
			questView.stopThread();
		}
	}
	
	
	/** Checks if the user swipes to close the quest screen */
	public boolean onTouch(View v, MotionEvent event) {
		touchPos.set(event.getX(), event.getY());
		switch (event.getAction()) {

		// touch down: if touchPos.x <= CLOSE_AREA_TIL_X set possibleSwipe to true
		case MotionEvent.ACTION_DOWN:
			if(touchPos.getX() <= CLOSE_AREA_TIL_X) {
				possibleSwipe = true;
				lastTouchPos.set(touchPos);
				firstTouch.set(touchPos);
			}
			break;

		// touch up: close the menu if we need to
		case MotionEvent.ACTION_UP:

			if (currentlyClosing) {
				// Released within the first third of the width: slide back to the origin.
				if (screen_x_displacement < questView.getDisplayMetrics().widthPixels / 3f) {
					target_screen_x_displacement = 0;
				} else if (target_screen_x_displacement < questView.getDisplayMetrics().widthPixels / 2f && screen_x_displacement > target_screen_x_displacement) {
					target_screen_x_displacement = 0;
				} else {
					target_screen_x_displacement = (questView.getDisplayMetrics().widthPixels + 60);
				}

				currentlyClosing = false;
				possibleSwipe = false;
				distanceSwiped = 0;
				// Consumes the release that ends a closing drag. Other releases only reset the
				// state and return false.
				return true;
			}

			currentlyClosing = false;
			possibleSwipe = false;
			distanceSwiped = 0;
			break;

		case MotionEvent.ACTION_MOVE:

			// touch moving: if possibleSwipe is true, check if the touch point x has increased
			if (possibleSwipe) {

				// moved to the right & not too much upwards/downwards? increase the swiped distance
				if (touchPos.getX() > firstTouch.getX() && Math.abs(touchPos.getY() - firstTouch.getY()) <= MAXIMUM_Y_DIFFERENCE) {
					// The distance is the finger's offset from the first touch: from x=50, a move
					// at 80 gives 30, and one at 150 reaches REQUIRED_SWIPE_DISTANCE.
					distanceSwiped = touchPos.getX() - firstTouch.getX();

					if (distanceSwiped >= REQUIRED_SWIPE_DISTANCE) {
						currentlyClosing = true;
						possibleSwipe = false;
						distanceSwiped = 0;
					}
				} else {
					possibleSwipe = false;
				}

			}

			// currently moving? move the screen
			if (currentlyClosing) {
				// While closing, the target follows the finger's x directly, and update() eases
				// the screen after it.
				setTarget_screen_x_displacement(touchPos.getX());
				return true;
			}
			
			break;
		}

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


}
