/*
 * Renders the watch app's start menu into a fixed 320x320 offscreen bitmap, scales that bitmap
 * onto the surface each frame, and turns taps into screen changes in onTouch. One string field,
 * gamestate, selects the screen: a logo splash that fades into the menu, an analytics consent
 * prompt, a Google Fit prompt, the menu itself, settings, a tutorial and a scrolling info text.
 * The draw methods read gamestate; onTouch, setGameState and the end of the splash fade write it.
 * Three draw variants share this state and differ only in layout: draw for the standard layout,
 * drawMoto, which paints 30 units lower and shifts the result 30 up, and drawRound. surfaceCreated
 * must run before any draw call, because it allocates the offscreen bitmap and canvas and starts
 * or resumes MainMenuThread; surfaceDestroyed and stopThread halt that thread.
 */
package com.hg.myfitnessracer.mainMenu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.hg.myfitnessracer.R;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.framework.SpriteSheetAnimation;
import com.hg.myfitnessracer.framework.SpriteSingle;
import com.hg.myfitnessracer.AndroidWearNetworkController;
import com.hg.myfitnessracer.helper.GoogleAnalyticsController;
import com.hg.myfitnessracer.helper.PrefManager;
import com.hg.myfitnessracer.helper.TextDrawer;
import com.hg.myfitnessracer.helper.Vector2D;
import com.hg.myfitnessracer.questsystem.QuestScreenActivity;

import java.util.Locale;

public class MainMenuView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

	// thread driving the main menu drawing
	private MainMenuThread mainMenuThread;

	/**
	 * Screen names stored in gamestate. The draw methods and onTouch compare gamestate with ==
	 * against these constants, so a screen only matches when this very String reference is stored,
	 * not merely an equal text.
	 */
	private static final String MAINMENU = "mainmenu";
	/**
	 * SETTINGS is the only public screen name, so it is the one outside callers can hand to
	 * setGameState.
	 */
	public static final String SETTINGS = "settings";
	private static final String TUTORIAL = "tutorial";
	private static final String INFOSCREEN = "infoscreen";
	private static final String LOGOSPLASH = "logosplash";
	private static final String FITPOPUP = "fitpopup";
	private static final String ANALYTICS = "analytics";
	


	// "viewport", the area that should be rendered
	// the base resolution of 320x320 pixels
	private static int baseGameWidth = 320;
	/**
	 * All layout coordinates, hit boxes and the offscreen bitmap use this 320x320 space.
	 * scaleWidth and scaleHeight map it to screen pixels, and touchScaleWidth and touchScaleHeight
	 * map touches back into it.
	 */
	private static int baseGameHeight = 320;

	// bitmaps
	private Bitmap logo;
	private Bitmap fitSupportText;
	private Bitmap background;
	/**
	 * Most buttons keep three references: the one that is drawn and hit-tested, a pressed image
	 * and an unpressed image. A press swaps the drawn reference to the pressed image and
	 * allButtonsUnpressed swaps it back. The play button's drawn image lives in playButtonSprite,
	 * and playButton only supplies the size of its hit box.
	 */
	private Bitmap playButton;
	private SpriteSingle playButtonSprite;
	private Bitmap playPressed;
	private Bitmap playUnpressed;
	private Bitmap settingsButton;
	private Bitmap settingsPressed;
	private Bitmap settingsUnpressed;
	private Bitmap highScoreBg;
	private Bitmap infoScreen;
	private Bitmap settingsbg;
	private Bitmap helpButton;
	private Bitmap helpPressed;
	private Bitmap helpUnpressed;
	private Bitmap buttonInfo;
	private Bitmap buttonInfoPressed;
	private Bitmap buttonInfoUnpressed;
	private Bitmap backButton;
	private Bitmap fitBackButton;
	private Bitmap fitBackButtonPressed;
	private Bitmap fitBackButtonUnpressed;
	private Bitmap openFitDialogButton;
	private Bitmap openFitDialogButtonPressed;
	private Bitmap openFitDialogButtonUnpressed;
	private Bitmap backPressed;
	private Bitmap backUnpressed;
	private Bitmap fitUnpressed;
	private Bitmap fitPressed;
	private Bitmap acceptAnalyticsButton;
	private Bitmap acceptAnalyticsPressed;
	private Bitmap acceptAnalyticsUnpressed;
	private Bitmap refuseAnalyticsButton;
	private Bitmap refuseAnalyticsPressed;
	private Bitmap refuseAnalyticsUnpressed;
	private Bitmap analyticsPopup;
	private Bitmap fitPopup;
	private Bitmap fitLogo;
	private Bitmap vibraButton;
	private Bitmap vibraOnPressed;
	private Bitmap vibraOffPressed;
	private Bitmap vibraOn;
	private Bitmap vibraOff;
	private Bitmap speedSystem;
	private Bitmap kmh;
	private Bitmap mph;
	private Bitmap kmhPressed;
	private Bitmap mphPressed;

	/**
	 * Help screen animation. onTouch calls setAnimationType(0) when entering TUTORIAL and
	 * setAnimationType(2) when leaving it.
	 */
	private SpriteSheetAnimation tutorial;

	private DisplayMetrics displayMetrics;

	// scrolling
	private float scrollY = 0;
	/**
	 * Minimum vertical travel, in raw screen pixels between two move events, before a drag on the
	 * info screen counts as scrolling. Once isScrolling is set, smaller moves also scroll until
	 * the finger lifts.
	 */
	private float minMove = 6;
	private float maxScrollY = 0;
	private float yScrollDraw = 0;
	/**
	 * Where a drag wants the info text to be, clamped to 0..maxScrollY. scrollY eases toward it in
	 * the INFOSCREEN draw branches. maxScrollY is 220 or 385, depending on which bitmap loader
	 * ran.
	 */
	private float targetScrollY = 0;
	private boolean isScrolling = false;
	private float distance = 0;

	// touch
	private Vector2D touchPosition = new Vector2D(0, 0);
	/**
	 * touchPosition holds the raw, unscaled coordinates of the latest event. prevTouch holds those
	 * of the previous down or move event, so scroll distances are measured in screen pixels.
	 */
	private Vector2D prevTouch = new Vector2D(0, 0);
	private MainMenuActivity mainMenuActivity;
	private int infoScreenYPosition = 0;
	private SurfaceHolder surfaceHolder;

	private PrefManager prefManager;
	/**
	 * Alpha of the Fit icon's paint, stepped by 10 per frame toward 255 or toward 0 in the
	 * MAINMENU branches.
	 */
	private int fitAlpha = 0;
	private Paint fitColor;
	/**
	 * Direction flag and current factor for wobbleIcon's pulse of the play button between about
	 * 0.9 and 1.0.
	 */
	private boolean smaller = false;
	private float scaleValue = 1.0f;
	private Vector2D scale = new Vector2D(1.0f, 1.0f);
	private Vector2D position;
	/**
	 * Alpha of the splash logo. It is only counted down once logocounter passes 80, and a negative
	 * value ends the splash.
	 */
	private double logoAlpha = 255;
	private int menuCanvasWidth;
	private int menuCanvasHeight;
	/**
	 * Offscreen target for every draw variant, which clears it, paints into menuCanvas and then
	 * blits the bitmap through scaleMatrix. Both stay null until surfaceCreated, so draw calls
	 * require that callback to have run first.
	 */
	private Bitmap menuCanvasBitmap = null;
	private Canvas menuCanvas = null;
	private Paint paint;
	private Matrix scaleMatrix = new Matrix();
	private Paint logoPaint;
	/**
	 * Scale factors from the menu bitmap to the screen, used by scaleMatrix. For a 400x400 display
	 * outside the isMoto case both are 1.25, so a point at 160 in the menu lands at 200 on screen.
	 */
	private float scaleWidth;
	private float scaleHeight;
	/**
	 * Inverse factors, applied to touch events outside the isMoto case. On a 400 pixel wide screen
	 * the factor is 0.8, so a tap at x=200 becomes 200*0.8 = 160 in menu space.
	 */
	private float touchScaleWidth;
	private float touchScaleHeight;
	private TextDrawer highscoreFont;
	private int highScore = 0;
	/**
	 * Analytics consent status. 0 means not yet answered and routes to the ANALYTICS screen. -1
	 * means accepted and is the only value for which the analytics_ methods send anything. A
	 * refusal stores 5 when the status was 0 and lowers a positive status by one. The status is
	 * read once from PrefManager in the constructor and written back on every answer.
	 */
	private int analyticsEnabled = 0;
	/**
	 * Frames spent on the splash. The logo stays fully opaque for the first 80 frames, whatever
	 * delta is.
	 */
	private int logocounter = 0;
	private Paint menuFadePaint;
	/**
	 * Alpha used to fade the menu elements in after the splash. It grows by 8*delta per frame, and
	 * the splash hands over to MAINMENU once it exceeds 255.
	 */
	private int menuFadeAlpha = 0;
	private String gamestate;
	/**
	 * Loaded from PrefManager in the constructor. While it is false, determineCountryAndMetric
	 * picks the unit from the device locale and stores that choice.
	 */
	private boolean speedSystemChanged;
	private String userCountryCode;
	private MainMenuCloser mainMenuCloser;
	private Context context;
	private TextDrawer textDrawer;
	private Paint white;
	public static final String DEVICE = "Device";
	public static final String GENERAL_INFO = "General Info";
	public static final String MAIN_MENU = "Main Menu";
	public static final String SPEEDSYSTEM_USED = "Speedsystem used";
	public static final String KM_H = "km/h";
	public static final String MPH = "mph";
	/**
	 * Integer codes for the two unit systems. This view itself stores the unit as a boolean
	 * through PrefManager.
	 */
	public static final int SYSTEM_METRIC = 0;
	public static final int SYSTEM_IMPERIAL = 1;
	public String infoText;
	private String appName;

	private AndroidWearNetworkController androidWearNetworkController;

	/**
	 * Static, so the values are shared by every instance. The constructor overwrites them from
	 * MainMenuActivity, and that reading picks the bitmap set, the scale factors and, on each
	 * touch, the hit-box layout.
	 */
	public static boolean isRound = false;
	public static boolean isMoto = false;
	private Vibrator vibrator;
	private TextDrawer infoTextDrawer;
	/**
	 * Loaded from PrefManager in the constructor and changeable through setConnectedToPhone. The
	 * Fit icon, the Fit prompt and the prompt's buttons only appear and react while it is true.
	 */
	private boolean connectedToPhone;

	/**
	 * Loads the MainMenu Bitmaps for normal Watch aspect ratio.
   */
	private void loadBitmaps() {
		// todo get from sprite sheet instead

		tutorial = new SpriteSheetAnimation(GraphicsLoader.getBitmapWithName("tutorial"), new Vector2D(160, 160), 1, 2, 1, 2, 2);

		// Every image is fetched from GraphicsLoader by name, so these names must match images it
		// can load. This standard loader uses the plain popup and high score images, where
		// loadBitmapsMoto picks their _moto variants.
		fitSupportText = GraphicsLoader.getBitmapWithName("support_fit");
		fitLogo = GraphicsLoader.getBitmapWithName("button_fit_icon");
		fitPressed = GraphicsLoader.getBitmapWithName("button_fit_icon_pressed");
		fitUnpressed = GraphicsLoader.getBitmapWithName("button_fit_icon");

		background = GraphicsLoader.getBitmapWithName("mainmenu_background");
		playPressed = GraphicsLoader.getBitmapWithName("button_play_press");
		playButton = GraphicsLoader.getBitmapWithName("button_play");
		playButtonSprite = new SpriteSingle(playButton);
		// The play button is centred in the middle of the 320x320 area, which matches the hit box
		// onTouch tests for the play button.
		playButtonSprite.setDrawPosition(new Vector2D(160, 160));
		playUnpressed = GraphicsLoader.getBitmapWithName("button_play");

		settingsButton = GraphicsLoader.getBitmapWithName("button_settings");
		settingsPressed = GraphicsLoader.getBitmapWithName("button_settings_pressed");
		settingsUnpressed = GraphicsLoader.getBitmapWithName("button_settings");

	    logo = GraphicsLoader.getBitmapWithName("logo");

		infoScreen = GraphicsLoader.getBitmapWithName("infoscreen");

		highscoreFont = new TextDrawer(context);
		highscoreFont.changeFont("Share-BoldItalic.ttf");

		settingsbg = GraphicsLoader.getBitmapWithName("settings_popup");

		backButton = GraphicsLoader.getBitmapWithName("button_back");
		backPressed = GraphicsLoader.getBitmapWithName("button_back_pressed");
		backUnpressed = GraphicsLoader.getBitmapWithName("button_back");

		fitBackButton = GraphicsLoader.getBitmapWithName("button_back");
		fitBackButtonPressed = GraphicsLoader.getBitmapWithName("button_back_pressed");
		fitBackButtonUnpressed = GraphicsLoader.getBitmapWithName("button_back");

		openFitDialogButton = GraphicsLoader.getBitmapWithName("button_ok");
		openFitDialogButtonPressed = GraphicsLoader.getBitmapWithName("button_ok_pressed");
		openFitDialogButtonUnpressed = GraphicsLoader.getBitmapWithName("button_ok");

		buttonInfo = GraphicsLoader.getBitmapWithName("button_info");
		buttonInfoPressed = GraphicsLoader.getBitmapWithName("button_info_pressed");
		buttonInfoUnpressed = GraphicsLoader.getBitmapWithName("button_info");

		vibraButton = GraphicsLoader.getBitmapWithName("button_on");
		vibraOn = GraphicsLoader.getBitmapWithName("button_on");
		vibraOff = GraphicsLoader.getBitmapWithName("button_off");
		speedSystem = GraphicsLoader.getBitmapWithName("button_kmh");

		kmh = GraphicsLoader.getBitmapWithName("button_kmh");
		mph = GraphicsLoader.getBitmapWithName("button_mph");

		helpButton = GraphicsLoader.getBitmapWithName("button_help");
		helpPressed = GraphicsLoader.getBitmapWithName("button_help_pressed");
		helpUnpressed = GraphicsLoader.getBitmapWithName("button_help");

		vibraOffPressed = GraphicsLoader.getBitmapWithName("button_off_pressed");
		vibraOnPressed = GraphicsLoader.getBitmapWithName("button_on_pressed");

		kmhPressed = GraphicsLoader.getBitmapWithName("button_kmh_pressed");
		mphPressed = GraphicsLoader.getBitmapWithName("button_mph_pressed");

		acceptAnalyticsButton = GraphicsLoader.getBitmapWithName("button_ok");
		acceptAnalyticsPressed = GraphicsLoader.getBitmapWithName("button_ok_pressed");
		acceptAnalyticsUnpressed = GraphicsLoader.getBitmapWithName("button_ok");

		refuseAnalyticsButton = GraphicsLoader.getBitmapWithName("button_exit");
		refuseAnalyticsPressed = GraphicsLoader.getBitmapWithName("button_exit_pressed");
		refuseAnalyticsUnpressed = GraphicsLoader.getBitmapWithName("button_exit");

		analyticsPopup = GraphicsLoader.getBitmapWithName("privacy_popup");

		fitPopup = GraphicsLoader.getBitmapWithName("fit_popup");

		highScoreBg = GraphicsLoader.getBitmapWithName("high_score");

		// Upper bound for targetScrollY on the info screen in the standard layout.
		maxScrollY = 220;

	}
	/**
	 * Loads the MainMenu Bitmaps for Moto and round Watches.
   */
	private void loadBitmapsMoto() {
		// todo get from sprite sheet instead
	  	fitSupportText = GraphicsLoader.getBitmapWithName("support_fit");
		fitLogo = GraphicsLoader.getBitmapWithName("button_fit_icon");
		fitPressed = GraphicsLoader.getBitmapWithName("button_fit_icon_pressed");
		fitUnpressed = GraphicsLoader.getBitmapWithName("button_fit_icon");

		background = GraphicsLoader.getBitmapWithName("mainmenu_background");
		playPressed = GraphicsLoader.getBitmapWithName("button_play_press");
		playButton = GraphicsLoader.getBitmapWithName("button_play");
		playButtonSprite = new SpriteSingle(playButton);
        playUnpressed = GraphicsLoader.getBitmapWithName("button_play");

		settingsButton = GraphicsLoader.getBitmapWithName("button_settings");
		settingsPressed = GraphicsLoader.getBitmapWithName("button_settings_pressed");
		settingsUnpressed = GraphicsLoader.getBitmapWithName("button_settings");

		logo = GraphicsLoader.getBitmapWithName("logo");

		// Round watches keep the play button and tutorial centred at (160,160). The other isMoto
		// layout centres them at y=190, because drawMoto shifts the whole frame up by 30. That
		// shift brings them back to 160 on screen, inside the play hit box onTouch tests.
		if (isRound) {
			tutorial = new SpriteSheetAnimation(GraphicsLoader.getBitmapWithName("tutorial_moto"), new Vector2D(160, 160), 1, 2, 1, 2, 2);
			playButtonSprite.setDrawPosition(new Vector2D(160, 160));
		} else {
			tutorial = new SpriteSheetAnimation(GraphicsLoader.getBitmapWithName("tutorial_moto"), new Vector2D(160, 190), 1, 2, 1, 2, 2);
			playButtonSprite.setDrawPosition(new Vector2D(160, 190));
		}
		infoScreen = GraphicsLoader.getBitmapWithName("infoscreen");
		highscoreFont = new TextDrawer(context);
		highscoreFont.changeFont("Share-BoldItalic.ttf");

		settingsbg = GraphicsLoader.getBitmapWithName("settings_popup_moto");

		backButton = GraphicsLoader.getBitmapWithName("button_back");
		backPressed = GraphicsLoader.getBitmapWithName("button_back_pressed");
		backUnpressed = GraphicsLoader.getBitmapWithName("button_back");

		fitBackButton = GraphicsLoader.getBitmapWithName("button_back");
		fitBackButtonPressed = GraphicsLoader.getBitmapWithName("button_back_pressed");
		fitBackButtonUnpressed = GraphicsLoader.getBitmapWithName("button_back");

		openFitDialogButton = GraphicsLoader.getBitmapWithName("button_ok");
		openFitDialogButtonPressed = GraphicsLoader.getBitmapWithName("button_ok_pressed");
		openFitDialogButtonUnpressed = GraphicsLoader.getBitmapWithName("button_ok");

		buttonInfo = GraphicsLoader.getBitmapWithName("button_info");
		buttonInfoPressed = GraphicsLoader.getBitmapWithName("button_info_pressed");
		buttonInfoUnpressed = GraphicsLoader.getBitmapWithName("button_info");

		vibraButton = GraphicsLoader.getBitmapWithName("button_on");
		vibraOn = GraphicsLoader.getBitmapWithName("button_on");
		vibraOff = GraphicsLoader.getBitmapWithName("button_off");
		speedSystem = GraphicsLoader.getBitmapWithName("button_kmh");

		kmh = GraphicsLoader.getBitmapWithName("button_kmh");
		mph = GraphicsLoader.getBitmapWithName("button_mph");

		helpButton = GraphicsLoader.getBitmapWithName("button_help");
		helpPressed = GraphicsLoader.getBitmapWithName("button_help_pressed");
		helpUnpressed = GraphicsLoader.getBitmapWithName("button_help");

		vibraOffPressed = GraphicsLoader.getBitmapWithName("button_off_pressed");
		vibraOnPressed = GraphicsLoader.getBitmapWithName("button_on_pressed");

		kmhPressed = GraphicsLoader.getBitmapWithName("button_kmh_pressed");
		mphPressed = GraphicsLoader.getBitmapWithName("button_mph_pressed");

		acceptAnalyticsButton = GraphicsLoader.getBitmapWithName("button_ok");
		acceptAnalyticsPressed = GraphicsLoader.getBitmapWithName("button_ok_pressed");
		acceptAnalyticsUnpressed = GraphicsLoader.getBitmapWithName("button_ok");

		refuseAnalyticsButton = GraphicsLoader.getBitmapWithName("button_exit");
		refuseAnalyticsPressed = GraphicsLoader.getBitmapWithName("button_exit_pressed");
		refuseAnalyticsUnpressed = GraphicsLoader.getBitmapWithName("button_exit");

		analyticsPopup = GraphicsLoader.getBitmapWithName("privacy_popup_moto");

		fitPopup = GraphicsLoader.getBitmapWithName("moto_fit_popup");

		highScoreBg = GraphicsLoader.getBitmapWithName("high_score_moto");

		// Round and isMoto layouts both use this loader, and both get this larger scroll range
		// instead of the standard 220.
		maxScrollY = 385;

	}

	/**
	 *	Determines which Speed System is used. If the speed system was not configured yet, the speed system is determined by using the users Locale. If the used country usually
	 * uses miles as speed unit the km/h system is switched to miles.
	 */
	private void determineCountryAndMetric() {

		// When no unit has been stored yet, the method defaults to km/h, stores that, then
		// switches to mph for the four listed country codes. Each branch reports the chosen unit,
		// but the report only reaches analytics when analyticsEnabled is -1.
		if (!speedSystemChanged) {
			Locale current = Locale.getDefault();
			userCountryCode = current.getCountry();

			// This method runs from the constructor before the bitmaps load, so kmh and mph are
			// still null here and speedSystem receives null. The constructor reassigns speedSystem
			// after loading, so only the stored preference and the analytics event from this
			// method carry over.
			speedSystem = kmh;
			prefManager.setSpeedSystemMetric(true);
			analytics_SpeedSystemUsed(KM_H);

			// Any other country code keeps the metric default written above.
			if (userCountryCode.equalsIgnoreCase("US") || userCountryCode.equalsIgnoreCase("LR") || userCountryCode.equalsIgnoreCase("MM") || userCountryCode.equalsIgnoreCase("GB")) {
				// US & LR & MM & GB use imperial system
				speedSystem = mph;
				prefManager.setSpeedSystemMetric(false);
				analytics_SpeedSystemUsed(MPH);
			}
		} else {
			// With a stored choice, the method only mirrors and reports it; nothing is written
			// back.
			if (prefManager.getSpeedSystemMetric()) {
				speedSystem = kmh;
				analytics_SpeedSystemUsed(KM_H);
			} else {
				speedSystem = mph;
				analytics_SpeedSystemUsed(MPH);
			}
		}
	}

	/**
	 * Builds the view's state from the activity's application context, in an order that matters.
	 * Preferences are read first, then the starting screen is chosen, then the unit is guessed,
	 * then the layout flags are read, then the bitmaps are loaded, and finally the button states
	 * that depend on those bitmaps are set.
	 */
	public MainMenuView(MainMenuActivity mainMenuActivity) {
		// The view is built on the application context rather than the activity. That is why
		// starting QuestScreenActivity later needs FLAG_ACTIVITY_NEW_TASK.
		super(mainMenuActivity.getApplicationContext());
		this.mainMenuActivity = mainMenuActivity;
		setOnTouchListener(this);
		context = mainMenuActivity.getApplicationContext();

		// get the display metrics of the device
		displayMetrics = context.getResources().getDisplayMetrics();

		fitColor = new Paint();

		// Created early, because every draw call starts with mainMenuCloser.update and onTouch
		// offers each event to the closer first.
		mainMenuCloser = new MainMenuCloser(this);
	    androidWearNetworkController = new AndroidWearNetworkController(context);
		prefManager = new PrefManager(getContext());
		textDrawer = new TextDrawer(getContext());
		analyticsEnabled = prefManager.getAnalyticsStatus();
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		// The starting screen is LOGOSPLASH when PrefManager asks for the splash. Otherwise it is
		// ANALYTICS while consent is still 0, and MAINMENU after that.
		if(prefManager.getShowSecondSplash()==true){
			gamestate = LOGOSPLASH;
		}else {
			if (analyticsEnabled == 0) {
				gamestate = ANALYTICS;
			} else {
				gamestate = MAINMENU;
			}
		}

		white = new Paint();
		white.setColor(Color.WHITE);
		// check if metric system has been used changed before and determine necessary information
		speedSystemChanged = prefManager.getSpeedSystemChanged();

		// Must come before the speedSystem assignment further down, which reads the preference
		// this call may write.
		determineCountryAndMetric();

		// Both flags must be set before the loader choice and the scale factors below read them.
		isMoto = MainMenuActivity.isMoto();
		isRound = MainMenuActivity.isRound();

		highScore = prefManager.getHighscore();

		// The division is done in float; for a 360 pixel wide screen it gives 320/360 ≈ 0.889.
		touchScaleWidth = (float)baseGameWidth / (float)displayMetrics.widthPixels;
		touchScaleHeight = (float)baseGameHeight / (float)displayMetrics.heightPixels;

			// The standard loader runs only when neither flag is set. Round and isMoto watches
			// share loadBitmapsMoto, which itself branches on isRound.
			if (!isMoto && !isRound) {
					loadBitmaps();
			} else {
					loadBitmapsMoto();
			}

		logoPaint = new Paint();
		menuFadePaint = new Paint();

		// Menu elements start invisible so that the splash can fade them in through menuFadeAlpha.
		menuFadePaint.setAlpha(0);

		// set metric system button to last used status even after relaunch
		if (prefManager.getSpeedSystemMetric()) {
			// This reassignment is what gives speedSystem a real bitmap, since
			// determineCountryAndMetric ran while kmh and mph were still null.
			speedSystem = kmh;
		} else {
			speedSystem = mph;
		}

		// set vibration button to last used status even after relaunch
		if (prefManager.getVibraOn()) {
			// vibraButton doubles as the vibration state. onTouch and allButtonsUnpressed compare
			// it by reference with vibraOn, vibraOff and their pressed images.
			vibraButton = vibraOn;
		} else {
			vibraButton = vibraOff;
		}
		paint=new Paint();
		// Bitmap filtering smooths the scaled blit of the offscreen menu. It stays off when
		// Build.DEVICE equals the listed name.
		if (!Build.DEVICE.equals("sprat")) {
			paint.setFilterBitmap(true);
		}
		if(isMoto) {
			// This is integer division: 320 / 320 is 1, so on isMoto watches the menu bitmap is
			// drawn at its native 320x320 size. onTouch also skips touch scaling for isMoto, so
			// touches already arrive in menu coordinates.
			scaleWidth = 320 / baseGameWidth;
			scaleHeight = 320 / baseGameHeight;
		} else{
			// Other watches, round ones included, stretch the 320x320 menu to the full display,
			// with each axis scaled separately.
			scaleWidth = (float)displayMetrics.widthPixels/(float)baseGameWidth;
	        scaleHeight = (float)displayMetrics.heightPixels/(float)baseGameHeight;
		}
		setOnTouchListener(this);

		// The surfaceCreated and surfaceDestroyed callbacks on this holder start and stop the
		// drawing thread.
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);

		// Built once, so the version line is fixed for the lifetime of the view.
		infoText = buildInfoText();
		infoTextDrawer = new TextDrawer(context);

		connectedToPhone = prefManager.getPhoneConnectionStatus();

	}

	/**
	 * Scaling of background and animation as well as the MainMenu activities draw method.
	 * This method scales the image of the background according to the used watche's orientation.
	 * It then draws all the Text elements and Animations in the MainActivity.
	 * @param canvas The current canvas in use, for differentiation between canvases, see method drawRound()
	 * @param delta Framtime, campensates for differences in Framerate on diffrent Devices.
	 */
	public void draw(Canvas canvas, float delta) {
		// The closer is updated on every call, also when canvas is null. Its
		// getScreen_x_displacement value is read further down to shift the frame sideways.
		mainMenuCloser.update(delta);

		// ensure the canvas is valid, only then draw
		if (canvas != null) {
	
			// Lets View.draw paint the view itself onto the surface canvas before the menu bitmap
			// is drawn over it.
			super.draw(canvas);

			// The offscreen bitmap is RGB_565, which has no alpha channel, so clearing it with
			// transparent leaves black pixels. Every branch below that draws starts by painting
			// the background over them.
			menuCanvasBitmap.eraseColor(Color.TRANSPARENT);

			// draw background
			if (gamestate==LOGOSPLASH){
				// Splash timeline: the logo and support text are drawn each frame with logoPaint,
				// and the counter only gates when fading begins.
				logocounter++;
				menuCanvas.drawBitmap(background, 0, 0, paint);
				menuCanvas.drawBitmap(logo, (baseGameWidth/2 - logo.getWidth() / 2), (baseGameHeight/2 - logo.getHeight() / 2), logoPaint);
				menuCanvas.drawBitmap(fitSupportText, (baseGameWidth/2  - fitSupportText.getWidth() / 2), (250 - fitSupportText.getHeight() / 2), logoPaint);

				// At delta 1, frames 1 to 80 show the logo opaque. Then the logo alpha is set to
				// 255, 247, 239 and so on. After 7 is set, logoAlpha becomes -1, which takes about
				// 32 frames, and from then on the else branch picks the next screen on every
				// frame.
				if(logocounter>80){
					// logoAlpha is recomputed from the paint's integer alpha, so fractions are
					// dropped each frame. With delta 1.5 the sequence runs 255, 243, 231 and so
					// on, until a negative value ends the fade.
					if(logoAlpha >= 0) {
						logoPaint.setAlpha((int) logoAlpha);
						logoAlpha = logoPaint.getAlpha() - 8.0f * delta;

					}else{
						// After the fade, a connected phone with the Fit prompt neither shown nor
						// Fit connected takes priority, then a pending analytics answer. Only when
						// neither applies do the menu elements fade in here before MAINMENU takes
						// over.
						if(connectedToPhone && prefManager.getGoogleFitPopupShowed() == false && prefManager.getGoogleFitConnected() == false){
							gamestate = FITPOPUP;
						}else {
							if (analyticsEnabled == 0) {
								gamestate = ANALYTICS;
							} else {
								// Each frame redraws the high score box, the score text, the play
								// button and the settings button at alpha menuFadeAlpha. The score
								// colour takes the same alpha through Color.argb.
								if (menuFadeAlpha <= 255) {
									menuFadePaint.setAlpha(menuFadeAlpha);
									menuCanvas.drawBitmap(highScoreBg, baseGameWidth / 2 - highScoreBg.getWidth() / 2, 278 - highScoreBg.getHeight() / 2, menuFadePaint);
									highscoreFont.drawTextWithoutOutline("" + highScore, baseGameWidth / 2, 283, 25f, Color.argb(menuFadeAlpha, 255, 238, 125), menuCanvas);
									playButtonSprite.onDraw(menuCanvas, menuFadePaint);
									menuCanvas.drawBitmap(settingsButton, (280 - settingsButton.getWidth() / 2), (38 - settingsButton.getHeight() / 2), menuFadePaint);
									// At delta 1 the alpha runs 0, 8, ..., 248, 256. At 256 the
									// else branch draws once at full alpha and switches to
									// MAINMENU, about 33 frames in all.
									menuFadeAlpha = (int) (menuFadeAlpha + 8.0f * delta);
								} else{
									menuFadePaint.setAlpha(255);
									menuCanvas.drawBitmap(highScoreBg, baseGameWidth / 2 - highScoreBg.getWidth() / 2, 278 - highScoreBg.getHeight() / 2, menuFadePaint);
									highscoreFont.drawTextWithoutOutline("" + highScore, baseGameWidth / 2, 283, 25f, Color.argb(255, 255, 238, 125), menuCanvas);
									playButtonSprite.onDraw(menuCanvas, menuFadePaint);
									menuCanvas.drawBitmap(settingsButton, (280 - settingsButton.getWidth() / 2), (38 - settingsButton.getHeight() / 2), menuFadePaint);
									// From the next frame on, the MAINMENU branch draws the same
									// elements at the same positions with the plain paint.
									gamestate = MAINMENU;
								}
							}
						}
					}
				}
			}else if (gamestate==ANALYTICS){
				// Consent prompt: the popup is centred, accept sits at (60,270) and refuse at
				// (260,270), the same centres onTouch tests for the standard layout.
				menuCanvas.drawBitmap(background, 0, 0, paint);
				menuCanvas.drawBitmap(analyticsPopup, (baseGameWidth / 2 - analyticsPopup.getWidth() / 2), (baseGameHeight / 2 - analyticsPopup.getHeight() / 2), paint);
				menuCanvas.drawBitmap(acceptAnalyticsButton, (60 - acceptAnalyticsButton.getWidth() / 2), (270 - acceptAnalyticsButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(refuseAnalyticsButton, (260 - refuseAnalyticsButton.getWidth() / 2), (270 - refuseAnalyticsButton.getHeight() / 2), paint);
			}else if (gamestate==MAINMENU){
				menuCanvas.drawBitmap(background, 0, 0, paint);
				menuCanvas.drawBitmap(highScoreBg, baseGameWidth/2 - highScoreBg.getWidth()/2, 278 - highScoreBg.getHeight()/2, paint);
				highscoreFont.drawTextWithoutOutline("" + highScore, baseGameWidth/2, 283, 25f, Color.argb(255, 255, 238, 125), menuCanvas);
				playButtonSprite.onDraw(menuCanvas, paint);
				// The play button's scale is updated after it was drawn, so the new size shows on
				// the next frame.
				wobbleIcon(delta);
				menuCanvas.drawBitmap(settingsButton, (280 - settingsButton.getWidth() / 2),(38 - settingsButton.getHeight() / 2), paint);

				// In this layout the Fit icon fades in only while a phone is connected and
				// PrefManager reports Fit as not connected; otherwise it fades out. Steps are 10
				// alpha per frame and are not scaled by delta, so a full fade takes about 26
				// frames.
				if(connectedToPhone && prefManager.getGoogleFitConnected() == false){
					if(fitAlpha<255){
						fitColor.setAlpha(fitAlpha);
						fitAlpha = fitAlpha + 10;
					}else{
						fitAlpha = 255;
					}
					menuCanvas.drawBitmap(fitLogo, (40 - fitLogo.getWidth() / 2),(38 - fitLogo.getHeight() / 2), fitColor);
				}else {
					// While fading out, the icon is drawn with the previous frame's alpha before
					// the paint is lowered. Drawing stops once fitAlpha is no longer above 0, and
					// it is then pinned at 0.
					if(fitAlpha>0){
						menuCanvas.drawBitmap(fitLogo, (40 - fitLogo.getWidth() / 2),(38 - fitLogo.getHeight() / 2), fitColor);
						fitColor.setAlpha(fitAlpha);
						fitAlpha = fitAlpha - 10;

					}else{
						fitAlpha = 0;
					}
				}
			} else if (gamestate==FITPOPUP){
                // The Fit prompt needs a phone. Without one, this frame shows only the cleared
                // bitmap and the state drops to MAINMENU.
                if(connectedToPhone) {
                    menuCanvas.drawBitmap(background, 0, 0, paint);
                    menuCanvas.drawBitmap(fitPopup, (baseGameWidth / 2 - fitPopup.getWidth() / 2), (baseGameHeight / 2 - fitPopup.getHeight() / 2), paint);
                    menuCanvas.drawBitmap(openFitDialogButton, (260 - openFitDialogButton.getWidth() / 2), (270 - openFitDialogButton.getHeight() / 2), paint);
                    menuCanvas.drawBitmap(fitBackButton, (60 - fitBackButton.getWidth() / 2), (270 - fitBackButton.getHeight() / 2), paint);
                } else{
					gamestate = MAINMENU;
				}

			} else if (gamestate==SETTINGS){
				menuCanvas.drawBitmap(background, 0, 0, paint);
				menuCanvas.drawBitmap(settingsbg, (baseGameWidth / 2 - settingsbg.getWidth() / 2), (baseGameHeight / 2 - settingsbg.getHeight() / 2), paint);
				menuCanvas.drawBitmap(backButton, (60 - backButton.getWidth() / 2), (240 - backButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(buttonInfo, (260 - backButton.getWidth() / 2), (240 - backButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(vibraButton, (252 - speedSystem.getWidth() / 2), (81 - vibraButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(speedSystem, (252 - speedSystem.getWidth() / 2), (163 - speedSystem.getHeight() / 2), paint);
				menuCanvas.drawBitmap(helpButton, (baseGameWidth/2 - helpButton.getWidth() / 2), (240 - helpButton.getHeight() / 2), paint);
			} else if (gamestate==TUTORIAL){
				menuCanvas.drawBitmap(background,  0,  0, paint);
				tutorial.onDraw(menuCanvas, paint);
			} else if (gamestate==INFOSCREEN) {

				menuCanvas.drawBitmap(background,  0, 0, paint);
				menuCanvas.drawBitmap(settingsbg, (baseGameWidth / 2 - settingsbg.getWidth() / 2), (baseGameHeight / 2 - settingsbg.getHeight() / 2), paint);
				menuCanvas.drawBitmap(backButton, (60 - backButton.getWidth() / 2), (240 - backButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(buttonInfo, (260 - backButton.getWidth() / 2), (240 - backButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(vibraButton, (252 - speedSystem.getWidth() / 2), (81 - vibraButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(speedSystem, (252 - speedSystem.getWidth() / 2), (163 - speedSystem.getHeight() / 2), paint);
				menuCanvas.drawBitmap(helpButton, (baseGameWidth/2 - helpButton.getWidth() / 2), (240 - helpButton.getHeight() / 2), paint);

				// The settings panel stays drawn underneath. scrollY closes 12% of the gap to
				// targetScrollY per frame and snaps once within 1; for example, going from 0
				// toward 100 it reads 12, 22.56, 31.85 and so on.
				if (scrollY != targetScrollY) {
					float diff = (targetScrollY - scrollY);
					scrollY += diff * 0.12f;

					if (Math.abs(targetScrollY - scrollY) < 1f) {
						scrollY = targetScrollY;
					}

				}
				// A white panel covering the menu area hides the settings underneath. The panel
				// and the text move with the closer's horizontal displacement, because in this
				// state the final matrix is not translated.
				menuCanvas.drawRect(0 + mainMenuCloser.getScreen_x_displacement(), 0,
						baseGameWidth + mainMenuCloser.getScreen_x_displacement(), baseGameHeight, white);
				// The text is centred at x=160 and starts at infoScreenYPosition - 40 - scrollY,
				// so a scroll of s moves it up by s menu units.
				infoTextDrawer.drawMultiLinedText(infoText, baseGameWidth/2 + mainMenuCloser.getScreen_x_displacement(), infoScreenYPosition-40 - scrollY, 20f, Color.BLACK, 0, Color.BLACK, Paint.Align.CENTER, 1, menuCanvas);
			}

			// The matrix scales first and then translates, so the closer's displacement is applied
			// in screen pixels rather than menu units. In INFOSCREEN the translation is zero,
			// because the panel and text above already carry the displacement.
			scaleMatrix.reset();

			scaleMatrix.postScale(scaleWidth , scaleHeight);
			
			if(gamestate != INFOSCREEN) {
				scaleMatrix.postTranslate(mainMenuCloser.getScreen_x_displacement(), 0);
			}else{
				scaleMatrix.postTranslate(0, 0);
			}


			canvas.drawBitmap(menuCanvasBitmap, scaleMatrix, paint);
		}

	}
	/**
	 * Scaling of background and animation as well as the MainMenu activities draw method.
	 * This method scales the image of the background according to the used watche's orientation.
	 * It then draws all the Text elements and Animations in the MainActivity.
	 * @param canvas The current canvas in use, for differentiation between canvases, see method drawRound()
	 * @param delta Framtime, campensates for differences in Framerate on diffrent Devices.
	 */
	public void drawMoto(Canvas canvas, float delta) {
		// Same screens, timings and fades as draw, in the layout whose final matrix lifts the
		// frame by 30. The background and elements are painted 30 units lower, so a menu y of 270
		// shows at 240 on screen, which is where onTouch tests this layout.
		mainMenuCloser.update(delta);

		// ensure the canvas is valid, only then draw
		if (canvas != null) {

			super.draw(canvas);

			menuCanvasBitmap.eraseColor(Color.TRANSPARENT);

			// draw background
			if (gamestate==LOGOSPLASH){
				logocounter++;
				menuCanvas.drawBitmap(background, 0, 30, paint);
				menuCanvas.drawBitmap(logo, (baseGameWidth/2 - logo.getWidth() / 2), (190 - logo.getHeight() / 2), logoPaint);
				menuCanvas.drawBitmap(fitSupportText, (baseGameWidth/2  - fitSupportText.getWidth() / 2), (275 - fitSupportText.getHeight() / 2), logoPaint);

				if(logocounter>80){
					if(logoAlpha >= 0) {
						logoPaint.setAlpha((int) logoAlpha);
						logoAlpha = logoPaint.getAlpha() - 8.0f * delta;

					}else{
						if(connectedToPhone && prefManager.getGoogleFitPopupShowed() == false && prefManager.getGoogleFitConnected() == false){
							gamestate = FITPOPUP;
						}else {
							if (analyticsEnabled == 0) {
								gamestate = ANALYTICS;
							} else {
								if (menuFadeAlpha <= 255) {
									menuFadePaint.setAlpha(menuFadeAlpha);
									menuCanvas.drawBitmap(highScoreBg, baseGameWidth / 2 - highScoreBg.getWidth() / 2, 278 - highScoreBg.getHeight() / 2, menuFadePaint);
									highscoreFont.drawTextWithoutOutline("" + highScore, baseGameWidth / 2, 283, 22f, Color.argb(menuFadeAlpha, 255, 238, 125), menuCanvas);
									playButtonSprite.onDraw(menuCanvas, menuFadePaint);
									// The settings button sits at (160,66) in the bitmap, which is
									// 36 on screen after the shift.
									menuCanvas.drawBitmap(settingsButton, (160 - settingsButton.getWidth() / 2), (66 - settingsButton.getHeight() / 2), menuFadePaint);
									menuFadeAlpha = (int) (menuFadeAlpha + 8.0f * delta);
								} else{
									menuFadePaint.setAlpha(255);
									menuCanvas.drawBitmap(highScoreBg, baseGameWidth / 2 - highScoreBg.getWidth() / 2, 278 - highScoreBg.getHeight() / 2, menuFadePaint);
									highscoreFont.drawTextWithoutOutline("" + highScore, baseGameWidth / 2, 283, 22f, Color.argb(255, 255, 238, 125), menuCanvas);
									playButtonSprite.onDraw(menuCanvas, menuFadePaint);
									menuCanvas.drawBitmap(settingsButton, (160 - settingsButton.getWidth() / 2), (66 - settingsButton.getHeight() / 2), menuFadePaint);
									gamestate = MAINMENU;
								}
							}
						}
					}
				}
			}else if (gamestate==ANALYTICS){
				menuCanvas.drawBitmap(background, 0, 30, paint);
				menuCanvas.drawBitmap(analyticsPopup, (baseGameWidth / 2 - analyticsPopup.getWidth() / 2), (190 - analyticsPopup.getHeight() / 2), paint);
				menuCanvas.drawBitmap(acceptAnalyticsButton, (90 - acceptAnalyticsButton.getWidth() / 2), (270 - acceptAnalyticsButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(refuseAnalyticsButton, (230 - refuseAnalyticsButton.getWidth() / 2), (270 - refuseAnalyticsButton.getHeight() / 2), paint);
			}else if (gamestate==MAINMENU){
				menuCanvas.drawBitmap(background, 0, 30, paint);
				menuCanvas.drawBitmap(highScoreBg, baseGameWidth/2 - highScoreBg.getWidth()/2, 278 - highScoreBg.getHeight()/2, paint);
				highscoreFont.drawTextWithoutOutline("" + highScore, baseGameWidth/2, 283, 22f, Color.argb(255, 255, 238, 125), menuCanvas);
				playButtonSprite.onDraw(menuCanvas, paint);
				wobbleIcon(delta);
				menuCanvas.drawBitmap(settingsButton, (160 - settingsButton.getWidth() / 2),(66 - settingsButton.getHeight() / 2), paint);

				// Unlike draw, this layout shows the Fit icon whenever a phone is connected,
				// whatever the stored Fit connection. The icon sits at (250,278) in the bitmap,
				// 248 on screen.
				if(connectedToPhone){
					if(fitAlpha<255){
						fitColor.setAlpha(fitAlpha);
						fitAlpha = fitAlpha + 10;
					}else{
						fitAlpha = 255;
					}
					menuCanvas.drawBitmap(fitLogo, (250 - fitLogo.getWidth() / 2),(278 - fitLogo.getHeight() / 2), fitColor);
				}else {
					if(fitAlpha>0){
						menuCanvas.drawBitmap(fitLogo, (250 - fitLogo.getWidth() / 2),(278 - fitLogo.getHeight() / 2), fitColor);
						fitColor.setAlpha(fitAlpha);
						fitAlpha = fitAlpha - 10;

					}else{
						fitAlpha = 0;
					}
				}
			} else if (gamestate==FITPOPUP){
				if(connectedToPhone) {
					menuCanvas.drawBitmap(background, 0, 30, paint);
					menuCanvas.drawBitmap(fitPopup, (baseGameWidth / 2 - fitPopup.getWidth() / 2), (190 - fitPopup.getHeight() / 2), paint);
					menuCanvas.drawBitmap(openFitDialogButton, (230 - openFitDialogButton.getWidth() / 2), (270 - openFitDialogButton.getHeight() / 2), paint);
					menuCanvas.drawBitmap(fitBackButton, (90 - fitBackButton.getWidth() / 2), (270 - fitBackButton.getHeight() / 2), paint);
				} else{
					gamestate = MAINMENU;
				}

			} else if (gamestate==SETTINGS){
				menuCanvas.drawBitmap(background, 0, 30, paint);
				menuCanvas.drawBitmap(settingsbg, (baseGameWidth / 2 - settingsbg.getWidth() / 2), (190 - settingsbg.getHeight() / 2), paint);
				// Back sits at x=78, info at 242 and help at 160, all on y=276, which is 246 on
				// screen. The toggles are at x=246 and y=111 and 193, which are 81 and 163 on
				// screen. These match onTouch's hit boxes for the non-standard layouts.
				menuCanvas.drawBitmap(backButton, (78 - backButton.getWidth() / 2), (276 - backButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(buttonInfo, (242 - backButton.getWidth() / 2), (276 - backButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(vibraButton, (246 - speedSystem.getWidth() / 2), (111 - vibraButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(speedSystem, (246 - speedSystem.getWidth() / 2), (193 - speedSystem.getHeight() / 2), paint);
				menuCanvas.drawBitmap(helpButton, (baseGameWidth/2 - helpButton.getWidth() / 2), (276 - helpButton.getHeight() / 2), paint);

			} else if (gamestate==TUTORIAL){
				menuCanvas.drawBitmap(background, 0, 30, paint);
				tutorial.onDraw(menuCanvas, paint);
			} else if (gamestate==INFOSCREEN) {

				menuCanvas.drawBitmap(background, 0, 30, paint);
				menuCanvas.drawBitmap(settingsbg, (baseGameWidth / 2 - settingsbg.getWidth() / 2), (190 - settingsbg.getHeight() / 2), paint);
				menuCanvas.drawBitmap(backButton, (78 - backButton.getWidth() / 2), (276 - backButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(buttonInfo, (242 - backButton.getWidth() / 2), (276 - backButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(vibraButton, (246 - speedSystem.getWidth() / 2), (111 - vibraButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(speedSystem, (246 - speedSystem.getWidth() / 2), (193 - speedSystem.getHeight() / 2), paint);
				menuCanvas.drawBitmap(helpButton, (baseGameWidth/2 - helpButton.getWidth() / 2), (276 - helpButton.getHeight() / 2), paint);

				if (scrollY != targetScrollY) {
					float diff = (targetScrollY - scrollY);
					scrollY += diff * 0.12f;

					if (Math.abs(targetScrollY - scrollY) < 1f) {
						scrollY = targetScrollY;
					}

				}
				menuCanvas.drawRect(0 + mainMenuCloser.getScreen_x_displacement(), 0,
						baseGameWidth + mainMenuCloser.getScreen_x_displacement(), baseGameHeight, white);
				// The text starts 40 below infoScreenYPosition minus scrollY, and the 30 unit
				// shift turns that into 10 on screen, the same start drawRound uses.
				infoTextDrawer.drawMultiLinedText(infoText, baseGameWidth/2 + mainMenuCloser.getScreen_x_displacement(), infoScreenYPosition + 40 - scrollY, 20f, Color.BLACK, 2, Color.BLACK, Paint.Align.CENTER, 1, menuCanvas);

			}
			scaleMatrix.reset();
			scaleMatrix.postScale(scaleWidth , scaleHeight);
			if(gamestate != INFOSCREEN) {
				// Both branches lift the frame by 30. Only the closer displacement is left out in
				// INFOSCREEN, where the panel and text already carry it.
				scaleMatrix.postTranslate(mainMenuCloser.getScreen_x_displacement(), -30);
			}else{
				scaleMatrix.postTranslate(0, -30);
			}

			canvas.drawBitmap(menuCanvasBitmap, scaleMatrix, paint);
		}
	}
	/**
	 * Scaling of background and animation as well as the MainMenu activities draw method.
	 * This method scales the image of the background according to the used watche's orientation.
	 * It then draws all the Text elements and Animations in the MainActivity.
	 * @param canvas The current canvas in use
	 * @param delta Framtime, campensates for differences in Framerate on diffrent Devices.
	 */
	public void drawRound(Canvas canvas, float delta) {
		// Same state machine as draw, in the round layout. Button pairs are pulled toward the
		// centre (x=90/230 for the prompts, 78/242 in settings), and their rows are raised to
		// y=240 or 246. There is no vertical shift in the final matrix.
		mainMenuCloser.update(delta);

		// ensure the canvas is valid, only then draw
		if (canvas != null) {

			super.draw(canvas);

			menuCanvasBitmap.eraseColor(Color.TRANSPARENT);

			// draw background
			if (gamestate==LOGOSPLASH){
				logocounter++;
				menuCanvas.drawBitmap(background, 0, 0, paint);
				menuCanvas.drawBitmap(logo, (baseGameWidth/2 - logo.getWidth() / 2), (baseGameHeight/2 - logo.getHeight() / 2), logoPaint);
				menuCanvas.drawBitmap(fitSupportText, (baseGameWidth/2  - fitSupportText.getWidth() / 2), (250 - fitSupportText.getHeight() / 2), logoPaint);

				if(logocounter>80){
					if(logoAlpha >= 0) {
						logoPaint.setAlpha((int) logoAlpha);
						logoAlpha = logoPaint.getAlpha() - 8.0f * delta;

					}else{
						if(connectedToPhone && prefManager.getGoogleFitPopupShowed() == false && prefManager.getGoogleFitConnected() == false){
							gamestate = FITPOPUP;
						}else {
							if (analyticsEnabled == 0) {
								gamestate = ANALYTICS;
							} else {
								if (menuFadeAlpha <= 255) {
									menuFadePaint.setAlpha(menuFadeAlpha);
									menuCanvas.drawBitmap(highScoreBg, baseGameWidth / 2 - highScoreBg.getWidth() / 2, 278 - highScoreBg.getHeight() / 2, menuFadePaint);
									highscoreFont.drawTextWithoutOutline("" + highScore, baseGameWidth / 2, 283, 22f, Color.argb(menuFadeAlpha, 255, 238, 125), menuCanvas);
									playButtonSprite.onDraw(menuCanvas, menuFadePaint);
									menuCanvas.drawBitmap(settingsButton, (160 - settingsButton.getWidth() / 2), (36 - settingsButton.getHeight() / 2), menuFadePaint);
									menuFadeAlpha = (int) (menuFadeAlpha + 8.0f * delta);
								} else{
									menuFadePaint.setAlpha(255);
									menuCanvas.drawBitmap(highScoreBg, baseGameWidth / 2 - highScoreBg.getWidth() / 2, 278 - highScoreBg.getHeight() / 2, menuFadePaint);
									highscoreFont.drawTextWithoutOutline("" + highScore, baseGameWidth / 2, 283, 22f, Color.argb(255, 255, 238, 125), menuCanvas);
									playButtonSprite.onDraw(menuCanvas, menuFadePaint);
									menuCanvas.drawBitmap(settingsButton, (160 - settingsButton.getWidth() / 2), (36 - settingsButton.getHeight() / 2), menuFadePaint);
									gamestate = MAINMENU;
								}
							}
						}
					}
				}
			}else if (gamestate==ANALYTICS){
				menuCanvas.drawBitmap(background, 0, 0, paint);
				menuCanvas.drawBitmap(analyticsPopup, (baseGameWidth / 2 - analyticsPopup.getWidth() / 2), (baseGameHeight / 2 - analyticsPopup.getHeight() / 2), paint);
				menuCanvas.drawBitmap(acceptAnalyticsButton, (90 - acceptAnalyticsButton.getWidth() / 2), (240 - acceptAnalyticsButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(refuseAnalyticsButton, (230 - refuseAnalyticsButton.getWidth() / 2), (240 - refuseAnalyticsButton.getHeight() / 2), paint);
			}else if (gamestate==MAINMENU){
				menuCanvas.drawBitmap(background, 0, 0, paint);
				menuCanvas.drawBitmap(highScoreBg, baseGameWidth/2 - highScoreBg.getWidth()/2, 278 - highScoreBg.getHeight()/2, paint);
				highscoreFont.drawTextWithoutOutline("" + highScore, baseGameWidth/2, 283, 22f, Color.argb(255, 255, 238, 125), menuCanvas);
				playButtonSprite.onDraw(menuCanvas, paint);
				wobbleIcon(delta);
				menuCanvas.drawBitmap(settingsButton, (160 - settingsButton.getWidth() / 2),(36 - settingsButton.getHeight() / 2), paint);

				// As in drawMoto, the Fit icon here depends only on connectedToPhone, and it sits
				// at (250,248).
				if(connectedToPhone){
					if(fitAlpha<255){
						fitColor.setAlpha(fitAlpha);
						fitAlpha = fitAlpha + 10;
					}else{
						fitAlpha = 255;
					}
					menuCanvas.drawBitmap(fitLogo, (250 - fitLogo.getWidth() / 2),(248 - fitLogo.getHeight() / 2), fitColor);
				}else {
					if(fitAlpha>0){
						menuCanvas.drawBitmap(fitLogo, (250 - fitLogo.getWidth() / 2),(248 - fitLogo.getHeight() / 2), fitColor);
						fitColor.setAlpha(fitAlpha);
						fitAlpha = fitAlpha - 10;

					}else{
						fitAlpha = 0;
					}
				}
			} else if (gamestate==FITPOPUP){
				if(connectedToPhone) {
					menuCanvas.drawBitmap(background, 0, 0, paint);
					menuCanvas.drawBitmap(fitPopup, (baseGameWidth / 2 - fitPopup.getWidth() / 2), (baseGameHeight / 2 - fitPopup.getHeight() / 2), paint);
					menuCanvas.drawBitmap(openFitDialogButton, (230 - openFitDialogButton.getWidth() / 2), (240 - openFitDialogButton.getHeight() / 2), paint);
					menuCanvas.drawBitmap(fitBackButton, (90 - fitBackButton.getWidth() / 2), (240 - fitBackButton.getHeight() / 2), paint);
				} else{
					gamestate = MAINMENU;
				}

			} else if (gamestate==SETTINGS){
				menuCanvas.drawBitmap(background, 0, 0, paint);
				menuCanvas.drawBitmap(settingsbg, (baseGameWidth / 2 - settingsbg.getWidth() / 2), (baseGameHeight / 2 - settingsbg.getHeight() / 2), paint);
				menuCanvas.drawBitmap(backButton, (78 - backButton.getWidth() / 2), (246 - backButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(buttonInfo, (242 - backButton.getWidth() / 2), (246 - backButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(vibraButton, (246 - speedSystem.getWidth() / 2), (81 - vibraButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(speedSystem, (246 - speedSystem.getWidth() / 2), (163 - speedSystem.getHeight() / 2), paint);
				menuCanvas.drawBitmap(helpButton, (baseGameWidth/2 - helpButton.getWidth() / 2), (246 - helpButton.getHeight() / 2), paint);

			} else if (gamestate==TUTORIAL){
				menuCanvas.drawBitmap(background, 0, 0, paint);
				tutorial.onDraw(menuCanvas, paint);
			} else if (gamestate==INFOSCREEN) {

				menuCanvas.drawBitmap(background, 0, 0, paint);
				menuCanvas.drawBitmap(settingsbg, (baseGameWidth / 2 - settingsbg.getWidth() / 2), (baseGameHeight / 2 - settingsbg.getHeight() / 2), paint);
				menuCanvas.drawBitmap(backButton, (78 - backButton.getWidth() / 2), (246 - backButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(buttonInfo, (242 - backButton.getWidth() / 2), (246 - backButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(vibraButton, (246 - speedSystem.getWidth() / 2), (81 - vibraButton.getHeight() / 2), paint);
				menuCanvas.drawBitmap(speedSystem, (246 - speedSystem.getWidth() / 2), (163 - speedSystem.getHeight() / 2), paint);
				menuCanvas.drawBitmap(helpButton, (baseGameWidth/2 - helpButton.getWidth() / 2), (246 - helpButton.getHeight() / 2), paint);

				if (scrollY != targetScrollY) {
					float diff = (targetScrollY - scrollY);
					scrollY += diff * 0.12f;

					if (Math.abs(targetScrollY - scrollY) < 1f) {
						scrollY = targetScrollY;
					}

				}
				menuCanvas.drawRect(0 + mainMenuCloser.getScreen_x_displacement(), 0,
						baseGameWidth + mainMenuCloser.getScreen_x_displacement(), baseGameHeight, white);
				infoTextDrawer.drawMultiLinedText(infoText, baseGameWidth/2 + mainMenuCloser.getScreen_x_displacement(), infoScreenYPosition + 10 - scrollY, 20f, Color.BLACK, 2, Color.BLACK, Paint.Align.CENTER, 1, menuCanvas);

			}

			scaleMatrix.reset();

			scaleMatrix.postScale(scaleWidth , scaleHeight);
			if(gamestate != INFOSCREEN) {
				scaleMatrix.postTranslate(mainMenuCloser.getScreen_x_displacement(), 0);
			}else{
				scaleMatrix.postTranslate(0, 0);
			}

			canvas.drawBitmap(menuCanvasBitmap, scaleMatrix, paint);
	
	  	}
	}

    /**
     * Allocates the offscreen target at the fixed 320x320 size, whatever the surface size is. It
     * then starts a drawing thread or resumes the running one, and finally reports the screen and
     * the device model, which are only sent when analytics was accepted.
     */
    @Override
	public void surfaceCreated(SurfaceHolder holder) {
		menuCanvasWidth=getWidth();
		menuCanvasHeight=getHeight();

		// RGB_565 takes 2 bytes per pixel, so the bitmap uses 320*320*2 = 204,800 bytes. It is
		// recreated on every surface creation.
		menuCanvasBitmap = Bitmap.createBitmap(baseGameWidth, baseGameHeight, Bitmap.Config.RGB_565);
		menuCanvas = new Canvas();
		menuCanvas.setBitmap(menuCanvasBitmap);

		// create the thread with the first surface, and again once surfaceDestroyed has ended it;
		// a thread that still runs is only set running.
		if (mainMenuThread == null || !mainMenuThread.isAlive()) {
			// A new thread draws on this surface. The offscreen bitmap and canvas above are
			// recreated every time.
			mainMenuThread = new MainMenuThread(this, getHolder());
			// A Java thread that has finished cannot be started again, which is why a new
			// MainMenuThread is built whenever the old one is no longer alive.
			mainMenuThread.start();
		} else {
			// just set the game thread to running
			mainMenuThread.setRunning(true);
		}

		analytics_enterMainMenu();
		analytics_trackDevice();
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

	}
	/**
	 * Signals Google Analytics that the View has been changed to the Main Menu.
	 */
	public void analytics_enterMainMenu() {
		// Only the accepted status -1 sends anything. The values 0 (not asked) and any positive
		// value (refused) send nothing.
		if (analyticsEnabled==-1) {
			GoogleAnalyticsController.enterView(MAIN_MENU);
		}
	}

	/**
	 *Signals Google Analytics that the current device type
	 * Build.MODEL returns the current device type
	 */
	public void analytics_trackDevice() {
		// Build.MODEL is joined with an empty string, so a null model would be logged as the text
		// "null".
		if (analyticsEnabled==-1) {
			GoogleAnalyticsController.logEvent(GENERAL_INFO, DEVICE, (Build.MODEL + ""));
		}
	}

	/**
	 * Signals Google Analytics which speed system a user prefers
	 * @param systemUsed the speed unit in use
	 */
	public void analytics_SpeedSystemUsed(String systemUsed) {
		// Also called from determineCountryAndMetric during construction, when analyticsEnabled
		// already holds the stored status.
		if (analyticsEnabled==-1) {
			GoogleAnalyticsController.logEvent(GENERAL_INFO, SPEEDSYSTEM_USED, systemUsed);
		}
	}

    /**
     * Stops the main menu thread. See mainMenuThread.setRunning(false)
     */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clears the running flag first, then blocks until the thread ends, retrying join after
		// each interruption. The offscreen bitmap is left as it is and replaced on the next
		// surfaceCreated.
		boolean retry = true;
		mainMenuThread.setRunning(false);
		while (retry) {
			try {
				mainMenuThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// try again and again and again ...
				Log.e("GameView", "Exception: " + e.toString() + " : "
						+ e.getStackTrace());
			}
		}
	}

	/**
	 * Builds the Info Text for the infoscreen. Includes copyright note, font licensing and provider info as well as the app version.
	 *
	 */
	private String buildInfoText() {
		// Fallback text, kept when the package manager cannot find this package's info.
		String version = "Unknown version";

		try {
			version = "Version: " + context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Also stores the app name in a field as a side effect.
		appName = context.getString(R.string.app_name);
		String company = context.getString(R.string.company);
		String copyright = context.getString(R.string.copyright);
		String supportMail = context.getString(R.string.supportMail);
		String privacy = context.getString(R.string.privacy);
		return "\n\n\n" + copyright + "\n" + company + "\n" + supportMail + "\n" + version + "\n\n" + context.getString(R.string.copyrightShareFont) + "\n \n" + privacy;
	}

	/**
	 * touch area handling also with scaling of the touch area to support all Devices with different resolutions
	 * @param v View that was pressed
	 * @param event touch event that occurs
	 * @return true
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// The raw coordinates are saved before any scaling, so the info screen's scroll math works
		// in screen pixels.
		touchPosition.set(event.getX(), event.getY());

		// give priority to mainMenuCloser to handle the touch event first
		if (mainMenuCloser.onTouch(v, event)) {
			// do not handle the event, let mainMenuCloser handle it
			return true;
		}

		// Outside isMoto, the event is rewritten into 320x320 menu space, so every hit box below
		// uses menu coordinates; isMoto draws at scale 1 and needs no rewrite. setLocation changes
		// the event object itself, which later listeners would also see.
		if(!isMoto) {
			event.setLocation(event.getX() * touchScaleWidth, event.getY() * touchScaleHeight);
		}

		// check if touch is over a button of the current screen
		if (gamestate==ANALYTICS){
			// Hit boxes are open rectangles around each button's centre, sized from the image
			// currently referenced. The standard layout centres them at (60,270) and (260,270). A
			// press only swaps images; the action happens on a release inside the same box.
			if(!isMoto && !isRound) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (event.getX() > (60 - acceptAnalyticsButton.getWidth() / 2) && event.getX() < (acceptAnalyticsButton.getWidth() / 2 + 60) && event.getY() > (270 - acceptAnalyticsButton.getHeight() / 2)
								&& event.getY() < (acceptAnalyticsButton.getHeight() / 2 + 270)) {
							acceptAnalyticsButton = acceptAnalyticsPressed;
						}

						if (event.getX() > (260 - refuseAnalyticsButton.getWidth() / 2) && event.getX() < (refuseAnalyticsButton.getWidth() / 2 + 260) && event.getY() > (270 - refuseAnalyticsButton.getHeight() / 2)
								&& event.getY() < (refuseAnalyticsButton.getHeight() / 2 + 270)) {
							refuseAnalyticsButton = refuseAnalyticsPressed;
						}
						break;
					case MotionEvent.ACTION_UP:
						if (event.getX() > (60 - acceptAnalyticsButton.getWidth() / 2) && event.getX() < (acceptAnalyticsButton.getWidth() / 2 + 60) && event.getY() > (270 - acceptAnalyticsButton.getHeight() / 2)
								&& event.getY() < (acceptAnalyticsButton.getHeight() / 2 + 270)) {
							acceptAnalyticsButton = acceptAnalyticsUnpressed;
							// Accepting stores -1 and creates a GoogleAnalyticsController with the
							// context, then saves the status and shows the menu.
							analyticsEnabled = -1;
							new GoogleAnalyticsController(getContext());
							prefManager.setAnalyticsStatus(analyticsEnabled);
							gamestate = MAINMENU;
						}
						if (event.getX() > (260 - refuseAnalyticsButton.getWidth() / 2) && event.getX() < (refuseAnalyticsButton.getWidth() / 2 + 260) && event.getY() > (270 - refuseAnalyticsButton.getHeight() / 2)
								&& event.getY() < (refuseAnalyticsButton.getHeight() / 2 + 270)) {
							refuseAnalyticsButton = refuseAnalyticsUnpressed;
							// A refusal leaves -1 untouched. It turns 0 into 5 and lowers a
							// positive value by one, so a stored 3 becomes 2.
							if (analyticsEnabled == 0) {
								analyticsEnabled = 5;
								prefManager.setAnalyticsStatus(analyticsEnabled);
							} else if (analyticsEnabled > 0) {
								analyticsEnabled--;
								prefManager.setAnalyticsStatus(analyticsEnabled);
							}

							gamestate = MAINMENU;
						}

						// Runs on every release, inside a button or not, so a press dragged off a
						// button returns that button to its unpressed image without acting.
						allButtonsUnpressed();

						break;
				}
			} else {
				// The non-standard layouts use the same logic with boxes centred at (90,240) and
				// (230,240), which drawRound paints there and drawMoto shows there after its
				// shift.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (event.getX() > (90 - acceptAnalyticsButton.getWidth() / 2) && event.getX() < (acceptAnalyticsButton.getWidth() / 2 + 90) && event.getY() > (240 - acceptAnalyticsButton.getHeight() / 2)
								&& event.getY() < (acceptAnalyticsButton.getHeight() / 2 + 240)) {
							acceptAnalyticsButton = acceptAnalyticsPressed;
						}

						if (event.getX() > (230 - refuseAnalyticsButton.getWidth() / 2) && event.getX() < (refuseAnalyticsButton.getWidth() / 2 + 230) && event.getY() > (240 - refuseAnalyticsButton.getHeight() / 2)
								&& event.getY() < (refuseAnalyticsButton.getHeight() / 2 + 240)) {
							refuseAnalyticsButton = refuseAnalyticsPressed;
						}
						break;
					case MotionEvent.ACTION_UP:
						if (event.getX() > (90 - acceptAnalyticsButton.getWidth() / 2) && event.getX() < (acceptAnalyticsButton.getWidth() / 2 + 90) && event.getY() > (240 - acceptAnalyticsButton.getHeight() / 2)
								&& event.getY() < (acceptAnalyticsButton.getHeight() / 2 + 240)) {
							acceptAnalyticsButton = acceptAnalyticsUnpressed;
							analyticsEnabled = -1;
							new GoogleAnalyticsController(getContext());
							prefManager.setAnalyticsStatus(analyticsEnabled);
							gamestate = MAINMENU;
						}
						if (event.getX() > (230 - refuseAnalyticsButton.getWidth() / 2) && event.getX() < (refuseAnalyticsButton.getWidth() / 2 + 230) && event.getY() > (240 - refuseAnalyticsButton.getHeight() / 2)
								&& event.getY() < (refuseAnalyticsButton.getHeight() / 2 + 240)) {
							refuseAnalyticsButton = refuseAnalyticsUnpressed;
							if (analyticsEnabled == 0) {
								analyticsEnabled = 5;
								prefManager.setAnalyticsStatus(analyticsEnabled);
							} else if (analyticsEnabled > 0) {
								analyticsEnabled--;
								prefManager.setAnalyticsStatus(analyticsEnabled);
							}

							gamestate = MAINMENU;
						}

						allButtonsUnpressed();

						break;
				}
			}
		} else if (gamestate==FITPOPUP){
			// The prompt only reacts while a phone is connected. Otherwise taps fall through and
			// the next draw switches to MAINMENU.
			if (connectedToPhone) {
				if(!isMoto && !isRound) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if (event.getX() > (260 - openFitDialogButton.getWidth() / 2) && event.getX() < (openFitDialogButton.getWidth() / 2 + 260) && event.getY() > (270 - openFitDialogButton.getHeight() / 2)
									&& event.getY() < (openFitDialogButton.getHeight() / 2 + 270)) {
								openFitDialogButton = openFitDialogButtonPressed;
							}
							if (event.getX() > (60 - fitBackButton.getWidth() / 2) && event.getX() < (fitBackButton.getWidth() / 2 + 60) && event.getY() > (270 - fitBackButton.getHeight() / 2)
									&& event.getY() < (fitBackButton.getHeight() / 2 + 270)) {
								fitBackButton = fitBackButtonPressed;
							}
							break;
						case MotionEvent.ACTION_UP:
							if (event.getX() > (260 - openFitDialogButton.getWidth() / 2) && event.getX() < (openFitDialogButton.getWidth() / 2 + 260) && event.getY() > (270 - openFitDialogButton.getHeight() / 2)
									&& event.getY() < (openFitDialogButton.getHeight() / 2 + 270)) {
								openFitDialogButton = openFitDialogButtonUnpressed;
								// OK sends a Fit sign-in request through the activity's static
								// wearNetworkMessenger before the screen changes.
								MainMenuActivity.wearNetworkMessenger.sendGoogleFitLoginRequest();
								// The shown flag is read before it is set below. On the first
								// showing, with no analytics answer yet, the consent prompt
								// follows; otherwise the menu follows.
								if (prefManager.getGoogleFitPopupShowed() == false && analyticsEnabled == 0) {
									gamestate = ANALYTICS;
								} else {
									gamestate = MAINMENU;
								}
								// Whichever button closes the prompt, it is recorded as shown, so
								// the splash no longer routes to it.
								prefManager.setGoogleFitPopupShowed(true);
							}
							if (event.getX() > (60 - fitBackButton.getWidth() / 2) && event.getX() < (fitBackButton.getWidth() / 2 + 60) && event.getY() > (270 - fitBackButton.getHeight() / 2)
									&& event.getY() < (fitBackButton.getHeight() / 2 + 270)) {
								fitBackButton = fitBackButtonUnpressed;
								if (prefManager.getGoogleFitPopupShowed() == false && analyticsEnabled == 0) {
									gamestate = ANALYTICS;
								} else {
									gamestate = MAINMENU;
								}
								prefManager.setGoogleFitPopupShowed(true);

							}
							allButtonsUnpressed();
							break;
					}
				} else {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if (event.getX() > (230 - openFitDialogButton.getWidth() / 2) && event.getX() < (openFitDialogButton.getWidth() / 2 + 230) && event.getY() > (240 - openFitDialogButton.getHeight() / 2)
									&& event.getY() < (openFitDialogButton.getHeight() / 2 + 240)) {
								openFitDialogButton = openFitDialogButtonPressed;
							}
							if (event.getX() > (90 - fitBackButton.getWidth() / 2) && event.getX() < (fitBackButton.getWidth() / 2 + 90) && event.getY() > (240 - fitBackButton.getHeight() / 2)
									&& event.getY() < (fitBackButton.getHeight() / 2 + 240)) {
								fitBackButton = fitBackButtonPressed;
							}
							break;
						case MotionEvent.ACTION_UP:
							if (event.getX() > (230 - openFitDialogButton.getWidth() / 2) && event.getX() < (openFitDialogButton.getWidth() / 2 + 230) && event.getY() > (240 - openFitDialogButton.getHeight() / 2)
									&& event.getY() < (openFitDialogButton.getHeight() / 2 + 240)) {
								openFitDialogButton = openFitDialogButtonUnpressed;
								MainMenuActivity.wearNetworkMessenger.sendGoogleFitLoginRequest();
								if (prefManager.getGoogleFitPopupShowed() == false && analyticsEnabled == 0) {
									gamestate = ANALYTICS;
								} else {
									gamestate = MAINMENU;
								}
								prefManager.setGoogleFitPopupShowed(true);
							}
							if (event.getX() > (90 - fitBackButton.getWidth() / 2) && event.getX() < (fitBackButton.getWidth() / 2 + 90) && event.getY() > (240 - fitBackButton.getHeight() / 2)
									&& event.getY() < (fitBackButton.getHeight() / 2 + 240)) {
								fitBackButton = fitBackButtonUnpressed;
								if (prefManager.getGoogleFitPopupShowed() == false && analyticsEnabled == 0) {
									gamestate = ANALYTICS;
								} else {
									gamestate = MAINMENU;
								}
								prefManager.setGoogleFitPopupShowed(true);

							}
							allButtonsUnpressed();
							break;
					}
				}
			}
		} else if (gamestate==MAINMENU){
			// Standard layout: play sits in the centre, settings at (280,38) and the Fit icon at
			// (40,38). On a press the first box hit wins, and the break skips the others. The Fit
			// icon only reacts while a phone is connected.
			if(!isMoto && !isRound) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (event.getX() > (baseGameWidth / 2 - playButton.getWidth() / 2)
								&& event.getX() < (playButton.getWidth() / 2 + baseGameWidth / 2)
								&& event.getY() > (baseGameHeight / 2 - playButton.getHeight() / 2)
								&& event.getY() < (playButton.getHeight() / 2 + baseGameHeight / 2)) {
							playButtonSprite.setBitmap(playPressed);
							break;
						}

						if (event.getX() > (280 - settingsButton.getWidth() / 2) && event.getX() < (settingsButton.getWidth() / 2 + 280) && event.getY() > (38 - settingsButton.getHeight() / 2)
								&& event.getY() < (settingsButton.getHeight() / 2 + 38)) {
							settingsButton = settingsPressed;
							break;
						}
						if (event.getX() > (40 - fitLogo.getWidth() / 2) && event.getX() < (fitLogo.getWidth() / 2 + 40) && event.getY() > (38 - fitLogo.getHeight())
								&& event.getY() < (fitLogo.getHeight() / 2 + 38) && connectedToPhone) {
							fitLogo = fitPressed;

						}
						break;
					case MotionEvent.ACTION_UP:
						if (event.getX() > (baseGameWidth / 2 - playButton.getWidth() / 2)
								&& event.getX() < (playButton.getWidth() / 2 + baseGameWidth / 2)
								&& event.getY() > (baseGameHeight / 2 - playButton.getHeight() / 2)
								&& event.getY() < (playButton.getHeight() / 2 + baseGameHeight / 2)) {
							// The context is the application context, so the new activity needs
							// FLAG_ACTIVITY_NEW_TASK. This activity is then finished, and the
							// drawing thread is told to stop.
							Intent startGame = new Intent(context, QuestScreenActivity.class);
							startGame.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(startGame);
							mainMenuActivity.finish();
							stopThread();
						} else if (event.getX() > (280 - settingsButton.getWidth() / 2) && event.getX() < (settingsButton.getWidth() / 2 + 280) && event.getY() > (38 - settingsButton.getHeight() / 2)
								&& event.getY() < (settingsButton.getHeight() / 2 + 38)) {
							settingsButton = settingsUnpressed;
							gamestate = SETTINGS;
						} else if (event.getX() > (40 - fitLogo.getWidth() / 2) && event.getX() < (fitLogo.getWidth() / 2 + 40) && event.getY() > (38 - fitLogo.getHeight())
								&& event.getY() < (fitLogo.getHeight() / 2 + 38) && connectedToPhone) {
							fitLogo = fitUnpressed;
							gamestate = FITPOPUP;
						}
						// Resets every button image after each release, including the pressed
						// bitmap that was set on the play sprite.
						allButtonsUnpressed();
						break;
				}
			} else {
				// Round and isMoto layouts use the same centre play box, settings at (160,38) and
				// the Fit icon at (250,278).
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (event.getX() > (baseGameWidth / 2 - playButton.getWidth() / 2)
								&& event.getX() < (playButton.getWidth() / 2 + baseGameWidth / 2)
								&& event.getY() > (baseGameHeight / 2 - playButton.getHeight() / 2)
								&& event.getY() < (playButton.getHeight() / 2 + baseGameHeight / 2)) {
							playButtonSprite.setBitmap(playPressed);
							break;
						}

						if (event.getX() > (160 - settingsButton.getWidth() / 2) && event.getX() < (settingsButton.getWidth() / 2 + 160) && event.getY() > (38 - settingsButton.getHeight() / 2)
								&& event.getY() < (settingsButton.getHeight() / 2 + 38)) {
							settingsButton = settingsPressed;
							break;
						}
						if (event.getX() > (250 - fitLogo.getWidth() / 2) && event.getX() < (fitLogo.getWidth() / 2 + 250) && event.getY() > (278 - fitLogo.getHeight())
								&& event.getY() < (fitLogo.getHeight() / 2 + 278) && connectedToPhone) {
							fitLogo = fitPressed;

						}
						break;
					case MotionEvent.ACTION_UP:
						if (event.getX() > (baseGameWidth / 2 - playButton.getWidth() / 2)
								&& event.getX() < (playButton.getWidth() / 2 + baseGameWidth / 2)
								&& event.getY() > (baseGameHeight / 2 - playButton.getHeight() / 2)
								&& event.getY() < (playButton.getHeight() / 2 + baseGameHeight / 2)) {
							Intent startGame = new Intent(context, QuestScreenActivity.class);
							startGame.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(startGame);
							mainMenuActivity.finish();
							stopThread();
						} else if (event.getX() > (160 - settingsButton.getWidth() / 2) && event.getX() < (settingsButton.getWidth() / 2 + 160) && event.getY() > (38 - settingsButton.getHeight() / 2)
								&& event.getY() < (settingsButton.getHeight() / 2 + 38)) {
							settingsButton = settingsUnpressed;
							gamestate = SETTINGS;
						} else if (event.getX() > (250 - fitLogo.getWidth() / 2) && event.getX() < (fitLogo.getWidth() / 2 + 250) && event.getY() > (278 - fitLogo.getHeight())
								&& event.getY() < (fitLogo.getHeight() / 2 + 278) && connectedToPhone) {
							fitLogo = fitUnpressed;
							gamestate = FITPOPUP;
						}
						allButtonsUnpressed();
						break;
				}
			}
		} else if (gamestate==SETTINGS){
			// Settings, standard layout: back at (60,240), info at (260,240), help at (160,240),
			// the vibration toggle at (252,81) and the unit toggle at (252,163). A press marks one
			// button, and a release acts on the first matching box in the same order.
			if(!isMoto && !isRound) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (event.getX() > (60 - backButton.getWidth() / 2) && event.getX() < (backButton.getWidth() / 2 + 60) && event.getY() > (240 - backButton.getHeight() / 2)
								&& event.getY() < (backButton.getHeight() / 2 + 240)) {
							backButton = backPressed;
							break;
						}
						if (event.getX() > (260 - buttonInfo.getWidth() / 2) && event.getX() < (buttonInfo.getWidth() / 2 + 260) && event.getY() > (240 - buttonInfo.getHeight() / 2)
								&& event.getY() < (buttonInfo.getHeight() / 2 + 240)) {
							buttonInfo = buttonInfoPressed;
							break;
						}
						if (event.getX() > (baseGameWidth / 2 - helpButton.getWidth() / 2) && event.getX() < (helpButton.getWidth() / 2 + baseGameWidth / 2) && event.getY() > (240 - helpButton.getHeight() / 2)
								&& event.getY() < (helpButton.getHeight() / 2 + 240)) {
							helpButton = helpPressed;
							break;
						}

						if (event.getX() > (252 - vibraButton.getWidth() / 2) && event.getX() < (vibraButton.getWidth() / 2 + 252) && event.getY() > (81 - vibraButton.getHeight() / 2)
								&& event.getY() < (vibraButton.getHeight() / 2 + 81)) {
							// The pressed image keeps the on/off state, and the release below
							// reads that choice back.
							if (vibraButton == vibraOn) {
								vibraButton = vibraOnPressed;
							} else {
								vibraButton = vibraOffPressed;
							}
							break;
						}

						if (event.getX() > (252 - speedSystem.getWidth() / 2) && event.getX() < (speedSystem.getWidth() / 2 + 252) && event.getY() > (163 - speedSystem.getHeight() / 2)
								&& event.getY() < (speedSystem.getHeight() / 2 + 163)) {
							if (speedSystem == kmh) {
								speedSystem = kmhPressed;
							} else {
								speedSystem = mphPressed;
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						if (event.getX() > (60 - backButton.getWidth() / 2) && event.getX() < (backButton.getWidth() / 2 + 60) && event.getY() > (240 - backButton.getHeight() / 2)
								&& event.getY() < (backButton.getHeight() / 2 + 240)) {
							backButton = backUnpressed;
							gamestate = MAINMENU;
						} else if (event.getX() > (260 - buttonInfo.getWidth() / 2) && event.getX() < (buttonInfo.getWidth() / 2 + 260) && event.getY() > (240 - buttonInfo.getHeight() / 2)
								&& event.getY() < (buttonInfo.getHeight() / 2 + 240)) {
							buttonInfo = buttonInfoUnpressed;
							// Entering INFOSCREEN also sets the closer's info state; the draw
							// methods then shift only the white panel and the text by its
							// displacement.
							gamestate = INFOSCREEN;
							mainMenuCloser.setInfoState(true);
						} else if (event.getX() > (baseGameWidth / 2 - helpButton.getWidth() / 2) && event.getX() < (helpButton.getWidth() / 2 + baseGameWidth / 2) && event.getY() > (240 - helpButton.getHeight() / 2)
								&& event.getY() < (helpButton.getHeight() / 2 + 240)) {
							helpButton = helpUnpressed;
							gamestate = TUTORIAL;
							// The tutorial animation is set to type 0 on entry; the TUTORIAL
							// branch below leaves it on the next release.
							tutorial.setAnimationType(0);
						} else if (event.getX() > (252 - vibraButton.getWidth() / 2) && event.getX() < (vibraButton.getWidth() / 2 + 252) && event.getY() > (81 - vibraButton.getHeight() / 2)
								&& event.getY() < (vibraButton.getHeight() / 2 + 81)) {
							// Only vibraOnPressed leads to off. Any other image, including an
							// unpressed one when the press began elsewhere, turns vibration on.
							// Turning it on also gives a short buzz (no delay, 50 ms on, 30 ms
							// off, no repeat) before the new state is stored.
							if (vibraButton == vibraOnPressed) {
								vibraButton = vibraOff;
								prefManager.setVibraOn(false);
							} else {
								vibraButton = vibraOn;

								vibrator.vibrate(new long[]{0, 50, 30}, -1);
								prefManager.setVibraOn(true);


							}
						} else if (event.getX() > (252 - speedSystem.getWidth() / 2) && event.getX() < (speedSystem.getWidth() / 2 + 252) && event.getY() > (163 - speedSystem.getHeight() / 2)
								&& event.getY() < (speedSystem.getHeight() / 2 + 163)) {
							// The same rule applies to the unit: only kmhPressed switches to mph,
							// and any other image selects km/h. The choice goes to PrefManager
							// through setSpeedSystemMetricSystemChange.
							if (speedSystem == kmhPressed) {
								speedSystem = mph;
								prefManager.setSpeedSystemMetricSystemChange(false);
							} else {
								speedSystem = kmh;
								prefManager.setSpeedSystemMetricSystemChange(true);
							}
						}

						allButtonsUnpressed();
						break;
				}
			} else {
				// Round and isMoto layouts: back at (78,246), info at (242,246), help at
				// (160,246), and the toggles at (246,81) and (246,163). Otherwise this is
				// identical to the branch above.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (event.getX() > (78 - backButton.getWidth() / 2) && event.getX() < (backButton.getWidth() / 2 + 78) && event.getY() > (246 - backButton.getHeight() / 2)
								&& event.getY() < (backButton.getHeight() / 2 + 246)) {
							backButton = backPressed;
							break;
						}
						if (event.getX() > (242 - buttonInfo.getWidth() / 2) && event.getX() < (buttonInfo.getWidth() / 2 + 242) && event.getY() > (246 - buttonInfo.getHeight() / 2)
								&& event.getY() < (buttonInfo.getHeight() / 2 + 246)) {
							buttonInfo = buttonInfoPressed;
							break;
						}
						if (event.getX() > (baseGameWidth / 2 - helpButton.getWidth() / 2) && event.getX() < (helpButton.getWidth() / 2 + baseGameWidth / 2) && event.getY() > (246 - helpButton.getHeight() / 2)
								&& event.getY() < (helpButton.getHeight() / 2 + 246)) {
							helpButton = helpPressed;
							break;
						}

						if (event.getX() > (246 - vibraButton.getWidth() / 2) && event.getX() < (vibraButton.getWidth() / 2 + 246) && event.getY() > (81 - vibraButton.getHeight() / 2)
								&& event.getY() < (vibraButton.getHeight() / 2 + 81)) {
							if (vibraButton == vibraOn) {
								vibraButton = vibraOnPressed;
							} else {
								vibraButton = vibraOffPressed;
							}
							break;
						}

						if (event.getX() > (246 - speedSystem.getWidth() / 2) && event.getX() < (speedSystem.getWidth() / 2 + 246) && event.getY() > (163 - speedSystem.getHeight() / 2)
								&& event.getY() < (speedSystem.getHeight() / 2 + 163)) {
							if (speedSystem == kmh) {
								speedSystem = kmhPressed;
							} else {
								speedSystem = mphPressed;
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						if (event.getX() > (78 - backButton.getWidth() / 2) && event.getX() < (backButton.getWidth() / 2 + 78) && event.getY() > (246 - backButton.getHeight() / 2)
								&& event.getY() < (backButton.getHeight() / 2 + 246)) {
							backButton = backUnpressed;
							gamestate = MAINMENU;
						} else if (event.getX() > (242 - buttonInfo.getWidth() / 2) && event.getX() < (buttonInfo.getWidth() / 2 + 242) && event.getY() > (246 - buttonInfo.getHeight() / 2)
								&& event.getY() < (buttonInfo.getHeight() / 2 + 246)) {
							buttonInfo = buttonInfoUnpressed;
							gamestate = INFOSCREEN;
							mainMenuCloser.setInfoState(true);
						} else if (event.getX() > (baseGameWidth / 2 - helpButton.getWidth() / 2) && event.getX() < (helpButton.getWidth() / 2 + baseGameWidth / 2) && event.getY() > (246 - helpButton.getHeight() / 2)
								&& event.getY() < (helpButton.getHeight() / 2 + 246)) {
							helpButton = helpUnpressed;
							gamestate = TUTORIAL;
							tutorial.setAnimationType(0);
						} else if (event.getX() > (246 - vibraButton.getWidth() / 2) && event.getX() < (vibraButton.getWidth() / 2 + 246) && event.getY() > (81 - vibraButton.getHeight() / 2)
								&& event.getY() < (vibraButton.getHeight() / 2 + 81)) {
							if (vibraButton == vibraOnPressed) {
								vibraButton = vibraOff;
								prefManager.setVibraOn(false);
							} else {
								vibraButton = vibraOn;

								vibrator.vibrate(new long[]{0, 50, 30}, -1);
								prefManager.setVibraOn(true);

							}
						} else if (event.getX() > (246 - speedSystem.getWidth() / 2) && event.getX() < (speedSystem.getWidth() / 2 + 246) && event.getY() > (163 - speedSystem.getHeight() / 2)
								&& event.getY() < (speedSystem.getHeight() / 2 + 163)) {
							if (speedSystem == kmhPressed) {
								speedSystem = mph;
								prefManager.setSpeedSystemMetricSystemChange(false);
							} else {
								speedSystem = kmh;
								prefManager.setSpeedSystemMetricSystemChange(true);
							}
						}

						allButtonsUnpressed();
						break;
				}
			}
		} else if (gamestate==TUTORIAL){
			// Any release closes the tutorial: type 2 is set on the animation, and settings come
			// back.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				tutorial.setAnimationType(2);
				gamestate = SETTINGS;
				break;
			}
		} else if (gamestate==INFOSCREEN) {

			switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					// Each gesture measures from its press point, so the first move compares
					// against where the finger landed.
					prevTouch.set(touchPosition.getX(), touchPosition.getY());
					break;
				case MotionEvent.ACTION_UP:
					// Cleared on lift, so the next drag must pass minMove again before it scrolls.
					if(isScrolling) {
						isScrolling = false;
					}
					break;
				case MotionEvent.ACTION_MOVE:

					// distance between the previous and touched position on y
					// axis
					distance = getYDistanceBetweenTouches(touchPosition, prevTouch);

					// inverse difference to touched position = previous touched
					// position for next movement
					prevTouch.set(touchPosition.getX(), touchPosition.getY());

					// The distance is current minus previous y, in raw pixels. Once a move of at
					// least 6 starts scrolling, every further move counts. Moving the finger up by
					// 10 gives -10 and raises targetScrollY by 12, so over the next frames the
					// text is drawn 12 units higher.
					if (isScrolling || Math.abs(distance) >= minMove) {
							isScrolling = true;

							targetScrollY = targetScrollY - (distance * 1.2f);

							// check if scrollY is in range and correct it if needed
							if (targetScrollY < 0) {
								// Clamped to 0..maxScrollY. With maxScrollY 220, a target of 215
								// plus a 10 pixel upward drag gives 227, which is cut to 220.
								targetScrollY = 0;
							} else if (targetScrollY > maxScrollY) {
								targetScrollY = maxScrollY;
							}
					}
			}
		}

		// Every event is reported as handled, whether or not it hit a button.
		return true;
	}

	/**
	 * Mehtod to make the play button breathe and inviting
	 *
	 * @param delta frame rate compensation to normalize animation on different devices
	 */
	public void wobbleIcon(float delta){
		// The scale applied this frame is the value from before the update below. Starting at 1.0,
		// scaleValue drops by 0.003*delta per frame until it is no longer above 0.9. Then smaller
		// flips and the value grows back until it reaches 1. At delta 1 each half takes about 34
		// frames.
		scale.setX(scaleValue);
		scale.setY(scaleValue);
		if(scaleValue < 1 && smaller){
			scaleValue += 0.003f * delta;
		} else{
			smaller = false;
		}
		if(scaleValue > 0.9 && !smaller){
			scaleValue -= 0.003f * delta;
		}else{
			smaller = true;
		}
		playButtonSprite.scale(scale);
	}
	/**
	 * Resets all button images to their unpressed state.
	 */
	public void allButtonsUnpressed(){
		// Plain buttons go straight back to their unpressed images, and the play button is reset
		// through its sprite.
		buttonInfo = buttonInfoUnpressed;
		backButton = backUnpressed;
		fitBackButton = fitBackButtonUnpressed;
		helpButton = helpUnpressed;
		settingsButton = settingsUnpressed;
		openFitDialogButton = openFitDialogButtonUnpressed;
		acceptAnalyticsButton = acceptAnalyticsUnpressed;
		playButtonSprite.setBitmap(playUnpressed);
		refuseAnalyticsButton = refuseAnalyticsUnpressed;
		fitLogo = fitUnpressed;

		// Toggles keep their state: a pressed image maps back to the unpressed image of the same
		// state, and an unpressed one is left alone.
		if (vibraButton == vibraOffPressed) {
			vibraButton = vibraOff;
		} else if (vibraButton == vibraOnPressed) {
			vibraButton = vibraOn;
		}

		if (speedSystem == kmhPressed) {
			speedSystem = kmh;
		} else if (speedSystem == mphPressed) {
			speedSystem = mph;
		}
	}
    /**
     * Returns the vertical distance between two touch positions.
     */

	private float getYDistanceBetweenTouches(Vector2D current, Vector2D previous) {
		// Positive when the finger moved down the screen, since screen y grows downward.
		return current.getY() - previous.getY();
	}

	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	public MainMenuActivity getActivity() {
		return mainMenuActivity;
	}

	/**
	 * Method for managing the lifecycle to make sure to close the thread.
	 */
	public void stopThread() {
		// Only clears the running flag; unlike surfaceDestroyed, it does not wait for the thread
		// to end.
		mainMenuThread.setRunning(false);
	}

	public boolean isRound() {
		return isRound;
	}

	/**
	 * Writes the static shared by all instances. The bitmap set and scale factors were already
	 * chosen in the constructor, and each new instance overwrites this flag from MainMenuActivity.
	 * onTouch reads the flag on every event, so changing it on a live view changes the hit-box
	 * layout without reloading the images.
	 */
	public void setRound(boolean isRound) {
		MainMenuView.isRound = isRound;
	}

	public boolean isMoto() {
		return isMoto;
	}

	/**
	 * Same as setRound. This flag also decides in onTouch whether touches are scaled into menu
	 * space.
	 */
	public void setMoto(boolean isMoto) {
		MainMenuView.isMoto = isMoto;
	}

	/**
	 * Read on every frame and every touch. Clearing it while the Fit prompt is open sends the next
	 * frame to MAINMENU and starts fading the Fit icon out.
	 */
	public void setConnectedToPhone(boolean connected){
		connectedToPhone = connected;

	}
	/**
	 * Compared by reference in draw and onTouch, so only one of this class's screen constants
	 * switches the screen. Any other String leaves the draws showing only the cleared bitmap and
	 * the taps unhandled apart from the closer.
	 */
	public void setGameState(String state){
		gamestate = state;
	}
}
