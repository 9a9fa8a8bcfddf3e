/*
 * Moves a roadside sign down the screen and makes it grow, fade and drift sideways as its Y rises.
 * Each update reads the entity position and sets the alpha of its own Paint. It then sizes the
 * sign from the scale left by the previous frame and computes a new scale, drift and position;
 * onDraw later applies that scale and paint. Below Y 160 the sign is hidden and not alive, from
 * 160 to 380 it is alive and grows, and past 380 its speed terms reset and it is marked not alive.
 * X comes from the chosen side, a caller's offset and a drift counter, while the Y step comes from
 * speedYNew.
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

public class Sign extends Entity implements Poolable {

  /**
   * Reference refreshed from getPosition at the start of every update; getCopy builds new signs
   * from it.
   */
  private Vector2D           position;
  private Paint              testColor;
  /**
   * Paint handed to the sprite on every draw; only its alpha changes, and that alone makes the
   * sign fade in and out.
   */
  private Paint              transparent;
  /**
   * Added to speedAdd on each update while Y is at least 160; it starts at 0, so speedAdd stays
   * fixed until a caller sets it.
   */
  private float              signYMove;
  /**
   * Grows by 1.5e-6 per update while Y is at least 160 and goes back to 0 on reset; it is read
   * only through its getter.
   */
  private float              signYMovement;
  /**
   * Grows by speedAdd on each update while alive at Y 160 or more, and is zeroed on reset; the Y
   * step uses speedYNew, not this.
   */
  private float              speedY;
  /**
   * Set by the caller; update moves Y by speedYNew * 330 * framedelta.
   */
  private float              speedYNew;
  /**
   * True puts the sign at base X 180 with drift added, false at base X 140 with drift subtracted.
   */
  private boolean            right;
  /**
   * Value speedAdd starts from and returns to past Y 380.
   */
  private float              speedAddNull;
  private float              speedAdd;

  private Bitmap             sign;

  private Sprite             signSprite;
  private Vector2D           scale;
  /**
   * Multiplier for both scale axes, (2, 2) from the constructor.
   */
  private Vector2D           scaleNormal;
  private int                startX;
  private int                startY;
  private float              startWidth;
  private float              startHeight;
  private float              drawX;
  private float              drawY;
  private float              drawWidth;
  private float              drawHeigth;
  private int                width;
  private int                length;
  /**
   * Extra upward shift subtracted from the sprite's draw Y.
   */
  private float              deltaY;
  /**
   * Offset from the caller, weighted by 1.2 in the X formula.
   */
  private int                moveX;
  private boolean            alive;
  /**
   * Sideways drift counter; update only increases it, and only setDeltaX lowers it.
   */
  private int                deltaX;
  private boolean            breakSpeed;
  private boolean            normalSpeed;
  /**
   * Slows the drift past Y 320 from 3 to 2 per update.
   */
  private boolean            onGrass;

  /**
   * Starts the sign hidden and not alive, with speedAdd at its reset value, and records the start
   * position and the unscaled sprite size that width and length are derived from.
   */
  public Sign(final Vector2D position) {
    super(position);
    scaleNormal = new Vector2D(2F, 2F);
    alive = false;
    breakSpeed = false;
    normalSpeed = true;
    onGrass = false;
    this.position = position;
    this.testColor = new Paint(Color.RED);
    this.signYMove = 0;
    this.signYMovement = 0;
    this.speedY = 0;
    this.speedYNew = 0;
    this.right = true;
    this.speedAddNull = 0.0003f;
    this.speedAdd = this.speedAddNull;
    setAlive(false);
    this.transparent = new Paint();

    // Create Sign
    this.sign = GraphicsLoader.getBitmapWithName("sign1");
    this.signSprite = new SpriteSingle(this.sign);

    this.signSprite.setDrawPosition(position.copy());
    this.signSprite.getBitmap().setHasAlpha(true);
    // Until the first update changes it, scale is (1, 1), so the first width and length are the
    // full sprite size.
    this.scale = new Vector2D(1, 1);
    this.setStartX((int) this.getPosition().getX());
    this.setStartY((int) this.getPosition().getY());
    this.setStartWidth(this.signSprite.getWidth());
    this.setStartHeight(this.signSprite.getHeight());

  }

  /**
   * Ignores the paint argument and draws with the sign's own alpha paint, after applying the scale
   * left by the latest update or scale call.
   */
  @Override
  public void onDraw(final Canvas canvas, final Paint paint) {
    this.signSprite.scale(this.scale);
    this.signSprite.onDraw(canvas, this.transparent);
  }

  /**
   * Advances the sign one frame; framedelta affects only the Y step.
   */
  public void update(final float framedelta) {

    // Order matters. Alpha and size use the Y this call starts with and the scale left by the
    // previous call, before scale and position change below. drawY uses the length from the
    // previous call, since setLength comes after it. Y 160 to 161 fades in as 255 * (Y - 160) / 2,
    // e.g. 127 at Y 161; any other Y gets 255 unless the next block changes it.
    this.position = this.getPosition();
    // //////////////////////////////////
    // Alpha
    // //////////////////////////////////
    if (this.position.getY() < 160 + 2 && this.position.getY() >= 160 && this.transparent.getAlpha() <= 255 && this.transparent.getAlpha() >= 0)
      this.transparent.setAlpha((int) (255 * ((this.position.getY() - 160) / 2)));
    else this.transparent.setAlpha(255);
    // From Y 320 to 334 the sign fades out evenly; from 335 on it is fully transparent.
    if (this.position.getY() >= 320 && this.position.getY() < 320 + 15 && this.transparent.getAlpha() <= 255 && this.transparent.getAlpha() >= 0) {
      // For example, at Y 325 alpha is 255 * (15 - 5) / 15 = 170.
      this.transparent.setAlpha((int) (255 * ((15 - (this.position.getY() - 320)) / 15F)));
    } else if (this.position.getY() >= 320 + 15) this.transparent.setAlpha(0);
    // Width and length are the start size times the current scale, e.g. a 40-pixel-high bitmap at
    // scale 0.5 gives length 20.
    this.setDrawX(this.position.getX());
    this.setDrawY(this.position.getY() + (this.getLength() / 2));
    this.setWidth((int) (this.getStartWidth() * this.scale.getX()));
    this.setLength((int) (this.getStartHeight() * this.scale.getY()));

    this.signSprite.drawPosition.setX(this.position.getX());
    // The sprite's draw Y sits half the length above the position, then deltaY higher still.
    this.signSprite.drawPosition.setY(this.position.getY() - (this.getLength() / 2) - this.deltaY);

    // ////////////////////////////////////////
    // Gravity of Sign
    // ////////////////////////////////////////
    if (this.position.getY() >= 160 && this.normalSpeed) {
      // speedY grows only while alive, and speedAdd grows by signYMove, so a nonzero signYMove
      // makes speedY grow faster each frame.
      if (this.alive) this.speedY += this.speedAdd;
      this.speedAdd += this.signYMove;
      this.signYMovement += 1.5e-6f;
    }
    // Past Y 380 the speed terms return to their start values and scale drops to zero; alive stays
    // false because the scale block below reaches only Y 380.
    if (this.position.getY() > 380) {
      setAlive(false);
      this.speedAdd = this.speedAddNull;
      this.speedY = 0;
      this.signYMovement = 0;
      // Reset
      this.scale.setX(0);
      this.scale.setY(0);
    }
    // Scale
    if (this.position.getY() >= 160 && this.position.getY() <= 380) {
      setAlive(true);
      // Scale grows linearly with Y: at Y 160 it is 6 * 0.8 / 100 * 2 = 0.096, at Y 380 it is 226
      // * 0.8 / 100 * 2 = 3.616.
      this.scale.setX(((this.position.getY() - 154) * 0.8f) / 100 * this.scaleNormal.getX());
      this.scale.setY(((this.position.getY() - 154) * 0.8f) / 100 * this.scaleNormal.getY());
    }
    // Below Y 160 the sign is hidden twice over, by zero alpha and zero scale.
    if (this.position.getY() < 160) {
      this.alive = false;
      this.transparent.setAlpha(0);
      this.scale.setX(0);
      this.scale.setY(0);

    }
    // Drift sideways once past 320
    if (this.position.getY() >= 320) {
      // Drift builds up each frame, so X moves outward by a steady 4.2 pixels per update off grass
      // (3 * 1.4), or 2.8 on grass.
      if (!this.onGrass) this.deltaX += 3;
      else this.deltaX += 2;
    }

    if (this.right) {
      // X is rebuilt each frame rather than moved: moveX 10 and deltaX 6 give 180 + 12 + 8.4 =
      // 200.4 on the right, and 140 + 12 - 8.4 = 143.6 on the left.
      this.position.setX((float) (180 + this.moveX * 1.2 + (this.deltaX * 1.4)));
      // For example, speedYNew 0.01 at framedelta 0.016 moves Y by 0.01 * 330 * 0.016 = 0.0528.
      this.position.setY(this.position.getY() + (this.speedYNew * 330 * framedelta));
    } else {
      this.position.setX((float) (140 + this.moveX * 1.2 - (this.deltaX * 1.4)));
      this.position.setY(this.position.getY() + (this.speedYNew * 330 * framedelta));
    }

    // Writes the moved vector back to the entity.
    setPosition(this.position);
  }

  @Override
  public Poolable getCopy() {
    // The copy is built fresh from the position alone, so speed, drift, side and offset fields
    // start at their constructor values rather than this sign's.
    return new Sign(this.position.copy());
  }

  /**
   * Recomputes scale from the current Y and applies it to the sprite without moving anything; it
   * uses the update formula only up to Y 320, so from Y 320 to 380 it keeps the previous scale.
   */
  public void scale() {
    // Scale
    if (this.position.getY() >= 160 && this.position.getY() <= 320) {
      setAlive(true);
      this.scale.setX(((this.position.getY() - 154) * 0.8f) / 100 * this.scaleNormal.getX());
      this.scale.setY(((this.position.getY() - 154) * 0.8f) / 100 * this.scaleNormal.getY());
    }
    if (this.position.getY() < 160) {
      this.alive = false;
      this.scale.setX(0);
      this.scale.setY(0);
    }

    this.signSprite.scale(this.scale);
  }

  @Override
  public boolean isAlive() {
    return this.alive;
  }

  @Override
  public void setAlive(final boolean alive) {
    this.alive = alive;
  }

  public boolean isRight() {
    return this.right;
  }

  public void setRight(final boolean right) {
    this.right = right;
  }

  public Vector2D getScale() {
    return this.scale;
  }

  public void setScale(final Vector2D scale) {
    this.scale = scale;
  }

  public Sprite getSignSprite() {
    return this.signSprite;
  }

  public void setSignSprite(final Sprite signSprite) {
    this.signSprite = signSprite;
  }

  public int getWidth() {
    return this.width;
  }

  public void setWidth(final int width) {
    this.width = width;
  }

  public int getLength() {
    return this.length;
  }

  public void setLength(final int length) {
    this.length = length;
  }

  public float getSignYMovement() {
    return this.signYMovement;
  }

  public void setSignYMovement(final float signYMovement) {
    this.signYMovement = signYMovement;
  }

  public float getSignYMove() {
    return this.signYMove;
  }

  public void setSignYMove(final float signYMove) {
    this.signYMove = signYMove;
  }

  public float getSpeedAdd() {
    return this.speedAdd;
  }

  public void setSpeedAdd(final float speedAdd) {
    this.speedAdd = speedAdd;
  }

  public float getSpeedAddNull() {
    return this.speedAddNull;
  }

  public void setSpeedAddNull(final float speedAddNull) {
    this.speedAddNull = speedAddNull;
  }

  public void setSpeedY(final float speedY) {
    this.speedY = speedY;
  }

  public float getSpeedY() {
    return this.speedY;
  }

  public int getStartX() {
    return this.startX;
  }

  public void setStartX(final int startX) {
    this.startX = startX;
  }

  public int getStartY() {
    return this.startY;
  }

  public void setStartY(final int startY) {
    this.startY = startY;
  }

  public float getStartWidth() {
    return this.startWidth;
  }

  public void setStartWidth(final float startWidth) {
    this.startWidth = startWidth;
  }

  public float getStartHeight() {
    return this.startHeight;
  }

  public void setStartHeight(final float startHeight) {
    this.startHeight = startHeight;
  }

  public float getDrawWidth() {
    return this.drawWidth;
  }

  public void setDrawWidth(final float drawWidth) {
    this.drawWidth = drawWidth;
  }

  public float getDrawHeigth() {
    return this.drawHeigth;
  }

  public void setDrawHeigth(final float drawHeigth) {
    this.drawHeigth = drawHeigth;
  }

  public float getDrawX() {
    return this.drawX;
  }

  public void setDrawX(final float drawX) {
    this.drawX = drawX;
  }

  public float getDrawY() {
    return this.drawY;
  }

  public void setDrawY(final float drawY) {
    this.drawY = drawY;
  }

  public void setDeltaY(final float deltaY) {
    this.deltaY = deltaY;
  }

  public Vector2D getScaleNormal() {
    return this.scaleNormal;
  }

  public void setScaleNormal(final Vector2D scaleNormal) {
    this.scaleNormal = scaleNormal;
  }

  public void setMoveX(final int moveX) {
    this.moveX = moveX;
  }

  public int getMoveX() {
    return this.moveX;
  }

  public void setDeltaX(final int deltaX) {
    this.deltaX = deltaX;
  }

  public int getDeltaX() {
    return this.deltaX;
  }

  public boolean getBreakSpeed() {
    return this.breakSpeed;
  }

  public void setBreakSpeed(final boolean breakSpeed) {
    this.breakSpeed = breakSpeed;
  }

  public float getSpeedYNew() {
    return this.speedYNew;
  }

  public void setSpeedYNew(final float speedYNew) {
    this.speedYNew = speedYNew;
  }

  public boolean isOnGrass() {
    return this.onGrass;
  }

  public void setOnGrass(final boolean onGrass) {
    this.onGrass = onGrass;
  }
}
