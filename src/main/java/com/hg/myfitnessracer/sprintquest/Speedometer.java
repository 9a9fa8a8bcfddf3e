/*
 * Shows a speed gauge for the sprint quest. update turns the latest GPS speed in m/s into a whole
 * km/h or mph value, maps it to a needle angle and eases the needle toward it. onDraw and its moto
 * and round variants paint the backplate, current speed, stored best speed and rotated needle. The
 * constructor picks one of three layouts from MainMenuActivity flags, and each load method sets
 * bitmaps, offsets and the starting needle angle for the unit system. The best speed is kept in
 * m/s and written back through the controller when a higher one is seen without cheat protection
 * firing.
 */
package com.hg.myfitnessracer.sprintquest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.hg.myfitnessracer.framework.Entity;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.framework.SpriteSingle;
import com.hg.myfitnessracer.helper.BitmapFont;
import com.hg.myfitnessracer.helper.TextDrawer;
import com.hg.myfitnessracer.helper.Vector2D;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;
import com.hg.myfitnessracer.questsystem.QuestView;

public class Speedometer extends Entity {

	// Values
	private Matrix rotationMatrix = new Matrix();
	private int rotation;

	private int speed = 0;
	/**
	 * Best speed in m/s; it starts from the controller's stored whole number and is converted to
	 * km/h or mph only when compared or drawn.
	 */
	private float speedbest = 0;
	private double targetSpeed = 0;
	private SprintQuestController controller;
	private boolean isMoto;
	private boolean isRound;

	// Maxima and Minima
	private static int SPEED_MIN = 0;
	/**
	 * Static and not final, so it is shared by every Speedometer; the adjust methods overwrite it
	 * with 40 or 20, and the most recent load decides the clamp for all instances.
	 */
	private static int SPEED_MAX = 40;
	/**
	 * The metric dial spans 236 degrees, from -118 to 118; the imperial dial spans 180, from -90
	 * to 90.
	 */
	private static final float ROTATION_MIN_Metric = -118;
	private static final float ROTATION_MAX_Metric = 118;
	private static final float ROTATION_MIN_Imperial = -90;
	private static final float ROTATION_MAX_Imperial = 90;
	/**
	 * Fraction of the remaining angle the needle covers on each update call.
	 */
	private static final float ROTATION_SPEED = 0.1f;
	private static final int SPEED_MAX_METRIC = 40;
	private static final int SPEED_MAX_IMPERIAL = 20;
	private static final float MS_TO_KMH = 3.6f;
	private static final float MS_TO_MPH = 2.24f;

	// Minigame Values for Rotor
	private float currentRotation;
	/**
	 * currentRotation is the drawn angle; targetRotation is where the speed puts the needle, and
	 * update closes the gap between them.
	 */
	private float targetRotation;
	private float distance;

	// Sprites and Bitmaps
	private BitmapFont speedNumber;
	private TextDrawer speedNumberDrawer;
	private BitmapFont targetSpeedNumber;
	private Bitmap backplate;
	private Bitmap zeiger;
	private SpriteSingle zeigerSprite;
	private Bitmap bestSpeed;

	// Settings
	private int systemUsed;

	public Speedometer(Context context, Vector2D position, int system,
			SprintQuestController controller) {
		super(position);

		this.controller = controller;
		isMoto = MainMenuActivity.isMoto();
		isRound = MainMenuActivity.isRound();

		// Moto takes precedence over round, and the normal layout loads when neither flag is set.
		// Each branch passes the controller's stored best, a whole number of m/s.
		if (isMoto) {
			loadMotoStuff(context, controller.getSpeedBest(), system);
		} else if (isRound) {
			loadRoundStuff(context, controller.getSpeedBest(), system);
		} else {
			loadNormalStuff(context, controller.getSpeedBest(), system);
		}
	}

	/**
	 * Loads the normal layout, with the needle pivot at (160,160), the best-speed digits at
	 * (232,272) and the needle parked at the minimum angle. The backplate and label set here are
	 * replaced by adjustToSystem at the end to match the unit system.
	 */
	public void loadNormalStuff(Context context, int speedBest, int system) {
		// Setting Up Metric backplate
		backplate = GraphicsLoader.getBitmapWithName("speedometer_metric");

		// Setting up zeiger and sprite
		zeiger = GraphicsLoader.getBitmapWithName("zeiger");
		zeigerSprite = new SpriteSingle(zeiger);
		setSpeedbest(speedBest);
		systemUsed = system;

		// Setting up offset for Zeiger
		zeigerSprite.setDrawPosition(new Vector2D(160, 160));
		// Gives the needle sprite a fixed -45 turn about its pivot; the speed-dependent turn is
		// applied separately through the canvas matrix when drawing.
		zeigerSprite.rotate(-45, new Vector2D(160, 160));

		// Setting up bestspeedlabel
		bestSpeed = GraphicsLoader.getBitmapWithName("best_speed_metric");

		// Setting up speedNumber
		speedNumberDrawer = new TextDrawer(context);
		speedNumber = new BitmapFont(GraphicsLoader.getBitmapWithName("sprint_numbers"),
				new Vector2D(232, 272), 10, 0, 0, 0);

		// Setting up HUD Target definitions
		if (system == QuestView.SYSTEM_METRIC) {
			currentRotation = ROTATION_MIN_Metric;
			targetRotation = ROTATION_MIN_Metric;
		} else {
			currentRotation = ROTATION_MIN_Imperial;
			targetRotation = ROTATION_MIN_Imperial;
		}

		// Adjustments from Settings
		adjustToSystem();
	}

	/**
	 * Follows the normal layout's steps with moto bitmaps, the needle pivot lowered to (160,190)
	 * and the best-speed digits at (147,62). adjustToSystemMoto then chooses the moto backplate
	 * and label for the unit system.
	 */
	public void loadMotoStuff(Context context, int speedBest, int system) {

		// Setting Up Metric backplate
		backplate = GraphicsLoader
				.getBitmapWithName("speedometer_metric_moto");

		// Setting up zeiger and sprite
		zeiger = GraphicsLoader.getBitmapWithName("zeiger_moto");
		zeigerSprite = new SpriteSingle(zeiger);
		setSpeedbest(speedBest);
		systemUsed = system;

		// Setting up offset for Zeiger
		zeigerSprite.setDrawPosition(new Vector2D(160, 190));
		zeigerSprite.rotate(-45, new Vector2D(160, 190));

		// Setting up bestspeedlabel
		bestSpeed = GraphicsLoader.getBitmapWithName("best_speed_metric_moto");

		// Setting up speedNumber
		speedNumberDrawer = new TextDrawer(context);
		speedNumber = new BitmapFont(GraphicsLoader.getBitmapWithName("sprint_numbers_moto"),
				new Vector2D(147, 62), 10, 0, 0, 0);

		// Setting up HUD Target definitions
		if (system == QuestView.SYSTEM_METRIC) {
			currentRotation = ROTATION_MIN_Metric;
			targetRotation = ROTATION_MIN_Metric;
		} else {
			currentRotation = ROTATION_MIN_Imperial;
			targetRotation = ROTATION_MIN_Imperial;
		}

		adjustToSystemMoto();
	}

	/**
	 * Uses the moto bitmaps with the normal pivot at (160,160) and the best-speed digits moved up
	 * to (147,32).
	 */
	public void loadRoundStuff(Context context, int speedBest, int system) {
		// Setting Up Metric backplate
		backplate = GraphicsLoader
				.getBitmapWithName("speedometer_metric_moto");

		// Setting up zeiger and sprite
		zeiger = GraphicsLoader.getBitmapWithName("zeiger_moto");
		zeigerSprite = new SpriteSingle(zeiger);
		setSpeedbest(speedBest);
		systemUsed = system;

		// Setting up offset for Zeiger
		zeigerSprite.setDrawPosition(new Vector2D(160, 160));
		zeigerSprite.rotate(-45, new Vector2D(160, 160));

		// Setting up bestspeedlabel
		bestSpeed = GraphicsLoader.getBitmapWithName("best_speed_metric_moto");

		// Setting up speedNumber
		speedNumberDrawer = new TextDrawer(context);
		speedNumber = new BitmapFont(GraphicsLoader.getBitmapWithName("sprint_numbers_moto"),
				new Vector2D(147, 32), 10, 0, 0, 0);

		// Setting up HUD Target definitions
		if (system == QuestView.SYSTEM_METRIC) {
			currentRotation = ROTATION_MIN_Metric;
			targetRotation = ROTATION_MIN_Metric;
		} else {
			currentRotation = ROTATION_MIN_Imperial;
			targetRotation = ROTATION_MIN_Imperial;
		}

		adjustToSystemMoto();
	}

	/**
	 * Sets the speed that maps to full needle deflection, 40 km/h or 20 mph, and swaps in the
	 * backplate and best-speed label for that unit. Any value other than SYSTEM_METRIC is treated
	 * as imperial.
	 */
	private void adjustToSystem() {
		if (systemUsed == QuestView.SYSTEM_METRIC) {
			SPEED_MAX = SPEED_MAX_METRIC;

			backplate = GraphicsLoader.getBitmapWithName("speedometer_metric");
			bestSpeed = GraphicsLoader.getBitmapWithName("best_speed_metric");

		} else {
			SPEED_MAX = SPEED_MAX_IMPERIAL;
			backplate = GraphicsLoader
					.getBitmapWithName("speedometer_imperial");
			bestSpeed = GraphicsLoader.getBitmapWithName("best_speed_imperial");

		}
	}

	/**
	 * Moto counterpart of adjustToSystem, with the same speed limits but the moto bitmaps.
	 */
	private void adjustToSystemMoto() {
		if (systemUsed == QuestView.SYSTEM_METRIC) {
			SPEED_MAX = SPEED_MAX_METRIC;

			backplate = GraphicsLoader
					.getBitmapWithName("speedometer_metric_moto");
			bestSpeed = GraphicsLoader
					.getBitmapWithName("best_speed_metric_moto");

		} else {
			SPEED_MAX = SPEED_MAX_IMPERIAL;
			backplate = GraphicsLoader
					.getBitmapWithName("speedometer_imperial_moto");
			bestSpeed = GraphicsLoader
					.getBitmapWithName("best_speed_imperial_moto");

		}
	}

	/**
	 * Draws inside one save/restore in a fixed order: backplate centred at (160,160), current
	 * speed text, best-speed label, best-speed digits, then the needle. The needle comes last
	 * because the rotation concatenated onto the canvas would also turn anything drawn after it
	 * until restore.
	 */
	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		// Draw Backplate
		canvas.save();

		canvas.drawBitmap(backplate, 160 - backplate.getWidth() / 2, 160
				- backplate.getHeight() / 2, paint);

		// Draw current speed Number on Top//////////////////
		speedNumberDrawer.drawText(speed + "", 160, 232, 30,
				Color.rgb(255, 243, 192), canvas);

		// Draw highscore on top//////////////////////////
		canvas.drawBitmap(bestSpeed, 200, 245, paint);

		// Draw the Number(of prev.best) on top///////////////
		if (systemUsed == QuestView.SYSTEM_METRIC) {
			// The stored best is in m/s and is truncated after conversion, e.g. 5.5 m/s becomes 19
			// km/h (19.8) or 12 mph (12.32).
			speedNumber
					.setDrawnNumber((int) (getSpeedbest() * MS_TO_KMH));
		} else {
			speedNumber
					.setDrawnNumber((int) (getSpeedbest() * MS_TO_MPH));
		}

		speedNumber.onDraw(canvas, paint);

		// Draw Zeiger
		rotationMatrix.setRotate(currentRotation, getPosition().getX(),
				getPosition().getY());
		canvas.concat(rotationMatrix);
		zeigerSprite.onDraw(canvas, paint);

		canvas.restore();

	}

	/**
	 * Moto layout drawn like onDraw, but with the backplate centred lower at y 190, the label
	 * centred at y 67 and the needle turned about a point 30 below the entity position.
	 */
	public void onDrawMoto(Canvas canvas, Paint paint) {
		// Draw Backplate
		canvas.save();

		canvas.drawBitmap(backplate, 160 - backplate.getWidth() / 2, 190
				- backplate.getHeight() / 2, paint);

		// Draw current speed Number on Top//////////////////
		speedNumberDrawer.drawText(speed + "", 160, 255, 27,
				Color.rgb(255, 243, 192), canvas);

		// Draw highscore on top//////////////////////////
		canvas.drawBitmap(bestSpeed, 160 - bestSpeed.getWidth() / 2, 67
				- bestSpeed.getHeight() / 2, paint);

		// Draw the Number(of prev.best) on top///////////////
		if (systemUsed == QuestView.SYSTEM_METRIC) {
			speedNumber
					.setDrawnNumber((int) (getSpeedbest() * MS_TO_KMH));
		} else {
			speedNumber
					.setDrawnNumber((int) (getSpeedbest() * MS_TO_MPH));
		}
		speedNumber.onDraw(canvas, paint);

		// Draw Zeiger
		rotationMatrix.setRotate(currentRotation, getPosition().getX(),
				getPosition().getY() + 30);
		canvas.concat(rotationMatrix);
		zeigerSprite.onDraw(canvas, paint);

		canvas.restore();

	}

	/**
	 * Round layout drawn like onDraw, with the label centred near the top at y 37 and the speed
	 * text at y 225.
	 */
	public void onDrawRound(Canvas canvas, Paint paint) {
		// Draw Backplate
		canvas.save();

		canvas.drawBitmap(backplate, 160 - backplate.getWidth() / 2, 160
				- backplate.getHeight() / 2, paint);

		// Draw current speed Number on Top//////////////////
		speedNumberDrawer.drawText(speed + "", 160, 225, 27,
				Color.rgb(255, 243, 192), canvas);

		// Draw highscore on top//////////////////////////
		canvas.drawBitmap(bestSpeed, 160 - bestSpeed.getWidth() / 2, 37
				- bestSpeed.getHeight() / 2, paint);

		// Draw the Number(of prev.best) on top///////////////
		if (systemUsed == QuestView.SYSTEM_METRIC) {
			speedNumber
					.setDrawnNumber((int) (getSpeedbest() * MS_TO_KMH));
		} else {
			speedNumber
					.setDrawnNumber((int) (getSpeedbest() * MS_TO_MPH));
		}
		speedNumber.onDraw(canvas, paint);

		// Draw Zeiger
		rotationMatrix.setRotate(currentRotation, getPosition().getX(),
				getPosition().getY());
		canvas.concat(rotationMatrix);
		zeigerSprite.onDraw(canvas, paint);

		canvas.restore();

	}

	/**
	 * Converts the speed to a whole km/h or mph value by truncation, e.g. 4.9 m/s gives 17 km/h
	 * (17.64). When cheat protection has fired, the local best is reset to the controller's stored
	 * value and no new best is recorded on that call.
	 */
	public void update(boolean cheatProtectionFired, float lastSpeedMS) {

		if (systemUsed == QuestView.SYSTEM_METRIC) {
			speed = (int) (lastSpeedMS * MS_TO_KMH);
		} else {
			speed = (int) (lastSpeedMS * MS_TO_MPH);
		}

		// update last speed (in case one tries to over-write an existing value)
		if (cheatProtectionFired) {
			speedbest = controller.getSpeedBest();
		}

		setRotationFromSpeed(speed);

		if (systemUsed == QuestView.SYSTEM_METRIC) {
			// A new best needs the truncated speed to beat the best converted to the same unit,
			// e.g. a best of 5 m/s is 18 km/h, so 19 qualifies. The best is kept as raw m/s, but
			// the controller receives it cut to a whole number, so 5.8 m/s is stored as 5.
			if (!cheatProtectionFired && speed > getSpeedbest() * MS_TO_KMH) {
				setSpeedbest(lastSpeedMS);
				controller.setSpeedBest((int) getSpeedbest());
			}
		} else {
			if (!cheatProtectionFired && speed > getSpeedbest() * MS_TO_MPH) {
				setSpeedbest(lastSpeedMS);
				controller.setSpeedBest((int) getSpeedbest());
			}
		}

		// Rotation
		if (currentRotation != targetRotation) {
			// Moves 10% of the remaining gap per call, e.g. from -118 toward 0 it goes to -106.2,
			// then -95.58. Once the gap measured before the step is under 1 degree, the needle
			// snaps to the target.
			distance = targetRotation - currentRotation;
			currentRotation += distance * ROTATION_SPEED;
			if (Math.abs(distance) < 1) {
				currentRotation = targetRotation;
			}
		}

	}

	/**
	 * Clamps the speed to 0..SPEED_MAX and maps it linearly onto the dial, truncating the offset
	 * to whole degrees. Metric 20 km/h gives (20/40)*236 = 118, so -118 + 118 = 0; imperial 10 mph
	 * gives (10/20)*180 = 90, so -90 + 90 = 0.
	 */
	private void setRotationFromSpeed(int speed) {
		if (speed > SPEED_MAX) {
			speed = SPEED_MAX;
		}
		if (speed < SPEED_MIN) {
			speed = SPEED_MIN;
		}
		if (systemUsed == QuestView.SYSTEM_METRIC) {

			if (speed > 0) {
				setTargetRotation((int) (((float) speed / SPEED_MAX) * 236)
						+ ROTATION_MIN_Metric);
			} else {
				setTargetRotation(ROTATION_MIN_Metric);
			}
		} else {
			if (speed > 0) {
				setTargetRotation((int) (((float) speed / SPEED_MAX) * 180)
						+ ROTATION_MIN_Imperial);
			} else {
				setTargetRotation(ROTATION_MIN_Imperial);
			}
		}
	}

	/**
	 * Angle in degrees the speed-indicator-needle is moving towards
	 */
	public float getTargetRotation() {
		return targetRotation;
	}

	public void setTargetRotation(float targetRotation) {
		this.targetRotation = targetRotation;
	}

	public float getSpeedbest() {
		return speedbest;
	}

	public void setSpeedbest(float speedbest) {
		this.speedbest = speedbest;
	}
}
