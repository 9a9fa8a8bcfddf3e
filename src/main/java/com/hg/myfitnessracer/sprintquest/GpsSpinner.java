/*
 * Draws a GPS icon centred on the entity position with a loading sprite spinning over it. update
 * advances the spin angle and onDraw applies it, so the spin rate follows the deltaTime passed to
 * update.
 */
package com.hg.myfitnessracer.sprintquest;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.hg.myfitnessracer.framework.Entity;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.framework.SpriteSingle;
import com.hg.myfitnessracer.helper.Vector2D;

public class GpsSpinner extends Entity {

	private static final float ROTATION_SPEED = 3f;
	private float currentRotation = 0f;
	private Vector2D rotorPosition;

	private Bitmap gpsIcon = GraphicsLoader.getBitmapWithName("gps_icon");
	private Bitmap gpsLoading = GraphicsLoader.getBitmapWithName("spinner");
	private SpriteSingle gpsLoadingSprite = new SpriteSingle(gpsLoading);

	public GpsSpinner(Vector2D position) {
		super(position);
		gpsLoadingSprite.drawPosition = new Vector2D(getPosition().getX(),
				getPosition().getY());
		// Keeps the passed vector itself as the spin pivot, while the sprite's draw position is a
		// separate copy.
		rotorPosition = position;
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(gpsIcon,
				getPosition().getX() - gpsIcon.getWidth() / 2, getPosition()
						.getY() - gpsIcon.getHeight() / 2, paint);
		gpsLoadingSprite.rotate(currentRotation, rotorPosition);
		gpsLoadingSprite.onDraw(canvas, paint);
	}

	public void update(float deltaTime) {
		currentRotation += ROTATION_SPEED * deltaTime;
		// Past 360 the angle restarts at 0 instead of wrapping, e.g. 359 with deltaTime 1 reaches
		// 362, then 0.
		if (currentRotation > 360) {
			currentRotation = 0;
		}
	}
}
