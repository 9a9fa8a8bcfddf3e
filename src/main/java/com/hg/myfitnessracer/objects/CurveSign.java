/*
 * Moves one curve warning sign down the road toward the viewer. Each update fades the sign near
 * its top and bottom limits, picks the left or right bitmap, sizes it from its y position, and
 * then steps it down by speedYNew times the frame delta while setting x from moveX and deltaX. The
 * sign counts as alive only while y lies between 160 and 500; once it drops past 500, its speed
 * build-up is reset. Callers set the steering and speed values, call update and then call onDraw,
 * which applies the current scale to the sprite and draws it with the sign's own fading paint.
 */
package com.hg.myfitnessracer.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.hg.myfitnessracer.framework.Entity;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.framework.Poolable;
import com.hg.myfitnessracer.framework.Sprite;
import com.hg.myfitnessracer.framework.SpriteSingle;
import com.hg.myfitnessracer.helper.Vector2D;

public class CurveSign extends Entity implements Poolable{
	
	private Sprite curveSignSprite;
	private Bitmap curveSignLeft;
	private Bitmap curveSignRight;
	private boolean alive  = false;
	private Vector2D position;
	private Vector2D scale;
	/**
	 * Base scale multiplied into the factor derived from y, which doubles the sign's size.
	 */
	private Vector2D scaleNormal = new Vector2D(2,2);
	private float signYMove;
	private float signYMovement;
	private float speedY;
	
	private boolean breakSpeed = false;
	private boolean normalSpeed = true;
	
	private float speedYNew;
	private boolean onGrass = false;
	
	private boolean right;
	private float speedAddNull;
	private float speedAdd;
	/**
	 * The alpha of this paint carries the fade, and onDraw draws with this paint.
	 */
	private Paint transparent;
	private int width;
	private int length;
	
	
	private int startX;
	private int startY;
	private float startWidth;
	private float startHeight;
	private float drawX;
	private float drawY;
	private float drawWidth;
	private float drawHeigth;
	
	private float deltaY;
	private int moveX;
	private int deltaX;
	private float lastDeltaX = 0;
	private float actualDeltaX = 0;
		
	public CurveSign(Vector2D position){
		super(position);
		this.position = position;
		
		
		
		signYMove = 0;
		signYMovement = 0;
		speedY = 0;
		speedYNew = 0;
		right = true;
		// Starting value of speedAdd, restored each time the sign drops past 500.
		speedAddNull = 0.0003f;
		speedAdd = speedAddNull;
		this.setAlive(false);
		transparent =  new Paint();
		curveSignLeft = GraphicsLoader.getBitmapWithName("curveleft");
		curveSignRight = GraphicsLoader.getBitmapWithName("curveright");
		
		curveSignSprite = new SpriteSingle(curveSignLeft);
		curveSignSprite.setDrawPosition(position.copy());
		curveSignSprite.getBitmap().setHasAlpha(true);
		scale = new Vector2D(1f, 1f);
		
		
		setStartX((int)getPosition().getX());
		setStartY((int)getPosition().getY());
		// Taken before any scaling, so width and length later come out as these sizes times the
		// scale.
		setStartWidth(curveSignSprite.getWidth());
		setStartHeight(curveSignSprite.getHeight());
		
	}
	
	@Override
	public void onDraw(Canvas canvas, Paint transparent) {
		
		curveSignSprite.scale(scale);
		// The paint passed in is not used; this sign's own paint supplies its fade.
		curveSignSprite.onDraw(canvas, this.transparent);
	
	}
	
	public void update(float framedelta) {
			
		position = getPosition();
		// fade in near the top edge
		if(position.getY() < 162 && position.getY() >= 160 && transparent.getAlpha() <= 255 && transparent.getAlpha() >= 0){
			transparent.setAlpha((int) (255*((position.getY()-160)/2)));
		}else{
			transparent.setAlpha(255);
		}
		
		// fade out near the bottom edge
		if(position.getY() >= 480 && position.getY() < 500 && transparent.getAlpha() <= 255 && transparent.getAlpha() >= 0){
			// For y 490, alpha is 255 × 10/20 = 127, and from 500 on it is 0. Both checks use the
			// position from before this frame's move.
			transparent.setAlpha((int) (255*((20-(position.getY()-480))/20)));
		}else if(position.getY() >= 500){
			transparent.setAlpha(0);
		}
		
		if(right){
			// When right is true the curveSignLeft bitmap is shown, and when it is false
			// curveSignRight is shown.
			curveSignSprite.setBitmap(curveSignLeft);
		}else{
			curveSignSprite.setBitmap(curveSignRight);
		}
		
		setDrawX(position.getX());
		// These lines use the scale and length left by the previous update, because both are
		// recomputed further down.
		setDrawY(position.getY()+getLength()/2);
		
		setWidth((int)(getStartWidth() * scale.getX()));
		setLength((int)(getStartHeight() * scale.getY()));
		
		curveSignSprite.drawPosition.setX(position.getX());
		curveSignSprite.drawPosition.setY(position.getY() - getLength()/2 - deltaY);
		
		// From y 160 on, speedY, speedAdd and signYMovement build up each frame, with speedAdd
		// gaining signYMove per frame, but the y step below uses speedYNew.
		if(position.getY() >= 160 && normalSpeed){
			if(alive)
				speedY += speedAdd;
			speedAdd += signYMove;
			signYMovement += 0.0000015f;
		}
		

		// Passing 500 resets the speed build-up and hides the sign by giving it zero scale.
		if(position.getY() > 500){
			setAlive(false);
			speedAdd = speedAddNull;
			speedY = 0;
			signYMovement = 0;
			scale.setX(0);
			scale.setY(0);
			
		}
		
		if(position.getY() >= 160 && position.getY() <= 500){
			this.setAlive(true);
			// The scale grows linearly with y as (y − 150) × 0.008 × 2, so y 160 gives 0.16 and y
			// 400 gives 4.0.
			scale.setX(((position.getY()-150)*0.8f/100) * scaleNormal.getX());
			scale.setY(((position.getY()-150)*0.8f/100) * scaleNormal.getY());
		}
		if(position.getY() < 160){
			// Above y 160 the sign is hidden by zero alpha and zero scale.
			alive = false;
			transparent.setAlpha(0);
			scale.setX(0);
			scale.setY(0);
		}
		
		if(right){
				// Example with moveX 10 and deltaX 5: a right sign sits at x 180 + 12 + 7 = 199
				// and a left sign at 140 + 12 − 7 = 145. The y step is speedYNew × 330 ×
				// framedelta, so longer frames move the sign further.
				position.setX((float) (180.0 + moveX*1.2 + deltaX*1.4));
				position.setY(position.getY() + speedYNew * 330*framedelta);
		}
		else{
				position.setX((float) (140.0 + moveX*1.2 - deltaX*1.4));
				position.setY(position.getY() + speedYNew * 330*framedelta);
		}
		
		lastDeltaX = deltaX;
		
		// Writes the moved position back to the entity.
		this.setPosition(position);
		
	}

	
	@Override
	public Poolable getCopy() {
		
		// The copy is a new sign at the same position with constructor state: not alive, with zero
		// speeds and the base speedAdd.
		return new CurveSign(position.copy());
	}
	
	public void scale() {
			
		// A different curve from the one in update: (y − 130) / 100 × 2, which gives 0.6 at y 160
		// and 3.8 at y 320. Above 320 the scale is left unchanged.
		if(position.getY() >= 160  && position.getY() <= 320){
			this.setAlive(true);
			scale.setX(((position.getY()-130)*1/100) * scaleNormal.getX());
			scale.setY(((position.getY()-130)*1/100) * scaleNormal.getY());
		}
		if(position.getY() < 160){
			alive = false;
			scale.setX(0);
			scale.setY(0);
		}
			
		curveSignSprite.scale(scale);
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
	public Sprite getCurveSign() {
		return curveSignSprite;
	}
	public void setCurveSign(Sprite curveSign) {
		this.curveSignSprite = curveSign;
	}
	public Bitmap getCurveSignLeft() {
		return curveSignLeft;
	}
	public void setCurveSignLeft(Bitmap curveSignLeft) {
		this.curveSignLeft = curveSignLeft;
	}
	public Bitmap getCurveSignRight() {
		return curveSignRight;
	}
	public void setCurveSignRight(Bitmap curveSignRight) {
		this.curveSignRight = curveSignRight;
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

	public float getSignYMovement() {
		return signYMovement;
	}
	public void setSignYMovement(float signYMovement) {
		this.signYMovement = signYMovement;
	}
	public float getSignYMove() {
		return signYMove;
	}
	public void setSignYMove(float signYMove) {
		this.signYMove = signYMove;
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
	public void setDeltaY(float deltaY){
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
	
}
