package com.hg.myfitnessracer.helper;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.hg.myfitnessracer.framework.Entity;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.framework.SpriteSheetAnimation;

/**
 * The Class ExplosionAnimation is used to draw the particles of the exhaust
 * 
 */
public class ExplosionAnimation extends Entity {


	/** The explosion4. */
	private SpriteSheetAnimation explosion1, explosion2, explosion3, explosion4;

	/*
	 * Explosion1 = left smoke1 Explosion2 = left smoke2 Explosion3 = right
	 * smoke1 Explosion4 = right smoke2
	 */

	/** The accelerate. */
	private boolean accelerate;

	/** The position. */
	private Vector2D position;

	/** The counter. Each frame will be increased by one for animation. If
	 * counter exceeds 1000 the counter will be set zero . */
	private int counter;

	/*
	 * Number of frames between smoke bursts.
	 */
	/** The burst interval. */
	int burstInterval;

	/**
	 * Instantiates a new explosion animation.
	 *
	 * @param startPos the start pos
	 */
	public ExplosionAnimation(Vector2D startPos) {
		super(startPos);

		// Four exhaust puffs sit 18 px below the start position, two on each side at 15 and 23 px.
		explosion1 = new SpriteSheetAnimation(GraphicsLoader.getBitmapWithName("exhaust"),
				new Vector2D(startPos.getX() - 15, startPos.getY() + 18), 25, 7, 1, 7, 0);

		explosion2 = new SpriteSheetAnimation(GraphicsLoader.getBitmapWithName("exhaust"),
				new Vector2D(startPos.getX() - 23, startPos.getY() + 18), 25, 7, 1, 7, 0);

		explosion3 = new SpriteSheetAnimation(GraphicsLoader.getBitmapWithName("exhaust"),
				new Vector2D(startPos.getX() + 15, startPos.getY() + 18), 25, 7, 1, 7, 0);

		explosion4 = new SpriteSheetAnimation(GraphicsLoader.getBitmapWithName("exhaust"),
				new Vector2D(startPos.getX() + 23, startPos.getY() + 18), 25, 7, 1, 7, 0);

		// getPosition and setPosition are overridden to use this class's own field, so it is set
		// here for onDraw to read.
		setPosition(startPos);

		// random frame count until the first smoke burst
		burstInterval = (int) (Math.random() * 100) + 50;

	}

	@Override
	public void onDraw(Canvas g, Paint p) {

		// burstInterval is at least 40 in every branch, so the modulo below never divides by zero.
		this.counter++;

		// Sets counter to 0 if 1000 is exceeded
		if (counter > 1000) {
			// The counter reaches 1001 and then 0; 0 clears the smoke and the next frame's 1
			// always starts a burst.
			counter = 0;
		}

		/*
		 * Shortens the interval while the player accelerates
		 */
		if (accelerate) {
			// Forced on every frame while accelerating, so the 300-399 value set after a burst
			// never lasts. Example: counter 41 gives 41 % 40 == 1, a burst.
			burstInterval = 40;
		}

		/*
		 * Remove smoke from screen
		 */
		if (counter % (burstInterval) == 0) {
			// Clearing happens one frame before a burst, since a burst needs the remainder 1.
			explosion1.setAnimationType(0);
			explosion2.setAnimationType(0);
			explosion3.setAnimationType(0);
			explosion4.setAnimationType(0);
		}

		/*
		 * Draws explosion1-4
		 */
		if (counter % (burstInterval) == 1) {

			explosion1.setAnimationType(3);
			explosion2.setAnimationType(3);
			explosion3.setAnimationType(3);
			explosion4.setAnimationType(3);

			// random smoke time
			burstInterval = (int) (300 + (Math.random() * 100));
		}

		// Sets the animations x coordinate
		explosion1.drawPosition.setX(getPosition().getX() - 15);
		// Only X follows the position each frame; Y keeps the value set at construction.
		explosion2.drawPosition.setX(getPosition().getX() - 23);
		explosion3.drawPosition.setX(getPosition().getX() + 15);
		explosion4.drawPosition.setX(getPosition().getX() + 23);

		// draws the animations
		explosion2.onDraw(g, p);
		// Outer puffs are drawn first so the inner ones end up on top.
		explosion4.onDraw(g, p);
		explosion3.onDraw(g, p);
		explosion1.onDraw(g, p);
	}

	/**
	 * Gets the position.
	 *
	 * @return the position
	 */
	@Override
	public Vector2D getPosition() {
		return position;
	}

	/**
	 * Sets the position.
	 *
	 * @param position the new position
	 */
	@Override
	public void setPosition(Vector2D position) {
		this.position = position;
	}

	/**
	 * Checks if is accelerate.
	 *
	 * @return true if accelerate
	 */
	public boolean isAccelerate() {
		return accelerate;
	}

	/**
	 * Sets the accelerate.
	 *
	 * @param accelerate the new accelerate
	 */
	public void setAccelerate(boolean accelerate) {
		this.accelerate = accelerate;
	}

}
