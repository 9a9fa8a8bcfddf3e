/*
 * Runs one race of a pseudo-3D road game on an Android SurfaceView. Each frame, update rebuilds
 * the 160 road rows in segArray from the curve and hill state. It then hands each car, sign,
 * checkpoint, windmill, tree, side object and powerup the width, horizontal offset and vertical
 * shift of the row at its y position. draw, drawMoto or drawRound paint everything into a 320×320
 * offscreen bitmap and scale it to the screen, while accelerometer tilt or the A and D keys steer
 * through moveX and touches drive the pause menu and retry. The player car, spawners, sign,
 * checkpoint, windmill, start sequence, powerups and timeLeft arrive through setters, so they must
 * be set before the first update. saveGameData writes the race results to shared preferences and
 * analytics before switchActivity leaves the game.
 */
package com.hg.myfitnessracer.framework;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.hg.myfitnessracer.Checkpoint;
import com.hg.myfitnessracer.helper.EndSequence;
import com.hg.myfitnessracer.helper.GoogleAnalyticsController;
import com.hg.myfitnessracer.helper.HUD;
import com.hg.myfitnessracer.helper.PopupController;
import com.hg.myfitnessracer.helper.PrefManager;
import com.hg.myfitnessracer.helper.StartSequence;
import com.hg.myfitnessracer.helper.Vector2D;
import com.hg.myfitnessracer.helper.parallaxBackgroundComplex;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;
import com.hg.myfitnessracer.objects.Car;
import com.hg.myfitnessracer.objects.CurveSign;
import com.hg.myfitnessracer.objects.PlayerCar;
import com.hg.myfitnessracer.objects.Segment;
import com.hg.myfitnessracer.objects.SideObject;
import com.hg.myfitnessracer.objects.Sign;
import com.hg.myfitnessracer.objects.Tree;
import com.hg.myfitnessracer.objects.WindMill;
import com.hg.myfitnessracer.objects.WorkSign;
import com.hg.myfitnessracer.powerups.Powerup;
import com.hg.myfitnessracer.powerups.ScoreBonus;
import com.hg.myfitnessracer.questsystem.QuestScreenActivity;
import com.hg.myfitnessracer.spawners.SideobjectSpawner;
import com.hg.myfitnessracer.spawners.SignSpawner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The game view with the game logic and the drawing.
 */

public class GameView extends SurfaceView implements SurfaceHolder.Callback,
        SensorEventListener, View.OnTouchListener {

    /** Tag for debugging. */
    private static final String LOG_TAG = "GameView";
    /**
     * Game states held in gameState. They are compared with == and != throughout, which works
     * because string constants and literals are interned, so gameState must only ever receive
     * these exact constants.
     */
    static final String START = "start", GAMEPLAY = "gameplay", ENDSEQUENCE = "endsequence", PAUSE = "pause", GAMEOVER = "gameover", RESTART = "restart", OUTOFFUEL = "outoffuel";
    /**
     * Action labels for crash analytics events; the crash bucketing methods pass these instead of
     * repeating the text.
     */
    public static final String CRASHES_FROM_BEHIND = "Crashes from behind",
            CRASHES_FROM_SIDE = "Crashes from side";
    public static final String GAME_OVER = "Game Over", GAME_SCREEN = "Game Screen",
            GAME_SESSION = "Game Session", PAUSE_SCREEN = "Pause Screen";
    public static final String TIMES_NITRO_COLLECTED = "Times nitro powerup collected",
            TIMES_SCORE_COLLECTED = "Times scorebonus powerup collected",
            TIMES_SHIELD_COLLECTED = "Times shield powerup collected",
            TIMES_TIME_COLLECTED = "Times timebonus powerup collected";
    /**
     * Cruise speed cap. Normal acceleration stops here and only nitro goes beyond, up to 0.8996.
     * It is also the divisor for scaling object speeds: at speed 0.65 the factor (speed - 0.05) /
     * 0.65 is about 0.92, and at 0.8996 about 1.31.
     */
    private static final float maxRoadSpeed = 0.65F;
    /**
     * Wall-clock times in milliseconds from System.currentTimeMillis. startTimeRoadworkNotCrashed
     * starts at construction, and a roadworkEndTime of 0 means the car has not entered road work
     * yet; saveGameData fills in any end time still 0.
     */
    private long timeNotCrashed, timeRoadworkNotCrashed = 0,
            startTimeNotCrashed, endTimeNotCrashed, roadworkEndTime = 0,
            startTimeRoadworkNotCrashed = System.currentTimeMillis(),
            timeLeft, drivenTimeStart = 0, drivenTimeEnd = 0, pausedTime;
    /**
     * Set from outside through setCrash. While true, update runs the braking sequence and clears
     * it once speed is at or below 0.25.
     */
    boolean crash;
    /**
     * crashed is forwarded to every car each frame, and while it is true the nitro duration
     * counter does not advance.
     */
    private boolean newHighscore = false, roadWorkVibration = false,
            crashed;
    /**
     * kmhConverted is the speed shown on the HUD, equal to kmh or kmh converted to mph.
     * checkpointspassed and crashedCheckpoint are saved by saveGameData. The collect counters feed
     * the session analytics.
     */
    private int curveStrength, kmhConverted, hundredths,
            minutes, seconds, scoreAdd, checkpointspassed = 0,
            highestTimeWithoutCrash = 0, crashedCheckpoint = 0,
            crashFromBehind = 0, crashFromSide = 0, nitroCollectCounter = 0,
            shieldCollectCounter = 0, scoreCollectCounter = 0,
            timeCollectCounter = 0, analyticsEnabled = 0;
    /**
     * vibration counts consecutive frames on grass; only the first starts the vibrator.
     * roadWorkDisabled blocks work-sign spawning: 1 or 5 block the left side, 4 or 5 the right.
     * saveCounter guards saveGameData so the touch handlers save once.
     */
    private int vibration = 0, kmh = 0, roadWorkDisabled = 0,
            roadWorkvibrationCounter = 0, cancelcounter = 0,
            resetSpeedCounter = 0, saveCounter = 0, highscore = 0;
    private boolean stopNitroOnCrash = false;

    private float touchScaleWidth = 0;
    private float touchScaleHeight = 0;

    /**
     * Road geometry scratch values. update resets most of them at the start of every frame and
     * builds the rows from them. The save* copies carry the same recurrences past the bottom row.
     */
    private double moveXFactor, rowY, hillStrength,
            rowYStep, delta, curveOffsetStep, markingWidth, curveOffset, flatRowY,
            addX, deltaY, saveMoveX,
            saveRowMoveX, saveAddX, saveCurveOffset, saveDelta, moveX,
            rowMoveX, score = 0;
    /**
     * Road scroll speed. Values that matter: 0.25 is the grass floor, 0.4 the road-work target,
     * 0.65 the cruise cap and 0.8996 the nitro cap. draw also uses it to advance the stripe phase.
     */
    double speed;
    /**
     * Phase of the light and dark stripe bands, kept roughly in the range 0 to 4 plus one step of
     * speed.
     */
    double segOffset = 0;

    /**
     * Starts as the literal "gameplay", which is the same interned object as GAMEPLAY, so the
     * reference comparisons match it.
     */
    private String gameState = "gameplay";

    private boolean leftCurve, rightCurve, leftRoadWork = false,
            rightRoadWork = false, leaveLeftCurve, leaveRightCurve, keyboardSteering,
            hillUp, hillDown, vibrationReEnabled = false, vibrationOn = false, endRoadWorkLeft,
            endRoadWorkRight, leaveHillUp, leaveHillDown, breakLights, level,
            slowDown = false, slowDownTouch = false, spawnReady = false, crashSpeed = false, fast,
            steering = true, slowKmh = false, onRoadWork = false,
            shielded = false, addScore = false, addTime = false, hyperSpeed = false,
            nitroCollected, nitroEnabled = false, nitroActivated = false,
            shieldCollected, shieldEnabled = false, shieldActivated = false,
            scoreBonusCollected, scoreBonusEnabled = false, scoreBonusActivated = false,
            timeBonusCollected, timeBonusEnabled = false, timeBonusActivated = false,
            playPauseCountdown = false, drawEndSequence = false;
    /**
     * Static, so an open tutorial outlives this view and is still set in the next GameView created
     * in the same process until a touch closes it.
     */
    private static boolean playTutorial = false;

    /**
     * boostFactor multiplies score growth in the draw methods and is 2 while nitro boosts.
     * effectSpeed is the kmh value above which the HUD speed effect plays.
     */
    private int scoreInt = 0, boostFactor = 1, effectSpeed = 0;

    /**
     * Cycles 0 to 10. The draw methods sort drawables when it equals 10, so the sort happens once
     * every 11 frames.
     */
    private int sortCounter = 0;
    /**
     * Used only while the constructor builds the segments, giving row i the y position 160 + i.
     */
    private int posY;
    private int lastSignIndex = 0;
    /**
     * Extra half-width added outside delta for the outermost edge lines on each side.
     */
    int streetwidth;
    private int gameCanvasWidth, gameCanvasHeight;

    /**
     * Logical resolution of the offscreen buffer. All drawing and the car-mode touch coordinates
     * use this 320×320 space.
     */
    private static int baseGameWidth = 320,
            baseGameHeight = 320;

    /**
     * none is built with Paint(int flags) and Color.alpha(0), which is 0, so it is a paint with no
     * flags set.
     */
    private Paint none, skyPaint = new Paint(), paint = new Paint(), pauseBG = new Paint(),
            gameOverPaint, scorePaint, kmhColor, retryPaint, vibrationSwitch = new Paint();
    private Bitmap speedSystem, kmh_bitmap, mph_bitmap,
            retryButton, retryPressed, retryUnpressed, pauseBackground, buttonHelp,
            buttonHelpUnpressed, buttonHelpPressed, backButton,
            backUnpressed, backPressed, restartButton, restartUnpressed,
            vibrationButton, vibration_Off, vibration_On, vibration_On_Pressed,
            vibration_Off_Pressed, restartPressed, kmh_pressed, mph_pressed;
    /**
     * Both are null until surfaceCreated allocates the buffer, and the draw methods write into
     * them, so drawing needs a created surface first.
     */
    private Bitmap gameCanvasBitmap = null;
    private Canvas gameCanvas = null;
    /**
     * Both fields hold the system vibrator service. update uses vibrator for grass and road-work
     * patterns and cancels it when those end.
     */
    private Vibrator vibrator, roadWorkVibrator;

    private SurfaceHolder surfaceHolder;
    private GameCloser gameCloser;
    private GameThread gameThread;
    private Matrix scaleMatrix = new Matrix();
    private DisplayMetrics displayMetrics;
    private float scaleWidth, scaleHeight;

    /**
     * Static, so every GameView in the process shares the last manager set. registerListener and
     * unregisterListener work on it with this view as listener.
     */
    private static SensorManager sensorManager;
    /**
     * Static overtake count, raised through the static increaseOverTake and added to the stored
     * total by saveGameData.
     */
    private static int overTakes = 0;

    private boolean isEmulator;

    private Sensor senAccelerometer;
    private float tiltX, tiltY, tiltZ;
    private parallaxBackgroundComplex sky;
    /**
     * Entities drawn each frame, in list order. After sorting by integer y, entities lower on
     * screen are drawn later and cover those above.
     */
    private ArrayList<Entity> drawables = new ArrayList<>();
    private ArrayList<Car> carList = new ArrayList<>();
    private ArrayList<CurveSign> signList = new ArrayList<>();
    private ArrayList<Tree> treeList = new ArrayList<>();
    private ArrayList<SideObject> sideObjectList = new ArrayList<>();
    private ArrayList<WorkSign> workSignList = new ArrayList<>();
    /**
     * One road row per entry. Index 0 is the far row near the horizon (narrowest, top near y 160
     * on flat road), index 159 the near row at the bottom of the buffer.
     */
    private Segment[] segArray = new Segment[160];
    private PlayerCar pCar;
    private SideobjectSpawner sideobjectSpawner;
    private SignSpawner signSpawner;
    private Checkpoint checkpoint;
    private Sign sign;
    private WindMill windMill;
    private HUD hud;
    // Powerups
    private Powerup nitro, shield, scoreBonus, timeBonus;
    private SpriteSheetAnimation shieldEffect;
    private ScoreBonus scoreBonusObject;

    /**
     * Record whether each powerup was on for this session. They are only read by
     * analytics_SaveSessionInfo; nitro and shield use boxed Booleans, score and time use
     * primitives.
     */
    private Boolean nitroPowerupEnabled = false, shieldPowerupEnabled = false;
    private boolean scorePowerupEnabled = false, timePowerupEnabled = false;
    /**
     * The first counter of each pair counts frames of an active effect (nitro 300, shield 600).
     * Score and time use theirs only to fire once per collection. The spawn counters count update
     * calls between spawns: 1200, 1100, 1000 and 1350.
     */
    private int nitroCounter = 0, nitroSpawnCounter = 0;
    private int shieldCounter = 0, shieldSpawnCounter = 0;
    private int scoreBonusCounter = 0, scoreBonusSpawnCounter = 0;
    private int timeBonusCounter = 0, timeBonusSpawnCounter = 0;
    /** User interface info. **/
    int touchcounter = 0;
    private PopupController popupController;
    private StartSequence startSequence;
    private EndSequence endSequence;
    private SpriteSheetAnimation tutorial;
    private StartSequence pauseCountdown;
    /**
     * Extrapolated horizontal offset and half-width for 200 virtual rows below the screen. Objects
     * with y from 320 to 500 read index y - 320, so at most index 180.
     */
    private double[] saveMoveXArray;
    private double[] saveDeltaArray;
    private boolean isMoto, isRound;
    private Context context;
    private PrefManager prefManager;
    private boolean metric;
    private GameActivity gameActivity;
    /**
     * Orders entities by integer y, ascending.
     */
    private Comparator<Entity> comp;

    /** Preferences **/
    private SharedPreferences prefs;
    private SharedPreferences.Editor sharedPreferencesEditor;

    /**
     * Creates a new {@link GameView}.
     *
     * @param context  the active context.
     * @param prefs    the shared preferences.
     */

    public GameView(GameActivity context, SharedPreferences prefs) {
        // The view is built on the application context; the activity itself is kept in
        // gameActivity and used only to start the next activity and to finish.
        super(context.getApplicationContext());
        // Start of the race for the total drive time added in saveGameData, which subtracts
        // pausedTime from the span.
        drivenTimeStart = System.currentTimeMillis();
        gameActivity = context;
        this.context = context.getApplicationContext();
        this.prefs = prefs;
        sharedPreferencesEditor = prefs.edit();
        prefManager = new PrefManager(this.context);
        metric = prefManager.getSpeedSystemMetric();
        analyticsEnabled = prefManager.getAnalyticsStatus();

        // The shield overlay is centred at x 160, y 275 in the 320×320 game space.
        shieldEffect = new SpriteSheetAnimation(
                GraphicsLoader.getBitmapWithName("shieldeffect"),
                new Vector2D(baseGameWidth / 2, baseGameWidth - 45), 12, 4, 1,
                4, 2);
        // kmh only exceeds 300 at nitro speeds. It is about 260 × speed / 0.65, so 300 needs speed
        // near 0.75, and the 0.8996 nitro cap gives about 358.
        effectSpeed = 300;
        vibrationOn = prefManager.getVibraOn();

        // Init popups
        popupController = new PopupController();

        isMoto = MainMenuActivity.isMoto();
        isRound = MainMenuActivity.isRound();

        // Load Pause screen
        loadPauseScreenStuff();

        // Read once here for the HUD and for the new-highscore check in update; resetLevel reads
        // it again.
        highscore = prefs.getInt("highscore", 0);
        setHud(new HUD(Build.DEVICE, metric, newHighscore, highscore,
                this.context));

        comp = new Comparator<Entity>() {
            @Override
            public int compare(Entity p1, Entity p2) {
                // Compares instead of subtracting, so large y values cannot overflow the result;
                // equal y returns 0 and, with Java's stable list sort, keeps the existing order.
                return (p1.getIntPosY() > p2.getIntPosY()) ? 1
                        : ((p1.getIntPosY() < p2.getIntPosY()) ? -1 : 0);
            }
        };

        // Both sequences are centred on the 320×320 game space at (160, 160).
        endSequence = new EndSequence(new Vector2D(baseGameWidth / 2,
                baseGameHeight / 2));
        pauseCountdown = new StartSequence(new Vector2D(baseGameWidth / 2,
                baseGameHeight / 2));
        saveMoveXArray = new double[200];
        saveMoveX = 0;
        saveDeltaArray = new double[200];
        saveDelta = 0;
        saveCurveOffset = 0;

        /** Score paint **/
        scorePaint = new Paint();
        scorePaint.setColor(Color.YELLOW);
        scorePaint.setTextSize(20);

        // Init scorbonusobject
        scoreBonusObject = new ScoreBonus(new Vector2D(0, 0));

        kmhColor = new Paint();
        kmhColor.setColor(Color.WHITE);
        kmhColor.setTextSize(20);

        vibrationSwitch.setColor(Color.MAGENTA);
        vibrationSwitch.setTextSize(30);

        // BG black transparent
        pauseBG.setColor(Color.argb(200, 0, 0, 0));

        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        roadWorkVibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);

        setLeftCurve(false);
        setRightCurve(false);
        setLeaveRightCurve(false);
        setLeaveLeftCurve(false);
        streetwidth = 3;

        // Focus lets the view receive the key events handled in onKeyDown.
        requestFocus();
        setFocusableInTouchMode(true);

        none = new Paint(Color.alpha(0));

        gameOverPaint = new Paint();
        gameOverPaint.setColor(Color.RED);

        retryPaint = new Paint();
        retryPaint.setColor(Color.BLACK);
        retryPaint.setTextSize(40);

        rowY = 320;
        hillStrength = 0;
        rowYStep = 1;
        deltaY = 0;
        flatRowY = 320;

        // Curves and hills only advance while level is true. update sets it once speed climbs past
        // maxRoadSpeed or settles below 0.25 on grass, and clears it on a crash.
        level = false;
        
        gameCloser = new GameCloser(this);

        sky = new parallaxBackgroundComplex(new Vector2D(0, 0));
        isEmulator = Build.FINGERPRINT.contains("generic");

        // The accelerometer is only looked up here. Readings arrive through onSensorChanged after
        // the owner calls registerListener.
        setSensorManager((SensorManager) this.context.getApplicationContext()
                .getSystemService(Context.SENSOR_SERVICE));
        setSenAccelerometer(getSensorManager().getDefaultSensor(
                Sensor.TYPE_ACCELEROMETER));

        addX = 0;
        delta = 0;
        markingWidth = 2;
        curveOffset = 40;
        curveOffsetStep = 2;

        // Every row gets moveX × 11 added on top of its own accumulated shift, so steering moves
        // the whole road as well as shearing it.
        moveXFactor = 11;

        posY = 160;

        // The initial road fans out from the horizon: delta grows 2 per row, and curveOffset eases
        // from 40 toward 0 with a shrinking step.
        for (int i = 0; i < segArray.length; i++) {

            segArray[i] = new Segment(160 - streetwidth - (int) delta
                    + (int) curveOffset + (int) rowMoveX + (int) moveX * 3, 160
                    - streetwidth - (int) delta + (int) markingWidth
                    + (int) curveOffset + (int) rowMoveX + (int) moveX * 3, 160
                    - streetwidth - (int) delta + (int) (2 * markingWidth)
                    + (int) curveOffset + (int) rowMoveX + (int) moveX * 3, 160
                    - streetwidth - (int) delta + (int) (3 * markingWidth)
                    + (int) curveOffset + (int) rowMoveX + (int) moveX * 3, streetwidth
                    + 160 + (int) delta - (int) (3 * markingWidth) + (int) curveOffset
                    + (int) rowMoveX + (int) moveX * 3, streetwidth + 160
                    + (int) delta - (int) (2 * markingWidth) + (int) curveOffset
                    + (int) rowMoveX + (int) moveX * 3, streetwidth + 160
                    + (int) delta - (int) markingWidth + (int) curveOffset + (int) rowMoveX
                    + (int) moveX * 3, streetwidth + 160 + (int) delta
                    + (int) curveOffset + (int) rowMoveX + (int) moveX * 3,
                    160 + 0 - (int) delta / 2 + (int) curveOffset + (int) rowMoveX
                            + (int) moveX * 3, 160 + 0 - (int) delta / 2
                            + (int) markingWidth + (int) curveOffset + (int) rowMoveX
                            + (int) moveX * 3,
                    160 + 0 - (int) delta / 80 - (int) markingWidth / 2
                            + (int) curveOffset + (int) rowMoveX + (int) moveX * 3,
                    160 + 0 + (int) delta / 80 + (int) markingWidth / 2
                            + (int) curveOffset + (int) rowMoveX + (int) moveX * 3,
                    160 + 0 + (int) delta / 2 + (int) curveOffset + (int) rowMoveX
                            + (int) moveX * 3,
                    160 + 0 + (int) delta / 2 - (int) markingWidth + (int) curveOffset
                            + (int) rowMoveX + (int) moveX * 3,

                    posY, 3, 0);

            delta += 2;

            markingWidth += 0.1;
            posY++;

            if (curveOffset >= 0) {
                curveOffset -= curveOffsetStep;
            }
            if (curveOffsetStep >= 0) {
                curveOffsetStep -= 0.05;
            }

        }


        // update resets delta, markingWidth, curveOffset and curveOffsetStep at the start of every
        // frame, so of these only moveX and speed carry into the first frame.
        delta = 80;
        markingWidth = 2;
        curveOffset = 40;
        curveOffsetStep = 2;
        moveX = 0;

        // Starting speed. With no grass, crash or road work, normal acceleration of 0.005 per
        // frameDelta reaches the 0.65 cap after about 110 such steps.
        speed = 0.1;

        setOnTouchListener(this);

        // Get the screen's density scale
        displayMetrics = this.context.getResources().getDisplayMetrics();
        
        // Converts raw touch pixels to game units; only the car-mode touch handler applies it. On
        // a 1080-pixel-wide screen the factor is 320 / 1080 ≈ 0.296, so a touch at x 540 becomes
        // 160.
        touchScaleWidth = ((float)baseGameWidth / (float)displayMetrics.widthPixels);
        touchScaleHeight = ((float)baseGameHeight / (float)displayMetrics.heightPixels);

        // Calculate the scaling ratios
        scaleWidth =  ((float) displayMetrics.widthPixels) / baseGameWidth;

        // On the device whose Build.DEVICE is "minnow" the buffer is drawn unscaled: 320 / 320 is
        // integer division, giving 1.
        if (Build.DEVICE.equals("minnow")) {
            scaleWidth = (320) / baseGameWidth;
            scaleHeight = (320) / baseGameHeight;
        } else {
            // Width and height scale separately, so the square game buffer stretches to the
            // screen's aspect ratio. On a 1080×1920 screen the factors are 3.375 and 6.0.
            scaleWidth = ((float) displayMetrics.widthPixels) / baseGameWidth;
            scaleHeight = ((float) displayMetrics.heightPixels)
                    / baseGameHeight;
        }

        // Init game window
        surfaceHolder = getHolder();
        // Registers this view for surfaceCreated and surfaceDestroyed, which start and stop the
        // game thread.
        surfaceHolder.addCallback(this);

        skyPaint.setColor(Color.rgb(135, 206, 250));
    }

    /**
     * Loads the pause menu and tutorial art for the active layout: isMoto and isRound share the
     * same background, and the isMoto tutorial sits 30 units lower. Buttons come in pressed and
     * unpressed bitmaps. vibrationButton, speedSystem, backButton, buttonHelp, restartButton and
     * retryButton point at one of each pair. The touch handlers and allButtonsUnpressed compare
     * these by reference, so the fields must only ever hold the exact bitmaps loaded here.
     */
    private void loadPauseScreenStuff() {
        if (isMoto) {
            pauseBackground = GraphicsLoader
                    .getBitmapWithName("settings_popup_moto");
            tutorial = new SpriteSheetAnimation(
                    GraphicsLoader.getBitmapWithName("tutorial_moto"),
                    new Vector2D(baseGameWidth / 2, baseGameWidth / 2 + 30), 1,
                    2, 1, 2, 2);
        } else if (isRound) {
            pauseBackground = GraphicsLoader
                    .getBitmapWithName("settings_popup_moto");
            tutorial = new SpriteSheetAnimation(
                    GraphicsLoader.getBitmapWithName("tutorial_moto"),
                    new Vector2D(baseGameWidth / 2, baseGameWidth / 2), 1,
                    2, 1, 2, 2);
        } else {
            pauseBackground = GraphicsLoader.getBitmapWithName("pause_popup");
            tutorial = new SpriteSheetAnimation(
                    GraphicsLoader.getBitmapWithName("tutorial"), new Vector2D(
                    baseGameWidth / 2, baseGameWidth / 2), 1, 2, 1, 2, 2);
        }

        vibrationButton = GraphicsLoader.getBitmapWithName("button_on");
        vibration_Off = GraphicsLoader.getBitmapWithName("button_off");
        vibration_On = GraphicsLoader.getBitmapWithName("button_on");
        vibration_On_Pressed = GraphicsLoader
                .getBitmapWithName("button_on_pressed");
        vibration_Off_Pressed = GraphicsLoader
                .getBitmapWithName("button_off_pressed");
        restartButton = GraphicsLoader.getBitmapWithName("button_restart");
        restartPressed = GraphicsLoader
                .getBitmapWithName("button_restart_pressed");
        restartUnpressed = GraphicsLoader.getBitmapWithName("button_restart");
        backButton = GraphicsLoader.getBitmapWithName("button_back");
        backUnpressed = GraphicsLoader.getBitmapWithName("button_back");
        backPressed = GraphicsLoader.getBitmapWithName("button_back_pressed");
        speedSystem = GraphicsLoader.getBitmapWithName("button_kmh");
        kmh_bitmap = GraphicsLoader.getBitmapWithName("button_kmh");
        mph_bitmap = GraphicsLoader.getBitmapWithName("button_mph");
        kmh_pressed = GraphicsLoader.getBitmapWithName("button_kmh_pressed");
        mph_pressed = GraphicsLoader.getBitmapWithName("button_mph_pressed");

        retryButton = GraphicsLoader.getBitmapWithName("button_retry_medium");
        retryPressed = GraphicsLoader
                .getBitmapWithName("button_retry_pressed_medium");
        retryUnpressed = GraphicsLoader
                .getBitmapWithName("button_retry_medium");

        buttonHelp = GraphicsLoader.getBitmapWithName("button_help");
        buttonHelpPressed = GraphicsLoader
                .getBitmapWithName("button_help_pressed");
        buttonHelpUnpressed = GraphicsLoader.getBitmapWithName("button_help");

        // The toggle bitmaps start from the stored preferences, so their identity encodes the
        // current vibration and unit settings.
        if (vibrationOn) {
            vibrationButton = vibration_On;
        } else {
            vibrationButton = vibration_Off;
        }

        if (metric) {
            speedSystem = kmh_bitmap;
        } else {
            speedSystem = mph_bitmap;
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.75, 10 dp gives
     * 27.5 + 0.5 = 28.
     */
    public int dpToPixels(float dp) {
        final float scale = displayMetrics.density;
        return (int) (scale * dp + 0.5);
    }

    /**
     * Same rounding in reverse: 100 px at density 2.75 gives 36.36 + 0.5, truncated to 36.
     */
    public int PixelsToDp(float px) {
        final float scale = displayMetrics.density;
        return (int) (px / scale + 0.5);
    }

    /**
     * Advances the race by one frame. The order of steps matters: the per-frame geometry reset
     * must come before the curve and hill methods, and those must run before the row loop. Every
     * object reads segArray only after the loop, so it uses this frame's rows. Speed changes are
     * scaled by frameDelta, but counters such as nitro, shield and the spawn timers count calls.
     * Before the first call, the player car, spawners, sign, checkpoint, windmill and powerups
     * must all be set. The draw methods handle score and most state changes, so both must run each
     * frame.
     */
    public void update(float frameDelta)
    {
        seconds = (int) timeLeft / 1000;
        // Hundredths of a second. For example, 65432 ms left shows as 1:05.43.
        hundredths = (((int) timeLeft % 1000) / 10);
        minutes = (int) timeLeft / 60000;
        // Seconds within the current minute: 65432 ms gives 65432 % 60000 = 5432, so 5 seconds.
        seconds = ((int) timeLeft % 60000) / 1000;

        // Last seconds of the game
        if (seconds < 6 && minutes == 0 && gameState != START) {
            drawEndSequence = true;

            // Each of the last five seconds triggers one stage of the end sequence. The overlay
            // alpha is hundredths × 2, from 198 down to 0 as each second runs out. At 0 seconds
            // nothing runs. The START check compares references.
            switch (seconds) {

                case 1:
                    endSequence.runOne();
                    endSequence.getTransparent().setAlpha(hundredths * 2);
                    break;

                case 2:
                    endSequence.runTwo();
                    endSequence.getTransparent().setAlpha(hundredths * 2);
                    break;

                case 3:
                    endSequence.runThree();
                    endSequence.getTransparent().setAlpha(hundredths * 2);
                    break;

                case 4:
                    endSequence.runFour();
                    endSequence.getTransparent().setAlpha(hundredths * 2);
                    break;

                case 5:
                    endSequence.runFive();
                    endSequence.getTransparent().setAlpha(hundredths * 2);
                    break;

                default:

                    break;
            }

        } else {
            drawEndSequence = false;
        }

        // Spawn Powerups
        if (nitroEnabled) {
            // Spawns each enabled powerup on its own timer and copies the powerup's collected
            // flag, which later turns into activation near the end of update.
            spawnNitro();
            setNitroCollected(nitro.isCollected());
        }

        if (shieldEnabled) {
            spawnShield();
            setShieldCollected(shield.isCollected());
        }

        if (scoreBonusEnabled) {
            spawnScoreBonus();
            setScoreBonusCollected(scoreBonus.isCollected());
        }

        if (timeBonusEnabled) {
            spawnTimeBonus();
            setTimeBonusCollected(timeBonus.isCollected());
        }
        
        // Side objects spawn every frame; fast is passed through, and it is true only while
        // cruising at or above the cap.
        sideobjectSpawner.leftTreeSpawn(fast);
        sideobjectSpawner.rightTreeSpawn(fast);

        sideobjectSpawner.leftBushSpawn(fast);
        sideobjectSpawner.rightBushSpawn(fast);

        sideobjectSpawner.windMillSpawn(fast);

        // Curve signs only spawn on a straight road, not during a curve or while it unwinds.
        if (!leftCurve && !rightCurve && !leaveRightCurve && !leaveLeftCurve) {
            sideobjectSpawner.signSpawn(fast);
        }

        // These per-frame accumulators are reset before the curve and hill methods adjust
        // curveStrength and hillStrength, so the geometry is rebuilt from scratch each frame.
        rowY = 320;
        // Flat road: flatRowY and rowY both start at the bottom of the 320-unit buffer and climb
        // one unit per row.
        flatRowY = 320;
        rowYStep = 1;
        delta = 10;
        curveOffsetStep = 2;
        addX = 0;
        curveOffset = curveStrength;
        markingWidth = 2;

        // If a curve flag and its leave flag are both set, the curve method runs first and the
        // leave method then clears the curve flag, so the unwind wins from the next frame. The
        // hill pairs work the same way through their setters.
        if (leftCurve) {
            leftCurve(frameDelta);
        }
        if (leaveLeftCurve) {
            leaveLeftCurve(frameDelta);
        }
        if (rightCurve) {
            rightCurve(frameDelta);

        }
        if (leaveRightCurve) {
            leaveRightCurve(frameDelta);
        }
        if (hillUp) {
            hillUp(frameDelta);
        }
        if (hillDown) {
            hillDown(frameDelta);
        }
        if (leaveHillUp) {
            leaveHillUp(frameDelta);
        }
        if (leaveHillDown) {
            leaveHillDown(frameDelta);
        }

        // Builds all 160 rows. Entry i takes its width, markings and horizontal offset from loop
        // step i, while its vertical top is written to the mirrored index 159 - i.
        for (int i = 0; i < segArray.length; i++) {
            // flatRowY is where the row would sit with no hill, so flatRowY - rowY is how far the
            // hill lifted it. With hillStrength 0.0036 the top row is at 114 against a flat 160,
            // giving a deltaY of 46 for objects there.
            flatRowY -= 1;
            // rowYStep grows by hillStrength every row, so a non-zero hillStrength bends the road
            // vertically. With hillStrength 0.0036 the top row ends near y 114 instead of 160,
            // because the summed step is 160 + 0.0036·12720 ≈ 206.
            rowY -= rowYStep;
            rowYStep += hillStrength;
            // Half-width grows 2 per row from 10: row 0 gets 12 and row 159 gets 330, wider than
            // the 320-unit buffer, so the near rows reach past both screen edges.
            delta += 2;
            // addX accumulates moveX each row, so row i is shifted by (i + 1) × moveX. With moveX
            // 0.5, row 0 moves 0.5 and row 119 moves 60, which bends the road toward the steering
            // side.
            rowMoveX = moveX;
            rowMoveX += addX;
            addX += moveX;
            // Marking width grows from 2.05 on the far row to about 10 on the near row.
            markingWidth += 0.05;
            posY++;

            // The curve offset is |curveStrength|·sqrt(i / 200); squaring the value drops its
            // sign. Example: curveStrength -100 at row 120 gives 100·sqrt(0.6) ≈ 77 px. A left
            // curve adds this amount and a right curve subtracts it.
            if (leftCurve || leaveLeftCurve) {
                curveOffset = Math.sqrt((((i * 0.5) / 100) * curveStrength)
                        * curveStrength);
            } else if (rightCurve || leaveRightCurve) {
                curveOffset = -(Math.sqrt((((i * 0.5) / 100) * curveStrength)
                        * curveStrength));
            }

            // Vertical positions are written bottom-up: loop step 0 fills row 159. On a flat road
            // row r therefore gets top 160 + r.
            segArray[159 - i].setTop((int) rowY);
            segArray[159 - i].setDeltaY((int) (flatRowY - rowY));
            segArray[i].setActualDelta((int) delta);
            // The row's total horizontal shift, from curve, steering shear and the moveXFactor
            // term. Objects read it to stay attached to the road.
            segArray[i].setActualMoveX((int) curveOffset + (int) rowMoveX
                    + (int) (moveX * moveXFactor));
            // Each side has four edges: the outer stripe runs from line1 to line1 + markingWidth,
            // the next from 2 to 3 markingWidths, and the right side mirrors this. On row 0 with
            // no shift the left edges land at 145, 147, 149 and 151 and the right ones at 169,
            // 171, 173 and 175.
            segArray[i].setLine1Left(160 - streetwidth - (int) delta
                    + (int) curveOffset + (int) rowMoveX + (int) (moveX * moveXFactor));
            segArray[i].setLine1Right(160 - streetwidth - (int) delta
                    + (int) markingWidth + (int) curveOffset + (int) rowMoveX
                    + (int) (moveX * moveXFactor));

            segArray[i].setLine2Left(160 - streetwidth - (int) delta
                    + (int) (2 * markingWidth) + (int) curveOffset + (int) rowMoveX
                    + (int) (moveX * moveXFactor));

            segArray[i].setLine2Right(160 - streetwidth - (int) delta
                    + (int) (3 * markingWidth) + (int) curveOffset + (int) rowMoveX
                    + (int) (moveX * moveXFactor));

            segArray[i]
                    .setLine3Left(streetwidth + 160 + (int) delta
                            - (int) (3 * markingWidth) + (int) curveOffset + (int) rowMoveX
                            + (int) (moveX * moveXFactor));

            segArray[i]
                    .setLine3Right(streetwidth + 160 + (int) delta
                            - (int) (2 * markingWidth) + (int) curveOffset + (int) rowMoveX
                            + (int) (moveX * moveXFactor));

            segArray[i].setLine4Left(streetwidth + 160 + (int) delta
                    - (int) markingWidth + (int) curveOffset + (int) rowMoveX
                    + (int) (moveX * moveXFactor));

            segArray[i].setLine4Right(streetwidth + 160 + (int) delta
                    + (int) curveOffset + (int) rowMoveX + (int) (moveX * moveXFactor));

            // LANES
            segArray[i].setLane1Left(160 - (int) delta / 2 + (int) curveOffset
                    + (int) rowMoveX + (int) (moveX * moveXFactor));

            segArray[i].setLane1Right(160 - (int) delta / 2 + (int) markingWidth
                    + (int) curveOffset + (int) rowMoveX + (int) (moveX * moveXFactor));

            // Lane markers sit at the centre minus delta / 2, around the centre (± delta / 80 plus
            // half a marking), and at the centre plus delta / 2. On row 0, with delta 12, the
            // outer markers are at 154 and 166 and the centre one spans 159 to 161.
            segArray[i].setLane2Left(160 - (int) delta / 80 - (int) markingWidth / 2
                    + (int) curveOffset + (int) rowMoveX + (int) (moveX * moveXFactor));

            segArray[i].setLane2Right(160 + (int) delta / 80 + (int) markingWidth / 2
                    + (int) curveOffset + (int) rowMoveX + (int) (moveX * moveXFactor));

            segArray[i].setLane3Right(160 + (int) delta / 2
                    + (int) curveOffset + (int) rowMoveX + (int) (moveX * moveXFactor));

            segArray[i].setLane3Left(160 + (int) delta / 2 - (int) markingWidth
                    + (int) curveOffset + (int) rowMoveX + (int) (moveX * moveXFactor));

            pCar.setBreakLights(breakLights);
        }

        // Continues the same recurrences for 199 rows past the bottom row, so objects below y 320
        // still move with the curve and widen. Curve offsets use row numbers 160 + i, so they pick
        // up where the on-screen rows stopped.
        saveDelta = delta;
        saveMoveX = moveX;
        saveAddX = addX;
        saveRowMoveX = rowMoveX;
        saveCurveOffset = curveOffset;

        for (int i = 0; i < 200 - 1; i++) {
            saveDelta += 2;

            saveRowMoveX = saveMoveX;
            saveRowMoveX += saveAddX;
            saveAddX += saveMoveX;

            if (leftCurve || leaveLeftCurve) {

                saveCurveOffset = Math
                        .sqrt((((160 + i) * 0.5) / 100) * curveStrength
                                * curveStrength);
            } else if (rightCurve || leaveRightCurve) {

                saveCurveOffset = -(Math
                        .sqrt(((((160 + i) * 0.5) / 100) * curveStrength)
                                * curveStrength));
            }

            saveDeltaArray[i] = saveDelta;

            // Stored as the sum of truncated parts, the same way the on-screen rows compute their
            // actual move X.
            saveMoveXArray[i] = (int) saveCurveOffset + (int) saveRowMoveX
                    + (int) (saveMoveX * moveXFactor);
        }

        // Update cars
        for (int i = 0; i < carList.size(); i++) {
            // Pass breaking information to the car
            carList.get(i).setCrashSpeed(crashSpeed);

            // Cars forward this frame's crash state before their own update.
            carList.get(i).setCrashed(crashed);
            // Cars on screen (y 160 to 319) read the row at y - 160. Below the screen they keep
            // the bottom row's offset and widen by 1 each frame. Above 160 their offset and width
            // are zeroed.
            if (carList.get(i).getPosition().getY() >= 160
                    && carList.get(i).getPosition().getY() < 320) {
                // Pass delta X to the car
                carList.get(i).setDeltaX(
                        segArray[(int) carList.get(i).getPosition().getY() - 160]
                                .getActualDelta());
                // Pass move X to the car
                carList.get(i).setMoveX(
                        segArray[(int) carList.get(i).getPosition().getY() - 160]
                                .getActualMoveX());
                // Pass delta Y to the car
                carList.get(i).setDeltaY(
                        segArray[(int) carList.get(i).getPosition().getY() - 160]
                                .getDeltaY());
            } else if (carList.get(i).getPosition().getY() > 320) {

                carList.get(i).setMoveX(segArray[159].getActualMoveX());
                carList.get(i).setDeltaX(carList.get(i).getDeltaX() + 1);
            } else {
                carList.get(i).setMoveX(0);
                carList.get(i).setDeltaX(0);
            }

            // All cars get the far row's top, which moves with hills.
            carList.get(i).setRoadTop((float) (segArray[0].getTop()));

            // Pass the move ready information to the car
            if (carList.get(i).getSpeedYNew() >= 0
                    && ((speed - 0.325f) / (0.325f) > 0)) {

                // The factor (speed - 0.325) / 0.325 is 0 at speed 0.325 and 1 at the 0.65 cap,
                // and it scales how fast cars move relative to the player. At 0.65, speedYNew
                // equals speedY, speedAddNull is 0.000025 and the car's y step is 0.000002.
                carList.get(i).setSpeedAddNull(
                        (float) ((0.000025f) * Math.sqrt(((speed - 0.325f))
                                / (0.325f))));

                carList.get(i).setSpeedYNew(
                        carList.get(i).getSpeedY() * (float) ((speed - 0.325f) / (0.325f)));

                // On grass, a car whose speedY is below 0.0001 gets 0.00005 added each frame.
                if (slowDown && carList.get(i).getSpeedY() < 0.0001) {
                    carList.get(i).setSpeedY(
                            (float) carList.get(i).getSpeedY() + 0.00005f);
                }
                carList.get(i).setCarYMove(
                        0.000002f * (float) ((speed - 0.325f) / (0.325f)));

            } else {
                // Accelerate
                if (slowDown) {

                    // Pass the move ready information to the car
                    carList.get(i)
                            .setSpeedAddNull(
                                    (float) ((0.00005f) * Math.sqrt((speed - 0.325f) / (0.325f))));
                    // On grass, speedYNew is only rescaled while it is above -0.07, so once it has
                    // fallen to -0.07 or below it is left as it is.
                    if (carList.get(i).getSpeedYNew() > -0.07) {
                        carList.get(i).setSpeedYNew(
                                carList.get(i).getSpeedY() * (float) ((speed - 0.325f) / (0.325f)));
                    }
                } else {
                    // Off grass at low speed the factor is negative and boosted by 1.5: at speed
                    // 0.1 it is -0.69 × 1.5 ≈ -1.04.
                    carList.get(i)
                            .setSpeedYNew(
                                    carList
                                            .get(i)
                                            .getSpeedY()
                                            * (float) (1.5 * (((speed - 0.325f) / (0.325f)))));
                }
                // Set after either branch, so cars in this branch end the frame with speedAddNull
                // 0.000025 and no y drift.
                carList.get(i).setSpeedAddNull(0.000025f);
                carList.get(i).setCarYMove(0f);
            }

            // Update the car
            carList.get(i).update(frameDelta);
        }

        // Calculate kmh
        if (tiltX > -1.8f && tiltX < 1.8f) {
            // With the device held nearly level, a kmh lowered by hard tilting climbs back one per
            // frame until 258.
            if (kmh < 258) {
                kmh++;
            } else {
                slowKmh = false;
            }

            if (!slowKmh) {
                // Shown speed jitters between 259 and 261 at the cap and scales with speed: at
                // 0.325 it shows about 129 to 130.
                kmh = (int) ((Math.random() * 3 + 259) * (speed / maxRoadSpeed));
            }

        } else if (tiltX < 1.4f && tiltX > -1.4f) {
            if (kmh > 230) {
                slowKmh = true;
                kmh--;
            } else {
                kmh = (int) (230 * (speed / maxRoadSpeed));
            }

        } else {
            // Reached when tiltX is 1.8 or more in either direction: kmh drops one per frame to
            // 210, so from 260 that takes 50 frames, then follows 210 × speed / 0.65.
            if (kmh > 210) {
                slowKmh = true;
                kmh--;
            } else {
                kmh = (int) (210 * (speed / maxRoadSpeed));
            }
        }

        // Miles per hour: 260 km/h shows as 161.
        if (!metric) {
            kmhConverted = (int) (kmh * 0.621371192);
        } else {
            kmhConverted = kmh;
        }

        // sign
        for (int i = 0; i < signList.size(); i++) {
            // Signs strictly between y 160 and 320 read their row; from 320 to 500 they read the
            // extrapolated arrays. At exactly 160 or beyond 500 they keep last frame's values.
            if (signList.get(i).getPosition().getY() > 160
                    && signList.get(i).getPosition().getY() < 320) {
                signList.get(i).setDeltaX(
                        segArray[(int) signList.get(i).getPosition().getY() - 160]
                                .getActualDelta());
                signList.get(i).setMoveX(
                        segArray[(int) signList.get(i).getPosition().getY() - 160]
                                .getActualMoveX());
                signList.get(i).setDeltaY(
                        segArray[(int) signList.get(i).getPosition().getY() - 160]
                                .getDeltaY());
            } else if (signList.get(i).getPosition().getY() >= 320
                    && signList.get(i).getPosition().getY() <= 500) {

                signList.get(i).setMoveX(
                        (int) saveMoveXArray[(int) signList.get(i).getPosition()
                                .getY() - 320]);
                signList.get(i).setDeltaX(
                        (int) saveDeltaArray[(int) signList.get(i).getPosition()
                                .getY() - 320]);

            }
            // Scenery moves with factor (speed - 0.05) / 0.65: zero at 0.05, about 0.92 at the cap
            // and 1.31 at the nitro cap.
            signList.get(i).setSpeedAddNull(
                    0.00025f
                            * (float)((speed - 0.05) / maxRoadSpeed));

            signList.get(i).setSpeedYNew(
                    signList.get(i).getSpeedY() * (float)((speed - 0.05) / maxRoadSpeed));

            signList.get(i).setSignYMove(
                    signList.get(i).getSignYMovement() * (float)((speed - 0.05) / maxRoadSpeed));

            // Objects are told when the player is on grass, using the slowDown value from the
            // previous frame because this frame's grass check runs later.
            signList.get(i).setOnGrass(slowDown);

            signList.get(i).update(frameDelta);
        }

        // workSign
        for (int i = 0; i < workSignList.size(); i++) {
            if (workSignList.get(i).getPosition().getY() > 160
                    && workSignList.get(i).getPosition().getY() < 320) {
                workSignList.get(i).setDeltaX(
                        segArray[(int) workSignList.get(i).getPosition().getY() - 160]
                                .getActualDelta());
                workSignList.get(i).setMoveX(
                        segArray[(int) workSignList.get(i).getPosition().getY() - 160]
                                .getActualMoveX());
                workSignList.get(i).setDeltaY(
                        segArray[(int) workSignList.get(i).getPosition().getY() - 160]
                                .getDeltaY());
            } else if (workSignList.get(i).getPosition().getY() >= 320
                    && workSignList.get(i).getPosition().getY() <= 500) {

                workSignList.get(i).setMoveX(
                        (int) saveMoveXArray[(int) workSignList.get(i)
                                .getPosition().getY() - 320]);
                workSignList.get(i).setDeltaX(
                        (int) saveDeltaArray[(int) workSignList.get(i)
                                .getPosition().getY() - 320]);
            }

            workSignList.get(i).setSpeedAddNull(
                    0.00025f
                            * (float)((speed - 0.05) / maxRoadSpeed));

            workSignList.get(i).setSpeedYNew(
                    workSignList.get(i).getSpeedY() * (float)((speed - 0.05) / maxRoadSpeed));

            workSignList.get(i).setSignYMove(
                    workSignList.get(i).getSignYMovement() * (float)((speed - 0.05) / maxRoadSpeed));

            workSignList.get(i).setOnGrass(slowDown);

            workSignList.get(i).update(frameDelta);
        }

        // Handle Checkpoint
        if (checkpoint.getPosition().getY() > 160
                && checkpoint.getPosition().getY() < 320) {
            // The checkpoint uses the same row lookup and speed scaling as the curve signs.
            checkpoint.setDeltaX(segArray[(int) checkpoint.getPosition()
                    .getY() - 160].getActualDelta());
            checkpoint.setMoveX(segArray[(int) checkpoint.getPosition().getY() - 160]
                    .getActualMoveX());
            checkpoint.setDeltaY(segArray[(int) checkpoint.getPosition().getY() - 160]
                    .getDeltaY());
        } else if (checkpoint.getPosition().getY() >= 320
                && checkpoint.getPosition().getY() <= 500) {

            checkpoint.setMoveX((int) saveMoveXArray[(int) checkpoint
                    .getPosition().getY() - 320]);
            checkpoint.setDeltaX((int) saveDeltaArray[(int) checkpoint
                    .getPosition().getY() - 320]);
        }

        checkpoint.setSpeedAddNull(0.00025f
                * (float)((speed - 0.05) / maxRoadSpeed));

        checkpoint.setSpeedYNew(checkpoint.getSpeedY() * (float)((speed - 0.05) / maxRoadSpeed));

        checkpoint.setCheckpointYMove(checkpoint
                .getCheckpointYMovement() * (float)((speed - 0.05) / maxRoadSpeed));

        checkpoint.setOnGrass(slowDown);

        // Checkpoint movement is updated every frame, alive or not.
        checkpoint.update(frameDelta);

        // Handle windmill
        if (windMill.getPosition().getY() > 160
                && windMill.getPosition().getY() < 320) {
            windMill.setDeltaX(segArray[(int) windMill.getPosition().getY() - 160]
                    .getActualDelta());
            windMill.setMoveX(segArray[(int) windMill.getPosition().getY() - 160]
                    .getActualMoveX());
            windMill.setDeltaY(segArray[(int) windMill.getPosition().getY() - 160]
                    .getDeltaY());
        } else if (windMill.getPosition().getY() >= 320
                && windMill.getPosition().getY() <= 500) {

            windMill.setMoveX((int) saveMoveXArray[(int) windMill.getPosition().getY()
                    - 320]);
            windMill.setDeltaX((int) saveDeltaArray[(int) windMill.getPosition().getY()
                    - 320]);
        }

        windMill.setSpeedAddNull(0.00025f
                * (float)((speed - 0.05) / maxRoadSpeed));

        windMill.setSpeedYNew(windMill.getSpeedY() * (float)((speed - 0.05) / maxRoadSpeed));

        windMill.setwindmillYMove(windMill.getwindmillYMovement() * (float)((speed - 0.05) / maxRoadSpeed));

        windMill.setOnGrass(slowDown);

        windMill.update(frameDelta);
        
        // Handle the trees
        for (int i = 0; i < treeList.size(); i++) {
            // Trees below the screen only follow the bottom row's offset; unlike signs they do not
            // use the extrapolated arrays, so their width is left unchanged there.
            if (treeList.get(i).getPosition().getY() > 160
                    && treeList.get(i).getPosition().getY() < 320) {
                treeList.get(i).setDeltaX(
                        segArray[(int) treeList.get(i).getPosition().getY() - 160]
                                .getActualDelta());
                treeList.get(i).setMoveX(
                        segArray[(int) treeList.get(i).getPosition().getY() - 160]
                                .getActualMoveX());
                treeList.get(i).setDeltaY(
                        segArray[(int) treeList.get(i).getPosition().getY() - 160]
                                .getDeltaY());
            } else if (treeList.get(i).getPosition().getY() >= 320) {
                treeList.get(i).setMoveX(segArray[159].getActualMoveX());
            }

            treeList.get(i).setSpeedAddNull(0.00025f
                    * (float)((speed - 0.05) / maxRoadSpeed));

            treeList.get(i).setSpeedYNew(treeList.get(i).getSpeedY() * (float)((speed - 0.05) / maxRoadSpeed));

            treeList.get(i).setTreeYMove(treeList.get(i).getTreeYMovement() * (float)((speed - 0.05) / maxRoadSpeed));

            treeList.get(i).setOnGrass(slowDown);

            treeList.get(i).update(frameDelta);
        }

        // Handle side objects
        for (int i = 0; i < sideObjectList.size(); i++)
        {
            // Side objects follow the same rule as trees.
            if (sideObjectList.get(i).getPosition().getY() > 160 && sideObjectList.get(i).getPosition().getY() < 320)
            {
                sideObjectList.get(i).setDeltaX(segArray[(int) sideObjectList.get(i).getPosition().getY() - 160].getActualDelta());
                sideObjectList.get(i).setMoveX(segArray[(int) sideObjectList.get(i).getPosition().getY() - 160].getActualMoveX());
                sideObjectList.get(i).setDeltaY(segArray[(int) sideObjectList.get(i).getPosition().getY() - 160].getDeltaY());
            }
            else if (sideObjectList.get(i).getPosition().getY() >= 320)
            {
                sideObjectList.get(i).setMoveX(segArray[159].getActualMoveX());
            }

            sideObjectList.get(i).setSpeedAddNull(0.00025f
                    * (float)((speed - 0.05) / maxRoadSpeed));

            sideObjectList.get(i).setSpeedYNew(sideObjectList.get(i).getSpeedY() * (float)((speed - 0.05) / maxRoadSpeed));

            sideObjectList.get(i).setsideobjectYMove(sideObjectList.get(i).getsideobjectYMovement() * (float)((speed - 0.05) / maxRoadSpeed));

            sideObjectList.get(i).setOnGrass(slowDown);

            sideObjectList.get(i).update(frameDelta);
        }

        // PowerUps
        if (isNitroEnabled() && nitro.isAlive()) {
            // Powerups are only moved while enabled and alive; their update takes no frameDelta.
            if (nitro.getPosition().getY() > 160 && nitro.getPosition().getY() < 320) {
                nitro.setDeltaX(segArray[(int) nitro.getPosition().getY() - 160]
                        .getActualDelta());
                nitro.setMoveX(segArray[(int) nitro.getPosition().getY() - 160]
                        .getActualMoveX());
                nitro.setDeltaY(segArray[(int) nitro.getPosition().getY() - 160]
                        .getDeltaY());
            } else if (nitro.getPosition().getY() >= 320 && nitro.getPosition().getY() <= 500) {
                nitro.setMoveX((int) saveMoveXArray[(int) nitro.getPosition().getY() - 320]);
                nitro.setDeltaX((int) saveDeltaArray[(int) nitro.getPosition().getY() - 320]);
            }

            nitro.setSpeedAddNull(0.00025f
                    * (float)((speed - 0.05) / maxRoadSpeed));
            nitro.setSpeedYNew(nitro.getSpeedY() * (float)((speed - 0.05) / maxRoadSpeed));
            nitro.setPowerupYMove(nitro.getPowerupYMovement() * (float)((speed - 0.05) / maxRoadSpeed));
            nitro.setOnGrass(slowDown);
            nitro.update();
        }
        if (isShieldEnabled() && shield.isAlive()) {
            if (shield.getPosition().getY() > 160 && shield.getPosition().getY() < 320) {
                shield.setDeltaX(segArray[(int) shield.getPosition().getY() - 160]
                        .getActualDelta());
                shield.setMoveX(segArray[(int) shield.getPosition().getY() - 160]
                        .getActualMoveX());
                shield.setDeltaY(segArray[(int) shield.getPosition().getY() - 160]
                        .getDeltaY());
            } else if (shield.getPosition().getY() >= 320 && shield.getPosition().getY() <= 500) {
                shield.setMoveX((int) saveMoveXArray[(int) shield.getPosition().getY() - 320]);
                shield.setDeltaX((int) saveDeltaArray[(int) shield.getPosition().getY() - 320]);
            }

            shield.setSpeedAddNull(0.00025f
                    * (float)((speed - 0.05) / maxRoadSpeed));
            shield.setSpeedYNew(shield.getSpeedY() * (float)((speed - 0.05) / maxRoadSpeed));
            shield.setPowerupYMove(shield.getPowerupYMovement() * (float)((speed - 0.05) / maxRoadSpeed));
            shield.setOnGrass(slowDown);
            shield.update();
        }

        if (isScoreBonusEnabled() && scoreBonus.isAlive()) {

            if (scoreBonus.getPosition().getY() > 160 && scoreBonus.getPosition().getY() < 320) {
                scoreBonus.setDeltaX(segArray[(int) scoreBonus.getPosition().getY() - 160]
                        .getActualDelta());
                scoreBonus.setMoveX(segArray[(int) scoreBonus.getPosition().getY() - 160]
                        .getActualMoveX());
                scoreBonus.setDeltaY(segArray[(int) scoreBonus.getPosition().getY() - 160]
                        .getDeltaY());
            } else if (scoreBonus.getPosition().getY() >= 320 && scoreBonus.getPosition().getY() <= 500) {
                scoreBonus.setMoveX((int) saveMoveXArray[(int) scoreBonus.getPosition().getY() - 320]);
                scoreBonus.setDeltaX((int) saveDeltaArray[(int) scoreBonus.getPosition().getY() - 320]);
            }
            scoreBonus.setSpeedAddNull(0.00025f
                    * (float)((speed - 0.05) / maxRoadSpeed));
            scoreBonus.setSpeedYNew(scoreBonus.getSpeedY() * (float)((speed - 0.05) / maxRoadSpeed));
            scoreBonus.setPowerupYMove(scoreBonus.getPowerupYMovement() * (float)((speed - 0.05) / maxRoadSpeed));
            scoreBonus.setOnGrass(slowDown);
            scoreBonus.update();
        }
        if (isTimeBonusEnabled() && timeBonus.isAlive()) {
            if (timeBonus.getPosition().getY() > 160 && timeBonus.getPosition().getY() < 320) {
                timeBonus.setDeltaX(segArray[(int) timeBonus.getPosition().getY() - 160]
                        .getActualDelta());
                timeBonus.setMoveX(segArray[(int) timeBonus.getPosition().getY() - 160]
                        .getActualMoveX());
                timeBonus.setDeltaY(segArray[(int) timeBonus.getPosition().getY() - 160]
                        .getDeltaY());
            } else if (timeBonus.getPosition().getY() >= 320 && timeBonus.getPosition().getY() <= 500) {
                timeBonus.setMoveX((int) saveMoveXArray[(int) timeBonus.getPosition().getY() - 320]);
                timeBonus.setDeltaX((int) saveDeltaArray[(int) timeBonus.getPosition().getY() - 320]);
            }
            timeBonus.setSpeedAddNull(0.00025f
                    * (float)((speed - 0.05) / maxRoadSpeed));
            timeBonus.setSpeedYNew(timeBonus.getSpeedY() * (float)((speed - 0.05) / maxRoadSpeed));
            timeBonus.setPowerupYMove(timeBonus.getPowerupYMovement() * (float)((speed - 0.05) / maxRoadSpeed));
            timeBonus.setOnGrass(slowDown);
            timeBonus.update();
        }

        // Handle the sign
        if (sign.getPosition().getY() > 160
                && sign.getPosition().getY() < 320) {
            sign.setDeltaX(segArray[(int) sign.getPosition().getY() - 160]
                    .getActualDelta());
            sign.setMoveX(segArray[(int) sign.getPosition().getY() - 160]
                    .getActualMoveX());
            sign.setDeltaY(segArray[(int) sign.getPosition().getY() - 160]
                    .getDeltaY());
        } else if (sign.getPosition().getY() >= 320) {
            // The single sign, like trees, keeps the bottom row's offset once it is below the
            // screen.
            sign.setMoveX(segArray[159].getActualMoveX());
        }

        sign.setSpeedAddNull(0.00025f
                * (float)((speed - 0.05) / maxRoadSpeed));

        sign.setSpeedYNew(sign.getSpeedY() * (float)((speed - 0.05) / maxRoadSpeed));

        sign.setSignYMove(sign.getSignYMovement() * (float)((speed - 0.05) / maxRoadSpeed));

        sign.setOnGrass(slowDown);

        sign.update(frameDelta);

        // Darken segmentArray
        int u = 0;
        // Paints bands of light and dark rows that widen toward the near rows and slide as
        // segOffset grows. For segOffset 2.3 (p 6), the bands run light 0–5, dark 6–11, light
        // 12–20, dark 21–29, light 30–45, dark 46–61, light 62–92, dark 93–123, then light to 159.
        // Rows 1 to 3 are also set dark as u counts past them.
        int i = (int) segOffset / 10;
        int p = (int) segOffset + 4;
        while (i < 160) {

            if (u < 4) {
                segArray[u].setDark(true);
            }
            for (int j = i; j < i + p; j++) {
                if (j <= 159) {
                    segArray[j].setDark(false);
                }
            }
            for (int k = i + p; k < i + p + p; k++) {
                if (k <= 159) {
                    segArray[k].setDark(true);
                }
            }

            // Each pair of bands starts where the last ended, and its width grows by a quarter of
            // the new start.
            i += p * 2;
            p += i / 4;
            u++;
        }

        // Grass is tested on row 120. The car is off the road when its centre is more than 10
        // units past half its width inside an outer edge.
        if (segArray[120].getLine1Left() + pCar.getWidth()
                / 2 - 10 > pCar.getPosition().getX()
                || segArray[120].getLine4Right() - pCar.getWidth()
                        / 2 + 10 < pCar.getPosition().getX()) {

            if (segArray[120].getLine1Left() + pCar.getWidth() / 2 - 10 > pCar
                    .getPosition().getX()) {
                pCar.setLeftGrass(true);

            }

            if (segArray[120].getLine4Right() - pCar.getWidth() / 2 + 10 < pCar
                    .getPosition().getX()) {
                pCar.setRightGrass(true);
            }

            // slowDown is the grass state that the braking, spawning, sky and objects read for the
            // rest of this frame and the start of the next.
            slowDown = true;

            // Start the grass vibration on the first hit
            vibration++;

            // Repeat index 0 loops the 30 ms on, 40 ms off pattern until cancel, which happens on
            // the first frame back on the road.
            if (vibration == 1 && vibrationOn && gameState == GAMEPLAY) {
                vibrator.vibrate(new long[] { 0, 30, 40 }, 0);
            }

        } else // On the road
        {
            pCar.setRightGrass(false);
            pCar.setLeftGrass(false);
            slowDown = false;

            if (vibration > 0) {
                vibrator.cancel();
            }
            vibration = 0;
        }

        // A crash brakes the car by 0.05 × frameDelta per frame and freezes breakable scenery.
        // From 0.65 at frameDelta 1 that is about eight frames. Once speed is at or below 0.25 the
        // scenery is released and crash is cleared; level and spawnReady return later through
        // normal acceleration.
        if (crash) {
            roadWorkvibrationCounter = 0;
            stopNitroOnCrash = true;
            // Change game crash state
            setCrashed(true);

            crashSpeed = true;
            fast = false;

            level = false;
            spawnReady = false;

            // Stop x and y move for all breakable objects
            for (i = 0; i < signList.size(); i++) {
                signList.get(i).setBreakSpeed(true);
            }

            for (i = 0; i < workSignList.size(); i++) {
                workSignList.get(i).setBreakSpeed(true);
            }

            for (i = 0; i < treeList.size(); i++) {
                treeList.get(i).setBreakSpeed(true);
            }

            for (i = 0; i < sideObjectList.size(); i++) {
                sideObjectList.get(i).setBreakSpeed(true);
            }

            sign.setBreakSpeed(true);
            checkpoint.setBreakSpeed(true);

            if (speed > 0.25) {
                speed -= 0.05 * frameDelta;
                breakLights = true;
                stopNitroOnCrash = true;
            } else {
                // Reset the break speed flags
                for (i = 0; i < signList.size(); i++) {
                    signList.get(i).setBreakSpeed(false);
                }

                for (i = 0; i < workSignList.size(); i++) {
                    workSignList.get(i).setBreakSpeed(false);
                }

                for (i = 0; i < treeList.size(); i++) {
                    treeList.get(i).setBreakSpeed(false);
                }

                for (i = 0; i < sideObjectList.size(); i++) {
                    sideObjectList.get(i).setBreakSpeed(false);
                }

                sign.setBreakSpeed(false);
                checkpoint.setBreakSpeed(false);
                // The crash ends here; curves, hills and spawning stay paused until the car passes
                // the speed cap again or settles on grass.
                crash = false;

                // Not braking for grass anymore
                slowDownTouch = false;
                breakLights = false;
            }
        }

        sideobjectSpawner.update();

        if (slowDown) {

            // Grass ends the crashed state that cars and nitro read.
            setCrashed(false);
        }

        if (slowDown && !crash) {
            // Change game crash state
            crashSpeed = false;
            roadWorkvibrationCounter = 0;
            fast = false;

            // On grass the car brakes by 0.005 × frameDelta down to 0.25, so from 0.65 that takes
            // about 80 frames. Brake lights show until 0.30. Below 0.25 it creeps up by 0.0005, so
            // speed hovers at the floor where level and spawnReady turn on.
            if (speed >= 0.25) {
                speed -= 0.005 * frameDelta;
                if (speed >= 0.30) {
                    breakLights = true;
                }
            } else {
                spawnReady = true;
                breakLights = false;
                level = true;
            }

            if (speed < 0.25) {
                speed += 0.0005 * frameDelta;
                pCar.setAccelerate(true);
            } else {
                pCar.setAccelerate(false);
            }
        }

        if (gameState != ENDSEQUENCE) {
            // onRoadWork here still holds last frame's value, because this frame's road-work test
            // runs below.
            if (!slowDownTouch && !slowDown && !onRoadWork && !crash) {
                if (speed <= maxRoadSpeed) {
                    speed += 0.005 * frameDelta;
                    breakLights = false;
                    pCar.setAccelerate(true);
                } else {
                    if (speed > maxRoadSpeed) {
                        // Above the cap, speed decays by 0.005 per frame unless nitro is active
                        // and has not been stopped by a crash.
                        if (!isNitroActivated() || stopNitroOnCrash) {
                            speed -= 0.005 * frameDelta;
                        }
                    }

                    // This branch only runs once speed has passed the cap. Reaching it re-arms
                    // nitro, sets fast for scoring and spawning, and turns on level and
                    // spawnReady.
                    resetSpeedCounter = 0;
                    stopNitroOnCrash = false;
                    crashSpeed = false;
                    fast = true;
                    setCrashed(false);
                    breakLights = false;
                    spawnReady = true;
                    level = true;
                }

                if (speed >= maxRoadSpeed) {
                    pCar.setAccelerate(false);
                }
            }

            // Only play the roadwork vibration when the signs are shown
            roadWorkVibration = sideobjectSpawner.isRoadWorkVibration();

            // In an active or just-ended right road-work zone, driving beyond the right lane
            // marker on row 120 pulls speed toward 0.4. Each frame the speed drops if it is at 0.4
            // or above and rises if below. The 40/80 ms vibration starts on the first such frame
            // and repeats until cancelled.
            if (!slowDown
                    && (rightRoadWork || endRoadWorkRight)
                    && roadWorkVibration
                    && segArray[120].getLane3Right() - pCar.getWidth() / 2 + 10 < pCar.getPosition().getX()) {
                onRoadWork = true;
                if (speed >= 0.4) {
                    speed -= 0.005 * frameDelta;
                } else if (speed < 0.4) {
                    speed += 0.005 * frameDelta;
                }
                fast = false;
                sideobjectSpawner.setDisableRWSigns(true);
                cancelcounter = 0;
                roadWorkvibrationCounter++;
                if (roadWorkvibrationCounter == 1 && vibrationOn
                        && gameState == GAMEPLAY) {
                    vibrator.vibrate(new long[] { 0, 40, 80 }, 0);
                }
            } else if (!slowDown
                    && (leftRoadWork || endRoadWorkLeft)
                    && roadWorkVibration
                    && segArray[120].getLane1Left() + pCar.getWidth() / 2 - 10 > pCar.getPosition().getX()) {
                onRoadWork = true;
                if (speed >= 0.4) {
                    speed -= 0.005 * frameDelta;
                } else if (speed < 0.4) {
                    speed += 0.005 * frameDelta;
                }
                fast = false;
                sideobjectSpawner.setDisableRWSigns(true);
                cancelcounter = 0;
                roadWorkvibrationCounter++;
                if (roadWorkvibrationCounter == 1 && vibrationOn
                        && gameState == GAMEPLAY) {
                    vibrator.vibrate(new long[] { 0, 40, 80 }, 0);
                }
            } else {
                // Leaving road work cancels the vibration once: cancelcounter stops at 3, so
                // cancel only runs on the first frame out.
                onRoadWork = false;
                if (!slowDown) {
                    sideobjectSpawner.setDisableRWSigns(false);

                    if (cancelcounter < 3) {
                        cancelcounter++;
                    }
                    if (cancelcounter == 1) {
                        roadWorkvibrationCounter = 0;
                        vibrator.cancel();
                    }
                }
            }

            // Marks when the car first entered road work, on either side and with or without
            // vibration. saveGameData measures the road-work run time up to this moment.
            if (onRoadWork && roadworkEndTime == 0 && gameState == GAMEPLAY) {
                roadworkEndTime = System.currentTimeMillis();
            }

            endRoadWorkLeft = false;
            endRoadWorkRight = false;

            // Assumes workSignList holds at least lastSignIndex + 1 entries. An empty list throws
            // here.
            if (!leftRoadWork && !rightRoadWork) {
                if (workSignList.get(lastSignIndex).getPosition().getY() > 280) {
                    if (!sideobjectSpawner.getLastSpawn()) {
                        endRoadWorkLeft = true;
                    } else {
                        endRoadWorkRight = true;
                    }
                }
            }
        } else if (gameState == ENDSEQUENCE) {
            setNitroActivated(false);

            if (speed > 0.08) {
                speed -= 0.005 * frameDelta;

                // Time out
                if (hud.getTimeOutType() == 0) {
                    // The time-out is marked once per race: type 0 changes to 1, and the end of
                    // the no-crash span is recorded here.
                    hud.setGameOver(true);
                    hud.setTimeOutType(1);
                    endTimeNotCrashed = System.currentTimeMillis();
                }
            } else {
                // From 0.65 the end sequence needs about 114 braking frames to get below 0.08
                // before switching to GAMEOVER.
                gameState = GAMEOVER;
                analytics_enterGameOverScreen();
                shieldEffect.setAnimationType(2);
                vibrator.cancel();
            }
        }

        // segOffset climbs by speed until it reaches 4, then drops by 4 on a frame without adding:
        // at 0.65 it runs 0, 0.65, … 4.55, then 0.55.
        if (segOffset < 4) {
            segOffset += speed;
        } else {
            segOffset -= 4;
        }

        // Steer the car, but not further onto the grass
        if (segArray[120].getLine1Left() + 20 > pCar.getPosition().getX()) {
            // Cancel motion
            if (tiltX > 0) {
                // Do nothing
            } else {
                // Tilt shifts the road by tiltX / 40 per frame, so a tilt of 2 moves it 0.05. A
                // positive tilt pushes the road right, so at the left edge only tilts of 0 or less
                // are applied.
                if (steering) {
                    this.moveX += tiltX / 40f;
                }
            }
        } else if (segArray[120].getLine4Right() - 20 < pCar.getPosition().getX()) {
            // Cancel motion
            if (tiltX < 0) {
                // Do nothing

            } else {
                // At the right edge only tilts of 0 or more are applied, since a negative tilt
                // would push the road further left.
                if (steering) {
                    this.moveX += tiltX / 40f;
                }
            }
        } else {
            if (steering) {
                this.moveX += tiltX / 40f;
            }
        }

        // Change Background Speed of the sky
        if (slowDown || slowDownTouch) {
            sky.setSlowSpeed(true);
        } else {
            sky.setSlowSpeed(false);
        }

        if (!slowDown) {
            // On grass the sky scrolls with no tilt parallax.
            sky.update(frameDelta, tiltX / 10);
        } else {
            sky.update(frameDelta, 0);
        }

        // Get the information if the car drives on top of a hill
        if (segArray[0].getTop() <= 143) {
            // The far row's top at 143 or above means a hill has lifted it at least 17 units. That
            // needs hillStrength of about 0.00134, since 320 - (160 + 12720 × h) ≤ 143.
            pCar.setHillUp(true);

            // Pass information to the car
            for (i = 0; i < carList.size(); i++) {
                carList.get(i).setHillUp(true);
            }

        } else {
            pCar.setHillUp(false);
            for (i = 0; i < carList.size(); i++) {
                carList.get(i).setHillUp(false);
            }
        }

        if (slowDown) {
            pCar.setOnGrass(true);
        } else {
            pCar.setOnGrass(false);
        }

        // Work signs spawn only for the active zone and only when roadWorkDisabled does not block
        // that side.
        if (leftRoadWork && roadWorkDisabled != 1 && roadWorkDisabled != 5) {
            sideobjectSpawner.leftWorkSignSpawn(fast);
        } else if (rightRoadWork && roadWorkDisabled != 4 && roadWorkDisabled != 5) {
            sideobjectSpawner.rightWorkSignSpawn(fast);
        }

        // Powerups
        if (nitroCollected) {
            // A collected powerup re-activates every frame until its handler clears the collected
            // flag.
            setNitroActivated(true);
        }

        if (shieldCollected) {
            setShieldActivated(true);
        }

        if (scoreBonusCollected) {
            setScoreBonusActivated(true);
        } else {
            // Resetting the counter once the bonus is no longer collected is what lets the next
            // collection fire again.
            scoreBonusCounter = 0;
        }

        if (timeBonusCollected) {
            setTimeBonusActivated(true);
        } else {
            timeBonusCounter = 0;
        }

        // Handle Powerups
        if (nitroEnabled) {
            nitro(frameDelta);
        }

        if (shieldEnabled) {
            shield();
        }

        if (scoreBonusEnabled) {
            scoreBonus();
        }

        if (timeBonusEnabled) {
            timeBonus();
        }

        // Triggers once per race. The popup is skipped when the stored highscore is 0, so a
        // player's first score does not show it.
        if (!newHighscore && scoreInt > highscore) {
            newHighscore = true;
            hud.setNewHighScore(true);
            if (highscore != 0) {
                popupController.setPlayHighScore(true);
            }
        }
    }

    /**
     * Draws one car-layout frame into the 320×320 buffer in order: sky, road rows, depth-sorted
     * drawables, shield, HUD, popups, start sequence, pause menu or countdown, and the retry
     * button. Then it scales the buffer onto the screen canvas. It also changes game state: it
     * adds to the score in GAMEPLAY, returns to GAMEPLAY after the start sequence or pause
     * countdown, and switches to ENDSEQUENCE when the end sequence asks. The game closer is
     * updated even when canvas is null.
     */
    public void draw(Canvas canvas, float delta) {
        gameCloser.update(delta);

        if (canvas != null) {
   
            super.draw(canvas);

            // The buffer is RGB_565 with no alpha, so clearing with 0 leaves it black.
            gameCanvasBitmap.eraseColor(0);
             
            
            // Draw Sky
            sky.onDraw(gameCanvas, none);

            // Draw segments
            for (int i = 0; i < segArray.length; i++) {

                segArray[i].onDraw(gameCanvas, none);

            }

            // Sort drawables - make bottom sprite overlap top sprite every 10
            // frames
            if (sortCounter == 10) {
                // Sorting by y before drawing puts lower sprites over higher ones; between sorts
                // the previous order is reused.
                Collections.sort(drawables, comp);
            }

            sortCounter++;

            if (sortCounter == 11) {
                sortCounter = 0;
            }

            for (int i = 0; i < drawables.size(); i++)
            {
                drawables.get(i).onDraw(gameCanvas, none);
            }
            if (shielded) {
                shieldEffect.onDraw(gameCanvas, paint);
            }

            // Draw HUD
            hud.onDraw(gameCanvas, paint, kmhConverted, minutes, seconds, hundredths, scoreInt, delta);

            popupController.drawStuff(gameCanvas, delta);

            // When the pause countdown runs, the start sequence is stopped so the two countdowns
            // never draw together.
            if (startSequence.isRunning() && !pauseCountdown.running()) {
                startSequence.drawSequence(gameCanvas, paint, delta);
            } else if (startSequence.isRunning() && pauseCountdown.running()) {
                startSequence.stop();
            }

            // Draw the Pause popup
            if (gameState == PAUSE) {
                // Drawing the pause menu clears vibrationReEnabled, so the next return to gameplay
                // resets the vibration counters once.
                vibrationReEnabled = false;

                if (!playPauseCountdown) {
                    if (!playTutorial) {

                        // Pause menu in game units: vibration toggle at (252, 114), unit toggle at
                        // (252, 196), and back, help and restart on y 270 at x 60, 160 and 260.
                        gameCanvas.drawBitmap(pauseBackground, 0, 0, paint);

                        gameCanvas.drawBitmap(vibrationButton,
                                baseGameWidth / 2 + 92 - vibrationButton.getWidth() / 2,
                                baseGameWidth / 2 - 46 - vibrationButton.getHeight() / 2, paint);
                        gameCanvas.drawBitmap(speedSystem,
                                baseGameWidth / 2 + 92 - speedSystem.getWidth() / 2,
                                baseGameHeight / 2 + 36 - speedSystem.getHeight() / 2,
                                paint);
                        gameCanvas.drawBitmap(backButton,
                                baseGameWidth / 2 - 100 - backButton.getWidth() / 2,
                                baseGameHeight / 2 + 110 - backButton
                                        .getHeight() / 2, paint);
                        gameCanvas.drawBitmap(restartButton,
                                baseGameWidth / 2 + 100 - restartButton.getWidth() / 2,
                                baseGameHeight / 2 + 110 - restartButton.getHeight() / 2,
                                paint);
                        gameCanvas.drawBitmap(buttonHelp,
                                baseGameWidth / 2 - buttonHelp.getWidth() / 2,
                                baseGameHeight / 2 + 110 - buttonHelp.getHeight()
                                        / 2, paint);

                    } else {
                        tutorial.onDraw(gameCanvas, paint);

                    }
                } else {

                    pauseCountdown.drawSequence(gameCanvas, paint, delta);
                    // The back button starts this countdown, and play resumes when it finishes.
                    if (pauseCountdown.isFinished()) {
                        playPauseCountdown = false;
                        gameState = GAMEPLAY;
                    }

                }

            }

            // GameOver screen
            if (gameState == GAMEOVER) {
                kmh = 0;
                kmhConverted = 0;

                // Retry button centred at x 160, y 243 in game units.
                gameCanvas.drawBitmap(retryButton, baseGameWidth / 2 - retryButton.getWidth() / 2,
                        baseGameHeight - 77 - retryButton.getHeight() / 2, paint);
            }

            // Update the score
            if (gameState == GAMEPLAY) {

                if (pauseCountdown.running()) {
                    pauseCountdown.drawSequence(gameCanvas, paint, delta);
                }

                // Score grows by delta per frame when fast and half that otherwise, doubled by
                // nitro: at delta 1, fast with nitro adds 2.
                if (fast) {
                    setScore(score + boostFactor * 1 * delta);
                } else {
                    setScore(score + boostFactor * 0.5 * delta);
                }

                scoreInt = (int) score;
            }

            // Reset flags on return gameplay
            if (startSequence.isFinished() && gameState != PAUSE &&
                    gameState != GAMEOVER && gameState != RESTART && gameState != ENDSEQUENCE && !vibrationReEnabled) {
                // After the start sequence, any state except pause, game over, restart and end
                // sequence becomes GAMEPLAY. This happens once per resume, because
                // vibrationReEnabled stays true until the pause menu is drawn again.
                gameState = GAMEPLAY;
                vibration = 0;
                roadWorkvibrationCounter = 0;
                vibrationReEnabled = true;
            }

            // Draw the endSequence
            if (drawEndSequence) {
                endSequence.onDraw(gameCanvas, paint);
            }

            // Set Gameover after Timeout and slowdown
            if (endSequence.isSetGameOver() && gameState != GAMEOVER) {
                // The end sequence requests game over. update then slows the car and switches to
                // GAMEOVER, which stays.
                gameState = ENDSEQUENCE;
            }

            
            // Scale the game bitmap to the screen
            scaleMatrix.reset();
            // The buffer is scaled to screen pixels first, then shifted sideways by the game
            // closer's displacement in screen pixels.
            scaleMatrix.postScale(scaleWidth, scaleHeight);
            scaleMatrix.postTranslate(getGameCloser().getScreen_x_displacement(), 0);
            
            // No filtering or antialiasing, so each game pixel becomes a hard-edged block when
            // scaled.
            paint.setFilterBitmap(false);
            paint.setAntiAlias(false);
             
            canvas.drawBitmap(gameCanvasBitmap, scaleMatrix, paint);
            
            // The speed shows 0 during the start sequence even though update still computes kmh.
            if (gameState == START) {
                kmh = 0;
                kmhConverted = 0;
            }
            
            // end of canvas manipulation
        }
    }

    /**
     * Variant of draw for the isMoto layout. The HUD is drawn through onDrawMoto after the pause
     * menu check, and not at all while the static pause menu or tutorial shows. The whole buffer
     * is shifted 30 screen pixels up, and the pause background is drawn 30 units lower in the
     * buffer. Score, state changes and the end-sequence switch follow draw.
     */
    public void drawMoto(Canvas canvas, float delta)
    {
        gameCloser.update(delta);

        if (canvas != null) {
            super.draw(canvas);

            gameCanvasBitmap.eraseColor(0);
             
            // Draw Sky
            sky.onDraw(gameCanvas, none);

            // Draw segments
            for (int i = 0; i < segArray.length; i++) {

                segArray[i].onDraw(gameCanvas, none);

            }

            // Sort drawables - make bottom sprite overlap top sprite every 10
            // frames
            if (sortCounter == 10) {
                Collections.sort(drawables, comp);
            }

            sortCounter++;

            if (sortCounter == 11) {

                sortCounter = 0;
            }

            for (int i = 0; i < drawables.size(); i++) {
                drawables.get(i).onDraw(gameCanvas, none);

            }

            if (shielded) {
                shieldEffect.onDraw(gameCanvas, paint);
            }

            popupController.drawStuff(gameCanvas, delta);

            if (startSequence.isRunning() && !pauseCountdown.running()) {
                startSequence.drawSequence(gameCanvas, paint, delta);
            } else if (startSequence.isRunning() && pauseCountdown.running()) {
                startSequence.stop();
            }

            if (gameState == PAUSE) {
                vibrationReEnabled = false;

                if (!playPauseCountdown) {
                    if (!playTutorial) {

                        // Menu buttons here are centred at x 246 and 74 to 242 and y 111, 193 and
                        // 276 in buffer units.
                        gameCanvas.drawBitmap(pauseBackground,
                                0,
                                0 + 30,
                                paint);

                        gameCanvas.drawBitmap(vibrationButton,
                                baseGameWidth / 2 + 86 - vibrationButton.getWidth() / 2,
                                baseGameHeight / 2 - 49 - vibrationButton.getHeight() / 2,
                                paint);
                        gameCanvas.drawBitmap(speedSystem,
                                baseGameWidth / 2 + 86 - speedSystem.getWidth() / 2,
                                baseGameHeight / 2 + 33 - speedSystem.getHeight() / 2,
                                paint);
                        gameCanvas.drawBitmap(backButton,
                                baseGameWidth / 2 - 82 - backButton.getWidth() / 2,
                                baseGameHeight / 2 + 116 - backButton
                                        .getHeight() / 2, paint);
                        gameCanvas.drawBitmap(restartButton,
                                baseGameWidth / 2 + 82 - restartButton.getWidth() / 2,
                                baseGameHeight / 2 + 116 - restartButton.getHeight() / 2,
                                paint);
                        gameCanvas.drawBitmap(buttonHelp,
                                baseGameWidth / 2 - buttonHelp.getWidth() / 2,
                                baseGameHeight / 2 + 116 - buttonHelp.getHeight()
                                        / 2, paint);

                    } else {
                        tutorial.onDraw(gameCanvas, paint);

                    }
                } else {

                    pauseCountdown.drawSequence(gameCanvas, paint, delta);
                    // During the pause countdown the HUD is drawn over the countdown.
                    hud.onDrawMoto(gameCanvas, paint, kmhConverted, minutes, seconds,
                            hundredths, scoreInt, delta);
                    if (pauseCountdown.isFinished()) {
                        playPauseCountdown = false;
                        gameState = GAMEPLAY;
                    }

                }
            } else {
                hud.onDrawMoto(gameCanvas, paint, kmhConverted, minutes, seconds, hundredths,
                        scoreInt, delta);

            }

            // Draw the retry button if the race is finished
            if (gameState == GAMEOVER) {
                kmh = 0;
                kmhConverted = 0;

                // Retry button centred at x 160, y 275.
                gameCanvas.drawBitmap(retryButton, baseGameWidth / 2 - retryButton.getWidth()
                        / 2,
                            baseGameHeight - 45 - retryButton.getHeight() / 2,
                        paint);
            }

            // Update the score
            if (gameState == GAMEPLAY) {

                if (pauseCountdown.running()) {
                    pauseCountdown.drawSequence(gameCanvas, paint, delta);
                }

                if (fast) {
                    setScore(score + boostFactor * 1 * delta);
                } else {
                    setScore(score + boostFactor * 0.5 * delta);
                }

                scoreInt = (int) score;
            }


            // Reset flags on return gameplay
            if (startSequence.isFinished() && gameState != PAUSE &&
                    gameState != GAMEOVER && gameState != RESTART && gameState != ENDSEQUENCE && !vibrationReEnabled) {
                gameState = GAMEPLAY;
                vibration = 0;
                roadWorkvibrationCounter = 0;
                vibrationReEnabled = true;
            }

            // Draw the endSequence
            if (drawEndSequence) {
                endSequence.onDraw(gameCanvas, paint);
            }

            // Set Gameover after Timeout and slowdown
            if (endSequence.isSetGameOver() && gameState != GAMEOVER) {
                gameState = ENDSEQUENCE;
            }

            
            // Scale the game bitmap to the screen
            scaleMatrix.reset();
            scaleMatrix.postScale(scaleWidth, scaleHeight);
            // The -30 moves the final image up by 30 screen pixels.
            scaleMatrix.postTranslate(getGameCloser().getScreen_x_displacement(), -30);
            
            paint.setFilterBitmap(false);
            paint.setAntiAlias(false);
             
            canvas.drawBitmap(gameCanvasBitmap, scaleMatrix, paint);
            
            // Reset the speed display on start
            if (gameState == START) {
                kmh = 0;
                kmhConverted = 0;
            }
      
            // end of canvas manipulation
        }
    }

    /**
     * Variant of draw for the isRound layout: HUD through onDrawRound, no vertical shift, and
     * pause buttons 30 units higher than in drawMoto. Otherwise it keeps the same order, score
     * growth and state changes as draw.
     */
    public void drawRound(Canvas canvas, float delta)
    {
        gameCloser.update(delta);

        if (canvas != null) {
            super.draw(canvas);

            gameCanvasBitmap.eraseColor(0);
             
            
            // Draw Sky
            sky.onDraw(gameCanvas, none);

            // Draw segments
            for (int i = 0; i < segArray.length; i++) {

                segArray[i].onDraw(gameCanvas, none);

            }

            // Sort drawables - make bottom sprite overlap top sprite every 10
            // frames
            if (sortCounter == 10) {
                Collections.sort(drawables, comp);
            }

            sortCounter++;

            if (sortCounter == 11) {
                sortCounter = 0;
            }
            for (int i = 0; i < drawables.size(); i++) {
                drawables.get(i).onDraw(gameCanvas, none);
            }
            if (shielded) {
                shieldEffect.onDraw(gameCanvas, paint);
            }

            popupController.drawStuff(gameCanvas, delta);

            if (startSequence.isRunning() && !pauseCountdown.running()) {
                startSequence.drawSequence(gameCanvas, paint, delta);
            } else if (startSequence.isRunning() && pauseCountdown.running()) {
                startSequence.stop();
            }

            if (gameState == PAUSE) {
                vibrationReEnabled = false;

                if (!playPauseCountdown) {
                    if (!playTutorial) {
                    
                        // Menu buttons here are centred at y 81, 163 and 246, matching the y
                        // values the isRound touch handler tests.
                        gameCanvas.drawBitmap(pauseBackground,
                                0,
                                0,
                                paint);
                        gameCanvas.drawBitmap(vibrationButton,
                                baseGameWidth / 2 + 86 - vibrationButton.getWidth() / 2,
                                baseGameHeight / 2 - 79 - vibrationButton.getHeight() / 2,
                                paint);
                        gameCanvas.drawBitmap(speedSystem,
                                baseGameWidth / 2 + 86 - speedSystem.getWidth() / 2,
                                baseGameHeight / 2 + 3 - speedSystem.getHeight() / 2,
                                paint);
                        gameCanvas.drawBitmap(backButton,
                                baseGameWidth / 2 - 82 - backButton.getWidth() / 2,
                                baseGameHeight / 2 + 86 - backButton.getHeight() / 2,
                                paint);
                        gameCanvas.drawBitmap(restartButton,
                                baseGameWidth / 2 + 82 - restartButton.getWidth() / 2,
                                baseGameHeight / 2 + 86 - restartButton.getHeight() / 2,
                                paint);
                        gameCanvas.drawBitmap(buttonHelp,
                                baseGameWidth / 2 - buttonHelp.getWidth() / 2,
                                baseGameHeight / 2 + 86 - buttonHelp.getHeight() / 2,
                                paint);

                    } else {
                        tutorial.onDraw(gameCanvas, paint);

                    }
                } else {

                    pauseCountdown.drawSequence(gameCanvas, paint, delta);
                    hud.onDrawRound(gameCanvas, paint, kmhConverted, minutes, seconds,
                            hundredths, scoreInt, delta);
                    if (pauseCountdown.isFinished()) {
                        playPauseCountdown = false;
                        gameState = GAMEPLAY;
                    }

                }
            } else {

                hud.onDrawRound(gameCanvas, paint, kmhConverted, minutes, seconds, hundredths,
                        scoreInt, delta);

            }

            // Draw the retry button if the race is finished
            if (gameState == GAMEOVER) {
                kmh = 0;
                kmhConverted = 0;

                gameCanvas.drawBitmap(retryButton, baseGameWidth / 2 - retryButton.getWidth() / 2,
                        baseGameHeight - 45 - retryButton.getHeight() / 2,
                        paint);
            }

            // Update the score
            if (gameState == GAMEPLAY) {
                if (pauseCountdown.running()) {
                    pauseCountdown.drawSequence(gameCanvas, paint, delta);
                }

                if (fast) {
                    setScore(score + boostFactor * 1 * delta);
                } else {
                    setScore(score + boostFactor * 0.5 * delta);
                }

                scoreInt = (int) score;
            }

            // Reset flags on return gameplay
            if (startSequence.isFinished() && gameState != PAUSE &&
                    gameState != GAMEOVER && gameState != RESTART && gameState != ENDSEQUENCE && !vibrationReEnabled) {
                gameState = GAMEPLAY;
                vibration = 0;
                roadWorkvibrationCounter = 0;
                vibrationReEnabled = true;
            }

            // Draw the endSequence
            if (drawEndSequence) {
                endSequence.onDraw(gameCanvas, paint);
            }

            // Set Gameover after Timeout and slowdown
            if (endSequence.isSetGameOver() && gameState != GAMEOVER) {
                gameState = ENDSEQUENCE;
            }

            
            // Scale the game bitmap to the screen
            scaleMatrix.reset();
            scaleMatrix.postScale(scaleWidth, scaleHeight);
            // No vertical shift here, unlike drawMoto.
            scaleMatrix.postTranslate(getGameCloser().getScreen_x_displacement(), 0);
        
            paint.setFilterBitmap(false);
            paint.setAntiAlias(false);
             
            canvas.drawBitmap(gameCanvasBitmap, scaleMatrix, paint);
            
            // end of canvas manipulation
            
            if (gameState == START) {
                kmh = 0;
                kmhConverted = 0;
            }
        }
    }

    /**
     * Called each time the surface is created, including when it returns, so the buffer and canvas
     * are rebuilt and analytics logs the game screen again.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // The buffer created next is always 320×320 in RGB_565, 2 bytes per pixel or 204,800
        // bytes, whatever the view size read here; the draw methods scale it up.
        gameCanvasWidth = this.getWidth(); // set the canvas width to the (full) device width
        gameCanvasHeight = this.getHeight(); // set the canvas height to the (full) device height

        // create the game bitmap buffer that will be used for canvas manipulation
        gameCanvasBitmap = Bitmap.createBitmap(baseGameWidth, baseGameHeight, Bitmap.Config.RGB_565);

        // create the canvas for the buffer bitmap
        gameCanvas = new Canvas();
        gameCanvas.setBitmap(gameCanvasBitmap);

        // The thread ends when the surface is destroyed. When the surface returns, a new thread
        // goes on with the ended thread's game, so the race resumes where it was.
        if (gameThread == null || !gameThread.isAlive()) {
            gameThread = new GameThread(this, getHolder(), gameThread);
            gameThread.start();

        }
        else
        {
            // A thread that is still alive only gets its running flag set back to true.
            gameThread.setRunning(true);
        }

        analytics_enterGameScreen();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Signals the game thread to stop, then blocks until it has ended. An interrupt during join is
     * logged and the join retried, so this method does not return while the thread is alive.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        gameThread.setRunning(false);

        while (retry) {
            try {
                gameThread.join();
                retry = false;
            } catch (InterruptedException e) {
                Log.e(LOG_TAG,
                        "Exception: " + e.toString() + " : "
                                + e.getStackTrace());
            }
        }
    }

    public void saveGameData() {
        // Close the last possible open crash session
        if(endTimeNotCrashed == 0)
        {
            endTimeNotCrashed = System.currentTimeMillis();
        }

        // No-crash time is the span minus paused time: start 0, end 90000 and 10000 paused give
        // 80000 ms.
        timeNotCrashed = endTimeNotCrashed - startTimeNotCrashed
                - pausedTime;

        // Gather the information of best special quest performance
        if (roadworkEndTime == 0) {
            roadworkEndTime = System.currentTimeMillis();
        }

        // The road-work span starts at view construction and ends when the car first entered road
        // work, or now if it never did.
        timeRoadworkNotCrashed = roadworkEndTime
                - startTimeRoadworkNotCrashed - pausedTime;

        // Get the reached checkpoint & the overall score
        prefManager.setReachedCheckpoint(crashedCheckpoint);

        // Adds this view's static overtake count to the stored total.
        prefManager.increaseOvertakes(overTakes);
        // The editor changes below are only written by the commit further down; the prefManager
        // calls go through that class instead.
        sharedPreferencesEditor.remove("timeNotCrashedRw");
        sharedPreferencesEditor.putInt("timeNotCrashedRw",
                (int) timeRoadworkNotCrashed);

        // Reset Powerup quest counter
        sharedPreferencesEditor.remove("nitro");
        // Clears the stored powerup and bonus values back to 0 for the next race, including
        // scoreAdd, which resetLevel uses as the starting score.
        sharedPreferencesEditor.putInt("nitro", 0);
        sharedPreferencesEditor.remove("shield");
        sharedPreferencesEditor.putInt("shield", 0);
        sharedPreferencesEditor.remove("scoreBonus");
        sharedPreferencesEditor.putInt("scoreBonus", 0);
        sharedPreferencesEditor.remove("scoreAdd");
        sharedPreferencesEditor.putInt("scoreAdd", 0);
        sharedPreferencesEditor.remove("timeBonus");
        sharedPreferencesEditor.putInt("timeBonus", 0);
        sharedPreferencesEditor.remove("startTimeAdd");
        sharedPreferencesEditor.putInt("startTimeAdd", 0);

        sharedPreferencesEditor.remove("actualTimeBuffer");
        // Stores the time left, truncated to int. A race that is over carries none on: after a
        // time-out Game has rearmed its clock to the full buffer.
        sharedPreferencesEditor.putInt("actualTimeBuffer", gameState == GAMEOVER ? 0 : (int) this.timeLeft);

        // Stores the whole-number score shown on the HUD.
        prefManager.saveLastScore(scoreInt);

        // Save the passed checkpoints
        prefManager.addCheckpointsPassed(checkpointspassed);
        prefManager.setChechpointsPassedInRace(checkpointspassed);

        // Save the best time without a crash
        if (highestTimeWithoutCrash > 0) {
            // A recorded best streak is stored if there is one; otherwise the span just computed
            // is used.
            sharedPreferencesEditor.remove("timeNotCrashed");
            sharedPreferencesEditor.putInt("timeNotCrashed",
                    highestTimeWithoutCrash);

        } else {
            sharedPreferencesEditor.remove("timeNotCrashed");
            sharedPreferencesEditor.putInt("timeNotCrashed",
                    (int) timeNotCrashed);

        }


        // The stored highscore only changes when this race beat it.
        if (newHighscore) {
            sharedPreferencesEditor.remove("highscore");
            sharedPreferencesEditor.putInt("highscore", scoreInt);

        }

        drivenTimeEnd = System.currentTimeMillis();
        // Drive time counts from construction to now, minus paused time.
        prefManager.addOverallDriveTime((int) (drivenTimeEnd - pausedTime
                - drivenTimeStart));
        // Commit changes
        sharedPreferencesEditor.commit();

        // Analytics are sent after the preferences commit and only when the status read at
        // construction is -1.
        analytics_saveRaceScore();
        analytics_savePassedCheckpoints();
        analytics_saveCrashesFromTheSide();
        analytics_saveCrashesFromBehind();
        analytics_SaveSessionInfo();
    }


    // Function to change activity
    public void switchActivity(Class activity) {
        // The intent is built on the application context and started from the game activity, which
        // is then finished. stopThread only clears the running flag and does not wait for the
        // thread.
        Intent intent = new Intent(context, activity);
        gameActivity.startActivity(intent);
        gameActivity.finish();
        stopThread();
    }

    /**
     * Steers the road into a left curve. curveStrength moves by 5 per frame toward -100 (by 2 on
     * grass), so a full bend takes 20 frames. Nothing changes until level is true.
     */
    public void leftCurve(double frameDelta) {
        signSpawner.rightSpawn(fast);
        setLeaveRightCurve(false);
        pCar.setLeftCurve(true);

        sky.moveRight(frameDelta);

        // The curve only deepens while level is true; the sky and the player car's curve flag
        // update every frame regardless.
        if (level) {
            if (!getSlowDown()) {

                sky.setSlowSpeed(false);
                if (steering) {
                    if (curveStrength > -100) {
                        curveStrength -= 5;
                        // While the car is more than 20 units inside the right edge on row 120,
                        // the curve drags the road 0.025 per frame (0.0125 on grass), pushing the
                        // car outward. The push goes on after the curve reaches full strength.
                        if (segArray[120].getLine4Right() - 20 > pCar.getPosition()
                                .getX()) {
                            moveX -= 0.025;
                        }
                    } else {
                        if (segArray[120].getLine4Right() - 20 > pCar.getPosition()
                                .getX()) {
                            moveX -= 0.025;
                        }
                    }
                }
            } else {
                sky.setSlowSpeed(true);
                if (steering) {
                    if (curveStrength > -100) {
                        curveStrength -= 2;
                        if (segArray[120].getLine4Right() - 20 > pCar.getPosition()
                                .getX()) {
                            moveX -= 0.0125;
                        }
                    } else {
                        if (segArray[120].getLine4Right() - 20 > pCar.getPosition()
                                .getX()) {
                            moveX -= 0.0125;
                        }
                    }
                }
            }
        }
    }

    /**
     * Unwinds a left curve by the same steps. Once curveStrength reaches 0 or above it snaps to 0
     * and the flag is cleared, one frame after the last step.
     */
    public void leaveLeftCurve(double frameDelta) {
        signSpawner.rightSpawn(fast);
        setLeftCurve(false);

        sky.moveRight(frameDelta);

        // The unwinding step needs level, but the snap to 0 does not, so a curve at 0 or above is
        // cleared even while level is false.
        if (!getSlowDown()) {
            sky.setSlowSpeed(false);
            if (curveStrength < 0) {
                if (level) {
                    curveStrength += 5;
                    if (steering) {
                        moveX += 0.025;
                    }

                    pCar.setLeftCurve(false);
                    pCar.setRightCurve(false);
                }
            } else {
                curveStrength = 0;
                setLeaveLeftCurve(false);
            }
        } else {
            sky.setSlowSpeed(true);
            if (curveStrength < 0) {
                if (level) {
                    curveStrength += 2;
                    if (steering) {
                        moveX += 0.0125;
                    }

                    pCar.setLeftCurve(false);
                    pCar.setRightCurve(false);
                }
            } else {
                curveStrength = 0;
                setLeaveLeftCurve(false);
            }
        }
    }

    /**
     * Mirror of leaveLeftCurve for a right curve: curveStrength steps down by 5 (2 on grass) while
     * level is true and snaps to 0 once it is 0 or below. From 100, that is 20 steps and then a
     * clearing frame. Each step moves the road back by 0.025 (0.0125 on grass), and signs spawn on
     * the left while it unwinds.
     */
    public void leaveRightCurve(double frameDelta) {
        signSpawner.leftSpawn(fast);
        setRightCurve(false);

        sky.moveLeft(frameDelta);

        if (!getSlowDown()) {
            sky.setSlowSpeed(false);
            if (curveStrength > 0) {
                if (level) {
                    curveStrength -= 5;
                    if (steering) {
                        moveX -= 0.025;
                    }

                    pCar.setRightCurve(false);
                    pCar.setLeftCurve(false);
                }
            } else {
                curveStrength = 0;
                setLeaveRightCurve(false);
            }
        } else {
            sky.setSlowSpeed(true);
            if (curveStrength > 0) {
                if (level) {
                    curveStrength -= 2;
                    if (steering) {
                        moveX -= 0.0125;
                    }

                    pCar.setRightCurve(false);
                    pCar.setLeftCurve(false);
                }
            } else {
                curveStrength = 0;
                setLeaveRightCurve(false);
            }
        }
    }

    /**
     * Mirror of leftCurve: curveStrength climbs toward 100, and the car is pushed left unless it
     * is within 20 px of the left edge.
     */
    public void rightCurve(double frameDelta) {
        signSpawner.leftSpawn(fast);
        pCar.setRightCurve(true);

        sky.moveLeft(frameDelta);

        if (!getSlowDown()) {
            sky.setSlowSpeed(false);

            // Unlike leftCurve, steering and level are tested together here, with the same effect.
            if (steering && level) {
                if (curveStrength < 100) {
                    curveStrength += 5;
                    if (segArray[120].getLine1Left() + 20 < pCar.getPosition()
                            .getX()) {
                        moveX += 0.025;
                    }
                } else {
                    if (segArray[120].getLine1Left() + 20 < pCar.getPosition()
                            .getX()) {
                        moveX += 0.025;
                    }
                }
            }
        } else {
            sky.setSlowSpeed(true);
            if (steering && level) {
                if (curveStrength < 100) {
                    curveStrength += 2;
                    if (segArray[120].getLine1Left() + 20 < pCar.getPosition()
                            .getX()) {
                        moveX += 0.0125;
                    }
                } else {
                    if (segArray[120].getLine1Left() + 20 < pCar.getPosition()
                            .getX()) {
                        moveX += 0.0125;
                    }

                }
            }
        }
    }

    /**
     * Raises hillStrength by 0.00012 × frameDelta (half on grass) while it is below 0.0036, about
     * 30 steps at frameDelta 1. The check comes before the add, so the final value can be up to
     * one step past 0.0036. The sky moves up while the hill builds and drifts back down once it is
     * at full strength. Only runs while level is true.
     */
    public void hillUp(double frameDelta) {
        setLeaveHillDown(false);

        if (!getSlowDown()) {
            sky.setSlowSpeed(false);

            if (level) {
                if (hillStrength < 0.0036) {
                    hillStrength += 0.00012 * frameDelta;
                    sky.getPosition().add(0, -1);
                } else {
                    sky.getPosition().add(0, 0.5f);
                }
            }
        } else {
            sky.setSlowSpeed(true);
            if (level) {

                if (hillStrength < 0.0036) {
                    hillStrength += 0.00006 * frameDelta;
                    sky.getPosition().add(0, -0.5f);
                } else {
                    sky.getPosition().add(0, 0.25f);
                }
            }
        }
    }

    /**
     * Lowers hillStrength by the same steps while it is above 0.00012, then snaps it to 0 and
     * clears the flag. The snap does not need level; each step moves the sky down by 1 (0.5 on
     * grass).
     */
    public void leaveHillUp(double frameDelta) {
        setHillUp(false);

        if (!getSlowDown()) {
            sky.setSlowSpeed(false);
            if (hillStrength > 0.00012) {
                if (level) {
                    hillStrength -= 0.00012 * frameDelta;
                    sky.getPosition().add(0, 1);
                }
            } else {
                hillStrength = 0;
                setLeaveHillUp(false);
            }
        } else {
            sky.setSlowSpeed(true);
            if (hillStrength > 0.00012) {
                if (level) {
                    hillStrength -= 0.00006 * frameDelta;
                    sky.getPosition().add(0, 0.5f);
                }
            } else {
                hillStrength = 0;
                setLeaveHillUp(false);
            }
        }

    }

    /**
     * Mirror of hillUp toward -0.0036. A negative hillStrength shrinks the row step, so at -0.0036
     * the far row sits near y 206 instead of 160 and the road dips.
     */
    public void hillDown(double frameDelta) {
        setLeaveHillUp(false);

        if (!getSlowDown()) {
            sky.setSlowSpeed(false);
            if (level) {
                if (hillStrength >= -0.0036) {
                    hillStrength -= 0.00012 * frameDelta;
                    sky.getPosition().add(0, 1);
                } else {
                    sky.getPosition().add(0, -0.5f);
                }
            }
        } else {
            sky.setSlowSpeed(true);
            if (level) {
                if (hillStrength >= -0.0036) {
                    hillStrength -= 0.00006 * frameDelta;
                    sky.getPosition().add(0, 0.5f);
                } else {
                    sky.getPosition().add(0, -0.25f);
                }
            }
        }
    }

    /**
     * Raises a negative hillStrength back toward 0 and snaps it to 0 once it is -0.00012 or above,
     * clearing the flag even while level is false.
     */
    public void leaveHillDown(double frameDelta) {
        setHillDown(false);

        if (!getSlowDown()) {
            sky.setSlowSpeed(false);
            if (hillStrength < -0.00012) {
                if (level) {
                    hillStrength += 0.00012 * frameDelta;
                    sky.getPosition().add(0, -1);
                }
            } else {
                hillStrength = 0;
                setLeaveHillDown(false);
            }
        } else {
            sky.setSlowSpeed(true);
            if (hillStrength < -0.00012) {
                if (level) {
                    hillStrength += 0.00006 * frameDelta;
                    sky.getPosition().add(0, -0.5f);
                }
            } else {
                hillStrength = 0;
                setLeaveHillDown(false);
            }
        }
    }

    /**
     * Returns the view to the start of a race without recreating it. It clears curve, hill and
     * road-work state, cancels vibration, centres the road, restores the score from the scoreAdd
     * preference and restarts the start sequence in START. The final update(0) rebuilds the rows
     * and repositions objects at once. Every frameDelta-scaled speed step is zero, but counters
     * such as spawn timers still advance by one. update also needs workSignList to hold the index
     * stopRightRoadWork just stored.
     */
    public void resetLevel() {
        // resets move to center of level and reduces speed to zero.
        speed = 0;
        highscore = prefs.getInt("highscore", 0);
        leftCurve = false;
        rightCurve = false;
        leaveLeftCurve = false;
        leaveRightCurve = false;
        hillUp = false;
        hillDown = false;

        leaveHillDown = false;
        leaveHillUp = false;

        rightRoadWork = false;

        // stopLeftRoadWork runs before the flag is cleared so that lastSignIndex captures the
        // spawner index.
        stopLeftRoadWork();
        leftRoadWork = false;

        stopRightRoadWork();
        roadWorkVibration = false;
        endRoadWorkLeft = false;
        endRoadWorkRight = false;

        vibrator.cancel();

        moveX = 0;
        curveStrength = 0;
        hillStrength = 0;

        // saveGameData sets this preference to 0, so the starting score is only non-zero when
        // other code stores a bonus between races.
        scoreAdd = prefs.getInt("scoreAdd", 0);

        score = scoreAdd + 0;
        scoreInt = (int) score;
        sky.reset();

        startSequence.startSequence();
        setGameState(START);

        update(0);

    }

    /**
     * Starts a left road-work zone. update then spawns work signs on the left each frame, unless
     * roadWorkDisabled is 1 or 5.
     */
    public void leftRoadWork() {
        leftRoadWork = true;
    }

    /**
     * Remembers the spawner's index in lastSignIndex before resetting it to 1. update uses
     * lastSignIndex to find the last work sign of this zone.
     */
    public void stopLeftRoadWork() {
        sideobjectSpawner.resetBitmapChangeCounter();
        sideobjectSpawner.resetConstructionSiteCounter();
        lastSignIndex = sideobjectSpawner.getWorkSignIndex();

        leftRoadWork = false;
        sideobjectSpawner.setWorkSignIndex(1);
    }

    /**
     * Starts a right road-work zone; roadWorkDisabled 4 or 5 blocks its signs.
     */
    public void rightRoadWork() {
        rightRoadWork = true;
    }

    /**
     * Same as stopLeftRoadWork for the right side: remembers the spawner's work-sign index in
     * lastSignIndex before resetting it to 1.
     */
    public void stopRightRoadWork() {

        sideobjectSpawner.resetBitmapChangeCounter();
        sideobjectSpawner.resetConstructionSiteCounter();
        lastSignIndex = sideobjectSpawner.getWorkSignIndex();

        rightRoadWork = false;

        sideobjectSpawner.setWorkSignIndex(1);
    }

    /**
     * Only a checkpoint that is not alive is placed again, at the far row y 160 and x -20, so
     * repeated calls while one is on the road change nothing.
     */
    public void checkpoint() {
        if (!checkpoint.isAlive()) {
            checkpoint.getPosition().setY(160);
            checkpoint.getPosition().setX(-20);

            checkpoint.setAlive(true);
        }
    }

    /**
     * Handles touches for three layouts. isMoto and isRound test the raw event coordinates, while
     * the car layout first converts them to game units. Buttons switch to their pressed bitmap on
     * ACTION_DOWN and act on ACTION_UP if the finger is still inside; every ACTION_UP ends with
     * allButtonsUnpressed. The game closer gets the event first, and the method returns true for
     * every event, so the view consumes all touches.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // only for game closer
        if (gameCloser.onTouch(v, event)) {
            return true;
        }

        // Touchscreen handler for the motorcycle game
        if (isMoto) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    // The pause button at (240, 60) only shows as pressed on touch down; pausing
                    // happens on release, and never during START or GAMEOVER.
                    if (event.getX() > 240 - hud.getButtonPause().getWidth() / 2
                            && event.getX() < 240 + hud.getButtonPause().getWidth()
                            / 2
                            && event.getY() > 60 - hud.getButtonPause()
                            .getHeight() / 2
                            && event.getY() < 60 + hud.getButtonPause()
                            .getHeight() / 2 && gameState != PAUSE
                            && gameState != GAMEOVER && gameState != START) {

                        hud.setButtonPause(hud.getButtonPausePressed());

                    }

                    // Pause menu buttons for this layout are centred at (246, 81), (246, 163),
                    // (160, 246), (78, 246) and (242, 246), compared with the raw event
                    // coordinates.
                    if (gameState == PAUSE && !playTutorial) {
                        if (event.getX() > 246 - vibrationButton.getWidth() / 2
                                && event.getX() < 246 + vibrationButton.getWidth() / 2
                                && event.getY() > 81 - vibrationButton.getHeight() / 2
                                && event.getY() < 81 + vibrationButton.getHeight() / 2) {

                            // The pressed bitmap records which state the toggle was in, and the
                            // release handler reads that reference.
                            if (vibrationButton == vibration_On) {
                                vibrationButton = vibration_On_Pressed;
                            } else {
                                vibrationButton = vibration_Off_Pressed;

                            }
                        } else if (event.getX() > 246 - speedSystem.getWidth() / 2
                                && event.getX() < 246 + speedSystem.getWidth() / 2
                                && event.getY() > 163 - speedSystem.getHeight() / 2
                                && event.getY() < 163 + speedSystem.getHeight() / 2) {

                            if (speedSystem == kmh_bitmap) {
                                speedSystem = kmh_pressed;
                            } else {
                                speedSystem = mph_pressed;
                            }
                        } else if (event.getX() > 160 - buttonHelp.getWidth() / 2
                                && event.getX() < 160 + buttonHelp.getWidth() / 2
                                && event.getY() > 246 - buttonHelp.getHeight() / 2
                                && event.getY() < 246 + buttonHelp.getHeight() / 2) {
                            buttonHelp = buttonHelpPressed;

                        } else if (event.getX() > 78 - backButton.getWidth() / 2
                                && event.getX() < 78 + backButton.getWidth() / 2
                                && event.getY() > 246 - backButton.getWidth() / 2
                                && event.getY() < 246 + backButton.getWidth() / 2) {
                            backButton = backPressed;

                        } else if (event.getX() > 242 - restartButton.getWidth() / 2
                                && event.getX() < 242 + restartButton.getWidth() / 2
                                && event.getY() > 246 - restartButton.getHeight() / 2
                                && event.getY() < 246 + restartButton.getHeight() / 2) {
                            restartButton = restartPressed;
                        }
                    }

                    // Retry spans x 80 to 240 and the button's height around y 245, and only
                    // counts in GAMEOVER.
                    if (event.getX() > 80
                            && event.getX() < 240
                            && event.getY() > 245 - retryButton.getHeight() / 2
                            && event.getY() < 245 + retryButton.getHeight() / 2
                            && gameState == GAMEOVER) {
                        retryButton = retryPressed;
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    if (event.getX() > 240 - hud.getButtonPause().getWidth() / 2
                            && event.getX() < 240 + hud.getButtonPause().getWidth()
                            / 2
                            && event.getY() > 60 - hud.getButtonPause()
                            .getHeight() / 2
                            && event.getY() < 60 + hud.getButtonPause()
                            .getHeight() / 2 && gameState != PAUSE
                            && gameState != GAMEOVER && gameState != START) {

                        hud.setButtonPause(hud.getButtonPauseUnpressed());
                        gameState = PAUSE;
                        analytics_enterPauseScreen();
                    }

                    if (gameState == PAUSE && !playTutorial) {
                        if (event.getX() > 246 - vibrationButton.getWidth() / 2
                                && event.getX() < 246 + vibrationButton.getWidth() / 2
                                && event.getY() > 81 - vibrationButton.getHeight() / 2
                                && event.getY() < 81 + vibrationButton.getHeight() / 2) {

                            // Releasing over the pressed On bitmap switches vibration off. Any
                            // other bitmap switches it on, and a short single buzz (repeat -1)
                            // confirms only when the button was pressed while Off.
                            if (vibrationButton == vibration_On_Pressed) {
                                prefManager.setVibraOn(false);
                                vibrationButton = vibration_Off;
                                vibrationOn = false;
                            } else {
                                prefManager.setVibraOn(true);
                                if (vibrationButton == vibration_Off_Pressed) {
                                    getVibrator().vibrate(new long[] { 0, 50, 30 },
                                            -1);
                                }
                                vibrationButton = vibration_On;
                                vibrationOn = true;
                            }
                        } else if (event.getX() > 246 - speedSystem.getWidth() / 2
                                && event.getX() < 246 + speedSystem.getWidth() / 2
                                && event.getY() > 163 - speedSystem.getHeight() / 2
                                && event.getY() < 163 + speedSystem.getHeight() / 2) {
                            // The unit toggle saves the choice, tells the HUD and recomputes
                            // kmhConverted at once, so a paused screen shows 260 km/h as 161 mph
                            // without waiting for update.
                            if (speedSystem == kmh_pressed) {
                                speedSystem = mph_bitmap;
                                prefManager.setSpeedSystemMetricSystemChange(false);
                                hud.changeMetric(false);
                                metric = false;
                                kmhConverted = (int) (kmh * 0.621371192);
                            } else {
                                speedSystem = kmh_bitmap;
                                prefManager.setSpeedSystemMetricSystemChange(true);
                                hud.changeMetric(true);
                                metric = true;
                                kmhConverted = kmh;
                            }
                        } else if (event.getX() > 160 - buttonHelp.getWidth() / 2
                                && event.getX() < 160 + buttonHelp.getWidth() / 2
                                && event.getY() > 246 - buttonHelp.getHeight() / 2
                                && event.getY() < 246 + buttonHelp.getHeight() / 2) {
                            buttonHelp = buttonHelpUnpressed;
                            // Opens the tutorial. The next release anywhere while paused closes it
                            // through the branch below.
                            playTutorial = true;
                            tutorial.setAnimationType(0);

                        } else if (event.getX() > 78 - backButton.getWidth() / 2
                                && event.getX() < 78 + backButton.getWidth() / 2
                                && event.getY() > 246 - backButton.getHeight() / 2
                                && event.getY() < 246 + backButton.getHeight() / 2) {
                            backButton = backUnpressed;
                            hud.setButtonPause(hud.getButtonPauseUnpressed());
                            // Back resumes play through the pause countdown; the draw methods set
                            // GAMEPLAY when it finishes.
                            playPauseCountdown = true;
                            pauseCountdown.startSequence();
                            analytics_enterGameScreen();
                        } else if (event.getX() > 242 - restartButton.getWidth() / 2
                                && event.getX() < 242 + restartButton.getWidth() / 2
                                && event.getY() > 246 - restartButton.getHeight() / 2
                                && event.getY() < 246 + restartButton.getHeight() / 2) {

                            // saveCounter makes sure the race is saved only once, even if restart
                            // and retry both fire.
                            if(saveCounter == 0)
                            {
                                saveGameData();
                                saveCounter++;
                            }

                            switchActivity(QuestScreenActivity.class);
                        }

                    } else if (gameState == PAUSE && playTutorial) {
                        // Closes the tutorial and returns to the pause menu on any release.
                        playTutorial = false;
                        tutorial.setAnimationType(2);
                    }

                    if (event.getX() > 80
                            && event.getX() < 240
                            && event.getY() > 245 - retryButton.getHeight() / 2
                            && event.getY() < 245 + retryButton.getHeight() / 2
                            && gameState == GAMEOVER) {
                        retryButton = retryUnpressed;

                        if(saveCounter == 0)
                        {
                            this.saveGameData();
                            saveCounter++;
                        }

                        switchActivity(QuestScreenActivity.class);
                    }

                    // Reverts every pressed bitmap, whether or not a button acted.
                    allButtonsUnpressed();
                    break;

                default:
                    break;

            }

        }
        // Touchscreen handler for the round game
        else if (isRound) {

            // Same handling as the isMoto layout, with identical hit areas.
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    if (event.getX() > 240 - hud.getButtonPause().getWidth() / 2
                            && event.getX() < 240 + hud.getButtonPause().getWidth()
                            / 2
                            && event.getY() > 60 - hud.getButtonPause()
                            .getHeight() / 2
                            && event.getY() < 60 + hud.getButtonPause()
                            .getHeight() / 2 && gameState != PAUSE
                            && gameState != GAMEOVER && gameState != START) {

                        hud.setButtonPause(hud.getButtonPausePressed());

                    }

                    if (gameState == PAUSE && !playTutorial) {
                        if (event.getX() > 246 - vibrationButton.getWidth() / 2
                                && event.getX() < 246 + vibrationButton.getWidth() / 2
                                && event.getY() > 81 - vibrationButton.getHeight() / 2
                                && event.getY() < 81 + vibrationButton.getHeight() / 2) {

                            if (vibrationButton == vibration_On) {
                                vibrationButton = vibration_On_Pressed;
                            } else {
                                vibrationButton = vibration_Off_Pressed;

                            }
                        } else if (event.getX() > 246 - speedSystem.getWidth() / 2
                                && event.getX() < 246 + speedSystem.getWidth() / 2
                                && event.getY() > 163 - speedSystem.getHeight() / 2
                                && event.getY() < 163 + speedSystem.getHeight() / 2) {

                            if (speedSystem == kmh_bitmap) {
                                speedSystem = kmh_pressed;
                            } else {
                                speedSystem = mph_pressed;
                            }
                        } else if (event.getX() > 160 - buttonHelp.getWidth() / 2
                                && event.getX() < 160 + buttonHelp.getWidth() / 2
                                && event.getY() > 246 - buttonHelp.getHeight() / 2
                                && event.getY() < 246 + buttonHelp.getHeight() / 2) {
                            buttonHelp = buttonHelpPressed;

                        } else if (event.getX() > 78 - backButton.getWidth() / 2
                                && event.getX() < 78 + backButton.getWidth() / 2
                                && event.getY() > 246 - backButton.getWidth() / 2
                                && event.getY() < 246 + backButton.getWidth() / 2) {
                            backButton = backPressed;

                        } else if (event.getX() > 242 - restartButton.getWidth() / 2
                                && event.getX() < 242 + restartButton.getWidth() / 2
                                && event.getY() > 246 - restartButton.getHeight() / 2
                                && event.getY() < 246 + restartButton.getHeight() / 2) {

                            restartButton = restartPressed;
                        }
                    }

                    if (event.getX() > 80
                            && event.getX() < 240
                            && event.getY() > 245 - retryButton.getHeight() / 2
                            && event.getY() < 245 + retryButton.getHeight() / 2
                            && gameState == GAMEOVER) {
                        retryButton = retryPressed;
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    if (event.getX() > 240 - hud.getButtonPause().getWidth() / 2
                            && event.getX() < 240 + hud.getButtonPause().getWidth()
                            / 2
                            && event.getY() > 60 - hud.getButtonPause()
                            .getHeight() / 2
                            && event.getY() < 60 + hud.getButtonPause()
                            .getHeight() / 2 && gameState != PAUSE
                            && gameState != GAMEOVER && gameState != START) {

                        hud.setButtonPause(hud.getButtonPauseUnpressed());
                        gameState = PAUSE;
                        analytics_enterPauseScreen();
                    }

                    if (gameState == PAUSE && !playTutorial) {
                        if (event.getX() > 246 - vibrationButton.getWidth() / 2
                                && event.getX() < 246 + vibrationButton.getWidth() / 2
                                && event.getY() > 81 - vibrationButton.getHeight() / 2
                                && event.getY() < 81 + vibrationButton.getHeight() / 2) {

                            if (vibrationButton == vibration_On_Pressed) {
                                prefManager.setVibraOn(false);
                                vibrationButton = vibration_Off;
                                vibrationOn = false;
                            } else {
                                prefManager.setVibraOn(true);
                                if (vibrationButton == vibration_Off_Pressed) {
                                    getVibrator().vibrate(new long[] { 0, 50, 30 },
                                            -1);
                                }
                                vibrationButton = vibration_On;
                                vibrationOn = true;
                            }
                        } else if (event.getX() > 246 - speedSystem.getWidth() / 2
                                && event.getX() < 246 + speedSystem.getWidth() / 2
                                && event.getY() > 163 - speedSystem.getHeight() / 2
                                && event.getY() < 163 + speedSystem.getHeight() / 2) {
                            if (speedSystem == kmh_pressed) {
                                speedSystem = mph_bitmap;
                                prefManager.setSpeedSystemMetricSystemChange(false);
                                hud.changeMetric(false);
                                metric = false;
                                kmhConverted = (int) (kmh * 0.621371192);
                            } else {
                                speedSystem = kmh_bitmap;
                                prefManager.setSpeedSystemMetricSystemChange(true);
                                hud.changeMetric(true);
                                metric = true;
                                kmhConverted = kmh;
                            }
                        } else if (event.getX() > 160 - buttonHelp.getWidth() / 2
                                && event.getX() < 160 + buttonHelp.getWidth() / 2
                                && event.getY() > 246 - buttonHelp.getHeight() / 2
                                && event.getY() < 246 + buttonHelp.getHeight() / 2) {
                            buttonHelp = buttonHelpUnpressed;
                            playTutorial = true;
                            tutorial.setAnimationType(0);

                        } else if (event.getX() > 78 - backButton.getWidth() / 2
                                && event.getX() < 78 + backButton.getWidth() / 2
                                && event.getY() > 246 - backButton.getHeight() / 2
                                && event.getY() < 246 + backButton.getHeight() / 2) {
                            backButton = backUnpressed;
                            hud.setButtonPause(hud.getButtonPauseUnpressed());
                            playPauseCountdown = true;
                            pauseCountdown.startSequence();
                            analytics_enterGameScreen();
                        } else if (event.getX() > 242 - restartButton.getWidth() / 2
                                && event.getX() < 242 + restartButton.getWidth() / 2
                                && event.getY() > 246 - restartButton.getHeight() / 2
                                && event.getY() < 246 + restartButton.getHeight() / 2) {

                            if(saveCounter == 0)
                            {
                                saveGameData();
                                saveCounter++;
                            }

                            switchActivity(QuestScreenActivity.class);
                        }

                    } else if (gameState == PAUSE && playTutorial) {
                        playTutorial = false;
                        tutorial.setAnimationType(2);
                    }

                    if (event.getX() > 80
                            && event.getX() < 240
                            && event.getY() > 245 - retryButton.getHeight() / 2
                            && event.getY() < 245 + retryButton.getHeight() / 2
                            && gameState == GAMEOVER) {
                        retryButton = retryUnpressed;

                        if(saveCounter == 0)
                        {
                            this.saveGameData();
                            saveCounter++;
                        }

                        switchActivity(QuestScreenActivity.class);
                    }

                    allButtonsUnpressed();
                    break;

                default:
                    break;

            }

        }
        // Touchscreen handler for the car game
        else {
            // Rewrites the event in place into 320×320 game units, so every test below and any
            // later reader of this event sees game coordinates.
            event.setLocation(touchScaleWidth * event.getX(), touchScaleHeight * event.getY());

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // The top-left 74×74 corner acts on touch down: during play it pauses at once,
                    // and in the pause menu it resumes through the countdown unless one is already
                    // running.
                    if (event.getX() < 74
                            && event.getY() < 74) {

                        if (gameState != PAUSE && gameState != GAMEOVER && gameState != START) {
                            hud.setButtonPause(hud.getButtonPausePressed());
                            gameState = PAUSE;
                            analytics_enterPauseScreen();

                        } else if (gameState == PAUSE && !playTutorial) {
                            // Ignores the corner while the pause countdown runs, so it cannot be
                            // restarted mid-count.
                            if (pauseCountdown.running()) {
                                // Do nothing
                            } else {
                                backButton = backUnpressed;

                                hud.setButtonPause(hud.getButtonPauseUnpressed());

                                playPauseCountdown = true;
                                pauseCountdown.startSequence();
                                analytics_enterGameScreen();

                            }
                        }

                    }

                    // Car-layout menu hit areas: toggles centred at (252, 111) and (252, 193);
                    // help, back and restart are fixed boxes across y 238 to 302.
                    if (gameState == PAUSE && !playTutorial) {
                        if (event.getX() > 252 - vibrationButton.getWidth() / 2
                                && event.getX() < 252 + vibrationButton.getWidth() / 2
                                && event.getY() > 111 - vibrationButton.getHeight() / 2
                                && event.getY() < 111 + vibrationButton.getHeight() / 2) {

                            if (vibrationButton == vibration_On) {
                                vibrationButton = vibration_On_Pressed;
                            } else {
                                vibrationButton = vibration_Off_Pressed;

                            }
                        } else if (event.getX() > 252 - speedSystem.getWidth() / 2
                                && event.getX() < 252 + speedSystem.getWidth() / 2
                                && event.getY() > 193 - speedSystem.getHeight() / 2
                                && event.getY() < 193 + speedSystem.getHeight() / 2) {

                            if (speedSystem == kmh_bitmap) {
                                speedSystem = kmh_pressed;
                            } else {
                                speedSystem = mph_pressed;
                            }
                        } else if (event.getX() > 132 && event.getX() < 187
                                && event.getY() > 238 && event.getY() < 302) {
                            // The help, back and restart boxes use fixed coordinates rather than
                            // bitmap sizes.
                            buttonHelp = buttonHelpPressed;

                        } else if (event.getX() > 60 && event.getX() < 124
                                && event.getY() > 238 && event.getY() < 302) {
                            backButton = backPressed;

                        } else if (event.getX() > 228 && event.getX() < 292
                                && event.getY() > 238 && event.getY() < 302) {
                            restartButton = restartPressed;
                        }
                    }

                    // Retry in the car layout is the box x 80 to 240, y 180 to 300.
                    if (event.getX() > 80
                            && event.getX() < 240
                            && event.getY() > 180
                            && event.getY() < 300
                            && gameState == GAMEOVER) {
                        retryButton = retryPressed;
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    if (gameState == PAUSE && !playTutorial) {
                        if (event.getX() > 252 - vibrationButton.getWidth() / 2 &&
                                event.getX() < 252 + vibrationButton.getWidth() / 2 &&
                                event.getY() > 111 - vibrationButton.getHeight() / 2 &&
                                event.getY() < 111 + vibrationButton.getHeight() / 2) {

                            if (vibrationButton == vibration_On_Pressed) {
                                prefManager.setVibraOn(false);
                                vibrationButton = vibration_Off;
                                vibrationOn = false;
                            } else {
                                prefManager.setVibraOn(true);
                                // In the car layout the confirming buzz plays on every switch to
                                // On, whatever bitmap was pressed.
                                getVibrator().vibrate(new long[]{0, 50, 30}, -1);
                                vibrationButton = vibration_On;
                                vibrationOn = true;
                            }

                        } else if (event.getX() > 252 - speedSystem.getWidth() / 2 &&
                                event.getX() < 252 + speedSystem.getWidth() / 2 &&
                                event.getY() > 193 - speedSystem.getHeight() / 2 &&
                                event.getY() < 193 + speedSystem.getHeight() / 2) {

                            if (speedSystem == kmh_pressed) {
                                speedSystem = mph_bitmap;
                                prefManager.setSpeedSystemMetricSystemChange(false);
                                hud.changeMetric(false);
                                metric = false;
                                kmhConverted = (int) (kmh * 0.621371192);
                            } else {
                                speedSystem = kmh_bitmap;
                                prefManager.setSpeedSystemMetricSystemChange(true);
                                hud.changeMetric(true);
                                metric = true;
                                kmhConverted = kmh;
                            }

                        } else if (event.getX() > 132 && event.getX() < 187 &&
                                event.getY() > 238 && event.getY() < 302) {

                            buttonHelp = buttonHelpUnpressed;
                            playTutorial = true;
                            tutorial.setAnimationType(0);

                        } else if (event.getX() > 60 && event.getX() < 124 &&
                                event.getY() > 238 && event.getY() < 302) {

                            backButton = backUnpressed;
                            hud.setButtonPause(hud.getButtonPauseUnpressed());
                            playPauseCountdown = true;
                            pauseCountdown.startSequence();
                            analytics_enterGameScreen();

                        } else if (event.getX() > 228 && event.getX() < 292 &&
                                event.getY() > 238 && event.getY() < 302) {

                            if(saveCounter == 0)
                            {
                                this.saveGameData();
                                saveCounter++;
                            }

                            switchActivity(QuestScreenActivity.class);

                        }

                    } else if (gameState == PAUSE && playTutorial) {
                        playTutorial = false;
                        tutorial.setAnimationType(2);
                    }

                    if (event.getX() > 80 && event.getX() < 240
                            && event.getY() > 180
                            && event.getY() < 300
                            && gameState == GAMEOVER) {

                        retryButton = retryUnpressed;
                        if(saveCounter == 0)
                        {
                            this.saveGameData();
                            saveCounter++;
                        }

                        switchActivity(QuestScreenActivity.class);
                    }

                    // Reverts the pressed bitmaps after every release, including releases outside
                    // any button.
                    allButtonsUnpressed();
                    break;

                default:
                    break;

            }
        }


        // Every touch is reported as handled.
        return true;
    }

    /**
     * Only switches to PAUSE; unlike the pause button it sends no analytics and leaves the pause
     * button bitmap as it is.
     */
    public void pause() {
        gameState = PAUSE;
    }

    /**
     * Runs the nitro effect while nitroActivated, which update sets each frame while the powerup
     * is collected. It counts 300 frames and skips any frame with crashed set. It adds 0.005 ×
     * frameDelta to speed up to 0.8996 and doubles score growth through boostFactor. A crash sets
     * stopNitroOnCrash, which freezes both the boost and the ending until speed passes the cap
     * again. When it ends, it clears the collected flag so update stops re-activating it.
     */
    public void nitro(float frameDelta) {
        if (nitroActivated) {
            // Start
            if (nitroCounter == 0) {
                // The popup and the analytics count fire only on the first active frame, while the
                // counter is still 0.
                popupController.setPlayNitro(true);
                pCar.setNitroEnabled(true);
                nitroCollectCounter++;
            }

            // The HUD speed effect and hyperSpeed follow kmh above 300, which is only reached at
            // nitro speeds.
            if (kmh > effectSpeed) {
                hud.speedEffect();
                setHyperSpeed(true);
            } else {
                setHyperSpeed(false);
                hud.stopSpeedEffect();
            }

            if(!crashed)
            {
                nitroCounter++;
            }

            if (!stopNitroOnCrash) {
                if (nitroCounter < 300) { // Duration
                    // Speed is clamped at 0.8996, so kmh peaks near 358.
                    if (speed < 0.8996) {
                        boostFactor = 2;
                        speed += 0.005 * frameDelta;
                    } else {
                        speed = 0.8996;
                    }
                } else {
                    pCar.setNitroEnabled(false);

                    boostFactor = 1;
                    nitro.setCollected(false);
                    nitroCounter = 0;
                    nitroActivated = false;
                }
            }
        } else {
            // When nitro is not active, the speed effect is stopped every frame.
            hud.stopSpeedEffect();
            hyperSpeed = false;

        }


    }

    /**
     * Keeps the shield up for 600 calls. shielded drives the overlay in the draw methods, and the
     * animation type switches while paused. The counter advances every call, not only in gameplay.
     * Clearing the collected flag at the end stops update from re-activating it.
     */
    public void shield() {
        if (shieldActivated) {
            if (shieldCounter == 0) {
                popupController.setPlayShield(true);
                shieldCollectCounter++;
            }

            shieldCounter++;

            if (shieldCounter < 600) {
                // Protected
                shielded = true;

                if(gameState == PAUSE)
                {
                    shieldEffect.setAnimationType(3);
                }
                else
                {
                    shieldEffect.setAnimationType(0);
                }
            } else {
                // End reset
                shieldEffect.setAnimationType(2);
                shielded = false;

                // Clearing collected stops update from switching the shield back on next frame.
                shield.setCollected(false);
                shieldCounter = 0;
                shieldActivated = false;

            }
        }

    }

    /**
     * Adds 200 to the score once per collection. The activated flag is cleared at once, and the
     * counter is only reset by update after the collected flag goes false, so a collection that
     * stays set does not pay again.
     */
    public void scoreBonus() {

        if (scoreBonusActivated) {
            scoreBonusActivated = false;

            if (scoreBonusCounter == 0) {
                popupController.setPlayScoreBonus(true);
                // The bonus goes into score directly, so scoreInt shows it after the next draw in
                // GAMEPLAY.
                score += 200;
                scoreCollectCounter++;
            }
            scoreBonusCounter++;
        }

    }

    /**
     * Once per collection, like scoreBonus, it raises the addTime flag; other code reads and
     * clears it through isAddTime and setAddTime.
     */
    public void timeBonus() {
        if (timeBonusActivated) {

            {
                timeBonusActivated = false;

                if (timeBonusCounter == 0) {
                    popupController.setPlayTimeBonus(true);
                    setAddTime(true);
                    timeCollectCounter++;
                }
                timeBonusCounter++;
            }
        }

    }

    // Tells you which checkpoint the player crashed into
    public void setCrashedCheckpoint() {
        // Copies the current checkpoint count, which saveGameData stores as the reached
        // checkpoint.
        crashedCheckpoint = checkpointspassed;
    }

    /**
     * Copies the three accelerometer axes; only x steers, and it goes through the jump filter in
     * setTiltX.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        Sensor mySensor = event.sensor;

        if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            setTiltX(event.values[0]);
            setTiltY(event.values[1]);
            setTiltZ(event.values[2]);
        }

    }

    /**
     * A and D nudge tiltX by 1 on every key-down event, including repeats, and nothing here resets
     * it on release. A positive tilt pushes the road right, so A steers the car left and D right.
     * Each key is ignored once the car is more than its width plus 5 units past that edge of row
     * 120. S and W are consumed without effect, and other keys go to the default handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
        case KeyEvent.KEYCODE_A:

            if (segArray[120].getLine1Left() - pCar.getWidth() - 5 > pCar
                    .getPosition().getX()) {
                // Do nothing
            } else {

                keyboardSteering = true;
                // The next accelerometer reading replaces this value, or zeroes it if it differs
                // by more than 7.
                tiltX += 1;
            }
            break;
        case KeyEvent.KEYCODE_D:

            if (segArray[120].getLine4Right() + pCar.getWidth() + 5 < pCar
                    .getPosition().getX()) {
                // Do nothing
            } else {

                keyboardSteering = true;
                tiltX -= 1;
            }
            break;
        case KeyEvent.KEYCODE_S:
        case KeyEvent.KEYCODE_W:
            break;
        default:
            return super.onKeyDown(keyCode, event);
        }

        return true;

    }

    public void addCheckpointPassed() {
        checkpointspassed++;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public SensorManager getSensorManager() {
        return sensorManager;
    }

    public void setSensorManager(SensorManager sensorManager) {
        GameView.sensorManager = sensorManager;
    }

    public Sensor getSenAccelerometer() {
        return senAccelerometer;
    }

    public void setSenAccelerometer(Sensor senAccelerometer) {
        this.senAccelerometer = senAccelerometer;
    }

    /**
     * Stops readings; tiltX keeps its last value, so steering continues at that tilt until it
     * changes.
     */
    public void unregisterListener() {
        sensorManager.unregisterListener(this);

    }

    /**
     * Requests the fastest accelerometer rate, so tilt can change several times between frames;
     * pair with unregisterListener.
     */
    public void registerListener() {
        sensorManager.registerListener(this, senAccelerometer,
                SensorManager.SENSOR_DELAY_FASTEST);

    }

    public float getTiltX() {
        return tiltX;
    }

    /**
     * Rejects a reading that differs by more than 7 from the stored tilt and stores 0 instead.
     * From 0, a reading of 8 gives 0, and so does every later 8, because the comparison is against
     * the stored 0. The tilt only moves again once a reading lands within 7 of the stored value.
     */
    public void setTiltX(float tiltX) {
        if (Math.abs(this.tiltX - tiltX) <= 7) {
            this.tiltX = tiltX;

        } else {

            this.tiltX = 0;
        }
    }

    public float getTiltY() {
        return tiltY;
    }

    public void setTiltY(float tiltY) {
        this.tiltY = tiltY;
    }

    public float getTiltZ() {
        return tiltZ;
    }

    public void setTiltZ(float tiltZ) {
        this.tiltZ = tiltZ;
    }

    public ArrayList<Entity> getDrawables() {
        return drawables;
    }

    public void setDrawables(ArrayList<Entity> drawables) {
        this.drawables = drawables;
    }

    public PlayerCar getpCar() {
        return pCar;
    }

    public void setpCar(PlayerCar pCar) {
        this.pCar = pCar;
    }

    public Segment[] getSegArray() {
        return segArray;
    }

    public void setSegArray(Segment[] segArray) {
        this.segArray = segArray;
    }

    public Vibrator getVibrator() {
        return vibrator;
    }

    public ArrayList<Car> getCarList() {
        return carList;
    }


    public void setCarList(ArrayList<Car> carList) {
        this.carList = carList;
    }

    public double getDeltaY() {
        return deltaY;
    }

    public void setDeltaY(double deltaY) {
        this.deltaY = deltaY;
    }

    public double getFlatRowY() {
        return flatRowY;
    }

    public void setFlatRowY(double flatRowY) {
        this.flatRowY = flatRowY;
    }

    public boolean isLeftCurve() {
        return leftCurve;
    }

    public void setLeftCurve(boolean leftCurve) {
        this.leftCurve = leftCurve;
    }

    public boolean isRightCurve() {
        return rightCurve;
    }

    public void setRightCurve(boolean rightCurve) {
        this.rightCurve = rightCurve;
    }

    public boolean isLeaveLeftCurve() {
        return leaveLeftCurve;
    }

    public void setLeaveLeftCurve(boolean leaveLeftCurve) {
        this.leaveLeftCurve = leaveLeftCurve;
    }

    public boolean isLeaveRightCurve() {
        return leaveRightCurve;
    }

    public void setLeaveRightCurve(boolean leaveRightCurve) {
        this.leaveRightCurve = leaveRightCurve;
    }

    public boolean isHillUp() {
        return hillUp;
    }

    public void setHillUp(boolean hillUp) {
        this.hillUp = hillUp;
    }

    public boolean isHillDown() {
        return hillDown;
    }

    public void setHillDown(boolean hillDown) {
        this.hillDown = hillDown;
    }

    public boolean isLeaveHillUp() {
        return leaveHillUp;
    }

    public void setLeaveHillUp(boolean leaveHillUp) {
        this.leaveHillUp = leaveHillUp;
    }

    public boolean isLeaveHillDown() {
        return leaveHillDown;
    }

    public void setLeaveHillDown(boolean leaveHillDown) {
        this.leaveHillDown = leaveHillDown;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setCrash(boolean crash) {
        this.crash = crash;
    }

    public boolean getCrash() {
        return crash;
    }

    public boolean isLevel() {
        return level;
    }

    public void setLevel(boolean level) {
        this.level = level;
    }

    /**
     * True on grass or while braking from a touch; the curve and hill methods read this to halve
     * their steps.
     */
    public boolean getSlowDown() {
        return slowDown || slowDownTouch;
    }

    public String getGameState() {
        return gameState;
    }

    /**
     * Callers must pass one of the state constants, since every check compares references.
     */
    public void setGameState(String gameState) {
        this.gameState = gameState;
    }

    public boolean getVibrationState() {
        return vibrationOn;

    }

    public SignSpawner getSignSpawner() {
        return signSpawner;
    }

    public void setSignSpawner(SignSpawner signSpawner) {
        this.signSpawner = signSpawner;
    }

    public void setSignList(ArrayList<CurveSign> signList) {
        this.signList = signList;
    }

    public boolean getSpawnReady() {
        return spawnReady;
    }

    public boolean isSteering() {
        return steering;
    }

    public void setSteering(boolean steering) {
        this.steering = steering;
    }

    public ArrayList<Tree> getTreeList() {
        return treeList;
    }

    public void setTreeList(ArrayList<Tree> treeList) {
        this.treeList = treeList;
    }

    public ArrayList<SideObject> getSideObjectList() {
        return sideObjectList;
    }

    public void setSideObjectList(ArrayList<SideObject> sideObjectList) {
        this.sideObjectList = sideObjectList;
    }

    public SideobjectSpawner getSideobjectSpawner() {
        return sideobjectSpawner;
    }

    public void setSideobjectSpawner(SideobjectSpawner sideobjectSpawner) {
        this.sideobjectSpawner = sideobjectSpawner;
    }

    public Sign getSign() {
        return sign;
    }

    public void setSign(Sign sign) {
        this.sign = sign;
    }

    public long getTimeleft() {
        return timeLeft;
    }

    public void setTimeleft(long timeleft) {
        this.timeLeft = timeleft;
    }

    public Checkpoint getCheckpoint() {
        return checkpoint;
    }

    public void setCheckpoint(Checkpoint checkpoint) {
        this.checkpoint = checkpoint;
    }

    public ArrayList<WorkSign> getWorkSignList() {
        return workSignList;
    }

    public void setWorkSignList(ArrayList<WorkSign> workSignList) {
        this.workSignList = workSignList;
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public int getRoadWorkDisabled() {
        return roadWorkDisabled;
    }

    /**
     * 1 or 5 block left work signs, 4 or 5 block right ones; other values block neither.
     */
    public void setRoadWorkDisabled(int roadWorkDisabled) {
        this.roadWorkDisabled = roadWorkDisabled;
    }

    public void setRoadWorkVibrationCounter(int number) {
        roadWorkvibrationCounter = number;
    }

    public GameCloser getGameCloser() {
        return gameCloser;
    }


    public void setGameCloser(GameCloser gameCloser) {
        this.gameCloser = gameCloser;
    }

    public GameActivity getActivity() {
        return gameActivity;
    }

    /**
     * Lets the next grass frame start the grass vibration again.
     */
    public void resetGrassVibration() {
        vibration = 0;
    }

    public StartSequence getStartSequence() {
        return startSequence;
    }

    public void setStartSequence(StartSequence startSequence) {
        this.startSequence = startSequence;
    }

    public HUD getHud() {
        return hud;
    }

    public void setHud(HUD hud) {
        this.hud = hud;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public void setPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public WindMill getWindMill() {
        return windMill;
    }

    public void setWindMill(WindMill windMill) {
        this.windMill = windMill;
    }

    public Powerup getNitro() {
        return nitro;
    }

    public void setNitro(Powerup nitro) {
        this.nitro = nitro;
    }

    public Powerup getShield() {
        return shield;
    }

    public void setShield(Powerup shield) {
        this.shield = shield;
    }

    public Powerup getScoreBonus() {
        return scoreBonus;
    }

    public void setScoreBonus(Powerup scoreBonus) {
        this.scoreBonus = scoreBonus;
    }

    public Powerup getTimeBonus() {
        return timeBonus;
    }

    public void setTimeBonus(Powerup timeBonus) {
        this.timeBonus = timeBonus;
    }

    public boolean isNitroCollected() {
        return nitroCollected;
    }

    public void setNitroCollected(boolean nitroCollected) {
        this.nitroCollected = nitroCollected;
    }

    public boolean isNitroEnabled() {
        return nitroEnabled;
    }

    public void setNitroEnabled(boolean nitroEnabled) {
        this.nitroEnabled = nitroEnabled;
    }

    public boolean isNitroActivated() {
        return nitroActivated;
    }

    public void setNitroActivated(boolean nitroActivated) {
        this.nitroActivated = nitroActivated;
    }

    public boolean isShieldCollected() {
        return shieldCollected;
    }

    public void setShieldCollected(boolean shieldCollected) {
        this.shieldCollected = shieldCollected;
    }

    public boolean isShieldEnabled() {
        return shieldEnabled;
    }

    public void setShieldEnabled(boolean shieldEnabled) {
        this.shieldEnabled = shieldEnabled;
    }

    public boolean isShieldActivated() {
        return shieldActivated;
    }

    public void setShieldActivated(boolean shieldActivated) {
        this.shieldActivated = shieldActivated;
    }

    public boolean isScoreBonusCollected() {
        return scoreBonusCollected;
    }

    public void setScoreBonusCollected(boolean scoreBonusCollected) {
        this.scoreBonusCollected = scoreBonusCollected;
    }

    public boolean isScoreBonusEnabled() {
        return scoreBonusEnabled;
    }

    public void setScoreBonusEnabled(boolean scoreBonusEnabled) {
        this.scoreBonusEnabled = scoreBonusEnabled;
    }

    public boolean isScoreBonusActivated() {
        return scoreBonusActivated;
    }

    public void setScoreBonusActivated(boolean scoreBonusActivated) {
        this.scoreBonusActivated = scoreBonusActivated;
    }

    public boolean isTimeBonusCollected() {
        return timeBonusCollected;
    }

    public void setTimeBonusCollected(boolean timeBonusCollected) {
        this.timeBonusCollected = timeBonusCollected;
    }

    public boolean isTimeBonusEnabled() {
        return timeBonusEnabled;
    }

    public void setTimeBonusEnabled(boolean timeBonusEnabled) {
        this.timeBonusEnabled = timeBonusEnabled;
    }

    public boolean isTimeBonusActivated() {
        return timeBonusActivated;
    }

    public void setTimeBonusActivated(boolean timeBonusActivated) {
        this.timeBonusActivated = timeBonusActivated;
    }

    /**
     * Spawns nitro on every 1200th call, in a random slot from 1 to 4: (int)(random × 4 + 1) can
     * only give 1, 2, 3 or 4.
     */
    public void spawnNitro() {
        nitroSpawnCounter++;

        if (nitroSpawnCounter >= 1200) {
            nitro.spawn((int) (Math.random() * 4 + 1));
            nitroSpawnCounter = 0;
        }

    }

    /**
     * Same as spawnNitro on a 1100-call cycle.
     */
    public void spawnShield() {
        shieldSpawnCounter++;

        if (shieldSpawnCounter >= 1100) {
            shield.spawn((int) (Math.random() * 4 + 1));
            shieldSpawnCounter = 0;
        }

    }

    /**
     * Same on a 1000-call cycle.
     */
    public void spawnScoreBonus() {
        scoreBonusSpawnCounter++;

        if (scoreBonusSpawnCounter >= 1000) {
            scoreBonus.spawn((int) (Math.random() * 4 + 1));
            scoreBonusSpawnCounter = 0;
        }

    }

    /**
     * Same on a 1350-call cycle.
     */
    public void spawnTimeBonus() {
        timeBonusSpawnCounter++;

        if (timeBonusSpawnCounter >= 1350) {
            timeBonus.spawn((int) (Math.random() * 4 + 1));
            timeBonusSpawnCounter = 0;
        }

    }

    public boolean isShielded() {
        return shielded;
    }

    public void setShielded(boolean shielded) {
        this.shielded = shielded;
    }

    public boolean isAddScore() {
        return addScore;
    }

    public void setAddScore(boolean addScore) {
        this.addScore = addScore;
    }

    public boolean isAddTime() {
        return addTime;
    }

    public void setAddTime(boolean addTime) {
        this.addTime = addTime;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double d) {
        score = d;

    }

    public boolean isHyperSpeed() {
        return hyperSpeed;
    }

    public void setHyperSpeed(boolean hyperSpeed) {
        this.hyperSpeed = hyperSpeed;
    }

    public boolean isNewHighscore() {
        return newHighscore;
    }

    public void setNewHighscore(boolean newHighscore) {
        this.newHighscore = newHighscore;
    }

    /**
     * Only clears the running flag; surfaceDestroyed is where the thread is joined.
     */
    public void stopThread() {
        if (gameThread != null) {
            gameThread.setRunning(false);
        }

    }

    public int getOverTakes() {
        return overTakes;
    }

    /**
     * Static, so overtakes from any GameView in the process add to one shared count.
     */
    public static void increaseOverTake() {
        overTakes++;
    }

    public void setOverTakes(int overTakes) {
        GameView.overTakes = overTakes;
    }

    public long getStartTimeNotCrashed() {
        return startTimeNotCrashed;
    }

    public void setStartTimeNotCrashed(long startTimeNotCrashed) {
        this.startTimeNotCrashed = startTimeNotCrashed;
    }

    public long getEndTimeNotCrashed() {
        return endTimeNotCrashed;
    }

    public void setEndTimeNotCrashed(long endTimeNotCrashed) {
        this.endTimeNotCrashed = endTimeNotCrashed;
    }

    public long getPausedTime() {
        return pausedTime;
    }

    /**
     * saveGameData subtracts this from the no-crash, road-work and total drive spans.
     */
    public void setPausedTime(long pausedTime) {
        this.pausedTime = pausedTime;
    }

    public boolean isCrashed() {
        return crashed;
    }

    public void setCrashed(boolean crashed) {
        this.crashed = crashed;
    }

    public int getHighestTimeWithoutCrash() {
        return highestTimeWithoutCrash;
    }

    public void setHighestTimeWithoutCrash(int highestTimeWithoutCrash) {
        this.highestTimeWithoutCrash = highestTimeWithoutCrash;
    }

    public void setPopupController(PopupController popupController) {
        this.popupController = popupController;
    }

    public void addCrashFromBehind() {
        crashFromBehind++;

    }

    public void addCrashFromSide() {
        crashFromSide++;
    }

    /**
     * Reads the analytics status live, so a change during the race applies here, while the other
     * analytics methods use the value read at construction.
     */
    public void analytics_enterGameScreen() {
        if (prefManager.getAnalyticsStatus() == -1) {
            GoogleAnalyticsController.enterView("Game Screen");
        }

    }

    public void analytics_enterPauseScreen() {
        if (prefManager.getAnalyticsStatus() == -1) {
            GoogleAnalyticsController.enterView("Pause Screen");
        }

    }

    /**
     * Uses the status read at construction; -1 is the only value that sends events.
     */
    public void analytics_enterGameOverScreen() {
        if (analyticsEnabled == -1) {
            GoogleAnalyticsController.enterView("Game Over");
        }

    }

    /**
     * Sends the checkpoint count both as label text and as the event value.
     */
    public void analytics_savePassedCheckpoints() {
        if (analyticsEnabled == -1) {
            GoogleAnalyticsController.logEventWithValue("Game Session",
                    "Checkpoints per Race", "Checkpoints: "
                            + checkpointspassed, checkpointspassed);
        }
    }


    /**
     * Logs which powerups were on this session, or a single event if none were. Then it logs each
     * powerup's collection count in one of five buckets, with the raw count as value. For example,
     * 7 nitro collections log the bucket "5 - 10" with value 7.
     */
    public void analytics_SaveSessionInfo() {
        if(analyticsEnabled == -1){
            if(nitroPowerupEnabled)
                GoogleAnalyticsController.logEvent("Game Session",
                    "Nitro activated");
            if(shieldPowerupEnabled)
                GoogleAnalyticsController.logEvent("Game Session",
                    "Shield activated");
            if(scorePowerupEnabled)
                GoogleAnalyticsController.logEvent("Game Session",
                    "Scorebonus activated");
            if(timePowerupEnabled)
                GoogleAnalyticsController.logEvent("Game Session",
                    "Timebonus activated");

            if(!nitroPowerupEnabled && !shieldPowerupEnabled && !scorePowerupEnabled && !timePowerupEnabled)
                GoogleAnalyticsController.logEvent("Game Session",
                        "Session without powerups");
            
            if(nitroCollectCounter < 5){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times nitro powerup collected", "< 5",
                        nitroCollectCounter);
            } else if(nitroCollectCounter >= 5 && nitroCollectCounter <= 10){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times nitro powerup collected", "5 - 10",
                        nitroCollectCounter);
            } else if(nitroCollectCounter > 10 && nitroCollectCounter <= 15){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times nitro powerup collected", "11 - 15",
                        nitroCollectCounter);
            } else if(nitroCollectCounter > 15 && nitroCollectCounter <= 20){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times nitro powerup collected", "16 - 20",
                        nitroCollectCounter);
            } else if(nitroCollectCounter > 20){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times nitro powerup collected", "> 20",
                        nitroCollectCounter);
            }
            
            if(shieldCollectCounter < 5){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times shield powerup collected", "< 5",
                        shieldCollectCounter);
            } else if(shieldCollectCounter >= 5 && shieldCollectCounter <= 10){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times shield powerup collected", "5 - 10",
                        shieldCollectCounter);
            } else if(shieldCollectCounter > 10 && shieldCollectCounter <= 15){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times shield powerup collected", "11 - 15",
                        shieldCollectCounter);
            } else if(shieldCollectCounter > 15 && shieldCollectCounter <= 20){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times shield powerup collected", "16 - 20",
                        shieldCollectCounter);
            } else if(shieldCollectCounter > 20){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times shield powerup collected", "> 20",
                        shieldCollectCounter);
            }
            
            if(scoreCollectCounter < 5){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times scorebonus powerup collected", "< 5",
                        scoreCollectCounter);
            } else if(scoreCollectCounter >= 5 && scoreCollectCounter <= 10){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times scorebonus powerup collected", "5 - 10",
                        scoreCollectCounter);
            } else if(scoreCollectCounter > 10 && scoreCollectCounter <= 15){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times scorebonus powerup collected", "11 - 15",
                        scoreCollectCounter);
            } else if(scoreCollectCounter > 15 && scoreCollectCounter <= 20){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times scorebonus powerup collected", "16 - 20",
                        scoreCollectCounter);
            } else if(scoreCollectCounter > 20){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times scorebonus powerup collected", "> 20",
                        scoreCollectCounter);
            }
            
            if(timeCollectCounter < 5){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times timebonus powerup collected", "< 5",
                        timeCollectCounter);
            } else if(timeCollectCounter >= 5 && timeCollectCounter <= 10){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times timebonus powerup collected", "5 - 10",
                        timeCollectCounter);
            } else if(timeCollectCounter > 10 && timeCollectCounter <= 15){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times timebonus powerup collected", "11 - 15",
                        timeCollectCounter);
            } else if(timeCollectCounter > 15 && timeCollectCounter <= 20){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times timebonus powerup collected", "16 - 20",
                        timeCollectCounter);
            } else if(timeCollectCounter > 20){
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Times timebonus powerup collected", "> 20",
                        timeCollectCounter);
            }
        }
    }


    /**
     * Buckets the rear crash count, with the count as value: 25 logs "20 - 29".
     */
    public void analytics_saveCrashesFromBehind() {
        if (analyticsEnabled == -1) {

            if (crashFromBehind < 10) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        CRASHES_FROM_BEHIND, "< 10", crashFromBehind);
            } else if (crashFromBehind >= 10 && crashFromBehind < 20) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        CRASHES_FROM_BEHIND, "10 - 19", crashFromBehind);
            } else if (crashFromBehind >= 20 && crashFromBehind < 30) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        CRASHES_FROM_BEHIND, "20 - 29", crashFromBehind);
            } else if (crashFromBehind >= 30 && crashFromBehind < 40) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        CRASHES_FROM_BEHIND, "30 - 39", crashFromBehind);
            } else if (crashFromBehind >= 40 && crashFromBehind < 60) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        CRASHES_FROM_BEHIND, "40 - 59", crashFromBehind);
            } else if (crashFromBehind >= 60 && crashFromBehind < 80) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        CRASHES_FROM_BEHIND, "60 - 79", crashFromBehind);
            } else if (crashFromBehind >= 80) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        CRASHES_FROM_BEHIND, "> 80", crashFromBehind);
            }

        }
    }

    /**
     * Same bucketing for side crashes: 45 logs "40 - 59".
     */
    public void analytics_saveCrashesFromTheSide() {
        if (analyticsEnabled == -1) {

            if (crashFromSide < 10) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        CRASHES_FROM_SIDE, "< 10", crashFromSide);
            } else if (crashFromSide >= 10 && crashFromSide < 20) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        CRASHES_FROM_SIDE, "10 - 19", crashFromSide);
            } else if (crashFromSide >= 20 && crashFromSide < 30) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        CRASHES_FROM_SIDE, "20 - 29", crashFromSide);
            } else if (crashFromSide >= 30 && crashFromSide < 40) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        CRASHES_FROM_SIDE, "30 - 39", crashFromSide);
            } else if (crashFromSide >= 40 && crashFromSide < 60) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        CRASHES_FROM_SIDE, "40 - 59", crashFromSide);
            } else if (crashFromSide >= 60 && crashFromSide < 80) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        CRASHES_FROM_SIDE, "60 - 79", crashFromSide);
            } else if (crashFromSide >= 80) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        CRASHES_FROM_SIDE, "> 80", crashFromSide);
            }

        }
    }

    /**
     * Buckets the final whole-number score, with the score as value: 2500 logs "2001 - 3000".
     */
    public void analytics_saveRaceScore() {
        if (analyticsEnabled == -1) {
            if (scoreInt <= 500) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Score per Race", "0 - 500", scoreInt);
            } else if (scoreInt > 500 && scoreInt <= 1000) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Score per Race", "501 - 1000", scoreInt);
            } else if (scoreInt > 1000 && scoreInt <= 1500) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Score per Race", "1001 - 1500", scoreInt);
            }  
            else if (scoreInt > 1500 && scoreInt <= 2000) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Score per Race", "1501 - 2000", scoreInt);
            } 
            else if (scoreInt > 2000 && scoreInt <= 3000) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Score per Race", "2001 - 3000", scoreInt);
            } 
            else if (scoreInt > 3000 && scoreInt <= 4000) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Score per Race", "3001 - 4000", scoreInt);
            }
            else if (scoreInt > 4000 && scoreInt <= 6000) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Score per Race", "4001 - 6000", scoreInt);
            } 
            else if (scoreInt > 6000 && scoreInt <= 8000) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Score per Race", "6001 - 8000", scoreInt);
            } 
            else if (scoreInt > 8000 && scoreInt <= 10000) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Score per Race", "8001 - 10000", scoreInt);
            }
            else if (scoreInt > 10000 && scoreInt <= 12000) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Score per Race", "10001 - 12000", scoreInt);
            } 
            else if (scoreInt > 12000 && scoreInt <= 16000) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Score per Race", "12001 - 16000", scoreInt);
            } 
            else if (scoreInt > 16000 && scoreInt <= 20000) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Score per Race", "16001 - 20000", scoreInt);
            } 
            else if (scoreInt > 20000) {
                GoogleAnalyticsController.logEventWithValue("Game Session",
                        "Score per Race", "> 20000", scoreInt);
            } 

        }
    }

    public Boolean getNitroPowerupEnabled() {
        return nitroPowerupEnabled;
    }

    public void setNitroPowerupEnabled(Boolean nitroPowerupEnabled) {
        this.nitroPowerupEnabled = nitroPowerupEnabled;
    }

    public Boolean getShieldPowerupEnabled() {
        return shieldPowerupEnabled;
    }

    public void setShieldPowerupEnabled(Boolean shieldPowerupEnabled) {
        this.shieldPowerupEnabled = shieldPowerupEnabled;
    }

    public boolean isScorePowerupEnabled() {
        return scorePowerupEnabled;
    }

    public void setScorePowerupEnabled(boolean scorePowerupEnabled) {
        this.scorePowerupEnabled = scorePowerupEnabled;
    }

    public boolean isTimePowerupEnabled() {
        return timePowerupEnabled;
    }

    public void setTimePowerupEnabled(boolean timePowerupEnabled) {
        this.timePowerupEnabled = timePowerupEnabled;
    }

    
    /**
     * The on/off and unit toggles keep their setting and only lose the pressed look. Checking both
     * bitmaps of each pair keeps these reference comparisons valid.
     */
    public void allButtonsUnpressed() {
        backButton = backUnpressed;
        buttonHelp = buttonHelpUnpressed;

        retryButton = retryUnpressed;
        restartButton = restartUnpressed;

        if (vibrationButton == vibration_Off_Pressed) {
            vibrationButton = vibration_Off;
        } else if (vibrationButton == vibration_On_Pressed) {
            vibrationButton = vibration_On;
        }
        if (speedSystem == kmh_pressed) {
            speedSystem = kmh_bitmap;
        } else if (speedSystem == mph_pressed) {
            speedSystem = mph_bitmap;
        }
    }

    public int getSaveCounter() {
        return saveCounter;
    }

    /**
     * Lets other code mark the race as saved, so the touch handlers skip their own saveGameData
     * call.
     */
    public void increaseSaveCounter() {
        saveCounter++;
    }

}
