package com.hg.myfitnessracer.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.hg.myfitnessracer.framework.GraphicsLoader;

/**
 * The sky behind the road, drawn first each frame. It wraps around sideways, where curves and
 * steering move it, at half pace while the car is slowed down. Hills move it up and down through
 * the live position; update keeps that within OFFSET_Y, so a sky bitmap at least 320 wide and 290
 * high always reaches below the road's top row, which lies between y 114 and 210.
 */
public class parallaxBackgroundComplex {

	private static final float CURVE_SPEED = 1.5f;
	private static final float OFFSET_Y = 40;

	private Vector2D position;
	private Bitmap sky;
	private boolean slowSpeed;

	public parallaxBackgroundComplex(Vector2D position) {
		this.position = position;
		sky = GraphicsLoader.getBitmapWithName("sky_backdrop");
	}

	/**
	 * Two copies side by side cover the screen for any x between -width and 0. Whole pixels keep
	 * the seam between them closed.
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		int x = (int) position.getX();
		int top = (int) (position.getY() - OFFSET_Y);
		canvas.drawBitmap(sky, x, top, paint);
		canvas.drawBitmap(sky, x + sky.getWidth(), top, paint);
	}

	/**
	 * Drifts with the tilt and brings the position back into range.
	 */
	public void update(float frameDelta, float tilt) {
		position.add(tilt * frameDelta * pace(), 0);

		float x = position.getX() % sky.getWidth();
		if (x > 0) {
			x -= sky.getWidth();
		}
		position.set(x, Math.max(-OFFSET_Y, Math.min(OFFSET_Y, position.getY())));
	}

	// in a left curve
	public void moveRight(double frameDelta) {
		position.add((float) (CURVE_SPEED * frameDelta * pace()), 0);
	}

	// in a right curve
	public void moveLeft(double frameDelta) {
		position.add((float) (-CURVE_SPEED * frameDelta * pace()), 0);
	}

	private float pace() {
		return slowSpeed ? 0.5f : 1;
	}

	public void setSlowSpeed(boolean slowSpeed) {
		this.slowSpeed = slowSpeed;
	}

	public Vector2D getPosition() {
		return position;
	}

	public void reset() {
		position.set(0, 0);
	}
}
