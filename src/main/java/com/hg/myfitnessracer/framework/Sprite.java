/*
 * Base for drawn sprites: it holds a bitmap, a draw position, and scale and rotation matrices that
 * subclasses apply when drawing. Scale is set around the current draw position, rotations build up
 * through postRotate, and getFrameRect returns an empty rectangle unless a subclass overrides it.
 */
package com.hg.myfitnessracer.framework;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.hg.myfitnessracer.helper.Vector2D;

public abstract class Sprite implements Drawable{
	private Bitmap bitmap;
	
	public Vector2D drawPosition;
	
	public Matrix scaleMatrix;
	public Matrix rotationMatrix;	
	
	public Sprite(Bitmap bitmap){
		scaleMatrix = new Matrix();
		rotationMatrix = new Matrix();
		
		this.setBitmap(bitmap);
	}
	
	/**
	 * drawPosition stays null until setDrawPosition is called, so it must be set before translate
	 * or scale.
	 */
	public void translate(Vector2D translationVector){
		drawPosition = drawPosition.add(translationVector); 
	}
	public void scale(Vector2D scaleFactors){
		scaleMatrix.setScale(scaleFactors.getX(), scaleFactors.getY(), drawPosition.getX(), drawPosition.getY());
	}	
	public void rotate(float rotation){
		// postRotate adds to earlier rotations; the shown subclasses reset this matrix after each
		// draw.
		rotationMatrix.postRotate(rotation);
	}
	public void rotate(float rotation, Vector2D rotationPosition){
		rotationMatrix.postRotate(rotation, rotationPosition.getX(), rotationPosition.getY());
	}
	
	public float getWidth(){
		return bitmap.getWidth();
	}
	public float getHeight(){
		return bitmap.getHeight();
	}	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
	}
	public void setDrawPosition(Vector2D drawPosition) {
		this.drawPosition = drawPosition;
	}

	public Rect getFrameRect(){
		return new Rect(0,0,0,0);
	}
}
