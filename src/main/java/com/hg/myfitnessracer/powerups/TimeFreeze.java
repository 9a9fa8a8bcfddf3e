/*
 * Holds three time-freeze charges and shows a full or empty freeze icon at (250,170) on each draw
 * call. The same draw call also counts down a running freeze. activate starts a freeze; after 300
 * draw calls one charge is used up, the flag clears and the counter resets. getActive reports
 * false once no charges remain.
 */
package com.hg.myfitnessracer.powerups;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.hg.myfitnessracer.framework.Entity;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.helper.Vector2D;

public class TimeFreeze extends Entity {
	
	private int freezeAmounts;
	private boolean active;
	
	private int freezecounter;
	
	private Bitmap freeze;
	private Bitmap freezeEmpty;
	
	public TimeFreeze(Vector2D position) {
		super(position);
		
		active = false;
		freezeAmounts = 3;
		
		freeze = GraphicsLoader.getBitmapWithName("timefreeze");
		freezeEmpty = GraphicsLoader.getBitmapWithName("timefreezeempty");
	}
	
	@Override
	public void onDraw(Canvas canvas, Paint paint) {
						
		// The empty icon also shows while a freeze is running.
		if ( !active && freezeAmounts != 0 ) {
			canvas.drawBitmap(freeze, 250, 170, paint);
		}
		else {
			canvas.drawBitmap(freezeEmpty, 250, 170, paint);
		}
		
		// an active freeze lasts 300 frames and uses up one charge
		if ( active && this.freezeAmounts > 0 ) {
			freezecounter++;
			// With three charges, three full 300-frame runs exhaust the freeze.
			if ( freezecounter == 300 && freezeAmounts > 0 ) {
				freezeAmounts--;
				active = false;
				this.freezecounter = 0;
			}
		}
	}
	
	public void activate() {
		active = true;
	}

	public boolean getActive() {
		return (freezeAmounts > 0) ? active : false;
	}
		
}
