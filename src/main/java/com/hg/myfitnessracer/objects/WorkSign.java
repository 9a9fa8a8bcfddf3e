/*
 * Moves a road-work sign or barricade down the screen, using its y position to drive fade, size
 * and liveness as the windmill does, but over a range that ends at y = 500. Each update sets alpha
 * on the transparent paint and recomputes the scale from y. It then places x from moveX and
 * deltaX, with a base and weight chosen by firstSign and right, advances y by speedYNew and writes
 * the position back. The sprite can switch between left and right barricade bitmaps, and onDraw
 * stops drawing a disabled sign once it passes y = 280.
 */
package com.hg.myfitnessracer.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.hg.myfitnessracer.framework.Entity;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.framework.Poolable;
import com.hg.myfitnessracer.framework.SpriteSingle;
import com.hg.myfitnessracer.helper.Vector2D;

public class WorkSign extends Entity implements Poolable {

	/**
	 * Multiplier applied after the y-based growth in update and scale().
	 */
	private Vector2D scaleNormal = new Vector2D(2f, 2f);

	// Private members
	private boolean alive = false;
	/**
	 * When true, onDraw keeps drawing the sign only until it passes y = 280.
	 */
	private boolean disableWorkSign = false;
	private int width;
	private int length;
	private boolean breakSpeed = false;
	private boolean normalSpeed = true;
	private boolean onGrass = false;

	private float signYMovement;
	private float signYMove;
	private float speedY;
	private float speedYNew;
	private boolean right;
	/**
	 * Chooses the left or right bitmap in barricade() and barricadeSign(); it is independent of
	 * right, which chooses the x formula.
	 */
	private boolean left = false;
	private float speedAddNull;
	private float speedAdd;
	private SpriteSingle workSignSprite;
	private Bitmap workSignBitmap;
	private Bitmap barrSignRight;
	private Bitmap barrSignLeft;
	private Bitmap barricadeRight;
	private Bitmap barricadeLeft;
	private Bitmap badRoad;
	private Paint transparent;
	/**
	 * Selects the wider x formula in update, with bases 179 and 151 and a drift weight of 1.15 in
	 * place of 0.6.
	 */
	private boolean firstSign = false;
	private Vector2D position;
	private Vector2D scale;

	private int startX;
	private int startY;
	private float startWidth;
	private float startHeight;
	private float drawWidth;
	private float drawHeigth;
	private float drawX;
	private float drawY;
	private float deltaY;
	/**
	 * Horizontal offset set from outside and added unweighted to x.
	 */
	private int moveX;
	/**
	 * Drift amount set only through setDeltaX; update reads it but never changes it.
	 */
	private int deltaX;
	private Bitmap cone;
	/**
	 * Set to true by onDraw when a disabled sign passes y = 280; only setHittet clears it.
	 */
	private boolean hittet = false;

	public WorkSign(Vector2D position) {
		super(position);
		this.position = position;

		signYMove = 0f;
		signYMovement = 0f;
		speedY = 0.0f;
		speedYNew = 0.0f;
		right = true;
		speedAddNull = 0.0003f;
		speedAdd = speedAddNull;
		setAlive(false);

		transparent = new Paint();

		workSignBitmap = GraphicsLoader.getBitmapWithName("worksign");
		barricadeLeft = GraphicsLoader.getBitmapWithName("barricade2_left");
		barricadeRight = GraphicsLoader.getBitmapWithName("barricade2_right");
		barrSignLeft = GraphicsLoader.getBitmapWithName("barricade1_left");
		barrSignRight = GraphicsLoader.getBitmapWithName("barricade1_right");
		badRoad = GraphicsLoader.getBitmapWithName("bad_road");
		cone = GraphicsLoader.getBitmapWithName("worksign");

		workSignSprite = new SpriteSingle(workSignBitmap);
		workSignSprite.setDrawPosition(position.copy());
		workSignSprite.getBitmap().setHasAlpha(true);

		scale = new Vector2D(1f, 1f);

		setStartX((int) getPosition().getX());
		setStartY((int) getPosition().getY());
		setStartWidth(workSignBitmap.getWidth());
		setStartHeight(workSignBitmap.getHeight());
	}

	@Override
	public void onDraw(Canvas canvas, Paint transparent) {

		// The scale from the last update is pushed to the sprite before drawing; the Paint
		// parameter shadows the field, so this.transparent is needed to use the faded alpha.
		workSignSprite.scale(scale);
		if (disableWorkSign == false && hittet == false) {
			workSignSprite.onDraw(canvas, this.transparent);
		} else {
			// a disabled sign disappears once it has passed y = 280
			if (getIntPosY() > 280) {
				hittet = true;
			}
			// Once hittet is set the sign stays hidden even if disableWorkSign is later cleared,
			// until setHittet(false) is called.
			if (hittet == false) {
				workSignSprite.onDraw(canvas, this.transparent);
			}
		}
	}

	public void update(float framedelta) {
		position = getPosition();

		// fade in just below the horizon
		if (position.getY() < 162 && position.getY() >= 160
				&& transparent.getAlpha() <= 255
				&& transparent.getAlpha() >= 0) {
			// Fade-in example: y = 161 gives alpha 127. Outside this band alpha returns to 255, so
			// the fade-out check must run after this one.
			transparent.setAlpha((int) (255 * ((position.getY() - 160) / 2)));
		} else {
			transparent.setAlpha(255);
		}

		// fade out between y = 480 and y = 500
		if (position.getY() >= 480
				&& position.getY() < 500
				&& transparent.getAlpha() <= 255
				&& transparent.getAlpha() >= 0) {
			// Example: y = 490 gives 255 * 10 / 20 = 127.
			transparent
					.setAlpha((int) (255 * ((20 - (position.getY() - 480)) / 20)));
		} else if (position.getY() >= 500) {
			transparent.setAlpha(0);
		}

		// drawY uses the length from the previous frame; width and length are recomputed just
		// after it, from the scale set in the previous update.
		setDrawX(position.getX());
		setDrawY(position.getY() + (getLength() / 2));
		setWidth((int) (getStartWidth() * scale.getX()));
		setLength((int) (getStartHeight() * scale.getY()));

		workSignSprite.drawPosition.setX(position.getX());
		// The sprite is raised by half its scaled height plus deltaY; getLength() / 2 is integer
		// division.
		workSignSprite.drawPosition.setY(position.getY() - (getLength() / 2)
				- deltaY);

		// normalSpeed stays true here, so this runs whenever y >= 160; speedY grows by speedAdd
		// while alive and speedAdd by signYMove, but the movement below uses speedYNew.
		if (position.getY() >= 160 && normalSpeed == true) {
			if (alive) {
				speedY += speedAdd;
			}
			speedAdd += signYMove;
			signYMovement += 0.0000015f;
		}
		// Past y = 500 the sign is marked dead, its speed state is reset and its barricade bitmap
		// is matched to the left flag; the next check excludes this range, so it stays dead.
		if (position.getY() > 500) {
			setAlive(false);
			speedAdd = speedAddNull;
			speedY = 0.0f;
			signYMovement = 0f;
			scale.setX(0.0f);
			scale.setY(0.0f);
			barricade();

		}

		if (position.getY() >= 160 && position.getY() <= 500) {
			setAlive(true);
			// y = 160 gives 10 * 0.8 / 100 * 2 = 0.16, and y = 500 gives 350 * 0.8 / 100 * 2 =
			// 5.6.
			scale.setX(((position.getY() - 150) * 0.8f) / 100 * scaleNormal.getX());
			scale.setY(((position.getY() - 150) * 0.8f) / 100 * scaleNormal.getY());
		}
		// Alpha 0 here overrides the 255 set by the fade-in branch, so the sign stays hidden above
		// y = 160.
		if (position.getY() < 160) {
			alive = false;
			transparent.setAlpha(0);
			scale.setX(0.0f);
			scale.setY(0.0f);
		}

		if (firstSign == false) {
			if (right) {
				// Example: moveX = 0 and deltaX = 20 give x = 172 on the right and 148 on the
				// left.
				position.setX(moveX + 160 + (deltaX * 0.6f));
				position.setY(position.getY() + speedYNew * 330.0f * framedelta);
			} else {
				position.setX(moveX + 160 - (deltaX * 0.6f));
				position.setY(position.getY() + speedYNew * 330.0f * framedelta);
			}

		} else {
			if (right) {
				// The same inputs give x = 179 + 23 = 202 on the right and 151 - 23 = 128 on the
				// left.
				position.setX(moveX + 179 + (deltaX * 1.15f));
				position.setY(position.getY() + speedYNew * 330.0f * framedelta);
			} else {
				position.setX(moveX + 151 - (deltaX * 1.15f));
				position.setY(position.getY() + speedYNew * 330.0f * framedelta);
			}
		}

		setPosition(position);

	}

	/**
	 * Acts only when the sprite already shows one of the two barricade bitmaps: it swaps to the
	 * side given by left and resets the source rectangle to the new bitmap's full size. Any other
	 * bitmap, such as the work sign, is left unchanged.
	 */
	public void barricade() {
		if (workSignSprite.getBitmap().equals(barricadeLeft)
				|| workSignSprite.getBitmap().equals(barricadeRight)) {
			if (left) {
				workSignSprite.setBitmap(barricadeLeft);
			} else {
				workSignSprite.setBitmap(barricadeRight);
			}
			workSignSprite.setSourceRect(workSignSprite.getBitmap().getWidth(),
					workSignSprite.getBitmap().getHeight());
		}
	}

	/**
	 * The same swap as barricade(), for the barricade-sign bitmap pair.
	 */
	public void barricadeSign() {
		if (workSignSprite.getBitmap().equals(barrSignLeft)
				|| workSignSprite.getBitmap().equals(barrSignRight)) {
			if (left) {
				workSignSprite.setBitmap(barrSignLeft);
			} else {
				workSignSprite.setBitmap(barrSignRight);
			}
			workSignSprite.setSourceRect(workSignSprite.getBitmap().getWidth(),
					workSignSprite.getBitmap().getHeight());
		}
	}

	@Override
	public Poolable getCopy() {
		// Only the position is copied; flags such as firstSign, left and disableWorkSign start at
		// their defaults.
		return new WorkSign(position.copy());
	}

	/**
	 * Uses a different growth rule from update, (y - 130) / 100 * 2, capped at y = 320, so y = 160
	 * gives 0.6 here against 0.16 in update; it also pushes the scale to the sprite at once.
	 */
	public void scale() {

		if (position.getY() >= 160 && position.getY() <= 320) {
			setAlive(true);
			scale.setX(((position.getY() - 130) * 1.0f) / 100 * scaleNormal.getX());
			scale.setY(((position.getY() - 130) * 1.0f) / 100 * scaleNormal.getY());
		}
		if (position.getY() < 160) {
			alive = false;
			scale.setX(0.0f);
			scale.setY(0.0f);
		}

		workSignSprite.scale(scale);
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

	public SpriteSingle getWorkSign() {
		return workSignSprite;
	}

	public void setWorkSign(SpriteSingle workSign) {
		this.workSignSprite = workSign;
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

	public float getSignYMovement() {
		return signYMovement;
	}

	public void setSignYMovement(float signYMovement) {
		this.signYMovement = signYMovement;
	}

	public float getSignYMove() {
		return signYMove;
	}

	public void setSignYMove(float signYMove) {
		this.signYMove = signYMove;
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

	public boolean isDisableWorkSign() {
		return disableWorkSign;
	}

	public void setDisableWorkSign(boolean disableWorkSign) {
		this.disableWorkSign = disableWorkSign;
	}

	public boolean isLeft() {
		return left;
	}

	public void setLeft(boolean left) {
		this.left = left;
	}

	/**
	 * Sets firstSign, which picks the x formula in update.
	 */
	public void setFirst(boolean first) {
		firstSign = first;
	}
	
	/**
	 * Passing false lets a disabled sign be drawn again until it next passes y = 280.
	 */
	public void setHittet(boolean hittet)
	{
		this.hittet = hittet;
	}

}
