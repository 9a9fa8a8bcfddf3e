/*
 * Implements a pooled road item that appears at screen y 160, grows as it moves down toward the
 * PlayerCar and is retired past y 400. update moves it along one of four lanes, rescales it from
 * its y position and marks it collected when it overlaps the car horizontally low on the screen.
 * onDraw then fades the item in, fades it out or hides it, based on the same y value and the
 * collected flag. onDraw draws with the scale left by the last update or scale() call. After a
 * pickup, setting popup lets drawPopup fade a matching effect image over successive calls.
 */
package com.hg.myfitnessracer.powerups;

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
import com.hg.myfitnessracer.objects.PlayerCar;

public class Powerup extends Entity implements Poolable  {

	private Sprite powerupSprite;
	
	private Bitmap nitro;
	private Bitmap shield;
	private Bitmap scoreBonus;
	private Bitmap timeBonus;
	private Bitmap nitroPopup;
	private Bitmap shieldPopup;
	private Bitmap scorePopup;
	private Bitmap timePopup;
	
	/**
	 * The item image and popup image are picked in the constructor by type: 1 loads the nitro
	 * images, 2 the shield, 3 the score bonus and 4 the extra time.
	 */
	private Bitmap powerupBitmap;
	private Bitmap popupBitmap;
	
	private int startX;
	private int startY;
	
	/**
	 * The current draw scale is recomputed from y by update and scale(), and scaleNormal (2,2)
	 * multiplies it.
	 */
	private Vector2D scale;
	private Vector2D scaleNormal;
	
	private boolean alive;	
	private Paint transparent;
	private Paint testColor;
	private PlayerCar pCar;
	
	private Paint popupTransparent;
	
	// controlling the speed effect for the powerup while moving on the street
	private boolean right;
	private float powerupYMove;
	private float powerupYMovement;
	
	// general speed
	private float speedY;
	
	// general speed new
	private float speedYNew;
	
	/**
	 * speedAdd is added to speedY on each update from y 160 on, and speedAdd itself grows by
	 * powerupYMove; speedAddNull is its start and reset value.
	 */
	private float speedAdd,speedAddNull;
	
	private float startWidth,startHeight;
	private float drawWidth,drawHeigth;
	private float drawX,drawY;
	
	private int width,length;
	private float deltaY;
	
	/**
	 * moveX shifts every lane sideways, and deltaX grows below y 320 to spread the lanes apart;
	 * lane 1 to 4 picks the path, while 0 leaves the item unmoved.
	 */
	private int moveX;
	private int deltaX;
	private int type;
	private int lane;
	
	private boolean breakSpeed;
	private boolean normalSpeed;
	private boolean onGrass;
	private boolean collected;
	private boolean popup;
	
	/**
	 * This is the popup opacity counter used by drawPopup, stepping down from 255 by 5.
	 */
	private int alpha;
	
	public Powerup(Vector2D position,PlayerCar pCar,int type) {
		super(position);
		scaleNormal = new Vector2D(2,2);
		alive = false;
		
		breakSpeed = false;
		normalSpeed = true;
		
		onGrass = false;
		
		this.type = 0;
		this.lane = 0;
		
		collected = false;
		alpha = 255;
		
		this.pCar = pCar;
		
		testColor = new Paint(Color.BLUE);
        transparent = new Paint();
        
        powerupYMove = 0;
        powerupYMovement = 0;
        speedY = 0;
        speedYNew = 0;
        
        right = true;
        speedAddNull = 3.0E-4f;
        speedAdd = speedAddNull;
        setAlive(false);
        
        transparent = new Paint();
        popupTransparent = new Paint();
		
        this.type = type;
        
		nitro = GraphicsLoader.getBitmapWithName("nitro_item");
		shield = GraphicsLoader.getBitmapWithName("shield_item");
		scoreBonus = GraphicsLoader.getBitmapWithName("score_item");
		timeBonus = GraphicsLoader.getBitmapWithName("time_item");
        
		nitroPopup = GraphicsLoader.getBitmapWithName("nitro_effect");
		shieldPopup = GraphicsLoader.getBitmapWithName("shield_effect");
		scorePopup = GraphicsLoader.getBitmapWithName("bonus_effect");
		timePopup = GraphicsLoader.getBitmapWithName("extratime_effect");
		
        if ( type == 1 ) {
        	powerupBitmap = nitro;
        	popupBitmap = nitroPopup;
        }
        else if ( type == 2 ) {
        	powerupBitmap = shield;
        	popupBitmap = shieldPopup;
        }
		if ( type == 3 ) {
        	powerupBitmap = scoreBonus;
			popupBitmap = scorePopup;
        }
		if ( type == 4 ) {
			powerupBitmap = timeBonus;
			popupBitmap = timePopup;
		}
        
        // The sprite gets its own copy of the start position, and update overwrites its
        // drawPosition each call.
        powerupSprite = new SpriteSingle(powerupBitmap);
        powerupSprite.setDrawPosition( position.copy() );
        
        powerupSprite.getBitmap().setHasAlpha(true);
        
        this.scale = new Vector2D(1,1);
        
		// The unscaled sprite size is kept so that update can derive width and length from the
		// current scale.
		setStartX((int) getPosition().getX());
		setStartY((int) getPosition().getY());
		setStartWidth(powerupSprite.getWidth());
		setStartHeight(powerupSprite.getHeight());
        
	}
	

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		powerupSprite.scale(scale);
		
		// fade in right after the spawn line
		if ( getPosition().getY() < 162 && getPosition().getY() >= 160 && transparent.getAlpha() <= 255 && !collected ) {
			transparent.setAlpha( (int) ( ( (getPosition().getY()-160) / 3) * 255));
		}
		else {
			transparent.setAlpha(255);
		}
		
		// fade out near the bottom of the street
		if ( getPosition().getY() >= 380 && getPosition().getY() < 400 && transparent.getAlpha() <= 255 && transparent.getAlpha() >= 0 && !collected ) {
			transparent.setAlpha( (int) ( ( (400-getPosition().getY()) / 20) * 255));
		}
		else if ( getPosition().getY() >= 400) {
			transparent.setAlpha(0);
		}
		
		// A collected item stays invisible at any position.
		if (collected) {
			transparent.setAlpha(0);
		}
		powerupSprite.onDraw(canvas, transparent);
	}
	
	/**
	 * Draws the effect image centered on (160,160) while popup is set, lowering alpha by 5 per
	 * call; the new alpha takes effect on the following call. Starting from 255, it draws 51 times
	 * down to 0, and then the next call clears popup and restores 255.
	 */
	public void drawPopup(Canvas canvas) {
		if ( popup ) {
			if ( this.alpha >= 5 ) {
				canvas.drawBitmap(popupBitmap, 160 - popupBitmap.getWidth()/2, 160 - popupBitmap.getHeight()/2, popupTransparent);
				alpha -= 5;
				popupTransparent.setAlpha(alpha);
			}
			else {
				popup = false;
				alpha = 255;
			}
		}
	}

	public void update() {
		// drawY and the sprite offset use the length from the previous call, because length is
		// recomputed only afterwards from the start height and the current scale.
		setDrawX(getPosition().getX());
		setDrawY(getPosition().getY()+getLength()/2);
		setWidth((int) (getStartWidth()*scale.getX()));
		setLength((int) (getStartHeight()*scale.getY()));
		
		powerupSprite.drawPosition.setX( getPosition().getX() );
		powerupSprite.drawPosition.setY( getPosition().getY()-getLength()/2-deltaY );
		
		
		// speedY rises by speedAdd only while the item is alive, and speedAdd rises by
		// powerupYMove; the position step below uses speedYNew, not speedY.
		if (getPosition().getY() >= 160 && normalSpeed) {
			if (alive)
				speedY += speedAdd;
			speedAdd += powerupYMove;
			powerupYMovement += 1.5E-6f;
		}
		
		// Past y 400 the item is retired: it is marked not alive, its speeds return to their start
		// values and its scale drops to 0.
		if (getPosition().getY() > 400) {
			setAlive(false);
			speedAdd = speedAddNull;
			speedY = 0;
			powerupYMovement = 0;
			scale.setX(0);
			scale.setY(0);
		}

		// Scale grows linearly with y: y 258 gives (100*0.7/100)*2 = 1.4, and y 400 gives about
		// 3.39.
		if ((getPosition().getY() >= 160) && (getPosition().getY() <= 400)) { 
			setAlive(true);
			transparent.setAlpha(255);
			scale.setX(((getPosition().getY()-158) * 0.7f)/100*scaleNormal.getX());
			scale.setY(((getPosition().getY()-158) * 0.7f)/100*scaleNormal.getY());
		}
		if (getPosition().getY() < 160) {
			alive = false;
			transparent.setAlpha(0);
			scale.setX(0);
			scale.setY(0);
		}
		// From y 320 on, each update widens deltaX by 3, or by 2 on grass, so the lanes fan out
		// sideways.
		if (getPosition().getY() >= 320) {
			if (!onGrass) {
				deltaX += 3;
			}
			else {
				deltaX += 2;
			}
		}
		// Outer lanes 1 and 4 sit 0.75 of deltaX from moveX+160, and inner lanes 2 and 3 sit
		// deltaX/4 away using integer division; with deltaX 9, lane 1 is 6.75 left and lane 2 is 2
		// left. Each lane moves down by speedYNew*20 per call.
		switch (lane) {
			case 1 : getPosition().setX(moveX+160-deltaX*0.75f);getPosition().setY(getPosition().getY()+speedYNew*20);break;
			case 2 : getPosition().setX(moveX+160-deltaX/4);getPosition().setY(getPosition().getY()+speedYNew*20);break;
			case 3 : getPosition().setX(moveX+160+deltaX/4);getPosition().setY(getPosition().getY()+speedYNew*20);break;
			case 4 : getPosition().setX(moveX+160+deltaX*0.75f);getPosition().setY(getPosition().getY()+speedYNew*20);break;
		}
		
		// collected when overlapping the player car horizontally near the bottom
		if ( (getPosition().getX() > pCar.getPosition().getX() - powerupBitmap.getWidth()) && (getPosition().getX() + powerupBitmap.getWidth() < pCar.getPosition().getX() + pCar.getBitmap().getWidth() + powerupBitmap.getWidth()) && getPosition().getY() >= 280 ) {
			collected = true;
			transparent.setAlpha(0);
		}
		
		// Clearing the flag past y 400 lets a later spawn show the item again.
		if (collected && getPosition().getY() > 400) {
			collected = false;
		}
	}

	/**
	 * The copy is built fresh from the same position, car and type, so lane, speeds and flags
	 * start from their constructor values.
	 */
	@Override
	public Poolable getCopy() {
		
		return new Powerup(getPosition().copy(), pCar, type);
	}
	
	/**
	 * Scales without the 0.7 factor and applies the result to the sprite at once, so y 258 gives
	 * 2.0. From y 321 on, the scale is left as it was.
	 */
	public void scale(){
		if ((getPosition().getY() >= 160) && (getPosition().getY() <= 320)) { 
			setAlive(true);
			scale.setX(((getPosition().getY()-158) * 1.0f / 100)*scaleNormal.getX());
			scale.setY(((getPosition().getY()-158) * 1.0f / 100)*scaleNormal.getY());
		}
		if (getPosition().getY() < 160) {
			alive = false;
			scale.setX(0);
			scale.setY(0);
		}
		powerupSprite.scale(scale);
	}

	/**
	 * Places the item, alive, on the y 160 spawn line in the given lane; x, deltaX and the speeds
	 * are left as they are.
	 */
	public void spawn(int lane){
		if (!alive)
			alive = true;
		this.lane = lane;
        getPosition().setY(160);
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

	
	public float getPowerupYMovement() {
		return powerupYMovement;
	}


	public void setPowerupYMovement(float powerupYMovement) {
		this.powerupYMovement = powerupYMovement;
	}


	public float getPowerupYMove() {
		return powerupYMove;
	}


	public void setPowerupYMove(float powerupYMove) {
		this.powerupYMove = powerupYMove;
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

	
	/**
	 * update subtracts deltaY from the sprite's draw y, lifting the sprite above the entity
	 * position.
	 */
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

	public boolean getBreakSpeed(){
		return breakSpeed;
	}
	
	public void setBreakSpeed(boolean breakSpeed){
		this.breakSpeed = breakSpeed;
	}


	/**
	 * speedYNew*20 is the downward step per update in every lane.
	 */
	public void setSpeedYNew(float speedYNew) {
		this.speedYNew = speedYNew;
	}


	public float getSpeedYNew() {
		return speedYNew;
	}


	public boolean isOnGrass() {
		return onGrass;
	}


	/**
	 * On grass, the lane spread grows by 2 instead of 3 per update below y 320.
	 */
	public void setOnGrass(boolean onGrass) {
		this.onGrass = onGrass;
	}

	public boolean isCollected() {
		return collected;
	}
	
	public void setCollected(boolean collected) {
		this.collected = collected;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public boolean isPopup() {
		return popup;
	}
	
	/**
	 * Setting this to true starts the effect fade drawn by drawPopup, which clears the flag when
	 * the fade is done.
	 */
	public void setPopup(boolean popup) {
		this.popup = popup;
	}
}
