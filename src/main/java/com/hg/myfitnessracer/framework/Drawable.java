/*
 * The contract for anything that paints itself onto a canvas using a given paint.
 */
package com.hg.myfitnessracer.framework;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Drawable {
	public void onDraw(Canvas canvas, Paint paint);
}
