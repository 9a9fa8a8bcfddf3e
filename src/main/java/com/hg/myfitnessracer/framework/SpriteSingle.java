package com.hg.myfitnessracer.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * SpriteSingle is a class for the drawing of a single game sprite
 * 
 */
public class SpriteSingle extends Sprite{	
 
	//source rect describes size and position of the source image
	private Rect sourceRect;
	
	//target rect describes size and position of the target area
	private RectF targetRect;
	
	private int targetRectWidthStart;
	private int targetRectWidthEnd;
	private int targetRectHeightStart;
	private int targetRectHeightEnd;
	
	//the bitmap
	private Bitmap bitmap;
		
	//CONSTRUCTOR
	public SpriteSingle(Bitmap bitmap) {
		super(bitmap);
		// A second reference to the bitmap; the setBitmap override keeps both in step.
		this.bitmap = bitmap;
		targetRect = new RectF();
		sourceRect = new Rect(0,0,bitmap.getWidth(), bitmap.getHeight());
	}
	
	
	@Override
	public Rect getFrameRect(){
		return sourceRect;
	}
	
	//draw the bitmap
	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		canvas.save();
		//draw the only frame there is (the whole bitmap)
		targetRect.set(
				drawPosition.getX() - (bitmap.getWidth()/2),
				drawPosition.getY() - (bitmap.getHeight()/2),
				drawPosition.getX() + (bitmap.getWidth()/2),
				drawPosition.getY() + (bitmap.getHeight()/2));
		
		// Rotation is applied before scale. Both matrices reset after each draw, so rotate and
		// scale must be called every frame.
		canvas.concat(rotationMatrix);		
		canvas.concat(scaleMatrix);		
		
		canvas.drawBitmap(this.getBitmap(), sourceRect, targetRect, paint);
		
		scaleMatrix.reset();
		rotationMatrix.reset();

		canvas.restore();
	}
	
	//PUBLICS
	@Override
	public void setBitmap(Bitmap bitmap){
		super.setBitmap(bitmap);
		this.bitmap = bitmap;
	}
	
	public void setSourceRect(int widthEnd, int heightEnd){
		// Crops from the top-left corner, but the target still uses the full bitmap size, so the
		// cropped area is stretched to fill it.
		sourceRect.set(0, 0, widthEnd, heightEnd);
	}

}
