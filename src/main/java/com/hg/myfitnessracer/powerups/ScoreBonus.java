/*
 * Holds three score-bonus charges and shows a full or empty bonus icon at (250,100) on each draw
 * call. The same draw call also counts down a running bonus. activate starts a bonus; after 300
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

public class ScoreBonus extends Entity {
	
	private int bonusAmounts;
	private boolean active;
	
	private int bonuscounter;
	
	private Bitmap bonus;
	private Bitmap bonusEmpty;
	
	public ScoreBonus(Vector2D position) {
		super(position);
		
		active = false;
		bonusAmounts = 3;
		
		bonus = GraphicsLoader.getBitmapWithName("bonus");
		bonusEmpty = GraphicsLoader.getBitmapWithName("bonusempty");
	}
	
	@Override
	public void onDraw(Canvas canvas, Paint paint) {
						
		// The empty icon also shows while a bonus is running.
		if ( !active && bonusAmounts != 0 ) {
			canvas.drawBitmap(bonus, 250, 100, paint);
		}
		else {
			canvas.drawBitmap(bonusEmpty, 250, 100, paint);
		}
		
		// an active bonus lasts 300 frames and uses up one charge
		if ( active && this.bonusAmounts > 0 ) {
			bonuscounter++;
			// With three charges, three full 300-frame runs exhaust the bonus.
			if ( bonuscounter == 300 && bonusAmounts > 0 ) {
				bonusAmounts--;
				active = false;
				this.bonuscounter = 0;
			}
		}
	}
	
	public void activate() {
		active = true;
	}

	public boolean getActive() {
		return (bonusAmounts > 0) ? active : false;
	}
		
}
