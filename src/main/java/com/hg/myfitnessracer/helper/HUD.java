package com.hg.myfitnessracer.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.hg.myfitnessracer.framework.GraphicsLoader;

/**
 * The race's speed, time and score display with the pause button. The square layout keeps the
 * button in the top-left 74x74 corner. The round and Moto layouts centre it at (240, 60) on the
 * screen, which is y 90 in the Moto buffer, as that buffer is drawn 30 px higher. Once the game is
 * over the display fades out and the final score takes its place.
 */
public class HUD {

	private static final int SPEED_LINES = 6;

	private TextDrawer textDrawer;
	private Bitmap buttonPause;
	private Bitmap buttonPausePressed;
	private Bitmap buttonPauseUnpressed;
	private Bitmap speedLine;
	private Paint transparent;

	private boolean metric;
	private boolean newHighScore;
	private int highscore;
	private boolean gameOver;
	private boolean fadeOutCompleted;
	private int timeOutType;
	private float alpha;

	private boolean speedEffect;
	private boolean speedEffectPaused;
	private float speedEffectOffset;

	/**
	 * device is the Build.DEVICE the race runs on; the layout comes from the draw method the view
	 * calls.
	 */
	public HUD(String device, boolean metric, boolean newHighScore, int highscore, Context context) {
		this.metric = metric;
		this.newHighScore = newHighScore;
		this.highscore = highscore;

		textDrawer = new TextDrawer(context);
		buttonPauseUnpressed = GraphicsLoader.getBitmapWithName("hud_pause");
		buttonPausePressed = GraphicsLoader.getBitmapWithName("hud_pause_pressed");
		buttonPause = buttonPauseUnpressed;
		speedLine = GraphicsLoader.getBitmapWithName("hud_speedline");
		transparent = new Paint();

		resetHud();
	}

	public void onDraw(Canvas canvas, Paint paint, int kmh, int minutes, int seconds,
			int hundredths, int score, float delta) {
		fade(delta);
		drawSpeedEffect(canvas, delta);
		if (fadeOutCompleted) {
			drawFinalScore(canvas, score, 0);
			return;
		}
		canvas.drawBitmap(buttonPause, 37 - buttonPause.getWidth() / 2,
				37 - buttonPause.getHeight() / 2, transparent);
		drawText(time(minutes, seconds, hundredths), 160, 30, 22, Color.WHITE, Align.CENTER, canvas);
		drawText(Integer.toString(score), 310, 30, 20, scoreColor(), Align.RIGHT, canvas);
		drawText(kmh + (metric ? " km/h" : " mph"), 310, 56, 16, Color.WHITE, Align.RIGHT, canvas);
	}

	public void onDrawMoto(Canvas canvas, Paint paint, int kmh, int minutes, int seconds,
			int hundredths, int score, float delta) {
		drawRound(canvas, kmh, minutes, seconds, hundredths, score, delta, 30);
	}

	public void onDrawRound(Canvas canvas, Paint paint, int kmh, int minutes, int seconds,
			int hundredths, int score, float delta) {
		drawRound(canvas, kmh, minutes, seconds, hundredths, score, delta, 0);
	}

	/**
	 * The round layout, shifted down by offsetY.
	 */
	private void drawRound(Canvas canvas, int kmh, int minutes, int seconds, int hundredths,
			int score, float delta, int offsetY) {
		fade(delta);
		drawSpeedEffect(canvas, delta);
		if (fadeOutCompleted) {
			drawFinalScore(canvas, score, offsetY);
			return;
		}
		canvas.drawBitmap(buttonPause, 240 - buttonPause.getWidth() / 2,
				60 + offsetY - buttonPause.getHeight() / 2, transparent);
		drawText(time(minutes, seconds, hundredths), 160, 40 + offsetY, 22, Color.WHITE,
				Align.CENTER, canvas);
		drawText(Integer.toString(score), 80, 66 + offsetY, 18, scoreColor(), Align.CENTER, canvas);
		drawText(kmh + (metric ? " km/h" : " mph"), 160, 66 + offsetY, 16, Color.WHITE,
				Align.CENTER, canvas);
	}

	/**
	 * After the game is over the display loses 8 alpha a frame, about a second, then is done.
	 */
	private void fade(float delta) {
		if (gameOver && !fadeOutCompleted) {
			alpha -= 8 * delta;
			if (alpha <= 0) {
				alpha = 0;
				fadeOutCompleted = true;
			}
		}
		transparent.setAlpha((int) alpha);
	}

	private void drawFinalScore(Canvas canvas, int score, int offsetY) {
		drawText("SCORE", 160, 110 + offsetY, 20, Color.WHITE, Align.CENTER, canvas);
		drawText(Integer.toString(score), 160, 146 + offsetY, 34, scoreColor(), Align.CENTER,
				canvas);
		if (newHighScore) {
			drawText("NEW HIGHSCORE", 160, 174 + offsetY, 18, scoreColor(), Align.CENTER,
					canvas);
		} else {
			drawText("BEST " + highscore, 160, 174 + offsetY, 18, Color.WHITE, Align.CENTER, canvas);
		}
	}

	/**
	 * Nitro speed lines run down both sides of the screen; a paused effect stands still.
	 */
	private void drawSpeedEffect(Canvas canvas, float delta) {
		if (!speedEffect) {
			return;
		}
		if (!speedEffectPaused) {
			speedEffectOffset = (speedEffectOffset + 16 * delta) % 320;
		}
		for (int i = 0; i < SPEED_LINES; i++) {
			float y = (speedEffectOffset + i * 320f / SPEED_LINES) % 320;
			float x = (i % 2 == 0) ? 10 + i * 6 : 310 - i * 6 - speedLine.getWidth();
			canvas.drawBitmap(speedLine, x, y, transparent);
		}
	}

	/**
	 * A time below zero, or any time once the game is over, shows as 0:00.00.
	 */
	private String time(int minutes, int seconds, int hundredths) {
		if (gameOver || minutes < 0 || seconds < 0 || hundredths < 0) {
			minutes = 0;
			seconds = 0;
			hundredths = 0;
		}
		return minutes + ":" + (seconds < 10 ? "0" : "") + seconds + "."
				+ (hundredths < 10 ? "0" : "") + hundredths;
	}

	private int scoreColor() {
		return newHighScore ? Color.rgb(255, 204, 0) : Color.WHITE;
	}

	private void drawText(String text, float x, float y, float size, int color, Align align,
			Canvas canvas) {
		int a = fadeOutCompleted ? 255 : (int) alpha;
		textDrawer.drawTextCustomStrokeSize(text, x, y, size,
				Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)), 3,
				Color.argb(a, 0, 0, 0), align, canvas);
	}

	public void speedEffect() {
		speedEffect = true;
		speedEffectPaused = false;
	}

	public void stopSpeedEffect() {
		speedEffect = false;
	}

	public void pauseSpeedEffect() {
		speedEffectPaused = true;
	}

	public void changeMetric(boolean metric) {
		this.metric = metric;
	}

	public void resetHud() {
		timeOutType = 0;
		alpha = 255;
		fadeOutCompleted = false;
		speedEffect = false;
		buttonPause = buttonPauseUnpressed;
	}

	/**
	 * The Moto and round layouts keep the same state as the square one.
	 */
	public void resetHudMoto() {
		resetHud();
	}

	public void resetHudRound() {
		resetHud();
	}

	public Bitmap getButtonPause() {
		return buttonPause;
	}

	public void setButtonPause(Bitmap buttonPause) {
		this.buttonPause = buttonPause;
	}

	public Bitmap getButtonPausePressed() {
		return buttonPausePressed;
	}

	public Bitmap getButtonPauseUnpressed() {
		return buttonPauseUnpressed;
	}

	public void setGameOver(boolean gameOver) {
		this.gameOver = gameOver;
	}

	public void setFadeOutCompleted(boolean fadeOutCompleted) {
		this.fadeOutCompleted = fadeOutCompleted;
	}

	public int getTimeOutType() {
		return timeOutType;
	}

	public void setTimeOutType(int timeOutType) {
		this.timeOutType = timeOutType;
	}

	public void setNewHighScore(boolean newHighScore) {
		this.newHighScore = newHighScore;
	}
}
