/*
 * Moves a roadside tree down the screen, growing, fading and drifting it sideways as its Y rises,
 * and picks a new look each time it passes the bottom. Each update reads the entity position, sets
 * alpha on its own Paint and sizes the tree from the previous frame's scale. It then computes the
 * next scale, drift and position and changes the position vector in place; onDraw later applies
 * that scale and paint. Past Y 380 the speed terms reset, and the tree gets a random one of five
 * bitmaps and a random one of two X formulas for its side. The scale method uses its own formula
 * and writes the position back through setPosition.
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

public class Tree extends Entity implements Poolable {

  /**
   * Reference refreshed from getPosition at the start of every update and moved in place there.
   */
  private Vector2D           position;
  private Paint              testColor;
  /**
   * Paint handed to the sprite on every draw; only its alpha changes.
   */
  private Paint              transparent;
  /**
   * Added to speedAdd on each update while Y is at least 160; it stays 0 until a caller sets it.
   */
  private float              treeYMove;
  /**
   * Grows by 1.5e-6 per update at Y 160 or more and goes back to 0 past Y 380.
   */
  private float              treeYMovement;
  private float              speedY;
  /**
   * Set by the caller; update moves Y by speedYNew * 330 * framedelta.
   */
  private float              speedYNew;
  private boolean            right;
  /**
   * Value speedAdd starts from and returns to past Y 380.
   */
  private float              speedAddNull;
  private float              speedAdd;

  /**
   * Five images loaded once; past Y 380 the sprite switches among them at random.
   */
  private Bitmap             tree1;
  private Bitmap             tree2;
  private Bitmap             tree3;
  private Bitmap             tree4;
  private Bitmap             tree5;

  private Sprite             treeSprite;
  private Vector2D           scale;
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
   * Offset from the caller, added unweighted to the X formulas.
   */
  private int                moveX;
  private boolean            alive;
  /**
   * Sideways drift counter; update only increases it, and only setDeltaX lowers it.
   */
  private int                deltaX;
  private boolean            breakSpeed;
  private boolean            normalSpeed;
  private boolean            onGrass;
  /**
   * Picks which of two X formulas the tree uses on its side.
   */
  private int                treeVariation;
  /**
   * Last X computed for each side, kept between frames.
   */
  private float              randomPosXRight;
  private float              randomPosXLeft;

  public Tree(final Vector2D position) {
    super(position);
    scaleNormal = new Vector2D(2F, 2F);
    // Math.random is below 1, so (int) (random * 2 + 1) is 1 for values below 0.5 and 2 otherwise.
    treeVariation = (int) ((Math.random() * 2.0) + 1);
    alive = false;
    breakSpeed = false;
    normalSpeed = true;
    onGrass = false;
    this.position = position;
    this.testColor = new Paint(Color.RED);
    this.treeYMove = 0;
    this.treeYMovement = 0;
    this.speedY = 0;
    this.speedYNew = 0;
    this.right = true;
    this.speedAddNull = 0.0003f;
    this.speedAdd = this.speedAddNull;
    setAlive(false);
    this.transparent = new Paint();

    // Create trees
    this.tree1 = GraphicsLoader.getBitmapWithName("tree1");
    this.tree2 = GraphicsLoader.getBitmapWithName("tree2");
    this.tree3 = GraphicsLoader.getBitmapWithName("tree3");
    this.tree4 = GraphicsLoader.getBitmapWithName("tree4");
    this.tree5 = GraphicsLoader.getBitmapWithName("tree5");

    // The first bitmap is always tree1; the others appear only through the switch past Y 380.
    this.treeSprite = new SpriteSingle(this.tree1);

    this.treeSprite.setDrawPosition(position.copy());
    this.treeSprite.getBitmap().setHasAlpha(true);
    this.scale = new Vector2D(1, 1);
    this.setStartX((int) position.getX());
    this.setStartY((int) position.getY());
    this.setStartWidth(this.treeSprite.getWidth());
    this.setStartHeight(this.treeSprite.getHeight());

  }

  /**
   * Ignores the paint argument and draws with the tree's own alpha paint after applying the
   * current scale.
   */
  @Override
  public void onDraw(final Canvas canvas, final Paint paint) {
    this.treeSprite.scale(this.scale);

    this.treeSprite.onDraw(canvas, this.transparent);
  }

  /**
   * Advances the tree one frame; framedelta affects only the Y step.
   */
  public void update(final float framedelta) {

    // Order matters. Alpha and size use the Y this call starts with and the scale left by the
    // previous call. drawY uses the previous length, since setLength comes after it. Y 160 to 161
    // fades in as 255 * (Y - 160) / 2, e.g. 127 at Y 161; any other Y gets 255 unless the next
    // block changes it.
    this.position = this.getPosition();

    // //////////////////////////////////
    // Alpha
    // //////////////////////////////////
    if (this.position.getY() < 160 + 2 && this.position.getY() >= 160 && this.transparent.getAlpha() <= 255 && this.transparent.getAlpha() >= 0)
      this.transparent.setAlpha((int) (255 * ((this.position.getY() - 160) / 2)));
    else this.transparent.setAlpha(255);
    // From Y 320 to 334 the tree fades out evenly; from 335 on it is fully transparent.
    if (this.position.getY() >= 320 && this.position.getY() < 320 + 15 && this.transparent.getAlpha() <= 255 && this.transparent.getAlpha() >= 0) {
      // For example, at Y 330 alpha is 255 * (15 - 10) / 15 = 85.
      this.transparent.setAlpha((int) (255 * ((15 - (this.position.getY() - 320)) / 15F)));
    } else if (this.position.getY() >= 320 + 15) this.transparent.setAlpha(0);
    this.setDrawX(this.position.getX());
    this.setDrawY(this.position.getY() + (this.getLength() / 2));
    // Width and length use the start size taken from the first bitmap, times the current scale.
    this.setWidth((int) (this.getStartWidth() * this.scale.getX()));
    this.setLength((int) (this.getStartHeight() * this.scale.getY()));

    this.treeSprite.drawPosition.setX(this.position.getX());
    // The sprite's draw Y sits half the length above the position, then deltaY higher still.
    this.treeSprite.drawPosition.setY(this.position.getY() - (this.getLength() / 2) - this.deltaY);

    // ////////////////////////////////////////
    // Gravity of Tree
    // ////////////////////////////////////////
    if (this.position.getY() >= 160 && this.normalSpeed) {
      // speedY grows only while alive; a nonzero treeYMove makes speedAdd, and so speedY, grow
      // faster each frame.
      if (this.alive) this.speedY += this.speedAdd;
      this.speedAdd += this.treeYMove;
      this.treeYMovement += 1.5e-6f;
    }
    // Past Y 380 the tree is not alive, its speed terms return to their start values and scale
    // drops to zero; the scale block below reaches only Y 380, so it stays that way.
    if (this.position.getY() > 380) {
      setAlive(false);
      this.speedAdd = this.speedAddNull;
      this.speedY = 0;
      this.treeYMovement = 0;
      // Reset
      this.scale.setX(0);
      this.scale.setY(0);
      // (int) (random * 5 + 1) always lies between 1 and 5, so one case always matches; e.g.
      // random 0.55 gives 3.75, so tree3.
      switch ((int) ((Math.random() * 5.0) + 1.0)) {
        case 1:
          this.treeSprite.setBitmap(this.tree1);
          break;
        case 2:
          this.treeSprite.setBitmap(this.tree2);
          break;
        case 3:
          this.treeSprite.setBitmap(this.tree3);
          break;
        case 4:
          this.treeSprite.setBitmap(this.tree4);
          break;
        case 5:
          this.treeSprite.setBitmap(this.tree5);
          break;
      }
      // Re-rolls the X formula so a recycled tree may change lateral position as well as image.
      this.treeVariation = (int) ((Math.random() * 2.0) + 1);

    }
    // Scale
    if (this.position.getY() >= 160 && this.position.getY() <= 380) {
      setAlive(true);
      // Scale grows linearly with Y: 0.096 at Y 160, 3.616 at Y 380.
      this.scale.setX(((this.position.getY() - 154) * 0.8f) / 100 * this.scaleNormal.getX());
      this.scale.setY(((this.position.getY() - 154) * 0.8f) / 100 * this.scaleNormal.getY());
    }
    // Below Y 160 the tree is hidden by zero alpha and zero scale.
    if (this.position.getY() < 160) {
      this.alive = false;
      this.transparent.setAlpha(0);
      this.scale.setX(0);
      this.scale.setY(0);

    }
    // Drift sideways once past 320
    if (this.position.getY() >= 320) {
      // Drift builds up each frame; variation 2 weights it by 2 instead of 1.7, so it spreads
      // outward faster.
      if (!this.onGrass) this.deltaX += 3;
      else this.deltaX += 2;
    }

    // X is rebuilt each frame: with moveX 0 and deltaX 10, the right side gives 170 + 17 = 187 for
    // variation 1 and 190 + 20 = 210 for variation 2.
    if (this.right) {
      switch (this.treeVariation) {
        case 1:
          this.randomPosXRight = (float) (this.moveX + 170 + (this.deltaX * 1.7));
          break;
        case 2:
          this.randomPosXRight = (float) (this.moveX + 190 + (this.deltaX * 2));
          break;

      }
      this.position.setX(this.randomPosXRight);
      this.position.setY(this.position.getY() + (this.speedYNew * 330 * framedelta));
    } else {
      switch (this.treeVariation) {
        case 1:
          // The left side subtracts drift, e.g. moveX 0 and deltaX 10 give 150 - 17 = 133 for
          // variation 1 and 110 - 20 = 90 for variation 2.
          this.randomPosXLeft = (float) (this.moveX + 150 - (this.deltaX * 1.7));
          break;
        case 2:
          this.randomPosXLeft = (float) (this.moveX + 110 - (this.deltaX * 2));
          break;
      }
      this.position.setX(this.randomPosXLeft);
      // For example, speedYNew 0.01 at framedelta 0.016 moves Y by 0.0528.
      this.position.setY(this.position.getY() + (this.speedYNew * 330 * framedelta));
    }
  }

  @Override
  public Poolable getCopy() {
    // The copy is built fresh from the position alone, so it draws a new random variation and
    // starts with tree1 and default speeds.
    return new Tree(this.position.copy());
  }

  /**
   * Sets scale from Y only between 160 and 320, with a steeper offset than update: at Y 160 it
   * gives (160 - 50) * 0.5 / 100 * 2 = 1.1, where update gives 0.096. It applies that scale to the
   * sprite and stores the position back.
   */
  public void scale() {
    // Scale
    if (this.position.getY() >= 160 && this.position.getY() <= 320) {
      setAlive(true);
      this.scale.setX(((this.position.getY() - 50) * 0.5f) / 100 * this.scaleNormal.getX());
      this.scale.setY(((this.position.getY() - 50) * 0.5f) / 100 * this.scaleNormal.getY());
    }
    if (this.position.getY() < 160) {
      this.alive = false;
      this.scale.setX(0);
      this.scale.setY(0);
    }

    this.treeSprite.scale(this.scale);
    setPosition(this.position);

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

  public Sprite getTreeSprite() {
    return this.treeSprite;
  }

  public void setTreeSprite(final Sprite treeSprite) {
    this.treeSprite = treeSprite;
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

  public float getTreeYMovement() {
    return this.treeYMovement;
  }

  public void setTreeYMovement(final float treeYMovement) {
    this.treeYMovement = treeYMovement;
  }

  public float getTreeYMove() {
    return this.treeYMove;
  }

  public void setTreeYMove(final float treeYMove) {
    this.treeYMove = treeYMove;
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
