/*
 * A SpriteSingle with nothing added; it draws its whole bitmap.
 */
package com.hg.myfitnessracer.framework;

import android.graphics.Bitmap;

public class CarSprite extends SpriteSingle{

	public CarSprite(Bitmap bitmap) {
		super(bitmap);
	}
}
