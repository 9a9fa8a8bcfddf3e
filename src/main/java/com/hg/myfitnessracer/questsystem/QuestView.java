/*
 * Shows the quest screen by drawing every frame into a fixed 320 by 320 offscreen bitmap and
 * scaling that bitmap onto the real surface. The constructor reads preferences, loads graphics,
 * works out the scale factors and builds the controllers, and surfaceCreated then starts a
 * QuestScreenThread that calls questdraw or questDrawMoto each frame. Touches go first to the
 * QuestCloser and then, converted into base coordinates, to the QuestController. A release on the
 * play button either launches GameActivity or shows the tutorial first. surfaceDestroyed stops the
 * controllers and joins the thread, so no frame is drawn after the surface is gone.
 */
package com.hg.myfitnessracer.questsystem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.hg.myfitnessracer.framework.GameActivity;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.framework.SpriteSheetAnimation;
import com.hg.myfitnessracer.helper.GoogleAnalyticsController;
import com.hg.myfitnessracer.helper.PrefManager;
import com.hg.myfitnessracer.helper.Vector2D;
import com.hg.myfitnessracer.helper.WearNetworkMessenger;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;
import com.hg.myfitnessracer.sprintquest.SprintQuestController;

public class QuestView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener{
	private SurfaceHolder surfaceHolder;

	/** The size of the base coordinate system */
	private static int baseGameWidth = 320, baseGameHeight = 320;

	private int questCanvasWidth, questCanvasHeight;

	/**
	 * Factors that stretch the 320-unit bitmap to screen pixels. For example, a 400 px wide
	 * display gives 400 / 320 = 1.25.
	 */
	private float scaleWidth, scaleHeight;

	/**
	 * Inverse factors that map touch pixels back into base units. On a 400 px display this is 0.8,
	 * so a tap at x = 200 becomes 160.
	 */
	private float touchScaleWidth, touchScaleHeight;

	/**
	 * Null until surfaceCreated runs, so the draw methods depend on the surface existing first. It
	 * is rebuilt each time the surface is created.
	 */
	private Bitmap questCanvasBitmap = null;
	private Canvas questCanvas = null;
	/**
	 * Reused every frame and reset before the transform is built.
	 */
	private Matrix scaleMatrix = new Matrix();
	private Paint paint = new Paint();

	private QuestScreenThread questScreenThread;
	private Context context;
	private DisplayMetrics displayMetrics;
	private Bitmap background;
	private SpriteSheetAnimation tutorial;

	/**
	 * Holds SYSTEM_METRIC or SYSTEM_IMPERIAL and is handed to both controllers when they are
	 * built.
	 */
	private int systemUsed;
	/**
	 * Entry to the screen is reported only when this equals -1.
	 */
	private int analyticsEnabled;
	/**
	 * playTutorial switches drawing to the tutorial animation and changes what the next accepted
	 * ACTION_UP does.
	 */
	private boolean isMoto, isRound, playTutorial, speedSystemChanged;

	private QuestCloser questCloser;
	private QuestController questController;
	private SprintQuestController sprintQuestController;
	private QuestScreenActivity questActivity;
	private WearNetworkMessenger wearNetworkMessenger;
	private PrefManager prefManager;
	private String userCountryCode;

	public static final int SYSTEM_METRIC = 0, SYSTEM_IMPERIAL = 1;

	/**
	 * Read once from preferences and decides whether the play button starts the game directly.
	 */
	private boolean tutorialAlreadyPlayed = false;

	public QuestView(QuestScreenActivity questActivity) {
		super(questActivity.getApplicationContext());
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);
		this.paint.setDither(true);
		setActivity(questActivity);
		this.setOnTouchListener(this);
		this.systemUsed = SYSTEM_METRIC;
		context = questActivity.getApplicationContext();
		setWearNetworkMessenger(questActivity.getWearNetworkMessenger());
		this.prefManager = new PrefManager(context);
		this.prefManager.setShowSecondSplash(false);
		analyticsEnabled = this.prefManager.getAnalyticsStatus();

		isMoto = MainMenuActivity.isMoto();
		isRound = MainMenuActivity.isRound();

		this.speedSystemChanged = prefManager.getSpeedSystemChanged();

		// Must run before the controllers are created, because they take systemUsed at
		// construction.
		determineCountryAndMetric();

		this.tutorialAlreadyPlayed = this.prefManager.getTutorialPlayed();


		//load the background;
		if(!isRound && !isMoto)this.background = GraphicsLoader.getBitmapWithName("screen_bg");
		else this.background = GraphicsLoader.getBitmapWithName("screen_bg_gray");

		//load the tutorials;
		if(isMoto)this.tutorial = new SpriteSheetAnimation(GraphicsLoader.getBitmapWithName("tutorial_moto"), new Vector2D(160, 190), 1, 2, 1, 2, 2);
		else if(isRound)this.tutorial = new SpriteSheetAnimation(GraphicsLoader.getBitmapWithName("tutorial_moto"), new Vector2D(160, 160), 1, 2, 1, 2, 2);
		else this.tutorial = new SpriteSheetAnimation(GraphicsLoader.getBitmapWithName("tutorial"), new Vector2D(160, 160), 1, 2, 1, 2, 2);

		displayMetrics = context.getResources().getDisplayMetrics();

		//add the questcloser;
		questCloser = new QuestCloser(this);

		//check the scaling;
		touchScaleWidth = (float)QuestView.baseGameWidth / displayMetrics.widthPixels;
		// Computed from the full display size, not the view size.
		touchScaleHeight = (float)QuestView.baseGameHeight / displayMetrics.heightPixels;

		// On this device the factors are 1.0, so the bitmap is drawn at 320 px. The touch factors
		// still come from the display metrics.
		if(Build.DEVICE.equals("minnow")){ //fixed scale on the "minnow" device
			scaleWidth = (float)320 / QuestView.baseGameWidth;
			scaleHeight = (float)320 / QuestView.baseGameHeight;	
		}else{
			scaleWidth = (float)displayMetrics.widthPixels / QuestView.baseGameWidth;
			scaleHeight = (float)displayMetrics.heightPixels / QuestView.baseGameHeight;
		}

		//create the sprint quest controller
		this.sprintQuestController = new SprintQuestController(this, systemUsed);

		//create our quest controller: controlls the drawing and moving on the quest screen
		this.questController = new QuestController(this, new Vector2D(160,160), this.sprintQuestController, this.systemUsed);
		this.setOnTouchListener(this);

		surfaceHolder = getHolder();
		// The callback makes surface creation and destruction drive the thread's lifetime.
		surfaceHolder.addCallback(this);

		this.questController.setDrawingActive(true);
	}

	/**
	 * Runs each time the surface becomes available, so a fresh offscreen bitmap replaces the old
	 * one.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		//set the width and height of the canvas view;
		this.questCanvasWidth = this.getWidth();
		this.questCanvasHeight = this.getHeight();

		//set up the scaling ;
		this.questCanvasBitmap = Bitmap.createBitmap(baseGameWidth, baseGameHeight, Bitmap.Config.RGB_565);
		this.questCanvas = new Canvas();
		questCanvas.setBitmap(this.questCanvasBitmap);


		//start the quest view thread; the one surfaceDestroyed joined has ended and cannot run again
		if(questScreenThread == null || !questScreenThread.isAlive()){
			if(questScreenThread != null){
				// The surface returns: surfaceDestroyed saved the quests and ended their drawing. A new
				// controller loads them again (a quest log loads only once), as when the view was made;
				// the sprint's location updates start again when its quest is tapped.
				this.questController = new QuestController(this, new Vector2D(160,160), this.sprintQuestController, this.systemUsed);
				this.questController.setDrawingActive(true);
			}
			questScreenThread = new QuestScreenThread(this, getHolder());//pass the current quest screen view and the surface holder to the thread;
			// The thread locks this view's holder and calls back into questdraw or questDrawMoto.
			questScreenThread.start();
		}else questScreenThread.setRunning(true);

		// Fires on every surface creation, so returning to the screen is reported again.
		analytics_enterQuestScreen();		
	}

	/**
	 * The scale factors come from display metrics taken at construction, so size changes here do
	 * not affect them.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Location updates and drawing are stopped before the render loop ends.
		sprintQuestController.stopLocationUpdate();
		questController.setDrawingActive(false);
		questController.onDestroy();
		boolean retry = true;
		questScreenThread.setRunning(false);

		while(retry){
			try {
				// Blocks until the render loop exits. If the wait is interrupted, the loop waits
				// again, so this method never returns while a frame may still be drawing.
				questScreenThread.join();
				retry = false;
			} catch (InterruptedException e) {
				Log.e("GameView", "Exception: "+e.toString() + " : " +  e.getStackTrace());
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// If the closer consumes the event, nothing else sees it.
		if(!this.questCloser.onTouch(v, event)){
			if(!isMoto){
				// Rewrites the event's coordinates in place into base units. Moto devices keep raw
				// coordinates.
				event.setLocation(touchScaleWidth*event.getX(), touchScaleHeight*event.getY());
			}
			if (questController.onTouch(this, event)) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if(!this.playTutorial){
						//touch released on the play button area
						if(event.getX() < 194 && event.getX() > 129 && event.getY() > 243){
							if(this.tutorialAlreadyPlayed){
								if(questController.isPlayButtonPressed()){
									Intent startGame = new Intent(context, GameActivity.class);
									startGame.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									this.questController.analytics_saveNewSteps();
									context.startActivity(startGame);
									questActivity.finish();
									stopThread();
									break;
								}
							}
							else{
								// On first use the tutorial is shown instead of starting the game.
								this.playTutorial = true;
								this.tutorial.setAnimationType(0);
							}
						}
						// Reached on a miss, when the tutorial starts, or when the button was not
						// pressed.
						questController.setPlayButtonUnpressed();
						break;
					}else{
						// While the tutorial is showing, any accepted release records it as played
						// and starts the game.
						this.prefManager.setTutorialPlayed(true);
						Intent startGame = new Intent(context, GameActivity.class);
						startGame.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.questController.analytics_saveNewSteps();
						context.startActivity(startGame);
						questActivity.finish();
						// Only clears the running flag; the thread finishes its current frame and
						// exits.
						stopThread();
						break;
					}
				}
			}

		}
		return true;

	}

	private void determineCountryAndMetric(){
		// A true preference selects metric, and false selects imperial.
		if(this.prefManager.getSpeedSystemMetric()){
			this.systemUsed = SYSTEM_METRIC;
		}else{
			this.systemUsed = SYSTEM_IMPERIAL;
		}
	}

	public void questdraw(Canvas canvas, float delta) {
		// Runs even when the canvas is null, so the closer's motion keeps advancing.
		this.questCloser.update(delta);
		if(canvas != null){
			super.draw(canvas);
			// Clears last frame's content before the background is drawn again.
			this.questCanvasBitmap.eraseColor(0);
			if(!this.playTutorial){
				this.questCanvas.drawBitmap(this.background, 0, 0, paint);
				this.questController.onUpdate();
				this.questController.drawStuff(questCanvas, paint, delta);
			}else{
				this.questCanvas.drawBitmap(this.background, 0, 0, paint);
				this.tutorial.onDraw(questCanvas, paint);
			}

			scaleMatrix.reset();
			// Scaling comes before translating, so the closer's displacement is applied in screen
			// pixels and is not scaled.
			scaleMatrix.postScale(scaleWidth, scaleHeight);
			scaleMatrix.postTranslate(this.questCloser.getScreen_x_displacement(), 0);
			canvas.drawBitmap(this.questCanvasBitmap, scaleMatrix, paint);
		}
	}

	/**
	 * Same as questdraw, except the scaled image is also shifted 30 screen pixels upward.
	 */
	public void questDrawMoto(Canvas canvas, float delta) {
		this.questCloser.update(delta);
		if(canvas != null){
			super.draw(canvas);
			this.questCanvasBitmap.eraseColor(0);
			if(!this.playTutorial){
				this.questCanvas.drawBitmap(this.background, 0, 0, paint);
				this.questController.onUpdate();
				this.questController.drawStuff(questCanvas, paint, delta);
			}else{
				this.questCanvas.drawBitmap(this.background, 0, 0, paint);
				this.tutorial.onDraw(questCanvas, paint);
			}

			scaleMatrix.reset();
			scaleMatrix.postScale(scaleWidth, scaleHeight);
			scaleMatrix.postTranslate(this.questCloser.getScreen_x_displacement(), -30);
			canvas.drawBitmap(this.questCanvasBitmap, scaleMatrix, paint);		
		}
	}

	public void analytics_enterQuestScreen(){
		if(this.analyticsEnabled == -1){
			GoogleAnalyticsController.enterView("Quest Screen");
		}
	}

	public QuestScreenActivity getActivity() {
		return questActivity;
	}

	public void setActivity(QuestScreenActivity questActivity) {
		this.questActivity = questActivity;
	}

	public WearNetworkMessenger getWearNetworkMessenger() {
		return wearNetworkMessenger;
	}

	public void setWearNetworkMessenger(WearNetworkMessenger wearNetworkMessenger) {
		this.wearNetworkMessenger = wearNetworkMessenger;
	}

	public QuestController getQuestController(){
		return this.questController;
	}

	public int getSystemUsed() {
		return systemUsed;
	}

	public void setSystemUsed(int systemused) {
		this.systemUsed = systemused;
	}

	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	/**
	 * Checks for null because the thread exists only after surfaceCreated.
	 */
	public void stopThread(){
		if(this.questScreenThread!= null)this.questScreenThread.setRunning(false);
	}

}
