/*
 * Runs one sprint quest on a 320 by 320 watch screen, where the user must reach a target speed
 * reported by a SprintQuestController. The constructor picks the reward, the unit system and a
 * bitmap set for the square, Moto or round layout. On each frame, one of the three draw methods
 * calls update(), which copies phone, GPS, speed and error state from the controller and can mark
 * the quest finished. It then draws the first screen whose condition holds: phone popup, GPS
 * spinner or popup, error popup, waiting spinner, or live speedometer. onTouch reads the same
 * flags to press buttons and to leave or retry the quest.
 */
package com.hg.myfitnessracer.questTypes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.framework.SpriteSheetAnimation;
import com.hg.myfitnessracer.framework.SpriteSingle;
import com.hg.myfitnessracer.helper.BitmapFont;
import com.hg.myfitnessracer.helper.Vector2D;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;
import com.hg.myfitnessracer.questsystem.QuestView;
import com.hg.myfitnessracer.sprintquest.GpsSpinner;
import com.hg.myfitnessracer.sprintquest.Speedometer;
import com.hg.myfitnessracer.sprintquest.SprintQuestController;

public class QuestSprint extends Quest {
	
	/**
	 * Limit for the controller's GPS time difference; once the difference exceeds it, update()
	 * sets waitForGPS and the draw methods show the spinner.
	 */
	private static final int WAIT_FOR_GPS_LOCATION = 3000;
	private static final float MS_TO_KMH = 3.6f;
	private static final float MS_TO_MPH = 2.24f;
	
	private transient QuestView questView;
	/**
	 * Layout flags read once in the constructor; they choose the bitmap set, the draw positions
	 * and which hit boxes onTouch tests.
	 */
	private boolean isMoto;
	private boolean isRound;
	
	/**
	 * Set by startSprintQuest and cleared by each exit path in onTouch; callers read it through
	 * isSprintQuestActive.
	 */
	private boolean sprintQuestActive = false;
	
	private int progress_total_metric;
	private int progress_total_imperial;
	private String descriptionMetric;
	private String descriptionImperial;
	/**
	 * Compared with QuestView.SYSTEM_METRIC; any other value is treated as imperial.
	 */
	private int system_used;
	/**
	 * Last controller speed truncated to an int, so 7.9 becomes 7; compared against targetSpeed
	 * for completion and against animationSpeed for the background.
	 */
	private int actualSpeed = 0;
	private boolean gpsEnabled = false;
	private boolean phoneConnected = false;
	/**
	 * Counts update() calls made while GPS is off; fetchingGps stays true for the first 299 of
	 * them, so the spinner shows before the enable-GPS popup replaces it.
	 */
	private int fetchGpsCounter = 0;
	private boolean fetchingGps = false;
	private boolean startSprinting = false;
	/**
	 * Speed the user must reach, copied from the metric or imperial target at construction;
	 * update() finishes the quest once actualSpeed is at least this value.
	 */
	private int targetSpeed = 0;
	private boolean speedSmaller = false;
	
	/**
	 * Field initializers run after the Quest constructor, so this copies the finished state the
	 * superclass holds at that point; the draw methods show the complete effect while it is true.
	 */
	private boolean sprintFinished = isFinished();
	private float actualSpeedMS = 0;
	/**
	 * errorIdentified mirrors the controller and is refreshed only while GPS is enabled; each draw
	 * turns it into showError, which the retry button clears.
	 */
	private boolean errorIdentified = false;
	private boolean showError = false;
	/**
	 * Recomputed on every update() from the controller's GPS time difference.
	 */
	private boolean waitForGPS;
	private long locationUpdated = 0;

	private transient Bitmap buttonBack;
	private transient Bitmap buttonBackUnpressed;
	private transient Bitmap buttonBackPressed;
	private transient Bitmap targetSpeedBitmap;
	private transient Bitmap targetSpeedKMH;
	private transient Bitmap targetSpeedMPH;
	private transient Bitmap gpsEnablePopup;
	private transient Bitmap phonePopup;
	private transient Bitmap errorPopup;
	/**
	 * Frame drawn behind every popup and spinner, and on the live screen whenever the speed does
	 * not exceed animationSpeed.
	 */
	private transient Bitmap stillFrame;
	private transient Bitmap errorButtonBack;
	private transient Bitmap errorButtonBackUnpressed;
	private transient Bitmap errorButtonBackPressed;
	private transient Bitmap errorButtonRetry;
	private transient Bitmap errorButtonRetryUnpressed;
	private transient Bitmap errorButtonRetryPressed;
	private transient Paint speedometerPaint;
	/**
	 * Black overlay drawn over the full 320 by 320 canvas at alpha alphaValue behind popups and
	 * spinners; the live screen sets its alpha to 0.
	 */
	private transient Paint fadeOverPaint;
	private transient Paint textColor;
	private transient Paint red;
	private transient Paint fetchColor;
	private transient Bitmap finishedBitmap;
	
	private transient SprintQuestController sprintQuestController;
	private transient GpsSpinner gpsSpinner;
	private transient SpriteSingle finishedSprite;
	private transient BitmapFont targetSpeedNumber;
	
	private transient SpriteSheetAnimation bgAnimation;
	private transient Speedometer speedometer;
	private Float keyboardSpeed;
	/**
	 * Speed the user must exceed before the running background animation plays: 8 in metric, 5 in
	 * imperial; at or below it the still frame is drawn.
	 */
	private int animationSpeed = 0;
	/**
	 * Overlay alpha out of 255; 140 covers the scene behind popups at roughly 55 percent opacity.
	 */
	private int alphaValue = 140;

	public QuestSprint(QUESTTYPE type, double progress_total_Metric,
			double progress_total_Imperial, String descriptionMetric,
			String descriptionImperial,
			SprintQuestController sprintQuestController,
			QuestView questView,
			double targetSpeedMetric,
			double targetSpeedImperial,
			int system_used,
			int stage) {
		
		// Quest is first built with the imperial total and description; the unit switch below
		// overwrites both for metric users.
		super(type, (int)progress_total_Imperial, descriptionImperial, 0, stage);
		
		
		
		this.system_used = system_used;
		keyboardSpeed = 0.0f;

		this.sprintQuestController = sprintQuestController;

		// Read once, so later changes in MainMenuActivity do not switch the layout of an existing
		// quest.
		isMoto = MainMenuActivity.isMoto();
		isRound = MainMenuActivity.isRound();
		
		this.progress_total_imperial = (int) progress_total_Imperial;
		this.progress_total_metric = (int) progress_total_Metric;

		this.descriptionImperial = descriptionImperial;
		this.descriptionMetric = descriptionMetric;
		this.targetSpeedMetric = (int) targetSpeedMetric;
		this.targetSpeedImperial = (int) targetSpeedImperial;


		// finishedSprite must exist before the load methods run, since both call setDrawPosition
		// on it.
		finishedBitmap = GraphicsLoader.getBitmapWithName("quest_complete_effect");
		finishedSprite = new SpriteSingle(finishedBitmap);
		
		// Round screens also take loadMotoBitmaps, which branches on isRound inside; only a device
		// that is neither Moto nor round gets the square set.
		if(!isMoto && !isRound) {
			loadNormalBitmaps();
		} else {
			loadMotoBitmaps();
		}
		
		stillFrame = GraphicsLoader.getBitmapWithName("sprintAnimationFrameZero");
		
		// Reward tiers keyed on the truncated metric total: 8, 11, 14 and 17 give 15000 to 30000
		// in steps of 5000; other values leave the reward as the superclass set it.
		switch(progress_total_metric) {
		
		case 8: super.setReward(15000); break;
		case 11: super.setReward(20000); break;
		case 14: super.setReward(25000); break;
		case 17: super.setReward(30000); break;
		default: break;		
		}
		
		// Compares the uncast double, so a total of 20 or more always overrides the switch; for
		// example 20.7 truncates to 20, matches no case, and gets 35000 here.
		if(progress_total_Metric>=20) {
			super.setReward(35000);
		}
		
		// Runs after the reward is final so the reward graphics reflect the value set above.
		setRewardBitmaps();
		
		// Spinner centre follows the layout: Moto content sits 30 pixels lower (y 190) than the
		// square and round layouts (y 160).
		if(isMoto) {
			gpsSpinner = new GpsSpinner(new Vector2D(160,190));
		} else {
			gpsSpinner = new GpsSpinner(new Vector2D(160,160));
		}	
		
		// Must run after the bitmap loaders, because targetSpeedNumber and the KMH and MPH bitmaps
		// used here are created there.
		if (system_used == QuestView.SYSTEM_METRIC) {
			super.setDescription(descriptionMetric);
			super.setProgress_total((int)progress_total_Metric);
			targetSpeed = (int) targetSpeedMetric;
			targetSpeedBitmap = targetSpeedKMH;
			targetSpeedNumber.setDrawnNumber((int) targetSpeedMetric);						
			animationSpeed = 8;
		} else {					
			super.setDescription(descriptionImperial);
			super.setProgress_total((int)progress_total_Imperial);
			targetSpeed = (int) targetSpeedImperial;
			targetSpeedBitmap = targetSpeedMPH;
			targetSpeedNumber.setDrawnNumber((int) targetSpeedImperial);
			animationSpeed = 5;
		}	

		this.questView = questView;

		speedometerPaint = new Paint();
		speedometerPaint.setColor(Color.WHITE);

		fadeOverPaint = new Paint();
		fadeOverPaint.setColor(Color.BLACK);

		textColor = new Paint();
		textColor.setColor(Color.BLACK);
		textColor.setTextSize(30);

		red = new Paint();
		red.setColor(Color.RED);

		fetchColor = new Paint();
		fetchColor.setTextSize(30);
		fetchColor.setColor(Color.YELLOW);
		
		this.system_used = system_used;
		

		// Needs a non-null questView for its Context; the speedometer shares the same controller
		// as this quest.
		this.speedometer = new Speedometer(questView.getContext(), new Vector2D(
				160, 160), system_used, sprintQuestController);
		// Seeds the flags so the first frame has values before update() refreshes them.
		gpsEnabled = sprintQuestController.isGpsEnabled();
		phoneConnected = sprintQuestController.isPhoneConnected();
		this.system_used = system_used;
	}
	
	/**
	 * Square layout: centres the complete effect and the animation at (160, 160), puts the
	 * target-speed digits near the bottom left and loads the non-Moto popups. Unpressed and
	 * pressed variants are kept separately so onTouch can swap the drawn button back and forth.
	 */
	public void loadNormalBitmaps()
	{
		finishedSprite.setDrawPosition(new Vector2D(160,160));
		bgAnimation = new SpriteSheetAnimation(GraphicsLoader.getBitmapWithName("sprintAnimation"), new Vector2D(160, 160), 10, 4, 1, 4, 2);
		targetSpeedNumber = new BitmapFont(GraphicsLoader.getBitmapWithName("sprint_numbers"), new Vector2D(105, 294), 10, 0, 0, 0);
		buttonBack = GraphicsLoader.getBitmapWithName("button_back");
		buttonBackUnpressed = GraphicsLoader.getBitmapWithName("button_back");
		buttonBackPressed = GraphicsLoader.getBitmapWithName("button_back_pressed");
		targetSpeedBitmap = GraphicsLoader.getBitmapWithName("target_speed_metric");
		targetSpeedKMH = GraphicsLoader.getBitmapWithName("target_speed_metric");
		targetSpeedMPH = GraphicsLoader.getBitmapWithName("target_speed_imperial");
		gpsEnablePopup = GraphicsLoader.getBitmapWithName("gps_popup");
		phonePopup = GraphicsLoader.getBitmapWithName("phone_popup");
		errorPopup = GraphicsLoader.getBitmapWithName("error_popup");
		errorButtonBack = GraphicsLoader.getBitmapWithName("button_back");
		errorButtonBackPressed = GraphicsLoader.getBitmapWithName("button_back_pressed");
		errorButtonBackUnpressed = GraphicsLoader.getBitmapWithName("button_back");
		errorButtonRetry = GraphicsLoader.getBitmapWithName("button_restart");
		errorButtonRetryPressed = GraphicsLoader.getBitmapWithName("button_restart_pressed");
		errorButtonRetryUnpressed = GraphicsLoader.getBitmapWithName("button_restart");
	}
	
	/**
	 * Shared by the Moto and round layouts; isRound only changes where the complete effect and
	 * target digits sit, while the animation is always centred at (160, 190) and the moto popups
	 * are used.
	 */
	public void loadMotoBitmaps() {
		
		if(isRound) {
			finishedSprite.setDrawPosition(new Vector2D(160,160));
			targetSpeedNumber = new BitmapFont(GraphicsLoader.getBitmapWithName("sprint_numbers"), new Vector2D(173, 284), 10, 0, 0, 0);

		} else {
			finishedSprite.setDrawPosition(new Vector2D(160,190));

			targetSpeedNumber = new BitmapFont(GraphicsLoader.getBitmapWithName("sprint_numbers"), new Vector2D(195, 294), 10, 0, 0, 0);
		}
		
		bgAnimation = new SpriteSheetAnimation(GraphicsLoader.getBitmapWithName("sprintAnimation"), new Vector2D(160, 190), 10, 4, 1, 4, 2);
		buttonBack = GraphicsLoader.getBitmapWithName("button_back");
		buttonBackUnpressed = GraphicsLoader.getBitmapWithName("button_back");
		buttonBackPressed = GraphicsLoader.getBitmapWithName("button_back_pressed");
		targetSpeedBitmap = GraphicsLoader.getBitmapWithName("target_speed_metric_moto");
		targetSpeedKMH = GraphicsLoader.getBitmapWithName("target_speed_metric_moto");
		targetSpeedMPH = GraphicsLoader.getBitmapWithName("target_speed_imperial_moto");
		gpsEnablePopup = GraphicsLoader.getBitmapWithName("gps_popup_moto");
		phonePopup = GraphicsLoader.getBitmapWithName("phone_popup_moto");
		errorPopup = GraphicsLoader.getBitmapWithName("moto_error_popup");
		errorButtonBack = GraphicsLoader.getBitmapWithName("button_back");
		errorButtonBackPressed = GraphicsLoader.getBitmapWithName("button_back_pressed");
		errorButtonBackUnpressed = GraphicsLoader.getBitmapWithName("button_back");
		errorButtonRetry = GraphicsLoader.getBitmapWithName("button_restart");
		errorButtonRetryPressed = GraphicsLoader.getBitmapWithName("button_restart_pressed");
		errorButtonRetryUnpressed = GraphicsLoader.getBitmapWithName("button_restart");
	}

	/**
	 * Only flags the quest active; controller setup happens separately through
	 * initializeQuestController.
	 */
	public void startSprintQuest() {
		setSprintQuestActive(true);
	}

	/**
	 * Square-layout frame; update() runs first so every branch below sees this frame's controller
	 * state.
	 */
	public void drawSprintQuestGui(Canvas canvas, Paint paint, float delta) {

		update();

		// An error reported by the controller cancels a completed sprint: finished is reset, the
		// complete effect is hidden, and showError keeps the error popup up until retry clears it.
		if (errorIdentified) {
			setShowError(true);
			setFinished(false);
			sprintFinished = isFinished();

		}

		// Branch order sets priority: a missing phone hides everything else, then GPS state, then
		// the error popup, then the waiting spinner, so the error popup can only appear while
		// phone and GPS are both available.
		if (!phoneConnected) {
			
			fadeOverPaint.setAlpha(alphaValue);
			canvas.drawBitmap(stillFrame, 160 - stillFrame.getWidth() / 2, 160
					- stillFrame.getHeight() / 2, paint);
			canvas.drawRect(0, 0, 320, 320, fadeOverPaint);
			canvas.drawBitmap(phonePopup, 160 - phonePopup.getWidth() / 2, 160
					- phonePopup.getHeight() / 2, paint);
		} else if (phoneConnected && !gpsEnabled && fetchingGps == true) {
			
			// GPS is off but fetchGpsCounter is still under 300, so a spinner is shown instead of
			// the enable-GPS popup.
			fadeOverPaint.setAlpha(alphaValue);
			canvas.drawBitmap(stillFrame, 160 - stillFrame.getWidth() / 2, 160
					- stillFrame.getHeight() / 2, paint);
			canvas.drawRect(0, 0, 320, 320, fadeOverPaint);
			gpsSpinner.update(delta);
			gpsSpinner.onDraw(canvas, paint);
		} else if (phoneConnected && !gpsEnabled && fetchingGps == false) {
			
			// After 300 updates with GPS off, fetchingGps turns false and this popup replaces the
			// spinner.
			fadeOverPaint.setAlpha(alphaValue);
			canvas.drawBitmap(stillFrame, 160 - stillFrame.getWidth() / 2, 160
					- stillFrame.getHeight() / 2, paint);
			canvas.drawRect(0, 0, 320, 320, fadeOverPaint);
			canvas.drawBitmap(gpsEnablePopup,
					160 - gpsEnablePopup.getWidth() / 2, 160
							- gpsEnablePopup.getHeight() / 2, paint);
		} else if (isShowError()) {
			
			fadeOverPaint.setAlpha(alphaValue);
			canvas.drawBitmap(stillFrame, 160 - stillFrame.getWidth() / 2, 160
					- stillFrame.getHeight() / 2, paint);
			canvas.drawRect(0, 0, 320, 320, fadeOverPaint);
			canvas.drawBitmap(errorPopup, 160 - errorPopup.getWidth() / 2, 160
					- errorPopup.getHeight() / 2, paint);
			// Error buttons are centred at (71, 220) and (249, 220), the same centres onTouch
			// tests in the square layout.
			canvas.drawBitmap(errorButtonBack, 71 - errorButtonBack.getWidth()/2, 220 - errorButtonBack.getHeight()/2, paint);
			canvas.drawBitmap(errorButtonRetry, 249 - errorButtonRetry.getWidth()/2, 220 - errorButtonRetry.getHeight()/2, paint);


		}  else if (isWaitForGPS()) {
			
			// GPS is on but the controller's time difference exceeds WAIT_FOR_GPS_LOCATION, so the
			// spinner returns over the still frame.
			fadeOverPaint.setAlpha(alphaValue);
			canvas.drawBitmap(stillFrame, 160 - stillFrame.getWidth() / 2, 160
					- stillFrame.getHeight() / 2, paint);
			canvas.drawRect(0, 0, 320, 320, fadeOverPaint);
			gpsSpinner.update(delta);
			gpsSpinner.onDraw(canvas, paint);
		}
		else if (gpsEnabled && phoneConnected ) {
			
			fadeOverPaint.setAlpha(0);
			
			// Metric example: animationSpeed is 8, so a truncated speed of 9 plays the running
			// animation and a speed of 8 shows the still frame.
			if(actualSpeed>animationSpeed) {
				
				bgAnimation.setAnimationType(0);
				bgAnimation.onDraw(canvas, paint);
				
			} else  {
				
				bgAnimation.setAnimationType(2);
				canvas.drawBitmap(stillFrame, 160 - stillFrame.getWidth() / 2, 160
						- stillFrame.getHeight() / 2, paint);				
			}
			
			speedometer.onDraw(canvas, speedometerPaint);					
						
			// Drawn in the top-left corner; onTouch treats any touch with x and y both below 62 as
			// pressing it.
			canvas.drawBitmap(buttonBack, 10f, 10f, paint);		
			canvas.drawBitmap(targetSpeedBitmap, 94 - targetSpeedBitmap.getWidth()/2, 298 - targetSpeedBitmap.getHeight()/2, paint);
			targetSpeedNumber.onDraw(canvas, paint);
			
			
			// sprintFinished stays true after completion, so the effect keeps drawing until an
			// error resets it.
			if(sprintFinished)
				finishedSprite.onDraw(canvas, paint);
			
			
		}		

	}
	
	/**
	 * Moto variant of drawSprintQuestGui with the same branch order and state handling; content is
	 * centred at y 190 and the speedometer uses onDrawMoto.
	 */
	public void drawSprintQuestGuiMoto(Canvas canvas, Paint paint, float delta) {

		update();

		if (errorIdentified) {
			setShowError(true);
			setFinished(false);
			sprintFinished = isFinished();

		}

		if (!phoneConnected) {
			
			fadeOverPaint.setAlpha(alphaValue);
			canvas.drawBitmap(stillFrame, 160 - stillFrame.getWidth() / 2, 190
					- stillFrame.getHeight() / 2, paint);
			canvas.drawRect(0, 0, 320, 320, fadeOverPaint);
			canvas.drawBitmap(phonePopup, 160 - phonePopup.getWidth() / 2, 190
					- phonePopup.getHeight() / 2, paint);
		} else if (phoneConnected && !gpsEnabled && fetchingGps == true) {
			
			fadeOverPaint.setAlpha(alphaValue);
			canvas.drawBitmap(stillFrame, 160 - stillFrame.getWidth() / 2, 190
					- stillFrame.getHeight() / 2, paint);
			canvas.drawRect(0, 0, 320, 320, fadeOverPaint);
			gpsSpinner.update(delta);
			gpsSpinner.onDraw(canvas, paint);
		} else if (phoneConnected && !gpsEnabled && fetchingGps == false) {
			
			fadeOverPaint.setAlpha(alphaValue);
			canvas.drawBitmap(stillFrame, 160 - stillFrame.getWidth() / 2, 190
					- stillFrame.getHeight() / 2, paint);
			canvas.drawRect(0, 0, 320, 320, fadeOverPaint);
			canvas.drawBitmap(gpsEnablePopup,
					160 - gpsEnablePopup.getWidth() / 2, 190
							- gpsEnablePopup.getHeight() / 2, paint);
		} else if (isShowError()) {
			
			fadeOverPaint.setAlpha(alphaValue);
			canvas.drawBitmap(stillFrame, 160 - stillFrame.getWidth() / 2, 190
					- stillFrame.getHeight() / 2, paint);
			canvas.drawRect(0, 0, 320, 320, fadeOverPaint);
			canvas.drawBitmap(errorPopup, 160 - errorPopup.getWidth() / 2, 190
					- errorPopup.getHeight() / 2, paint);
			canvas.drawBitmap(errorButtonBack, 90 - errorButtonBack.getWidth()/2, 276 - errorButtonBack.getHeight()/2, paint);
			canvas.drawBitmap(errorButtonRetry, 230 - errorButtonRetry.getWidth()/2, 276 - errorButtonRetry.getHeight()/2, paint);


		}  else if (isWaitForGPS()) {
			
			fadeOverPaint.setAlpha(alphaValue);
			canvas.drawBitmap(stillFrame, 160 - stillFrame.getWidth() / 2, 190
					- stillFrame.getHeight() / 2, paint);
			canvas.drawRect(0, 0, 320, 320, fadeOverPaint);
			gpsSpinner.update(delta);
			gpsSpinner.onDraw(canvas, paint);
		}
		else if (gpsEnabled && phoneConnected ) {
			
			fadeOverPaint.setAlpha(0);
			
			if(actualSpeed>animationSpeed) {
				
				bgAnimation.setAnimationType(0);
				bgAnimation.onDraw(canvas, paint);
				
			} else  {
				
				bgAnimation.setAnimationType(2);
				canvas.drawBitmap(stillFrame, 160 - stillFrame.getWidth() / 2, 190
						- stillFrame.getHeight() / 2, paint);				
			}
			
			speedometer.onDrawMoto(canvas, speedometerPaint);					
						
			// Back button is centred at (75, 283) here rather than in the corner used by the
			// square layout.
			canvas.drawBitmap(buttonBack, 75 - buttonBack.getWidth()/2, 283 - buttonBack.getHeight()/2, paint);	
			canvas.drawBitmap(targetSpeedBitmap, 184 - targetSpeedBitmap.getWidth()/2, 298 - targetSpeedBitmap.getHeight()/2, paint);
			targetSpeedNumber.onDraw(canvas, paint);
			
			if(sprintFinished)
				finishedSprite.onDraw(canvas, paint);
			
			
		}		

	}
	
/**
 * Round variant with the same logic: content is centred at (160, 160), the speedometer uses
 * onDrawRound, and the back and target-speed graphics sit along the bottom.
 */
public void drawSprintQuestGuiRound(Canvas canvas, Paint paint, float delta) {

		update();

		if (errorIdentified) {
			setShowError(true);
			setFinished(false);
			sprintFinished = isFinished();

		}

		if (!phoneConnected) {
			
			fadeOverPaint.setAlpha(alphaValue);
			canvas.drawBitmap(stillFrame, 160 - stillFrame.getWidth() / 2, 160
					- stillFrame.getHeight() / 2, paint);
			canvas.drawRect(0, 0, 320, 320, fadeOverPaint);
			canvas.drawBitmap(phonePopup, 160 - phonePopup.getWidth() / 2, 160
					- phonePopup.getHeight() / 2, paint);
		} else if (phoneConnected && !gpsEnabled && fetchingGps == true) {
			
			fadeOverPaint.setAlpha(alphaValue);
			canvas.drawBitmap(stillFrame, 160 - stillFrame.getWidth() / 2, 160
					- stillFrame.getHeight() / 2, paint);
			canvas.drawRect(0, 0, 320, 320, fadeOverPaint);
			gpsSpinner.update(delta);
			gpsSpinner.onDraw(canvas, paint);
		} else if (phoneConnected && !gpsEnabled && fetchingGps == false) {
			
			fadeOverPaint.setAlpha(alphaValue);
			canvas.drawBitmap(stillFrame, 160 - stillFrame.getWidth() / 2, 160
					- stillFrame.getHeight() / 2, paint);
			canvas.drawRect(0, 0, 320, 320, fadeOverPaint);
			canvas.drawBitmap(gpsEnablePopup,
					160 - gpsEnablePopup.getWidth() / 2, 160
							- gpsEnablePopup.getHeight() / 2, paint);
		} else if (isShowError()) {
			
			fadeOverPaint.setAlpha(alphaValue);
			canvas.drawBitmap(stillFrame, 160 - stillFrame.getWidth() / 2, 160
					- stillFrame.getHeight() / 2, paint);
			canvas.drawRect(0, 0, 320, 320, fadeOverPaint);
			canvas.drawBitmap(errorPopup, 160 - errorPopup.getWidth() / 2, 160
					- errorPopup.getHeight() / 2, paint);
			// Error buttons are centred at (90, 246) and (230, 246), the centres onTouch tests in
			// the round layout.
			canvas.drawBitmap(errorButtonBack, 90 - errorButtonBack.getWidth()/2, 246 - errorButtonBack.getHeight()/2, paint);
			canvas.drawBitmap(errorButtonRetry, 230 - errorButtonRetry.getWidth()/2, 246 - errorButtonRetry.getHeight()/2, paint);


		}  else if (isWaitForGPS()) {
			
			fadeOverPaint.setAlpha(alphaValue);
			canvas.drawBitmap(stillFrame, 160 - stillFrame.getWidth() / 2, 160
					- stillFrame.getHeight() / 2, paint);
			canvas.drawRect(0, 0, 320, 320, fadeOverPaint);
			gpsSpinner.update(delta);
			gpsSpinner.onDraw(canvas, paint);
		}
		else if (gpsEnabled && phoneConnected ) {
			
			fadeOverPaint.setAlpha(0);
			
			if(actualSpeed>animationSpeed) {
				
				bgAnimation.setAnimationType(0);
				bgAnimation.onDraw(canvas, paint);
				
			} else  {
				
				bgAnimation.setAnimationType(2);
				canvas.drawBitmap(stillFrame, 160 - stillFrame.getWidth() / 2, 160
						- stillFrame.getHeight() / 2, paint);				
			}
			
			speedometer.onDrawRound(canvas, speedometerPaint);					
						
			// Back button is centred at (75, 248), the same centre as the round back-button hit
			// box in onTouch.
			canvas.drawBitmap(buttonBack, 75 - buttonBack.getWidth()/2, 248 - buttonBack.getHeight()/2, paint);
			canvas.drawBitmap(targetSpeedBitmap, 160 - targetSpeedBitmap.getWidth()/2, 288 - targetSpeedBitmap.getHeight()/2, paint);
			targetSpeedNumber.onDraw(canvas, paint);		
			
			if(sprintFinished)
				finishedSprite.onDraw(canvas, paint);
			
		}		

	}


	public boolean isSprintQuestActive() {
		return sprintQuestActive;
	}

	public void setSprintQuestActive(boolean sprintQuestActive) {
		this.sprintQuestActive = sprintQuestActive;
	}

	/**
	 * Handles touches for all three layouts with one pattern: ACTION_DOWN swaps the touched button
	 * to its pressed bitmap, and ACTION_UP performs the action. Each hit box is an open rectangle
	 * the size of the button bitmap around a fixed centre; for a button 60 pixels wide centred at
	 * x 90, x must lie strictly between 60 and 120. The result is false on every path.
	 */
	public boolean onTouch(MotionEvent event) {
		
		// Moto is tested before isRound, so a device reporting both uses the Moto boxes.
		if(isMoto) {
			
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				// While the live screen shows, only the back button reacts; while an error shows,
				// only the error buttons do.
				if(gpsEnabled && phoneConnected && showError == false) {
					if(event.getX()>75-buttonBack.getWidth()/2&&event.getX()<buttonBack.getWidth()/2+75&&
							event.getY()>253-buttonBack.getHeight()/2&&
							event.getY()<buttonBack.getHeight()/2+253) {									
								buttonBack = buttonBackPressed;
					}
				} else if(showError)
				{
					if(event.getX()>90-errorButtonBack.getWidth()/2&&event.getX()<errorButtonBack.getWidth()/2+90&&
							event.getY()>246-errorButtonBack.getHeight()/2&&
							event.getY()<errorButtonBack.getHeight()/2+246) {
								errorButtonBack = errorButtonBackPressed;
					}
					if(event.getX()>230-errorButtonRetry.getWidth()/2&&event.getX()<errorButtonRetry.getWidth()/2+230&&
							event.getY()>246-errorButtonRetry.getHeight()/2&&
							event.getY()<errorButtonRetry.getHeight()/2+246) {
								errorButtonRetry = errorButtonRetryPressed;
					}

				}
			}
			if(event.getAction() == MotionEvent.ACTION_UP) {	
				if(gpsEnabled && phoneConnected && showError == false) {
					if(event.getX()>75-buttonBack.getWidth()/2&&event.getX()<buttonBack.getWidth()/2+75&&
							event.getY()>253-buttonBack.getHeight()/2&&
							event.getY()<buttonBack.getHeight()/2+253) {									
								// Leaving the quest takes four steps: stop location updates, mark
								// the quest inactive, store the session's best speed as the last
								// best, and report the quest screen to analytics. The same four
								// steps appear in each exit path.
								sprintQuestController.stopLocationUpdate();
								sprintQuestActive = false;
								sprintQuestController.setLastSpeedBest(sprintQuestController.getSpeedBest());
								questView.analytics_enterQuestScreen();
					}
				}else if(isShowError())
				{
					if(event.getX()>90-errorButtonBack.getWidth()/2&&event.getX()<errorButtonBack.getWidth()/2+90&&
							event.getY()>246-errorButtonBack.getHeight()/2&&
							event.getY()<errorButtonBack.getHeight()/2+246) {
								errorButtonBack = errorButtonBackUnpressed;
								sprintQuestController.stopLocationUpdate();
								sprintQuestActive = false;
								sprintQuestController.setLastSpeedBest(sprintQuestController.getSpeedBest());
								questView.analytics_enterQuestScreen();
					}
					if(event.getX()>230-errorButtonRetry.getWidth()/2&&event.getX()<errorButtonRetry.getWidth()/2+230&&
							event.getY()>246-errorButtonRetry.getHeight()/2&&
							event.getY()<errorButtonRetry.getHeight()/2+246) {
								errorButtonRetry = errorButtonRetryUnpressed;
								// Retry clears showError and returns at once, skipping the code
								// below, so buttonBack is not reset on this path; if
								// errorIdentified is still true at the next draw, showError is set
								// again.
								sprintQuestController.resetStepDifference();
								showError = false;
								return false;
					}
				}
																
				// Whenever the fix is stale and no error shows, releasing a touch anywhere leaves
				// the quest, since no hit box is tested.
				if(waitForGPS&&showError==false)
				{
					buttonBack = buttonBackUnpressed;
					sprintQuestController.stopLocationUpdate();
					sprintQuestActive = false;
					sprintQuestController.setLastSpeedBest(sprintQuestController.getSpeedBest());
					questView.analytics_enterQuestScreen();
				}
				// Any release also leaves the quest while the phone popup or the enable-GPS popup
				// is the reason for the overlay.
				if((!fetchingGps && !gpsEnabled) || !phoneConnected) {
					buttonBack = buttonBackUnpressed;
					sprintQuestController.stopLocationUpdate();
					sprintQuestActive = false;
					sprintQuestController.setLastSpeedBest(sprintQuestController.getSpeedBest());
					questView.analytics_enterQuestScreen();
				}
				// Runs after each non-retry release, so a press that slid off the button does not
				// leave it drawn pressed.
				buttonBack = buttonBackUnpressed;
			}
			
		} else if(isRound) {
			
			// Round layout: the back-button box is centred at (75, 248) and the error boxes at
			// (90, 246) and (230, 246), the same centres the round draw method uses.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				if(gpsEnabled && phoneConnected && showError == false) {
					if(event.getX()>75-buttonBack.getWidth()/2&&event.getX()<buttonBack.getWidth()/2+75&&
							event.getY()>248-buttonBack.getHeight()/2&&
							event.getY()<buttonBack.getHeight()/2+248) {									
								buttonBack = buttonBackPressed;
					}
				} else if(showError)
				{
					if(event.getX()>90-errorButtonBack.getWidth()/2&&event.getX()<errorButtonBack.getWidth()/2+90&&
							event.getY()>246-errorButtonBack.getHeight()/2&&
							event.getY()<errorButtonBack.getHeight()/2+246) {
								errorButtonBack = errorButtonBackPressed;
					}
					if(event.getX()>230-errorButtonRetry.getWidth()/2&&event.getX()<errorButtonRetry.getWidth()/2+230&&
							event.getY()>246-errorButtonRetry.getHeight()/2&&
							event.getY()<errorButtonRetry.getHeight()/2+246) {
								errorButtonRetry = errorButtonRetryPressed;
					}

				}
			}
			if(event.getAction() == MotionEvent.ACTION_UP) {	
				if(gpsEnabled && phoneConnected && showError == false) {
					if(event.getX()>75-buttonBack.getWidth()/2&&event.getX()<buttonBack.getWidth()/2+75&&
							event.getY()>248-buttonBack.getHeight()/2&&
							event.getY()<buttonBack.getHeight()/2+248) {									
								sprintQuestController.stopLocationUpdate();
								sprintQuestActive = false;
								sprintQuestController.setLastSpeedBest(sprintQuestController.getSpeedBest());
								questView.analytics_enterQuestScreen();
					}
				}else if(isShowError())
				{
					if(event.getX()>90-errorButtonBack.getWidth()/2&&event.getX()<errorButtonBack.getWidth()/2+90&&
							event.getY()>246-errorButtonBack.getHeight()/2&&
							event.getY()<errorButtonBack.getHeight()/2+246) {
								errorButtonBack = errorButtonBackUnpressed;
								sprintQuestController.stopLocationUpdate();
								sprintQuestActive = false;
								sprintQuestController.setLastSpeedBest(sprintQuestController.getSpeedBest());
								questView.analytics_enterQuestScreen();
					}
					if(event.getX()>230-errorButtonRetry.getWidth()/2&&event.getX()<errorButtonRetry.getWidth()/2+230&&
							event.getY()>246-errorButtonRetry.getHeight()/2&&
							event.getY()<errorButtonRetry.getHeight()/2+246) {
								errorButtonRetry = errorButtonRetryUnpressed;
								sprintQuestController.resetStepDifference();
								showError = false;
								return false;
					}
				}
																
				if(waitForGPS&&showError==false)
				{
					buttonBack = buttonBackUnpressed;
					sprintQuestController.stopLocationUpdate();
					sprintQuestActive = false;
					sprintQuestController.setLastSpeedBest(sprintQuestController.getSpeedBest());
					questView.analytics_enterQuestScreen();
				}
				if((!fetchingGps && !gpsEnabled) || !phoneConnected) {
					buttonBack = buttonBackUnpressed;
					sprintQuestController.stopLocationUpdate();
					sprintQuestActive = false;
					sprintQuestController.setLastSpeedBest(sprintQuestController.getSpeedBest());
					questView.analytics_enterQuestScreen();
				}
				buttonBack = buttonBackUnpressed;
			}
			
		} else {
		
			// Square layout: the back-button hit area is the 62 by 62 pixel corner rather than a
			// box derived from the bitmap.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				if(gpsEnabled && phoneConnected && showError == false) {
					if(event.getX()<62&&event.getY()<62) {									
						buttonBack = buttonBackPressed;
					}
				} else if(showError)
				{
					if(event.getX()>71-errorButtonBack.getWidth()/2&&event.getX()<errorButtonBack.getWidth()/2+71&&
							event.getY()>220-errorButtonBack.getHeight()/2&&
							event.getY()<errorButtonBack.getHeight()/2+220) {
								errorButtonBack = errorButtonBackPressed;
					}
					if(event.getX()>249-errorButtonRetry.getWidth()/2&&event.getX()<errorButtonRetry.getWidth()/2+249&&
							event.getY()>220-errorButtonRetry.getHeight()/2&&
							event.getY()<errorButtonRetry.getHeight()/2+220) {
								errorButtonRetry = errorButtonRetryPressed;
					}

				}
			}
			if(event.getAction() == MotionEvent.ACTION_UP) {	
				if(gpsEnabled && phoneConnected && showError == false) {
					if(event.getX()<62&&event.getY()<62) {									
								sprintQuestController.stopLocationUpdate();
								sprintQuestActive = false;
								sprintQuestController.setLastSpeedBest(sprintQuestController.getSpeedBest());
								questView.analytics_enterQuestScreen();
					}
				}
				// Not chained with else to the live-screen check, but that check requires
				// showError false, so the two cannot both run on one release.
				if(isShowError())
				{
					if(event.getX()>71-errorButtonBack.getWidth()/2&&event.getX()<errorButtonBack.getWidth()/2+71&&
							event.getY()>220-errorButtonBack.getHeight()/2&&
							event.getY()<errorButtonBack.getHeight()/2+220) {
								errorButtonBack = errorButtonBackUnpressed;
								sprintQuestController.stopLocationUpdate();
								sprintQuestActive = false;
								sprintQuestController.setLastSpeedBest(sprintQuestController.getSpeedBest());
								questView.analytics_enterQuestScreen();
					}
					if(event.getX()>249-errorButtonRetry.getWidth()/2&&event.getX()<errorButtonRetry.getWidth()/2+249&&
							event.getY()>220-errorButtonRetry.getHeight()/2&&
							event.getY()<errorButtonRetry.getHeight()/2+220) {
								errorButtonRetry = errorButtonRetryUnpressed;
								sprintQuestController.resetStepDifference();
								showError = false;
								return false;
					}
				}
																
				// Here the two exit conditions are chained with else, so the exit steps run at
				// most once per release.
				if(waitForGPS&&showError==false)
				{
					buttonBack = buttonBackUnpressed;
					sprintQuestController.stopLocationUpdate();
					sprintQuestActive = false;
					sprintQuestController.setLastSpeedBest(sprintQuestController.getSpeedBest());
					questView.analytics_enterQuestScreen();
				}
				else if((!fetchingGps && !gpsEnabled) || !phoneConnected) {
					buttonBack = buttonBackUnpressed;
					sprintQuestController.stopLocationUpdate();
					sprintQuestActive = false;
					sprintQuestController.setLastSpeedBest(sprintQuestController.getSpeedBest());
					questView.analytics_enterQuestScreen();
				}
				buttonBack = buttonBackUnpressed;
			}
		}
		

		return false;

	}

	/**
	 * Re-initialises the controller and restarts the GPS counter, so a new attempt again shows the
	 * spinner for 299 updates before the enable-GPS popup.
	 */
	public void initializeQuestController() {
		sprintQuestController.initialize();
		fetchGpsCounter = 0;
	}
	
	public SprintQuestController getSprintQuestController(){
		return sprintQuestController;
	}

	/**
	 * Polls the controller once per frame. The finish check runs before speed and error fields are
	 * refreshed, so it judges the values stored by the previous call.
	 */
	public void update() {
		
		
		// A difference exactly equal to WAIT_FOR_GPS_LOCATION still counts as fresh.
		if(sprintQuestController.getGpsTimeDifference() >WAIT_FOR_GPS_LOCATION)
		{
			setWaitForGPS(true);
		}
		else setWaitForGPS(false);

			
		gpsEnabled = sprintQuestController.isGpsEnabled();
		phoneConnected = sprintQuestController.isPhoneConnected();

		// While GPS is off, speed, error state and the speedometer are left unchanged; only the
		// counter advances.
		if (gpsEnabled == false) {
			fetchGpsCounter++;

			if (fetchGpsCounter < 300 && gpsEnabled == false)
				fetchingGps = true;
			else
				fetchingGps = false;

		} 	else {	
			
			if(!errorIdentified) {			
				// Example: with targetSpeed 11, a stored speed of 11 finishes the quest. The
				// isFinished check keeps progress from being set again once the quest is finished,
				// and a stored error blocks completion.
				if (actualSpeed >= getTargetSpeed() && super.isFinished() == false) {					
					setFinished(true);
					setProgress_current(1);
					sprintFinished = isFinished();				
				}				
			}	
	
			// The cast truncates, so a reading of 10.9 counts as 10 and does not reach a target of
			// 11.
			actualSpeed = (int) sprintQuestController.getLastSpeed();
			actualSpeedMS = sprintQuestController.getLastSpeedMS();
			errorIdentified = sprintQuestController.isErrorIdentified();	
			
			// The speedometer gets the error flag and the untruncated MS value, not actualSpeed.
			speedometer.update(errorIdentified, actualSpeedMS);					
		
			// Resetting here means any later GPS loss starts a fresh spinner phase.
			fetchGpsCounter = 0;
			
		}
	

	}
	
	//Getters and Setters	
	
	public int getTargetSpeed() {
		return targetSpeed;
	}

	/**
	 * Changes only the value update() compares against; the drawn target digits and the per-unit
	 * target fields keep their constructor values.
	 */
	public void setTargetSpeed(int targetSpeed) {
		this.targetSpeed = targetSpeed;
	}

	public int getProgress_total_metric() {
		return progress_total_metric;
	}

	/**
	 * Stores the value only; the Quest total set in the constructor is not updated.
	 */
	public void setProgress_total_metric(int progress_total_metric) {
		this.progress_total_metric = progress_total_metric;
	}

	public int getProgress_total_imperial() {
		return progress_total_imperial;
	}

	public void setProgress_total_imperial(int progress_total_imperial) {
		this.progress_total_imperial = progress_total_imperial;
	}

	public String getDescriptionMetric() {
		return descriptionMetric;
	}

	public void setDescriptionMetric(String descriptionMetric) {
		this.descriptionMetric = descriptionMetric;
	}

	public String getDescriptionImperial() {
		return descriptionImperial;
	}

	public void setDescriptionImperial(String descriptionImperial) {
		this.descriptionImperial = descriptionImperial;
	}
	/**
	 * Both unit targets are kept; the constructor copies one of them into targetSpeed according to
	 * system_used.
	 */
	private int targetSpeedMetric;
	private int targetSpeedImperial;

	public int getTargetSpeedMetric() {
		return targetSpeedMetric;
	}

	/**
	 * Does not touch targetSpeed, so completion still uses the value chosen at construction.
	 */
	public void setTargetSpeedMetric(int targetSpeedMetric) {
		this.targetSpeedMetric = targetSpeedMetric;
	}

	public int getTargetSpeedImperial() {
		return targetSpeedImperial;
	}

	public void setTargetSpeedImperial(int targetSpeedImperial) {
		this.targetSpeedImperial = targetSpeedImperial;
	}	
	
	public boolean isShowError() {
		return showError;
	}

	/**
	 * Each draw sets this to true while errorIdentified holds, so a false written here lasts only
	 * until the next frame in that case.
	 */
	public void setShowError(boolean showError) {
		this.showError = showError;
	}

	public boolean isWaitForGPS() {
		return waitForGPS;
	}

	/**
	 * Overwritten by update() on every frame from the GPS time difference.
	 */
	public void setWaitForGPS(boolean waitForGPS) {
		this.waitForGPS = waitForGPS;
	}
	
}
