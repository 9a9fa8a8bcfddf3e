package com.hg.myfitnessracer.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.hg.myfitnessracer.framework.Entity;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;

/**
 * The Class EndSequence is used to display the countdown to end the game
 */
public class EndSequence extends Entity {

	/** The transparent. */
	//Paint used to draw the countdown images
	private Paint transparent;

	/** The is moto. */
	private boolean isMoto = MainMenuActivity.isMoto();

	/** The five. */
	/*
	 * Image to be drawed
	 */
	private Bitmap five;

	/** The four. */
	private Bitmap four;

	/** The three. */
	private Bitmap three;

	/** The two. */
	private Bitmap two;

	/** The one. */
	private Bitmap one;

	/** The running flags. */
	// true if this image should be drawed
	private boolean fiveRunning, fourRunning, threeRunning, twoRunning, oneRunning, gameOverRunning;

	/** The reset alpha. */
	private boolean isFinished, setGameOver, resetAlpha;

	/** The reset counter. */
	private int resetCounter;



	/**
	 * Instantiates a new end sequence.
	 *
	 * @param position
	 *            the position
	 */
	public EndSequence(Vector2D position) {
		super(position);

		// isMoto is read by the field initializer, which runs before this body, so the image set
		// is fixed for the life of this object.
		if (!isMoto) {

			five = GraphicsLoader.getBitmapWithName("end_five");
			four = GraphicsLoader.getBitmapWithName("end_four");
			three = GraphicsLoader.getBitmapWithName("end_three");
			two = GraphicsLoader.getBitmapWithName("end_two");
			one = GraphicsLoader.getBitmapWithName("end_one");

		} else {
			five = GraphicsLoader.getBitmapWithName("end_five_moto");
			four = GraphicsLoader.getBitmapWithName("end_four_moto");
			three = GraphicsLoader.getBitmapWithName("end_three_moto");
			two = GraphicsLoader.getBitmapWithName("end_two_moto");
			one = GraphicsLoader.getBitmapWithName("end_one_moto");
		}

		fiveRunning = false;
		fourRunning = false;
		threeRunning = false;
		twoRunning = false;
		oneRunning = false;
		gameOverRunning = false;

		setTransparent(new Paint());
		// Alpha 255 is fully opaque; the countdown starts visible.
		getTransparent().setAlpha(255);

		resetCounter = 0;

		resetAlpha = false;
		isFinished = false;
		setGameOver = false;

	}

	@Override
	public void onDraw(Canvas c, Paint p) {

		// Both flags are cleared on every draw, so callers must read them after the frame that set
		// them and before the next onDraw.
		isFinished = false;
		setGameOver = false;


		// If several run flags are set in one frame, only the highest number is drawn.
		if (fiveRunning) {
			c.drawBitmap(five,(getPosition().getX() - (five.getWidth() / 2)), (getPosition().getY() - (five.getHeight() / 2)), getTransparent());

		} else
			if (fourRunning) {
				c.drawBitmap(four,(getPosition().getX() - (four.getWidth() / 2)), (getPosition().getY() - (four.getHeight() / 2)), getTransparent());

			} else
				if (threeRunning) {
					c.drawBitmap(three,(getPosition().getX() - (three.getWidth() / 2)), (getPosition().getY() - (three.getHeight() / 2)), getTransparent());

				} else
					if (twoRunning) {
						c.drawBitmap(two, (getPosition().getX() - (two.getWidth() / 2)), (getPosition().getY() - (two.getHeight() / 2)), getTransparent());
					} else
						if (oneRunning) {
							c.drawBitmap(one,(getPosition().getX() - (one.getWidth() / 2)), (getPosition().getY() - (one.getHeight() / 2)), getTransparent());

							// The alpha is lowered outside this class through getTransparent();
							// the sequence ends once the last image has faded to 3 or below.
							if (getTransparent().getAlpha() <= 3) {
								resetAlpha = true;
								isFinished = true;
								setGameOver = true;
							}
						} 

		// Restores full opacity so a later countdown starts visible again.
		if (resetAlpha) {
			getTransparent().setAlpha(255);
			resetAlpha = false;

		}

		// Run flags last for one frame only, so a runX call is needed before every draw that
		// should show that image.
		fiveRunning = false;
		fourRunning = false;
		twoRunning = false;
		threeRunning = false;
		oneRunning = false;
		gameOverRunning = false;

	}

	/**
	 * Shows five image on the screen.
	 */
	public void runFive() {
		fiveRunning = true;
	}

	/**
	 * Shows four image on the screen.
	 */
	public void runFour() {
		fourRunning = true;
	}

	/**
	 * Shows three image on the screen.
	 */
	public void runThree() {
		threeRunning = true;
	}

	/**
	 * Shows two image on the screen.
	 */
	public void runTwo() {
		twoRunning = true;
	}


	/**
	 * Shows one image on the screen.
	 */
	public void runOne() {
		oneRunning = true;
	}


	/**
	 * Checks if is sets the game over.
	 *
	 * @return true, if is sets the game over state
	 */
	public boolean isSetGameOver() {
		return setGameOver;
	}

	/**
	 * Sets the sets the game over.
	 *
	 * @param setGameOver the new sets the game over
	 */
	public void setSetGameOver(boolean setGameOver) {
		this.setGameOver = setGameOver;
	}


	/**
	 * Checks if is finished.
	 *
	 * @return true, if is finished
	 */
	public boolean isFinished() {
		return isFinished;
	}


	/**
	 * Sets the finished.
	 *
	 * @param isFinished the new finished
	 */
	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}


	/**
	 * Gets the transparent.
	 *
	 * @return the transparent
	 */
	public Paint getTransparent() {
		return transparent;
	}


	/**
	 * Sets the transparent.
	 *
	 * @param transparent the new transparent
	 */
	public void setTransparent(Paint transparent) {
		this.transparent = transparent;
	}

}
