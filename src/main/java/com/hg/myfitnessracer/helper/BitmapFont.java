/*
 * Draws an integer as a row of digit images cut from one horizontal sprite strip, centered
 * horizontally on drawPosition. The strip is split into totalNumberOfFrames equal frames, and
 * digit d comes from frame zeroFrame + d. On each onDraw the digit count is worked out, the inner
 * sprite is moved to the leftmost digit, and then it is stepped right once per digit, drawing each
 * with the current scaling.
 */
package com.hg.myfitnessracer.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.hg.myfitnessracer.framework.Sprite;

public class BitmapFont {
	private int drawnNumber;
	private float alpha;
	private SpriteBitmapFontDrawn drawnFont;
	public Vector2D drawPosition;
	private Vector2D scaling;
	private int number;
	private int nextCipher;
	private int width;
	private int zeroFrame;
	private int letterAmount;
	private int positionAdd;
	private int cipherWidth;

	/**
	 * position is kept by reference as drawPosition, so moving that vector moves the text. The
	 * inner sprite gets a copy, which onDraw resets from drawPosition each time.
	 */
	public BitmapFont(Bitmap image, Vector2D position, int totalNumberOfFrames, int frameWithNumberZero, int initialNumber, int letterAmount) {
		drawPosition = position;
		zeroFrame = frameWithNumberZero;
		this.letterAmount = letterAmount;
		setDrawnNumber(initialNumber);
		cipherWidth = image.getWidth()/totalNumberOfFrames;
		drawnFont = new SpriteBitmapFontDrawn(image, position.copy(), totalNumberOfFrames);
		scale(new Vector2D(1,1));
		setAlpha(255);
	}
	
	public int getDrawnNumber() {
		return drawnNumber;
	}

	public void setDrawnNumber(int drawnNumber) {
		this.drawnNumber = drawnNumber;
	}

	public void onDraw(Canvas canvas, Paint paint) {
		number = getDrawnNumber();
		width = calculateNumberLength(number);
		drawnFont.drawPosition.set(drawPosition);
		// positionAdd records twice the centering shift, which is the full offset from the first
		// digit to the last. For 3 digits, cipherWidth 20 and scale 1, (int)(2*0.5*20) = 20, so
		// positionAdd is -40 and the digits are drawn at -20, 0 and +20.
		positionAdd = ((int)((width-1)*0.5f*cipherWidth * scaling.getX())) * -2;
		// shift left by half the text width so the number is centered
		drawnFont.drawPosition.add(((int)((width-1)*0.5f*cipherWidth * scaling.getX())) * -1, 0);
		
		while (width > 0) {
			// 345 / 100 = 3, then 345 - 300 leaves 45, 45 / 10 = 4, and 5 / 1 = 5. With a fixed
			// letterAmount above the digit count the leading quotients are 0, so 7 with
			// letterAmount 3 draws 007.
			nextCipher = number / ((int)Math.pow(10, width - 1)); 
			drawnFont.setFrameAccordingToCipher(zeroFrame, nextCipher);
			// Scaling is reapplied for each digit because the sprite's onDraw resets its scale and
			// rotation matrices after drawing.
			drawnFont.scale(scaling);
			drawnFont.onDraw(canvas, paint);
			drawnFont.drawPosition.add((cipherWidth * scaling.getX()), 0);
			number -= (nextCipher * ((int)Math.pow(10, width - 1)));
			width --;
		}
		
	}

	/**
	 * With letterAmount 0, digits are counted: 0 gives 1, 345 gives 3, and a negative number gives
	 * 0, so nothing is drawn. Any other letterAmount is returned as it is.
	 */
	private int calculateNumberLength(int number) {
		width = 0;
		
		if (letterAmount == 0) {
			if (number == 0) {
				width = 1;
			}
			else {
				while (((int)(number / Math.pow(10, width))) > 0) {
					width ++;
				}
			}
			
			return width;
		}
		else {
			return letterAmount;
		}
	}
	
	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	
	public void scale(Vector2D scaling) {
		this.scaling = scaling;
	}
	
	private class SpriteBitmapFontDrawn extends Sprite {
		private int currentFrame;
		private RectF targetRect;
		private int sourceRectWidth, sourceRectHeight;
		private Rect sourceRect;
		private int left, top;

		public SpriteBitmapFontDrawn(Bitmap image, Vector2D position, int totalNumberOfFrames) {
			super(image);	
			this.setDrawPosition(position);
			currentFrame = 0;
			targetRect = new RectF(0f, 0f, 0f, 0f);
			sourceRectWidth = image.getWidth() / totalNumberOfFrames;
			sourceRectHeight = image.getHeight();
			
			sourceRect = new Rect(0, 0, sourceRectWidth, sourceRectHeight);
		}
		
		public Vector2D getPosition() {
			return drawPosition;
		}
		
        @Override
        public void onDraw(Canvas c, Paint p) {
            c.save();
            // The target is the unscaled frame centered on drawPosition with truncated halves, so
            // a 21-pixel frame spans 10 on each side.
            targetRect.set(drawPosition.getX() - (sourceRectWidth / 2), 
            			   drawPosition.getY() - (sourceRectHeight / 2),
            			   drawPosition.getX() + (sourceRectWidth / 2), 
            			   drawPosition.getY() + (sourceRectHeight / 2));
            c.concat(scaleMatrix);
            c.concat(rotationMatrix);
            
            p.setFilterBitmap(true);
            c.drawBitmap(getBitmap(), sourceRect, targetRect, p);
            scaleMatrix.reset();
            rotationMatrix.reset();
            
            c.restore();
        }

		public void setFrameAccordingToCipher(int zeroFrame, int cipher) {
			currentFrame = zeroFrame + cipher;

			// For frame width 20, zeroFrame 2 and digit 4, frame 6 is selected, giving source x
			// 120 to 140.
			left = currentFrame * sourceRectWidth;
			top = 0;
			sourceRect.set(left, top, left + sourceRectWidth, top + sourceRectHeight);
		}
	}

	public void reduceAlpha(float alphaReduce) {
		alpha -= alphaReduce;
	}

	public Vector2D getPosition() {
		return drawPosition;
	}
	
	public void swapBitmapFontTo(Bitmap image) {
		drawnFont.setBitmap(image);
	}

	public int getPositionAdd() {
		return positionAdd;
	}

	public void setPositionAdd(int positionAdd) {
		this.positionAdd = positionAdd;
	}
}
