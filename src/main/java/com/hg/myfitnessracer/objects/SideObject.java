/*
 * A poolable entity that draws one scenery bitmap, moves it down the screen, scales it up with its
 * y position and pushes it sideways away from the road. Each update(delta) advances a per-instance
 * frame counter that selects one of three bitmap sets, sets the draw alpha for the fade-in just
 * below y 160 and the fade-out from y 320, places the sprite and moves the position down by
 * speedYNew. Once y passes 380 the object is marked not alive, its scale is zeroed, and a new
 * random bitmap and x offset pair are drawn from the current set. Callers steer it through
 * setRight, setMoveX, setSpeedYNew, setOnGrass and setDeltaY, and onDraw then draws with the alpha
 * that update left.
 */
package com.hg.myfitnessracer.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.hg.myfitnessracer.framework.Entity;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.framework.Poolable;
import com.hg.myfitnessracer.framework.Sprite;
import com.hg.myfitnessracer.framework.SpriteSingle;
import com.hg.myfitnessracer.helper.Vector2D;

public class SideObject extends Entity implements Poolable {

	private Vector2D position;
	
	private SpriteSingle sideobjectSprite;
	
	private int startX, startY;
	
	
	private float startWidth, startHeight;

	private int width, length;
	
	private Paint testColor;
	
	/**
	 * speedYNew drives the vertical step in update; speedY, speedAdd and sideobjectYMovement are
	 * only built up there and read back through their accessors.
	 */
	private float sideobjectYMove;	
	private float sideobjectYMovement;	
	private float speedY;
	private float speedYNew;
	private boolean right;
	
	private float speedAddNull, speedAdd;
	
	private Paint transparent;
	
	private float drawWidth, drawHeigth, drawX, drawY;
	
	/**
	 * moveX is the base added to every computed x; deltaX is the outward offset that grows once y
	 * reaches 320.
	 */
	private int moveX, deltaX;
	
	private float deltaY;
	
	private boolean breakSpeed;
	
	private boolean normalSpeed;
	
	/**
	 * When true, deltaX grows by 2 per update instead of 3.
	 */
	private boolean onGrass;
	
	private float randomPosXRight, randomPosXLeft;
	
	private Vector2D scale;
	
	private Vector2D scaleNormal;
	
	private boolean alive;
	
	private int landscapeCounter;
	
	private int sideobjectVariation;
	
	private Bitmap bush1;
	private Bitmap bush2;
	private Bitmap high_grass1;
	private Bitmap high_grass2;
	private Bitmap high_grass3;
	private Bitmap grass_hill1;
	private Bitmap grass_hill2;
	private Bitmap tree1;
	private Bitmap tree2;
	private Bitmap tree3;
	private Bitmap tree4;
	private Bitmap tree5;
	private Bitmap rock1;
	private Bitmap rock2;
	private Bitmap rocky_hill;
	
	/**
	 * 0, 1 or 2; selects the bitmap set on recycle, the x offset formulas and the scale factor in
	 * scale().
	 */
	private int landscape;


	/**
	 * Loads all fifteen bitmaps, starts the sprite on bush1 and records its unscaled size as
	 * startWidth and startHeight. The object starts not alive with unit scale until scale() runs.
	 */
	public SideObject(Vector2D pos) {
		super(pos);
		
		// Multiplier used in scale(); with 2, an object reaches scale 2 at y 256.
		scaleNormal = new Vector2D(2f, 2f);
		
		alive = false;
		
		breakSpeed =false;
		normalSpeed = true;
		onGrass = false;
		
		landscapeCounter = 0;

		sideobjectVariation = (int)(Math.random()*2+1);
		
		landscape = 0;

		
		
		this.position = pos;
		
		testColor = new Paint(Color.BLUE);
		
		sideobjectYMove = 0;
		sideobjectYMovement = 0;
		speedY = 0;
		speedYNew = 0;
		right = true;
		
		// Base increment for the speedY ramp; update restores speedAdd to it on each recycle.
		speedAddNull = 0.0003f;
		speedAdd = speedAddNull;
		setAlive(false);



		transparent = new Paint();


		bush1 = GraphicsLoader.getBitmapWithName("bush1");
		bush2 = GraphicsLoader.getBitmapWithName("bush2");
		high_grass1 = GraphicsLoader.getBitmapWithName("high_grass1");
		high_grass2 = GraphicsLoader.getBitmapWithName("high_grass2");
		high_grass3 = GraphicsLoader.getBitmapWithName("high_grass3");
		grass_hill1 = GraphicsLoader.getBitmapWithName("grass_hill1");
		grass_hill2 = GraphicsLoader.getBitmapWithName("grass_hill2");
		tree1 = GraphicsLoader.getBitmapWithName("tree1");
		tree2 = GraphicsLoader.getBitmapWithName("tree2");
		tree3 = GraphicsLoader.getBitmapWithName("tree3");
		tree4 = GraphicsLoader.getBitmapWithName("tree4");
		tree5 = GraphicsLoader.getBitmapWithName("tree5");
		rock1 = GraphicsLoader.getBitmapWithName("rock1");
		rock2 = GraphicsLoader.getBitmapWithName("rock2");
		rocky_hill = GraphicsLoader.getBitmapWithName("rocky_hill");

		sideobjectSprite = new SpriteSingle(getBush1());
		
		sideobjectSprite.setDrawPosition(pos.copy());
		sideobjectSprite.getBitmap().setHasAlpha(true);

		scale = new Vector2D(1f, 1f);

		setStartX((int) position.getX());
		setStartY((int) position.getY());

		setStartWidth(sideobjectSprite.getWidth());
		setStartHeight(sideobjectSprite.getHeight());	
	}

	/**
	 * Reapplies the current scale, then draws with the transparent paint, whose alpha update set.
	 */
	@Override
	public void onDraw(Canvas canvas, Paint paint) {

		sideobjectSprite.scale(scale);
		
		sideobjectSprite.onDraw(canvas, transparent);

	}

	public void update(float delta) {
		
		this.position = getPosition();
		
		// Each instance keeps its own counter. At exactly 1000, 2000 or 3000 no branch below
		// matches, so landscape keeps its previous value for that call. Past 3000 the counter
		// returns to 0 while landscape stays 2 until the next call.
		landscapeCounter++; 

		// cycle through the three landscape types
		if(landscapeCounter < 1000) {
			landscape = 0;
		} else if (landscapeCounter > 1000 && landscapeCounter < 2000) {
			landscape = 1;
		} else if (landscapeCounter > 2000 && landscapeCounter < 3000) {
			landscape = 2;
		} else if (landscapeCounter > 3000) {
			landscapeCounter = 0;
		}
		
		// Fade-in just below y 160. At y 160 alpha is 0, and at y 161 it is 127.
		if(position.getY() < 162 && position.getY() >= 160 && transparent.getAlpha() <= 255 && transparent.getAlpha() >= 0) {
		transparent.setAlpha((int)((position.getY()-160)/2*255));			
		} else {
			transparent.setAlpha(255);
				}
		
		// Runs after the fade-in block and overrides it: alpha = (15-(y-320))/15*255, so y 320
		// gives 255, y 330 gives 85, and from y 335 it is 0.
		if(position.getY() >= 320 && position.getY() < 335 && transparent.getAlpha() <= 255 && transparent.getAlpha() >= 0) {
			transparent.setAlpha((int)((15-(position.getY()-320))/15*255));			
		} else if(position.getY() >= 335) {
			transparent.setAlpha(0);
		}

		// drawX and drawY use the length from the previous update, because setLength runs two
		// steps later.
		setDrawX(this.position.getX());
		setDrawY(this.position.getY() + getLength()/2);

		// startWidth and startHeight are set only in the constructor, from the first bitmap; they
		// are scaled by the value from the previous scale() call.
		setWidth((int)(getStartWidth()*scale.getX()));

		setLength((int)(getStartHeight()*scale.getY()));

	sideobjectSprite.drawPosition.setX(position.getX());

	// Lifts the sprite above the logical position by half the scaled length and by deltaY.
	sideobjectSprite.drawPosition.setY(position.getY()-getLength()/2 - deltaY);


		// Once y reaches 160, speedY grows by speedAdd on each call (only while alive), and
		// speedAdd itself grows by sideobjectYMove, which gives an accelerating ramp. The vertical
		// step further down reads speedYNew, not these values.
		if(position.getY() >= 160) {
			if(normalSpeed) {
				if(alive == true) {
					speedY += speedAdd;
				}
				speedAdd += sideobjectYMove;
				sideobjectYMovement += 0.0000015f;
			}
		}
		
		
		// Recycle step: the speed ramp returns to speedAddNull and the scale is zeroed. scale(),
		// called later in this update, changes nothing when y is above 380, so the zero scale
		// holds.
		if(position.getY() > 380) {

		setAlive(false);
		speedAdd = speedAddNull;
		speedY = 0f;
		sideobjectYMovement = 0f;			
								
		scale.setX(0f);
		scale.setY(0f);
		
		switch (landscape) {
		case 0:
			// (int)(Math.random()*8+1) yields 1..8.
			switch ((int) (Math.random() * 8 + 1)) {

			// Each of the eight bitmaps has chance 1/8.
			case 1: {
				 sideobjectSprite.setBitmap(bush1);
			}
				break;
			case 2: {
				 sideobjectSprite.setBitmap(bush2);
			}
				break;
			case 3: {
				 sideobjectSprite.setBitmap(high_grass1);
			}
				break;
			case 4: {
				 sideobjectSprite.setBitmap(high_grass2);
			}
				break;
			case 5: {
				 sideobjectSprite.setBitmap(high_grass3);
			}
				break;
			case 6: {
				sideobjectSprite.setBitmap(grass_hill2);
			}
				break;
			case 7: {
				sideobjectSprite.setBitmap(rock1);
			}
				break;
			case 8: {
				sideobjectSprite.setBitmap(rock2);
			}
			}
			break;

		case 1:
			// tree1 and tree3 each fill two of the seven values 1..7, so each has chance 2/7 and
			// tree2, tree4 and tree5 have 1/7 each.
			switch ((int) (Math.random() * 7 + 1)) {
			case 1:
				 sideobjectSprite.setBitmap(tree1);
				break;
			case 2:
				 sideobjectSprite.setBitmap(tree3);
				break;
			case 3:
				sideobjectSprite.setBitmap(tree1);
				break;
			case 4:
				 sideobjectSprite.setBitmap(tree2);

				break;
			case 5:
				 sideobjectSprite.setBitmap(tree3);

				break;
			case 6:
				 sideobjectSprite.setBitmap(tree4);

				break;
			case 7:
				 sideobjectSprite.setBitmap(tree5);

				break;
				
			case 8: {
					 sideobjectSprite.setBitmap(rock2);
				}
			}
			break;

		case 2:
			// Yields 1..5. rocky_hill fills two of the five cases.
			switch ((int) (Math.random() * 5 + 1)) {
			case 1:
				  sideobjectSprite.setBitmap(rocky_hill);
				 
				break;
			case 2:
				 sideobjectSprite.setBitmap(rock1);

				break;
			case 3:
				 sideobjectSprite.setBitmap(rock2);

				break;
			case 4:
				 sideobjectSprite.setBitmap(rocky_hill);

				break;
			case 5:
				 sideobjectSprite.setBitmap(grass_hill1);
				break;
			}

			break;
		}

		// Yields 1 or 2, as in the constructor: the x offset pair for the next pass.
		sideobjectVariation = (int)(Math.random()*2+1);
		
		// Resets the source rectangle to the full size of the newly chosen bitmap, so the sprite
		// reads the whole of it rather than a rectangle sized for the previous one.
		sideobjectSprite.setSourceRect(sideobjectSprite.getBitmap().getWidth(), sideobjectSprite.getBitmap().getHeight());
		}
		
		// Runs on every call, after the recycle check. For y below 160 it also forces alpha to 0,
		// overriding the 255 set above.
		scale();
		
		// From y 320, deltaX grows on each call; in the code shown it only goes back down through
		// setDeltaX.
		if(position.getY() >= 320) {
			if(!onGrass) {
				deltaX += 3;
			} else {
				deltaX += 2;
			}
		}

		// As deltaX grows, objects on the right move to larger x and objects on the left to
		// smaller x. For example, landscape 0, variation 1, moveX 0 and deltaX 6 give x 202 on the
		// right and 118 on the left.
		if (right == true) {

			if(landscape == 0) {
				switch (sideobjectVariation) {
				case 1:
					randomPosXRight = (float)(moveX + 190 + deltaX*2.0);
					break;
				case 2:
					randomPosXRight = (float)(moveX + 200 + deltaX*2.2);
					break;
				}
			} else {
				// Landscapes 1 and 2 spread faster, by 3 or 3.2 per unit of deltaX.
				switch (sideobjectVariation) {
				case 1:
					randomPosXRight = moveX + 180 + deltaX * 3;
						break;
				case 2:
					randomPosXRight = (float)(moveX + 200 + deltaX*3.2);
					break;
				}
			}
			position.setX(randomPosXRight);

			// The step is speedYNew times 330 times the frame time; for example, speedYNew 0.5 and
			// delta 0.016 move the object down by 2.64.
			position.setY(position.getY() + (speedYNew) * 330 * delta);
			
		} else {

			if (landscape == 0) {
				switch (sideobjectVariation) {
				case 1:
					randomPosXLeft = (float)(moveX + 130 - deltaX*2.0);
					break;
				case 2:
					randomPosXLeft = (float)(moveX + 120 - deltaX*2.0);
					break;
				}
			} else {
				switch (sideobjectVariation) {
				case 1:
					randomPosXLeft = moveX + 120 - deltaX * 3;
					break;
				case 2:
					randomPosXLeft = (float)(moveX + 100 - deltaX*3.2);
					break;
				}
			}
			position.setX(randomPosXLeft);
			position.setY(position.getY() + (speedYNew) * 330 * delta);
		}

		setPosition(position);
	}

	/**
	 * Builds a fresh instance at a copy of the current position. The bitmaps are loaded again, and
	 * speeds, scale, counter and side start from the constructor defaults rather than this
	 * object's state.
	 */
	@Override
	public Poolable getCopy() {
		return new SideObject(position.copy());
	}
	
	/**
	 * Scale grows linearly from y 156: (y-156)/100 times scaleNormal, or 1.2 times that in
	 * landscape 2. For example, y 160 gives 0.08, y 256 gives 2.0, and y 380 gives 4.48 (5.376 in
	 * landscape 2). Within 160..380 it also marks the object alive; below 160 it hides the object
	 * with zero scale and alpha; above 380 it changes nothing.
	 */
	public void scale() {
		if(this.position.getY() >= 160  && position.getY() <= 380) {
			setAlive(true);
			if(landscape < 2) {
				scale.setX(((position.getY()-156) * 1f / 100 ) * (scaleNormal.getX()));
				scale.setY(((position.getY()-156) * 1f / 100 ) * (scaleNormal.getY()));
			} else {
				scale.setX(((position.getY()-156) * 1.2f / 100 ) * (scaleNormal.getX()));
				scale.setY(((position.getY()-156) * 1.2f / 100 ) * (scaleNormal.getY()));
			}
		}
		if (position.getY() < 160) {
			alive = false;
			transparent.setAlpha(0);
			scale.setX(0);
			scale.setY(0);
		}
		
		sideobjectSprite.scale(scale);
	}
	
	@Override
	public boolean isAlive() {
		return alive;
	}

	@Override
	public void setAlive(boolean alive) {
		this.alive = alive;
	}
	
	public boolean isRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}

	public Vector2D getScale() {
		return scale;
	}

	public void setScale(Vector2D scale) {
		this.scale = scale;
	}

	public Sprite getsideobjectSprite() {
		return sideobjectSprite;
	}

	public void setsideobjectSprite(SpriteSingle sideobjectSprite) {
		this.sideobjectSprite = sideobjectSprite;
	}
	
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
	
	public float getsideobjectYMovement() {
		return sideobjectYMovement;
	}

	public void setsideobjectYMovement(float sideobjectYMovement) {
		this.sideobjectYMovement = sideobjectYMovement;
	}
	
	public float getsideobjectYMove() {
		return sideobjectYMove;
	}

	public void setsideobjectYMove(float sideobjectYMove) {
		this.sideobjectYMove = sideobjectYMove;
	}
	
	public float getSpeedAdd() {
		return speedAdd;
	}

	public void setSpeedAdd(float speedAdd) {
		this.speedAdd = speedAdd;
	}
	
	public float getSpeedAddNull() {
		return speedAddNull;
	}

	public void setSpeedAddNull(float speedAddNull) {
		this.speedAddNull = speedAddNull;
	}
	
	public void setSpeedY(float speedY) {
		this.speedY = speedY;
	}
	
	public float getSpeedY() {
		return speedY;
	}
	
	public int getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public float getStartWidth() {
		return startWidth;
	}

	public void setStartWidth(float startWidth) {
		this.startWidth = startWidth;
	}

	public float getStartHeight() {
		return startHeight;
	}

	public void setStartHeight(float startHeight) {
		this.startHeight = startHeight;
	}
	
	public float getDrawWidth() {
		return drawWidth;
	}

	public void setDrawWidth(float drawWidth) {
		this.drawWidth = drawWidth;
	}

	public float getDrawHeigth() {
		return drawHeigth;
	}

	public void setDrawHeigth(float drawHeigth) {
		this.drawHeigth = drawHeigth;
	}

	public float getDrawX() {
		return drawX;
	}

	public void setDrawX(float drawX) {
		this.drawX = drawX;
	}

	public float getDrawY() {
		return drawY;
	}

	public void setDrawY(float drawY) {
		this.drawY = drawY;
	}
	
	public void setDeltaY(float deltaY) {
		this.deltaY = deltaY;
	}
	
	public Vector2D getScaleNormal() {
		return scaleNormal;
	}

	public void setScaleNormal(Vector2D scaleNormal) {
		this.scaleNormal = scaleNormal;
	}
	
	public void setMoveX(int moveX) {
		this.moveX = moveX;
	}
	
	public int getMoveX() {
		return moveX;
	}
	
	public void setDeltaX(int deltaX) {
		this.deltaX = deltaX;
	}
	
	public int getDeltaX() {
		return deltaX;
	}
	
	public boolean getBreakSpeed() {
		return breakSpeed;
	}
	
	public void setBreakSpeed(boolean breakSpeed) {
		this.breakSpeed = breakSpeed;
	}
	
	public float getSpeedYNew() {
		return speedYNew;
	}
	
	public void setSpeedYNew(float speedYNew) {
		this.speedYNew = speedYNew;
	}
	
	public boolean isOnGrass() {
		return onGrass;
	}

	public void setOnGrass(boolean onGrass) {
		this.onGrass = onGrass;
	}

	public Bitmap getBush1() {
		return bush1;
	}

	public void setBush1(Bitmap bush1) {
		this.bush1 = bush1;
	}

	public Bitmap getBush2() {
		return bush2;
	}

	public void setBush2(Bitmap bush2) {
		this.bush2 = bush2;
	}

}
