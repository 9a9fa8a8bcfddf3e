/*
 * Moves a checkpoint sprite down the road and scales and fades it by its y position. update() runs
 * first: it sets the paint alpha and the scale from the current y, places the sprite, and then
 * moves the entity to a new x and y. onDraw() then applies that scale and alpha. Below y 160 or
 * past 500 the checkpoint is not alive and has zero scale, and past 500 its speed values go back
 * to their start values.
 */
package com.hg.myfitnessracer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.hg.myfitnessracer.framework.Entity;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.framework.Poolable;
import com.hg.myfitnessracer.framework.SpriteSingle;
import com.hg.myfitnessracer.helper.Vector2D;

public class Checkpoint extends Entity implements Poolable {
	
	private int startX;
	private int startY;
	
	private float startWidth;
	private float startHeight;
	private float drawWidth;
	private float drawHeigth;
	private float drawX;
	private float drawY;
	
	private float checkpointYMove;
	
	private float checkpointYMovement;
	
	private float speedY;
	private Paint transparent;
	
	private SpriteSingle checkpointSprite;
	private Vector2D scale;
	private Vector2D scaleNormal = new Vector2D(1.8f, 1.8f);
	private int width;
	private int length;
	private boolean alive =  false;
	private float speedAdd;
	private float speedAddNull;
	private int moveX;
	private int deltaX; 
	private boolean right = true;
	private boolean breakSpeed = false;
	private float speedYNew;
	private String device;
	private boolean normalSpeed = true;
	private boolean onGrass = false;
	private float lastDeltaX=0;
	private float deltaY;
	private float actualDeltaX=0;
	private boolean popUp = false;
	
	private Vector2D position;
	
	public Checkpoint(Vector2D position, String device) {
		super(position);
		this.position=position;
		this.device= device;
		
		checkpointYMove = 0;
		checkpointYMovement=0;
		speedY=0;
		speedYNew=0;
		// speedAddNull is the starting value of speedAdd, and update() puts speedAdd back to it
		// once the checkpoint passes y 500.
		speedAddNull=0.0003f;
		speedAdd=speedAddNull;
		setAlive(false);
		
		transparent =  new Paint();
		checkpointSprite = new SpriteSingle(GraphicsLoader.getBitmapWithName("checkpoint"));
		checkpointSprite.setDrawPosition(new Vector2D(position.copy().getX(), position.copy().getY() ));
		checkpointSprite.getBitmap().setHasAlpha(true);
		scale = new Vector2D(1f, 1f);
		setStartX((int)this.getPosition().getX());
		setStartY((int)this.getPosition().getY());
		
		// The sprite's unscaled size is the base that update() multiplies by the scale to get
		// width and length.
		setStartWidth(checkpointSprite.getWidth());
		setStartHeight(checkpointSprite.getHeight());
				
	}
	
	@Override
	public void onDraw(Canvas canvas, Paint p) {
		// The scale and alpha drawn here are the ones the last update() call left, so update must
		// run before drawing to show the current frame.
		checkpointSprite.scale(scale);
		checkpointSprite.onDraw(canvas, transparent);	
	}
	
	public void update(float framedelta) {
		position = getPosition();
		
		// Fade-in band: at y 161 the alpha is 255 * (1/3), which is 85.
		if (position.getY()<162 && position.getY()>=160 && transparent.getAlpha()<=255 && transparent.getAlpha()>=0){
			transparent.setAlpha((int) (255 *((position.getY()-160)/3)));
		} else {
			transparent.setAlpha(255);
		}
		
		// Fade-out band: at y 490 the alpha is 255 * (20 - 10) / 20, which is 127, and from y 500
		// on it is 0.
		if (position.getY()>=480 && position.getY()<500 && transparent.getAlpha()<=255 && transparent.getAlpha()>=0){
			transparent.setAlpha((int) (255 *((20-(position.getY()-480)) /20)));
		}else if (position.getY()>=500){
			transparent.setAlpha(0);
		}
		
		setDrawX(position.getX());
		setDrawY(position.getY() + getLength()/2);
		// Width and length use the scale from the previous update, because the scale is recomputed
		// further down.
		setWidth((int) (getStartWidth()*scale.getX()));
		setLength((int) (getStartHeight()*scale.getY()));
		checkpointSprite.drawPosition.setX(position.getX());
		// The sprite is lifted half its scaled length above the position and then shifted up by
		// deltaY.
		checkpointSprite.drawPosition.setY(position.getY()- getLength()/2-deltaY);
		
		// Once on screen, speedY grows by speedAdd on each call while alive, and speedAdd itself
		// grows by checkpointYMove.
		if (position.getY()>=160 && normalSpeed){
			if (alive == true){
				speedY=speedY + speedAdd;
			}
			speedAdd += checkpointYMove;
			checkpointYMovement+=0.000001500f;
		}
		// Past y 500 the checkpoint goes back to its start state: speeds are reset and it is
		// shrunk to nothing.
		if (position.getY()>500){
			setAlive(false);
			speedAdd=speedAddNull;
			speedY=0;
			checkpointYMovement=0;
			scale.setX(0);
			scale.setY(0);
		}
		if (position.getY()>=160 && position.getY()<=500){
			setAlive(true);
			// The scale grows linearly with y: at y 160 it is 10 * 0.8 / 100 * 1.8, which is
			// 0.144, and at y 500 it is 5.04.
			scale.setX( ((position.getY()-150)*0.8f)/100 * scaleNormal.getX()); 
			scale.setY( ((position.getY()-150)*0.8f)/100 * scaleNormal.getY());
		} 
		if (position.getY()<160){
			alive=false;
			transparent.setAlpha(0);
			scale.setX(0);
			scale.setY(0);
		}
		
		// x is centred at 160 plus moveX, offset by 0.8 of deltaX: with moveX 0 and deltaX 50 it
		// is 200 on the right and 120 otherwise. y advances by speedYNew * 330 * framedelta, so
		// 0.5 and 0.016 give 2.64.
		if (right){
			position.setX((float) (moveX + 160 + (deltaX*0.8)));
			position.setY( position.getY()  + speedYNew *330 * framedelta);
		}else {
			position.setX((float) (moveX + 160 - (deltaX*0.8)));
			position.setY( position.getY()  + speedYNew *330 * framedelta);
		}
		
		lastDeltaX = deltaX;
		
		setPosition(position);
		
	}

	@Override
	public Poolable getCopy() {
		// Builds a fresh checkpoint at a copy of the current position, so the copy does not share
		// this position object.
		return new Checkpoint(position.copy(), device);
	}
	
	/**
	 * A steeper scaling than update() uses, applied to the sprite at once. It works only between y
	 * 160 and 320: at y 160 it gives 30 / 100 * 1.8, which is 0.54.
	 */
	public void scale(){
		if (position.getY()>=160 && position.getY()<=320){
			setAlive(true);
			scale.setX( ((position.getY()-130)*1f)/100 * scaleNormal.getX()); 
			scale.setY( ((position.getY()-130)*1f)/100 * scaleNormal.getY());
			}
		if (position.getY()<160) {
			alive=false;
			scale.setX(0);
			scale.setY(0);
		}
		
		checkpointSprite.scale(scale);
	}

	@Override
	public boolean isAlive() {
		return alive;
	}

	@Override
	public void setAlive(boolean alive) {
		this.alive = alive;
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

	public float getCheckpointYMovement() {
		return checkpointYMovement;
	}



	public void setCheckpointYMovement(float checkpointYMovement) {
		this.checkpointYMovement = checkpointYMovement;
	}



	public float getCheckpointYMove() {
		return checkpointYMove;
	}



	public void setCheckpointYMove(float checkpointYMove) {
		this.checkpointYMove = checkpointYMove;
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
		this.moveX= moveX;
	}
	
	public int getMoveX(){
		return moveX;
		
	}

	public void setDeltaX(int deltaX) {
		this.deltaX = deltaX;
	}
	
	public int getDeltaX(){
		return deltaX;
		
	}

	

	public boolean getBreakSpeed( ) {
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

	public boolean isPopUp() {
		return popUp;
	}

	public void setPopUp(boolean popUp) {
		this.popUp = popUp;
	}
}
