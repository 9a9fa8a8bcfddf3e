/*
 * Draws a windmill as a pole sprite with a rotor sprite spinning on top of it. The owner writes
 * drawPosition and calls scale; update then lays out pole and rotor from drawPosition and the
 * stored scale and advances the rotation angle. onDraw applies the angle and draws the pole first,
 * so the rotor lands over it.
 */
package com.hg.myfitnessracer.objects;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.framework.SpriteSingle;
import com.hg.myfitnessracer.helper.Vector2D;

/**
 * Windmill made of a pole sprite and a rotating rotor sprite, both drawn
 * with the same paint.
 */

public class WindMillSprite {
	/**
	 * Degrees added per unit of framedelta, e.g. a framedelta of 0.5 adds 5 degrees.
	 */
	private static final float ROTATION_SPEED = 10.0f;
	
	private SpriteSingle pole;
	private SpriteSingle rotor;
	private Vector2D position;

	private Vector2D rotorPosition;
	private Vector2D rotationposition;
	private float currentRotation=0f;
	public Vector2D drawPosition;
	private Vector2D scale;
	
	public WindMillSprite(Vector2D position) 
	{		
		this.position = position;
		
		pole = new SpriteSingle(GraphicsLoader.getBitmapWithName("windmill1"));
		pole.setDrawPosition(new Vector2D(0,0));	
		
		drawPosition = new Vector2D(0f, 0f);
		
		rotor = new SpriteSingle(GraphicsLoader.getBitmapWithName("windmill2"));
		rotorPosition = new Vector2D(pole.drawPosition.getX() + 3, pole.drawPosition.getY() - pole.getBitmap().getHeight() / 2);
		rotor.setDrawPosition(rotorPosition);
	
		scale = new Vector2D(1.0f, 1.0f);
		
	}
	
	public void onDraw(Canvas canvas, Paint transparent)
	{
		rotationposition= rotor.drawPosition;
		rotor.rotate(currentRotation, rotorPosition);

		pole.onDraw(canvas, transparent);	
		rotor.onDraw(canvas, transparent);		
	}
	
	public void update(float framedelta) {
		
		
		pole.drawPosition.setX(drawPosition.getX());
		// The pole is lifted by half of getWidth(), which is the rotor width, times the y scale.
		pole.drawPosition.setY(drawPosition.getY() - (getWidth()/2 * scale.getY()));

		// rotor sits on top of the pole
		rotorPosition.setX(pole.drawPosition.getX()+3*scale.getX());
		// The bitmap height is halved with integer division before the float scale is applied, so
		// an odd height loses half a pixel.
		rotorPosition.setY(pole.drawPosition.getY() - pole.getBitmap().getHeight() / 2 * scale.getY());
		rotor.setDrawPosition(rotorPosition);

		 currentRotation += ROTATION_SPEED* framedelta;
		
		 // Resetting to 0 drops the overshoot rather than subtracting 360, e.g. 365 becomes 0.
		 if(currentRotation > 360)
		 {
			 currentRotation = 0;
		 }

	}
	
	/**
	 * Stores the scale for the next update's layout as well as passing it to both sprites.
	 */
	public void scale(Vector2D scale){ 
		this.scale = scale;
		pole.scale(scale);
		rotor.scale(scale);
	}
	
	public float getWidth() {
		return rotor.getWidth();
	}
	
	public float getHeight() {
		// Total height stacks rotor over pole, while the width is the rotor's alone.
		return rotor.getHeight() + pole.getHeight();
	}
}
