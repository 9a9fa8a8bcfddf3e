package com.hg.myfitnessracer.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.hg.myfitnessracer.framework.Entity;
import com.hg.myfitnessracer.framework.GameView;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.framework.Poolable;
import com.hg.myfitnessracer.framework.SpriteSingle;
import com.hg.myfitnessracer.helper.Vector2D;

/**
 * A traffic car, and the base of PlayerCar. Its y is where it touches the road. A spawned car is
 * alive until it leaves the road above y 60 or below y 400, and it is drawn from the horizon,
 * y 160, down. speedYNew, its speed relative to the player, moves it down the road when the player
 * is the faster and up when the player is the slower; goDown tells which. A car that moves down
 * past y 320 has been passed by the player and counts as an overtake.
 */
public class Car extends Entity implements Poolable {

	private static final float HORIZON = 160;
	private static final float PASSED = 320;
	private static final float TOP = 60;
	private static final float BOTTOM = 400;

	// hillUp picks the sprite set seen from below a rising road
	protected boolean hillUp;

	private Context context;
	private Bitmap[][] sprites;
	private SpriteSingle carSprite;
	private Paint transparent;
	private Vector2D scale;

	private float startWidth;
	private float startHeight;
	private int width;
	private int length;
	private float drawX;
	private float drawY;
	private float drawRight;
	private float drawBottom;

	private boolean alive;
	private boolean goDown;
	private boolean newSpeed;
	private boolean crashSpeed;
	private boolean crashed;
	private int color;
	private int startX;
	private int moveX;
	private int deltaX;
	private float deltaY;
	private float roadTop;

	private float speedY;
	private float speedYNew;
	private float speedAdd;
	private float speedAddNull;
	private float carYMove;

	public Car(Vector2D position, Context context) {
		super(position);
		this.context = context;

		// sprites[0] is the level set, sprites[1] the hill set, each in colours 0 to 3
		sprites = new Bitmap[2][4];
		for (int i = 0; i < 4; i++) {
			sprites[0][i] = GraphicsLoader.getBitmapWithName("traffic_a" + i);
			sprites[1][i] = GraphicsLoader.getBitmapWithName("traffic_b" + i);
		}
		carSprite = new SpriteSingle(sprites[0][0]);
		carSprite.setDrawPosition(position.copy());
		transparent = new Paint();
		scale = new Vector2D(1, 1);
		startWidth = carSprite.getWidth();
		startHeight = carSprite.getHeight();

		goDown = true;
		speedAddNull = 0.000025f;
		speedAdd = speedAddNull;
		// A new car counts as in use, so the pool hands out a new copy for each request; reset()
		// takes it off the road.
		alive = true;
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		if (alive && getPosition().getY() >= HORIZON) {
			carSprite.scale(scale);
			carSprite.onDraw(canvas, transparent);
		}
	}

	public void update(float frameDelta) {
		float y = getPosition().getY();
		// A car off the road stands still but keeps its speed, so its goDown still follows the
		// player's speed: the spawner's up patterns wait for a slow player.
		goDown = speedYNew >= 0;

		if (alive) {
			// The car holds its speed while the player brakes after a crash.
			if (!crashSpeed && !crashed) {
				speedY += speedAdd;
				speedAdd += carYMove;
			}
			getPosition().setY(y + speedYNew * 330 * frameDelta);

			if (y < PASSED && getPosition().getY() >= PASSED) {
				GameView.increaseOverTake();
			}
			if (getPosition().getY() < TOP || getPosition().getY() > BOTTOM) {
				alive = false;
			}
		}

		// Lanes 1 and 2 lie left of the road's middle, 3 and 4 right of it.
		switch (startX) {
			case 1 : getPosition().setX(moveX + 160 - deltaX * 0.75f); break;
			case 2 : getPosition().setX(moveX + 160 - deltaX / 4f); break;
			case 3 : getPosition().setX(moveX + 160 + deltaX / 4f); break;
			case 4 : getPosition().setX(moveX + 160 + deltaX * 0.75f); break;
		}

		carSprite.setBitmap(sprites[hillUp ? 1 : 0][color]);
		scale();
		// fade in just below the horizon
		transparent.setAlpha((int) Math.max(0, Math.min(255, (drawBottom - roadTop) * 85)));
	}

	@Override
	public Poolable getCopy() {
		return new Car(getPosition().copy(), context);
	}

	/**
	 * Sizes the car from its y like the road itself, full size (1) at the player's row, y 280, and
	 * sets its edges. A car that is not on the road gets scale 0.
	 */
	public void scale() {
		float y = getPosition().getY();
		float s = (alive && y >= HORIZON) ? (y - 154) / 126 : 0;
		scale.set(s, s);
		width = (int) (startWidth * s);
		length = (int) (startHeight * s);

		drawX = getPosition().getX() - width / 2f;
		drawRight = getPosition().getX() + width / 2f;
		drawBottom = y - deltaY;
		drawY = drawBottom - length;
		carSprite.drawPosition.set(getPosition().getX(), drawBottom - length / 2f);
	}

	/**
	 * Takes the car off the road, above the horizon, with no speed.
	 */
	public void reset() {
		alive = false;
		getPosition().set(160, 0);
		speedY = 0;
		speedYNew = 0;
		speedAdd = speedAddNull;
		goDown = true;
		newSpeed = false;
		moveX = 0;
		deltaX = 0;
		deltaY = 0;
		scale();
	}

	/**
	 * A new position is a new spawn: the car is on the road again.
	 */
	@Override
	public void setPosition(Vector2D position) {
		super.setPosition(position);
		alive = true;
	}

	@Override
	public boolean isAlive() {
		return alive;
	}

	@Override
	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	/**
	 * A small pattern's car keeps its slot until it has left the road, whichever way it drives.
	 */
	public boolean isSmallPatternAlive() {
		return alive;
	}

	public void setHillUp(boolean hillUp) {
		this.hillUp = hillUp;
	}

	public Vector2D getScale() {
		return scale;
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

	public float getDrawRight() {
		return drawRight;
	}

	public void setDrawRight(float drawRight) {
		this.drawRight = drawRight;
	}

	public void setDrawBottom(float drawBottom) {
		this.drawBottom = drawBottom;
	}

	public void setCrashSpeed(boolean crashSpeed) {
		this.crashSpeed = crashSpeed;
	}

	public void setCrashed(boolean crashed) {
		this.crashed = crashed;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public void setMoveX(int moveX) {
		this.moveX = moveX;
	}

	public int getDeltaX() {
		return deltaX;
	}

	public void setDeltaX(int deltaX) {
		this.deltaX = deltaX;
	}

	public void setDeltaY(float deltaY) {
		this.deltaY = deltaY;
	}

	public void setRoadTop(float roadTop) {
		this.roadTop = roadTop;
	}

	public boolean getGoDown() {
		return goDown;
	}

	public void setGoDown(boolean goDown) {
		this.goDown = goDown;
	}

	public boolean isNewSpeed() {
		return newSpeed;
	}

	public void setNewSpeed(boolean newSpeed) {
		this.newSpeed = newSpeed;
	}

	public float getSpeedY() {
		return speedY;
	}

	public void setSpeedY(float speedY) {
		this.speedY = speedY;
	}

	public float getSpeedYNew() {
		return speedYNew;
	}

	public void setSpeedYNew(float speedYNew) {
		this.speedYNew = speedYNew;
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

	public void setCarYMove(float carYMove) {
		this.carYMove = carYMove;
	}
}
