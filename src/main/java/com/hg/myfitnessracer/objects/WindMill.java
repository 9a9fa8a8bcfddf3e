/*
 * Moves a windmill scenery object down the screen toward the viewer, using its y position to drive
 * fade, size and liveness. Each update reads the entity position, sets the alpha on the
 * transparent paint, derives the scale from y, accumulates sideways drift, then moves x and y and
 * updates the WindMillSprite. onDraw later pushes that scale to the sprite and draws it with the
 * same paint. Horizontal placement depends on right, moveX and deltaX, and vertical speed comes
 * from speedYNew, which is set from outside.
 */
package com.hg.myfitnessracer.objects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.hg.myfitnessracer.framework.Entity;
import com.hg.myfitnessracer.framework.Poolable;
import com.hg.myfitnessracer.helper.Vector2D;

public class WindMill extends Entity implements Poolable {

	/**
	 * Multiplier applied after the y-based growth in update and scale(); with 2 on both axes, y =
	 * 160 gives a scale of 0.096.
	 */
	private Vector2D scaleNormal = new Vector2D(2f, 2f);

	// Private members
	private boolean alive = false;
	private int width;
	private int length;
	private boolean breakSpeed = false;
	/**
	 * Stays true in this class, so the speed accumulation in update runs whenever y is at least
	 * 160.
	 */
	private boolean normalSpeed = true;
	private boolean onGrass = false;

	private float windmillYMovement;
	private float windmillYMove;
	private float speedY;
	private float speedYNew;
	private boolean right;
	/**
	 * Value that speedAdd starts from and returns to once the windmill passes y = 380.
	 */
	private float speedAddNull;
	private float speedAdd;
	private WindMillSprite windmillSprite;
	private Paint transparent;

	private Vector2D position;
	private Vector2D scale;
	private Paint testColor;
	private int startX;
	private int startY;
	private float startWidth;
	private float startHeight;
	private float drawWidth;
	private float drawHeigth;
	private float drawX;
	private float drawY;
	/**
	 * Extra upward offset subtracted from the sprite's draw y; it changes only through setDeltaY.
	 */
	private float deltaY;
	/**
	 * Horizontal offset set from outside and weighted by 1.2 in the x formula.
	 */
	private int moveX;
	/**
	 * Sideways drift counter that update raises each frame once y reaches 320; nothing here resets
	 * it, so a reused windmill keeps its drift unless setDeltaX is called.
	 */
	private int deltaX;

	public WindMill(Vector2D position) {
		super(position);
		this.position = position;
		
		testColor = new Paint(Color.RED);
		windmillYMove = 0f;
		windmillYMovement = 0f;
		speedY = 0.0f;
		speedYNew = 0.0f;
		right = true;
		speedAddNull = 0.0003f;
		speedAdd = speedAddNull;
		setAlive(false);

		transparent = new Paint();
		// Placement comes from the sprite's drawPosition, which update rewrites every frame.
		windmillSprite = new WindMillSprite(new Vector2D(160.0f, 160.0f));

		scale = new Vector2D(1f, 1f);

		setStartX((int) position.getX());
		setStartY((int) position.getY());
		// Start size is the rotor width and the rotor-plus-pole height before any scaling; width
		// and length are derived from these in update.
		setStartWidth(windmillSprite.getWidth());
		setStartHeight(windmillSprite.getHeight());
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		// The scale computed in the last update is pushed to both sprites here, and the faded
		// field paint is used; the Paint argument is ignored.
		windmillSprite.scale(scale);
		windmillSprite.onDraw(canvas, transparent);
	}

	public void update(float framedelta) {
		position = getPosition();

		// fade in just below the horizon
		if (position.getY() < 162 && position.getY() >= 160
				&& transparent.getAlpha() <= 255
				&& transparent.getAlpha() >= 0) {
			// Alpha ramps over y 160..162, e.g. y = 161 gives 255 * 1 / 2 = 127. Outside this band
			// alpha resets to 255, so the fade-out check below must stay after this one to
			// override it.
			transparent.setAlpha((int) (255 * ((position.getY() - 160) / 2)));
		} else {
			transparent.setAlpha(255);
		}

		if (position.getY() >= 320
				&& position.getY() < 335
				&& transparent.getAlpha() <= 255
				&& transparent.getAlpha() >= 0) {
			// Fade-out example: y = 327.5 gives 255 * 7.5 / 15 = 127; from y = 335 on alpha stays
			// 0.
			transparent.setAlpha((int) (255 * ((15 - (position
					.getY() - 320)) / 15)));
		} else if (position.getY() >= 335) {
			transparent.setAlpha(0);
		}

		// drawY uses the length from the previous frame, because width and length are recomputed
		// only after it, and from the scale set in the previous update.
		setDrawX(position.getX());
		setDrawY(position.getY() + (getLength() / 2));
		setWidth((int) (getStartWidth() * scale.getX()));
		setLength((int) (getStartHeight() * scale.getY()));

		// Writes straight into the sprite's public drawPosition; WindMillSprite.update then lays
		// out pole and rotor from it.
		windmillSprite.drawPosition.setX(position.getX());
		windmillSprite.drawPosition.setY(position.getY() - deltaY);

		// speedY grows by speedAdd while alive and speedAdd grows by windmillYMove, so a nonzero
		// windmillYMove makes the growth quadratic; the movement below uses speedYNew, not speedY.
		if (position.getY() >= 160 && normalSpeed == true) {
			if (alive) {
				speedY += speedAdd;
			}
			speedAdd += windmillYMove;

			windmillYMovement += 0.0000015f;
		}
		// Past y = 380 the windmill is marked dead and its speed state reset; the next check
		// excludes this range, so it stays dead while y keeps advancing.
		if (position.getY() > 380) {
			setAlive(false);
			speedAdd = speedAddNull;
			speedY = 0.0f;
			windmillYMovement = 0f;
			scale.setX(0.0f);
			scale.setY(0.0f);
		}

		if (position.getY() >= 160 && position.getY() <= 380) {
			setAlive(true);
			// Scale grows linearly with y: y = 160 gives 6 * 0.8 / 100 * 2 = 0.096, and y = 380
			// gives 226 * 0.8 / 100 * 2 = 3.616.
			scale.setX(((position.getY() - 154) * 0.8f) / 100 * scaleNormal.getX());
			scale.setY(((position.getY() - 154) * 0.8f) / 100 * scaleNormal.getY());
		}
		// Above y = 160 the windmill is hidden: alpha 0 overrides the 255 set by the fade-in
		// branch, and the scale is zeroed.
		if (position.getY() < 160) {
			alive = false;
			transparent.setAlpha(0);
			scale.setX(0.0f);
			scale.setY(0.0f);
		}
		if (position.getY() >= 320) {
			if (onGrass == false) {
				// Drift steps are counted per frame, not scaled by framedelta, so the sideways
				// speed depends on the frame rate.
				deltaX += 3;
			} else {
				deltaX += 2;
			}
		}

		if (right) {
			// Example on the right: moveX = 10 and deltaX = 6 give x = 200 + 12 + 14.4 = 226.4;
			// the left side starts at 120 and subtracts the drift, so the two sides spread apart
			// as deltaX grows. The vector from getPosition() is changed in place, and update makes
			// no setPosition call.
			position.setX((float) (200 + moveX * 1.2 + (deltaX) * (2.4)));
			position.setY(position.getY() + speedYNew * 330.0f * framedelta);
		} else {
			position.setX((float) (120 + moveX * 1.2 - (deltaX) * (2.4)));
			position.setY(position.getY() + speedYNew * 330.0f * framedelta);
		}

		windmillSprite.update(framedelta);
	}

	@Override
	public Poolable getCopy() {
		// Only the position is copied; direction, offsets and speeds start from the constructor
		// defaults.
		return new WindMill(position.copy());
	}

	/**
	 * Same y-based scale rule as update but capped at y = 320 instead of 380; it leaves alpha and
	 * movement alone and passes the current vector to setPosition.
	 */
	public void scale() {

		if (position.getY() >= 160 && position.getY() <= 320) {
			setAlive(true);
			scale.setX(((position.getY() - 154) * 0.8f) / 100 * scaleNormal.getX());
			scale.setY(((position.getY() - 154) * 0.8f) / 100 * scaleNormal.getY());
		}
		if (position.getY() < 160) {
			alive = false;
			scale.setX(0.0f);
			scale.setY(0.0f);
		}

		setPosition(position);
	}

	@Override
	public boolean isAlive() {
		return alive;
	}

	@Override
	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	public boolean isRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}

	public Vector2D getScale() {
		return scale;
	}

	public void setScale(Vector2D scale) {
		this.scale = scale;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public float getwindmillYMovement() {
		return windmillYMovement;
	}

	public void setwindmillYMovement(float windmillYMovement) {
		this.windmillYMovement = windmillYMovement;
	}

	public float getwindmillYMove() {
		return windmillYMove;
	}

	public void setwindmillYMove(float windmillYMove) {
		this.windmillYMove = windmillYMove;
	}

	public float getSpeedAdd() {
		return speedAdd;
	}

	public void setSpeedAdd(float speedAdd) {
		this.speedAdd = speedAdd;
	}

	public float getSpeedAddNull() {
		return speedAddNull;
	}

	public void setSpeedAddNull(float speedAddNull) {
		this.speedAddNull = speedAddNull;
	}

	public void setSpeedY(float speedY) {
		this.speedY = speedY;
	}

	public float getSpeedY() {
		return speedY;
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public float getStartWidth() {
		return startWidth;
	}

	public void setStartWidth(float startWidth) {
		this.startWidth = startWidth;
	}

	public float getStartHeight() {
		return startHeight;
	}

	public void setStartHeight(float startHeight) {
		this.startHeight = startHeight;
	}

	public float getDrawWidth() {
		return drawWidth;
	}

	public void setDrawWidth(float drawWidth) {
		this.drawWidth = drawWidth;
	}

	public float getDrawHeigth() {
		return drawHeigth;
	}

	public void setDrawHeigth(float drawHeigth) {
		this.drawHeigth = drawHeigth;
	}

	public float getDrawX() {
		return drawX;
	}

	public void setDrawX(float drawX) {
		this.drawX = drawX;
	}

	public float getDrawY() {
		return drawY;
	}

	public void setDrawY(float drawY) {
		this.drawY = drawY;
	}

	public void setDeltaY(float deltaY) {
		this.deltaY = deltaY;
	}

	public Vector2D getScaleNormal() {
		return scaleNormal;
	}

	public void setScaleNormal(Vector2D scaleNormal) {
		this.scaleNormal = scaleNormal;
	}

	public void setMoveX(int moveX) {
		this.moveX = moveX;
	}

	public int getMoveX() {
		return moveX;
	}

	public void setDeltaX(int deltaX) {
		this.deltaX = deltaX;
	}

	public int getDeltaX() {
		return deltaX;
	}

	public boolean getBreakSpeed() {
		return breakSpeed;
	}

	public void setBreakSpeed(boolean breakSpeed) {
		this.breakSpeed = breakSpeed;
	}

	public float getSpeedYNew() {
		return speedYNew;
	}

	public void setSpeedYNew(float speedYNew) {
		this.speedYNew = speedYNew;
	}

	public boolean isOnGrass() {
		return onGrass;
	}

	public void setOnGrass(boolean onGrass) {
		this.onGrass = onGrass;
	}

}
