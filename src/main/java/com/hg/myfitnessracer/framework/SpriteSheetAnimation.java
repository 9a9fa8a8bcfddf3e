/*
 * Plays a sprite-sheet animation by picking one cell of the bitmap and drawing it centred on
 * drawPosition. Frames advance on wall-clock time: getFrameRect moves to the next cell only after
 * more than frameDuration milliseconds (1000/fps) have passed since the last move. Looping
 * animations wrap back to cell 0. Nonlooping and once animations switch to ANIMATION_STOPPED as
 * soon as the last cell has been picked, and onDraw then draws nothing.
 */
package com.hg.myfitnessracer.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.hg.myfitnessracer.helper.Vector2D;

public class SpriteSheetAnimation extends Sprite{	
	public static final int ANIMATION_LOOPING = 0;
	public static final int ANIMATION_NONLOOPING = 1;
	public static final int ANIMATION_STOPPED = 2;
	public static final int ANIMATION_ONCE = 3;

	private long frameTicker;
	private int fps;
	private int frameDuration;
	private int numberOfFrames;
	private int currentFrame;
	private int animationType;
	private boolean isFinished;
	private int sourceRectWidth;
	private int sourceRectHeight;
	private int spriteSheetRows;
	private int spriteSheetColumns;
	private RectF targetRect;
	private Rect sourceRect;
	
	
	public SpriteSheetAnimation(Bitmap bitmap ,Vector2D drawPosition, int fps, int numberOfFrames, int spriteSheetRows, int spriteSheetColumns, int animationType){
		super(bitmap);

		this.animationType = ANIMATION_LOOPING;
		currentFrame = 0;
		this.isFinished = false; 

		super.setDrawPosition(drawPosition);
		
		this.fps = fps;
		// Integer division: fps 12 gives 83 ms per frame, and fps 0 throws ArithmeticException.
		this.frameDuration = 1000 / this.fps;
		// A ticker of 1 ms lies far in the past, so the first getFrameRect call advances at once.
		frameTicker = 1l;
		this.numberOfFrames = numberOfFrames;
		
		this.spriteSheetRows = spriteSheetRows;
		this.spriteSheetColumns = spriteSheetColumns;
		
		// Cells are the bitmap split evenly: a 400x200 sheet with 4 columns and 2 rows gives
		// 100x100 cells.
		this.sourceRectWidth = bitmap.getWidth()/spriteSheetColumns;
		this.sourceRectHeight = bitmap.getHeight()/spriteSheetRows;
				
		this.animationType = animationType;
		
		targetRect = new RectF();
		sourceRect = new Rect(0,0,sourceRectWidth,sourceRectHeight);
	}
	
	
	@Override
	public Rect getFrameRect(){
		int row = 0;
		int column = 0;
		//Get the game time
		long gameTime = System.currentTimeMillis();
		if(gameTime > frameTicker + (frameDuration))
		{
			frameTicker = gameTime;

			// The wrap is checked before the rect is built, so an index that ran past the end is
			// never used for a cell.
			if (currentFrame >= numberOfFrames) {
				if(animationType == SpriteSheetAnimation.ANIMATION_LOOPING){
					currentFrame = 0;
				}
				else{
					currentFrame = numberOfFrames-1;
					if(isFinished == false){
						this.isFinished = true;
					}					
				}
			}
			
			// Frames run row by row. With frame 5 and 4 columns, row is 1 and column is 1, so
			// 100px cells give left 100, top 100.
			row = (int)((float)currentFrame / (float)this.spriteSheetColumns);	
			column = currentFrame - (spriteSheetColumns * row);
		
			int left = column*sourceRectWidth;
			int top = row*sourceRectHeight;
			sourceRect.set(left, top, sourceRectWidth + left, sourceRectHeight + top);
			currentFrame++;
		}

		
		if (animationType == SpriteSheetAnimation.ANIMATION_NONLOOPING || animationType == SpriteSheetAnimation.ANIMATION_ONCE){
			// currentFrame already points one past the cell just picked, so this triggers right
			// after the last cell is chosen.
			if(currentFrame == this.numberOfFrames){
				animationType = SpriteSheetAnimation.ANIMATION_STOPPED;
			}
		}

		return sourceRect;
	}
	
	@Override
	public void onDraw(Canvas canvas, Paint paint) {	
		
		// Recomputed on each draw so that a setFps change takes effect on the next frame.
		this.frameDuration = 1000 / this.fps;
		
		if(animationType!= SpriteSheetAnimation.ANIMATION_STOPPED){	
			canvas.save();					
			paint.reset();
			getFrameRect();
			// The target is one cell in size, and its half sizes are rounded down by integer
			// division.
			targetRect.set(
					drawPosition.getX() - (sourceRectWidth/2),
					drawPosition.getY() - (sourceRectHeight/2),
					drawPosition.getX() + (sourceRectWidth/2),
					drawPosition.getY() + (sourceRectHeight/2));
			
			canvas.concat(scaleMatrix);
			canvas.concat(rotationMatrix);
			canvas.drawBitmap(this.getBitmap(), sourceRect, targetRect, paint);
			
			// Resetting after every draw makes each scale or rotate call apply to one draw only,
			// so callers must reapply them each frame.
			scaleMatrix.reset();		
			rotationMatrix.reset();
			canvas.restore();
		}
	}
	
	

	/**********************************************
	 * GETTER && SETTER
	 **********************************************/
	public int getAnimationType() {
		return animationType;
	}

	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	public int getFps() {
		return fps;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}
}
