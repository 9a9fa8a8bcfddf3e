/*
 * Tracks a nitro reserve that starts at 1000 units and shows a full or empty boost icon at
 * (250,250). The reserve drains by one on each draw call while the nitro is switched on. Callers
 * switch it with activate and query isActivated, which reports off once the reserve is spent even
 * if the flag is still set.
 */
package com.hg.myfitnessracer.powerups;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.hg.myfitnessracer.framework.Entity;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.helper.Vector2D;

public class Nitro extends Entity {
	
	private int powerLeft;
	private boolean active;
	
	private float nitroSpeedMax;
	private Bitmap boost;
	private Bitmap boostempty;
	
	public Nitro(Vector2D position) {
		super(position);
		
		powerLeft = 1000;
		active = false;
		
		nitroSpeedMax = 0.8f;
		
		boost = GraphicsLoader.getBitmapWithName("boostlarge");
		boostempty = GraphicsLoader.getBitmapWithName("boostlargeempty");
	}

	public void activate(boolean active)
	{
		this.active = active;
	}
	
	public boolean isActivated()
	{
		return (powerLeft > 0) ? this.active : false;
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint)
	{
		// The draining is done here, so the reserve runs down once per drawn frame; 1000 units
		// last 1000 frames of continuous use.
		if ( active ) {
			decreasePower();
		}
		
		if ( powerLeft > 0 ) {
			canvas.drawBitmap(boost, 250, 250, paint);
		}
		else {
			canvas.drawBitmap(boostempty, 250, 250, paint);
		}
	}
	
	public int getPowerLeft() {
		return powerLeft;
	}

	public void setPowerLeft(int powerLeft) {
		this.powerLeft = powerLeft;
	}
	
	public void decreasePower() {
		// This guard keeps the reserve from going below zero.
		if ( powerLeft > 0 ) {
			powerLeft--;
		}
	}
}
