/*
 * Renders the quest log's active quests as a scrollable list and handles touches on that list. All
 * drawing goes into a private 320x320 bitmap, which is then drawn onto the caller's canvas.
 * onTouch turns vertical drags into a target scroll offset clamped to [0, maxScrollY]. On release,
 * a tap on a quest moves a finished quest to the finished list, removes a failed one, or starts
 * the sprint controller for an open sprint quest. onDraw eases scrollY toward the target,
 * positions each quest from the running y and the scroll, and layers background, quests, overlay,
 * play button and scroll arrows. Moto and round screens use a shifted layout, a two-quest scroll
 * window and a 0.9 scale.
 */
package com.hg.myfitnessracer.questsystem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.framework.Sprite;
import com.hg.myfitnessracer.framework.SpriteSingle;
import com.hg.myfitnessracer.helper.GoogleAnalyticsController;
import com.hg.myfitnessracer.helper.PrefManager;
import com.hg.myfitnessracer.helper.Vector2D;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;
import com.hg.myfitnessracer.questTypes.Quest;

public class QuestGUI  {
	private static String TAG = "QuestGUI";

	/**
	 * Top margin in bitmap pixels above the first quest, shared by layout in onDraw and hit
	 * testing in questInBounds.
	 */
	private static float questTopSpaceY = 5;
	/**
	 * Running y cursor during onDraw; after the loop it holds the bottom edge of the last quest
	 * plus one gap.
	 */
	private float questYPosition;
	
	// quest sprites
	private Sprite questBackground;
	private Bitmap questOverlay;
	/**
	 * Offscreen target in 320-pixel space; questGUICanvas draws into it and onDraw copies it onto
	 * the caller's canvas once per frame.
	 */
	private Bitmap questGUIBitmap;
	private Canvas questGUICanvas;
	/**
	 * Vertical gap between quests, added in layout, in hit testing and in every scroll-limit
	 * calculation.
	 */
	private static float questSeperationY = 2;
	/**
	 * Set on ACTION_DOWN inside the button area while no drag is active; only
	 * setPlayButtonUnpressed clears it.
	 */
	private boolean playButtonPressed = false;
	
	/**
	 * Compared in onDraw to decide whether scroll arrows are drawn (above 2 on Moto and round,
	 * above 3 otherwise).
	 */
	private int questAmount = 0;
	/**
	 * Status read from PrefManager; only the value -1 makes analytics_enterSprintScreen report a
	 * view.
	 */
	private int analyticsEnabled = 0;
	
	private boolean sprintQuestState = false;
	
	// scrolling
	private Vector2D touchPosition = new Vector2D(0,0);
	/**
	 * Point of the previous touch event; each ACTION_MOVE measures its delta from here and then
	 * overwrites it.
	 */
	private Vector2D prevTouch = new Vector2D(0,0);
	/**
	 * scrollY is the offset actually drawn, targetScrollY is where drags put it, and onDraw moves
	 * the first toward the second each frame.
	 */
	private float scrollY = 0;
	/**
	 * A move must exceed this many pixels before it starts a drag; once dragging, every move
	 * scrolls.
	 */
	private float minMove = 6;
	private float distance;
	private float maxScrollY = 0;
	private float targetScrollY = 0;
	private boolean isScrolling = false;
	
	// sprites
	private Sprite playButton;
	
	// arrows
	private Bitmap arrowUp;
	private Bitmap arrowDown;
	private float yScrollDraw = 0;
	
	// bitmaps
	private Bitmap playButtonBitmap;
	private Bitmap playButtonPressedBitmap;
	
	// paint
	private Paint questPaint = new Paint();
	
	// questlog 
	private QuestLog questLog;
	
	// manager
	private PrefManager prefManager;
	
	// android 
	private boolean isMoto;
	private boolean isRound;
	/**
	 * Top-left corner of the bitmap on the output canvas, derived from a centre point.
	 */
	private Vector2D position;
	
	/**
	 * Default constructor
	 * @param position The position for the menu to be drawn
	 * @param questLog
	 */
	public QuestGUI(Vector2D position, QuestLog questLog) {
		// Dithering, bitmap filtering and anti-aliasing smooth the sprites and bitmaps drawn into
		// the offscreen canvas.
		questPaint.setDither(true);
		questPaint.setFilterBitmap(true);
		questPaint.setAntiAlias(true);
		
		//prepare Bitmaps
		questGUIBitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_4444);
		questGUICanvas = new Canvas();
		questGUICanvas.setBitmap(questGUIBitmap);
		playButtonBitmap = GraphicsLoader.getBitmapWithName("button_ok_medium");
		playButtonPressedBitmap = GraphicsLoader.getBitmapWithName("button_ok_pressed_medium");
		
		playButton = new SpriteSingle(playButtonBitmap);
		
		arrowDown = GraphicsLoader.getBitmapWithName("arrow_down");
		arrowUp = GraphicsLoader.getBitmapWithName("arrow_up");
		
		// The ACTION_DOWN hit box in onTouch (x 129 to 194, y below 243) surrounds this position.
		playButton.setDrawPosition(new Vector2D(160,277));
		
		// questLog
		this.questLog = questLog;
		
		prefManager = new PrefManager(questLog.getContext());
		
		isMoto = MainMenuActivity.isMoto();
		isRound = MainMenuActivity.isRound();
		
		analyticsEnabled = prefManager.getAnalyticsStatus();
		
		touchPosition = new Vector2D();
		
		// Turns the given centre into a top-left corner, e.g. centre (160,160) gives (0,0).
		this.position = new Vector2D(position.getX()-160, position.getY()-160);
		
		// Moto and round screens get different background and overlay art, placed at y 142 instead
		// of 160; the overlay in onDraw uses the same centre.
		if(isMoto || isRound){
			questBackground = new SpriteSingle(GraphicsLoader.getBitmapWithName("quests_moto"));
			questBackground.setDrawPosition(new Vector2D(160,142));			
			questOverlay = GraphicsLoader.getBitmapWithName("questsOverlay_moto");
		} else {
			questBackground = new SpriteSingle(GraphicsLoader.getBitmapWithName("popup_quests"));
			questBackground.setDrawPosition(new Vector2D(160,160));			
			questOverlay = GraphicsLoader.getBitmapWithName("questOverlay");
		}
		
		if(isMoto || isRound){
			refreshMaxScrollYMoto();
		} else {
			refreshMaxScrollY();
		}
		
		// This overwrites the quest count the refresh just stored, so the arrow check in onDraw
		// sees 7 until the next refresh.
		questAmount = 7;
		
	}
	
	/**
	 * Sets the position of the Macro-Quest GUI
	 * @param position The position for the menu to be drawn
	 */
	
	public void setPosition(Vector2D position) {
		// Same centre to top-left conversion as the constructor, written into the existing vector.
		this.position.set(position.getX()-160, position.getY()-160);
	}
		
	/**
	 * Function to refresh the maxScrollY when a quest has finished or started
	 */
	public void refreshMaxScrollY() {
		// Sums box height plus gap for every quest except the last three, since three fit on
		// screen. Five quests of height 80 give 2 * (80 + 2) = 164; with three or fewer the loop
		// never runs and the limit stays 0.
		questAmount = questLog.getActiveQuests().size();	
		maxScrollY = 0;
		for(int i = 0; i < questLog.getActiveQuests().size() - 3; i++) {
			maxScrollY += questLog.getActiveQuests().get(i).getQuestBoxHeight();
			maxScrollY += questSeperationY;
		}
		
		if (maxScrollY < 0)
			maxScrollY = 0;
	}
	
	/**
	 * Function to refresh the maxScrollY when a quest has finished or started for the moto360
	 */
	public void refreshMaxScrollYMoto() {
		// Same as refreshMaxScrollY but excludes only the last two quests. Five quests of height
		// 80 give 3 * 82 = 246.
		questAmount = questLog.getActiveQuests().size();	
		maxScrollY = 0;
		for(int i = 0; i < questLog.getActiveQuests().size() - 2; i++) {
			maxScrollY += questLog.getActiveQuests().get(i).getQuestBoxHeight();
			maxScrollY += questSeperationY;
		}
		
		if (maxScrollY < 0)
			maxScrollY = 0;		
	}
	
	/**
	 * Method to check for any touches and the scrolling of the list.
	 * @param event
	 * @return 
	 */
	public boolean onTouch(MotionEvent event) {
		// Updated for every action, so UP and MOVE both work with the current finger position.
		touchPosition.set(event.getX(), event.getY());
	
		// Did the touch action just start?
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Set the x and y position of the touch
			prevTouch.set(touchPosition.getX(), touchPosition.getY());
			
			// Play button hit box; the pressed look is applied only when no drag is in progress.
			if (event.getX() < 194 && event.getX() > 129 && event.getY() > 243) {
				if (!isScrolling) {
					playButton.setBitmap(playButtonPressedBitmap); 
					playButtonPressed = true;
				}
			}
			
		}
		
		// Did the touch action just finish?
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			// A release that ends a drag only clears the flag, so a drag is never treated as a tap
			// on a quest.
			if (isScrolling){
				isScrolling = false;
			} else {
				// Restores the normal button image; playButtonPressed is left set so the caller
				// can still read it through isPlayButtonPressed.
				playButton.setBitmap(playButtonBitmap); 
				// Subtracts the vertical offset of the list on these screens so the touch is in
				// list coordinates before hit testing.
				if(isMoto) touchPosition.setY(touchPosition.getY() - 75);
				else if(isRound) touchPosition.setY(touchPosition.getY() - 105);
				for(int i = 0; i < questLog.getActiveQuests().size(); i++) {
					// Touches at y 240 or lower never count as quest taps, which keeps the button
					// area out of them.
					if (questInBounds(touchPosition, i, scrollY) && touchPosition.getY() < 240) {
						// A finished quest moves to the finished list. The limit is then
						// recomputed and the target clamped into the new range, so the list cannot
						// rest past its end.
						if(questLog.getActiveQuests().get(i).isFinished()) {
							questLog.addFinishedQuest(questLog.getActiveQuests().get(i));
							questLog.removeActiveQuest(i);
							if(isMoto || isRound){
								refreshMaxScrollYMoto();
							} else {
								refreshMaxScrollY();
							}
							if (targetScrollY < 0) targetScrollY = 0;
							else if (targetScrollY > maxScrollY) targetScrollY = maxScrollY;
							
							
						} else if (!questLog.getActiveQuests().get(i).isFinished() && !questLog.getActiveQuests().get(i).isFailed()){
							// Only sprint quests react to a tap while open: this activates the
							// sprint controller and reports the screen view.
							if (questLog.getActiveQuests().get(i).getType() == Quest.QUESTTYPE.SPRINT	) {
								// CALL THE SPRINT QUEST FUNCTION
								questLog.getSprintQuest().setSprintQuestActive(true);
								questLog.getSprintQuest().initializeQuestController();
								analytics_enterSprintScreen();
							}
						} else if (questLog.getActiveQuests().get(i).isFailed()) {
							// Remove quest
							questLog.removeActiveQuest(i);
							// A failed quest is dropped without being recorded as finished, then
							// the scroll limit and target are updated as for a finished quest.
							if(isMoto || isRound){
								refreshMaxScrollYMoto();
							} else {
								refreshMaxScrollY();
							}
							if (targetScrollY < 0) targetScrollY = 0;
							else if (targetScrollY > maxScrollY) targetScrollY = maxScrollY;
						} 
					}
				}
			}
		}
		
		if(event.getAction() == MotionEvent.ACTION_MOVE) 
		{
			// The delta is taken from the previous event, so each move only counts its own step.
			distance = getYDistanceBetweenTouches(touchPosition, prevTouch);
			prevTouch.set(touchPosition.getX(), touchPosition.getY());
			if (isScrolling || Math.abs(distance) >= minMove) {
				isScrolling = true;
				// Finger travel is scaled by 1.2 and inverted. Dragging up 10 pixels gives
				// distance -10 and raises the target by 12, which moves the content up.
				targetScrollY -= distance*1.2f;
				
				if (targetScrollY < 0) targetScrollY = 0;
				else if (targetScrollY > maxScrollY) targetScrollY = maxScrollY;
				
			}
		}
		// Every event is reported as handled.
		return true;

		
	}
	
	/**
	 * Calculates the distance of 2 points on a vertical axis
	 * @param p1 The first point
	 * @param p2 The second point
	 * @return The distance of y axis between p1 & p2
	 */
	private float getYDistanceBetweenTouches(Vector2D p1, Vector2D p2) {

		// Positive when p1 lies lower on screen than p2.
		return p1.getY() - p2.getY();
	}
	
	/**
	 * Checks if the touch position is within bounds of a certain quest
	 * @param position
	 * @param index
	 * @param scrollY
	 * @return
	 */
	public boolean questInBounds(Vector2D position, int index, float scrollY) {
		// Assumes quest index starts at questTopSpaceY + index * (height + gap), using that
		// quest's own height for all earlier rows. The scrolled touch y must lie strictly inside
		// the row. With top 5, height 80, gap 2 and index 1, the band is 87 to 167.
		if ((position.getY() + scrollY) > questTopSpaceY + (index*(questLog.getActiveQuests().get(index).getQuestHeight() + questSeperationY)) &&
		   (position.getY() + scrollY) < questTopSpaceY + (index*(questLog.getActiveQuests().get(index).getQuestHeight() + questSeperationY))
		   + questLog.getActiveQuests().get(index).getQuestHeight())
			return true;
		else 
			return false;
	}

	/**
	 * Draws one frame: eases the scroll, repaints the offscreen bitmap layer by layer, then copies
	 * it onto the given canvas.
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		if(isMoto || isRound){
			// When every quest fits (fewer than 3 on Moto or round, fewer than 4 otherwise), the
			// target is forced back to the top.
			if(questLog.getActiveQuests().size() < 3) targetScrollY = 0;
		} else {
			if(questLog.getActiveQuests().size() < 4) targetScrollY = 0;
		}
		// damp
		if (scrollY != targetScrollY) {
			// Each frame covers 12% of the remaining gap and snaps once within 1 pixel. From 0
			// toward 100 the steps are 12, then 22.56, and so on.
			scrollY += (targetScrollY - scrollY) * 0.12f;
			if(Math.abs(targetScrollY - scrollY) < 1.0f) scrollY = targetScrollY;
		}
		
		// Clear the background
		questGUIBitmap.eraseColor(Color.TRANSPARENT); 

		// Paint BG for quests
		questBackground.onDraw(questGUICanvas,questPaint);
		
		// set start position
		questYPosition = questTopSpaceY; 
	
		
		// Go through all quests in active quests and draw them on the screen
		try {
			// Each quest's y is the running y minus the scroll plus 7, with 75 more on Moto and
			// round. The cursor then advances by height plus gap. An IndexOutOfBoundsException
			// from the list ends quest drawing for this frame, and drawing continues with the
			// overlay.
			for(int i = 0; i < questLog.getActiveQuests().size(); i++){
	
				if (questLog.getActiveQuests().size() > 0){
					// position and draw quest
					if(isMoto || isRound){
						questLog.getActiveQuests().get(i).getPosition().setY(questYPosition + 75 - scrollY + 7);
					} else {
						questLog.getActiveQuests().get(i).getPosition().setY(questYPosition - scrollY + 7);
					}
					questLog.getActiveQuests().get(i).onDraw(questGUICanvas, questPaint);				
					
					// adjust position for next quest
					questYPosition += questLog.getActiveQuests().get(i).getQuestHeight();
					questYPosition += questSeperationY; 
				}
			}
		} catch (IndexOutOfBoundsException e) {
			
		}
		
		
		// draw the overlay
		if (isMoto || isRound){
			if (questYPosition < 0 || questLog.getActiveQuests().size() <= 0){
				// nothing to do here
			} else {
				// Recomputed every frame from the first quest's box height, replacing the value
				// from the refresh methods; Moto and round add 77. Five quests of box height 80
				// give 2 * 80 + 2 * 2 + 77 = 241.
				maxScrollY = (questLog.getActiveQuests().size() - 3)*questLog.getActiveQuests().get(0).getQuestBoxHeight();
				maxScrollY += (questLog.getActiveQuests().size() - 3) * questSeperationY;
				maxScrollY += 77;
			}			
			// Overlay centred on the same point as the background (160,142), drawn over the
			// quests.
			questGUICanvas.drawBitmap(questOverlay,  160 - (questOverlay.getWidth() / 2), 142 - (questOverlay.getHeight() / 2), questPaint);
		} else {
			if (questYPosition < 0 || questLog.getActiveQuests().size() <= 0){
				// nothing to do here
			} else {
				maxScrollY = (questLog.getActiveQuests().size() - 3)*questLog.getActiveQuests().get(0).getQuestBoxHeight();
				maxScrollY += (questLog.getActiveQuests().size() - 3) * questSeperationY;
			}
			questGUICanvas.drawBitmap(questOverlay,  160 - (questOverlay.getWidth() / 2), 160 - (questOverlay.getHeight() / 2), questPaint);
		}

		// Drawn after the overlay so the button stays on top.
		playButton.onDraw(questGUICanvas, questPaint);
		
		if(isMoto){
			// The down arrow shows near the top (scrollY up to 10) and the up arrow near the
			// bottom; both show in between.
			if(questAmount > 2){
				if (scrollY > 10 && scrollY < maxScrollY - 10){ 	
					questGUICanvas.drawBitmap(arrowDown, 61 - (arrowDown.getWidth() / 2), 280 - (arrowDown.getHeight() / 2), questPaint);	
					questGUICanvas.drawBitmap(arrowUp, 258 - (arrowUp.getWidth() / 2), 280 - (arrowUp.getHeight() / 2), questPaint);	
				} else if (scrollY <= 10) { 
					questGUICanvas.drawBitmap(arrowDown, 61 - (arrowDown.getWidth() / 2), 280 - (arrowDown.getHeight() / 2), questPaint);
				} else if (scrollY >= maxScrollY - 10) {
					questGUICanvas.drawBitmap(arrowUp, 258 - (arrowUp.getWidth() / 2), 280 - (arrowUp.getHeight() / 2), questPaint);
				}
			}
			canvas.save();
			// Shrinks the output to 90% around (160,320), the bottom centre of the 320 box; save
			// and restore keep the scale off later drawing on the caller's canvas.
			canvas.scale(0.9f, 0.9f, 160, 320);
			canvas.drawBitmap(questGUIBitmap,  position.getX(), position.getY(), questPaint);
			canvas.restore();
		} else if(isRound) {
			if(questAmount > 2){
				if (scrollY > 10 && scrollY < maxScrollY - 10){ 
					questGUICanvas.drawBitmap(arrowDown, 81 - (arrowDown.getWidth() / 2), 270 - (arrowDown.getHeight() / 2), questPaint);	
					questGUICanvas.drawBitmap(arrowUp, 238 - (arrowUp.getWidth() / 2), 270 - (arrowUp.getHeight() / 2), questPaint);	
				} else if (scrollY <= 10) { 
					questGUICanvas.drawBitmap(arrowDown, 81 - (arrowDown.getWidth() / 2), 270 - (arrowDown.getHeight() / 2), questPaint);
				} else if (scrollY >= maxScrollY - 10) {
					questGUICanvas.drawBitmap(arrowUp, 238 - (arrowUp.getWidth() / 2), 270 - (arrowUp.getHeight() / 2), questPaint);
				}
			}
			canvas.save();
			canvas.scale(0.9f, 0.9f, 160, 320);
			canvas.drawBitmap(questGUIBitmap,  position.getX(), position.getY(), questPaint);
			canvas.restore();
		} else {
			if(questAmount > 3){
				if (scrollY > 10 && scrollY < maxScrollY - 10){ 			
					questGUICanvas.drawBitmap(arrowDown, 41 - (arrowDown.getWidth() / 2), 280 - (arrowDown.getHeight() / 2), questPaint);	
					questGUICanvas.drawBitmap(arrowUp, 278 - (arrowUp.getWidth() / 2), 280 - (arrowUp.getHeight() / 2), questPaint);	
				} else if (scrollY <= 10) { 
					questGUICanvas.drawBitmap(arrowDown, 41 - (arrowDown.getWidth() / 2), 280 - (arrowDown.getHeight() / 2), questPaint);
				} else if (scrollY >= maxScrollY - 10) {
					questGUICanvas.drawBitmap(arrowUp, 278 - (arrowUp.getWidth() / 2), 280 - (arrowUp.getHeight() / 2), questPaint);
				}
			}
			// Default screens draw the bitmap unscaled at the stored top-left corner.
			canvas.drawBitmap(questGUIBitmap,  position.getX(), position.getY(), questPaint);
		}
	}

	public boolean isSprintQuestState() {
		return sprintQuestState;
	}

	public void setSprintQuestState(boolean sprintQuestState) {
		// Stored only; nothing in this class reads the flag.
		this.sprintQuestState = sprintQuestState;
	}

	public void analytics_enterSprintScreen(){
		if(analyticsEnabled == -1) GoogleAnalyticsController.enterView("Sprint Screen");
	}

	public boolean isScrolling() {
		return isScrolling;
	}

	public void setPlayButtonUnpressed() {
		// Restores both the normal image and the pressed flag that onTouch leaves set after a
		// press.
		playButton.setBitmap(playButtonBitmap);
		playButtonPressed = false;
	}
	
	public boolean isPlayButtonPressed() {
		return playButtonPressed;
	}

}
