/*
 * Keeps the player's car sprite and its effect overlays in step with a tilt value and with flags
 * set from outside, then draws them. Each update picks a bitmap from two sets, "b…" while the
 * inherited hillUp flag is true and "a…" otherwise, using tilt bands that depend on the curve
 * flags. Bitmap changes are throttled by deadZone. Each pick also moves the nitro flame and the
 * explosion sideways. onDraw reads the same flags (nitro, brake lights, grass, accelerate, paused)
 * to decide which overlays to draw. update always clears paused, so a pause only affects a draw if
 * it is set after the last update.
 */
package com.hg.myfitnessracer.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.framework.Sprite;
import com.hg.myfitnessracer.framework.SpriteSheetAnimation;
import com.hg.myfitnessracer.framework.SpriteSingle;
import com.hg.myfitnessracer.helper.ExplosionAnimation;
import com.hg.myfitnessracer.helper.Vector2D;

/**
 * Nearly all state here is plain flags written through setters and read by update and onDraw.
 * Bitmap choice, effect offsets and animation modes all come from those flags and the last tilt.
 */
public class PlayerCar extends Car {

	/**
	 * Pixel offsets added to the car's draw X for the nitro flame. The "…l" bitmaps use the
	 * positive LEFT values (3 for level 2, 5 for level 3), and the "…r" bitmaps use the negative
	 * RIGHT values.
	 */
	private static final int FLAMEOFFSETLEFT = 3;
	private static final int FLAMEOFFSETLEFT2 = 5;
	private static final int FLAMEOFFSETRIGHT = -3;
	private static final int FLAMEOFFSETRIGHT2 = -5;

	/**
	 * The car sprite whose bitmap update swaps. The brake overlay and the effect positions are
	 * taken from its draw position.
	 */
	private Sprite pCarSprite;
	private boolean leftCurve;
	private boolean rightCurve;
	/**
	 * Added to the position's Y on every update until Y passes 500. At that point it is reset to
	 * 0, so the caller must set it again to keep the car drifting.
	 */
	private int moveDown;
	/**
	 * While true, every update flips hillUp and forces brake lights on. The car therefore
	 * alternates between the "a" and "b" bitmap sets, at most once per deadZone.
	 */
	private boolean crashSprite = false;
	/**
	 * While true, the straight bitmap is forced after the tilt selection, ignoring the throttle
	 * and the tilt.
	 */
	private boolean crashSprite2 = false;
	private boolean breakLights = false;
	private Sprite breakSprite;
	/**
	 * Sideways offset of the explosion from the car: 0 straight, ±5 at level 2, ±7 at level 3,
	 * negative for the "…r" bitmaps.
	 */
	private int deltaXExplosion = 0;
	private SpriteSheetAnimation smoke;
	private SpriteSheetAnimation grassLeft;
	private SpriteSheetAnimation grassRight;
	private SpriteSheetAnimation blueFlame;
	private ExplosionAnimation explosion;

	/**
	 * Cleared at the start of every update, so only a setPaused(true) made after update and before
	 * onDraw suppresses the animated overlays.
	 */
	private boolean paused = false;
	private boolean rightGrass = false;
	private boolean leftGrass = false;
	private boolean nitroEnabled = false;
	private boolean accelerate;


	private float tilt = 0;

	private boolean speedUp;

	private boolean onGrass;

	/**
	 * Time of the last applied bitmap change. It starts at construction, so the first change can
	 * happen only once more than deadZone ms have passed.
	 */
	private long lastTime = System.currentTimeMillis();
	private long actualTime;
	/**
	 * Minimum gap in milliseconds between bitmap changes. It keeps tilt jitter near a band edge
	 * from flickering the sprite.
	 */
	int deadZone;

	private Paint testPaint = new Paint();

	private boolean onRoad;

	/**
	 * The bounds come from the first bitmap and are centred on position. DrawRight and DrawBottom
	 * hold the right and bottom edges, not sizes. For example, a 40x80 bitmap at (100,300) gives
	 * drawX=80, drawY=260, right edge 120 and bottom edge 340.
	 */
	public PlayerCar(Vector2D position, Context context) {
		// Everything below reads getPosition(), so the position must already be stored by the
		// superclass constructor.
		super(position, context);

		testPaint.setColor(Color.RED);

		onRoad = true;

		// The straight "a1" bitmap is set first because the bounds and every effect position below
		// are read from this sprite.
		setpCarSprite(new SpriteSingle(GraphicsLoader.getBitmapWithName("a1")));
		breakSprite = new SpriteSingle(
				GraphicsLoader.getBitmapWithName("breaka1"));

		getpCarSprite().setDrawPosition(position);

		// Gives the brake overlay the car sprite's draw position so the overlay is drawn exactly
		// over the car.
		breakSprite.setDrawPosition(pCarSprite.drawPosition);

		// This class sets the bounds only here, from "a1". Later bitmap swaps and vertical moves
		// in update leave them unchanged.
		setWidth(getpCarSprite().getBitmap().getWidth());
		setLength(getpCarSprite().getBitmap().getHeight());
		setDrawX(getPosition().getX() - getWidth() / 2);
		setDrawY(getPosition().getY() - getLength() / 2);
		setDrawRight(getPosition().getX() + getWidth() / 2);
		setDrawBottom(getPosition().getY() + getLength() / 2);

		// Each effect gets a new vector built from the car's coordinates, with a Y offset of 20 to
		// 25 below them. Only the flame's X is moved again later.
		smoke = new SpriteSheetAnimation(GraphicsLoader.getBitmapWithName("smoke"),
				new Vector2D(pCarSprite.drawPosition.getX(), pCarSprite.drawPosition.getY() + 25), 40, 10, 2, 5, 0);
		grassLeft = new SpriteSheetAnimation(GraphicsLoader.getBitmapWithName("grassleft"),
				new Vector2D(pCarSprite.drawPosition.getX(), pCarSprite.drawPosition.getY() + 20), 40, 10, 2, 5, 0);
		grassRight = new SpriteSheetAnimation(GraphicsLoader.getBitmapWithName("grassright"),
				new Vector2D(pCarSprite.drawPosition.getX(), pCarSprite.drawPosition.getY() + 20), 40, 10, 2, 5, 0);
		blueFlame = new SpriteSheetAnimation(GraphicsLoader.getBitmapWithName("nitro"),
				new Vector2D(pCarSprite.drawPosition.getX(), pCarSprite.drawPosition.getY() + 22), 40, 3, 1, 3, 0);
		// The explosion gets a copy of the position. update moves only its X, so its Y stays where
		// the car was at construction.
		explosion = new ExplosionAnimation(pCarSprite.drawPosition.copy());


		
		// Smoke starts in mode 2, which is the mode the overlays use when they are not drawn.
		smoke.setAnimationType(2);

		// A value of 150 means a new tilt band takes effect no sooner than about 0.15 s after the
		// previous change.
		deadZone = 150;
	}

	@Override
	public void update(float tilt) {
		// Resuming is implicit: any update undoes an earlier pause.
		paused = false;
		// The explosion is placed with the deltaXExplosion from the previous update, because the
		// branches below change it afterwards. Its sideways shift therefore lags one update behind
		// the bitmap.
		explosion.getPosition().setX(pCarSprite.drawPosition.getX() + deltaXExplosion);
		// Resets smoke to 40 fps on every update. onDraw raises it to 70 only while accelerating
		// off the grass, so the faster rate never carries over past the next update.
		smoke.setFps(40);


		// Past y=500 the car is put back at y=280 and its downward drift stops. setPosition
		// installs a new vector, so the sprite and its brake overlay are pointed at it again.
		if (getPosition().getY() > 500) {
			moveDown = 0;
			setPosition(new Vector2D(getPosition().getX(), 280));
			pCarSprite.setDrawPosition(getPosition());
			breakSprite.setDrawPosition(pCarSprite.drawPosition);
		}
		// Runs after the reset check, so on the update where Y passes 500 the added value is
		// already 0.
		getPosition().add(0,moveDown);
		this.tilt = tilt;
		// deltaXExplosion is zeroed here, but if the throttle allows a change below, the chosen
		// branch overwrites it in the same update.
		if (crashSprite){
			if (!hillUp) hillUp = true; else hillUp = false;
			deltaXExplosion = 0;
			breakLights = true;
		}
		if (hillUp){
		// Negative tilt picks the "…r" bitmaps and positive tilt the "…l" bitmaps. Each picks
		// level 2 for a moderate tilt and level 3 for a strong one. On a curve the bands are
		// asymmetric. With rightCurve, tilt=-1.0 falls to the straight sprite, while tilt=1.0
		// already gives level 2. With leftCurve it is the mirror case. Values exactly on a
		// threshold, such as 0.2, also fall through to the straight sprite.
		if (rightCurve || leftCurve) {
			// If both curve flags are set, rightCurve wins and leftCurve is ignored. The smoke
			// mode also varies by band here: mode 0 for the "…r" level 2 and for both level 3
			// bitmaps, mode 2 for the "…l" level 2 and the straight sprite.
			if (rightCurve) {
				if (tilt < -1.4 && tilt > -2.8) {
					// Every branch in update uses the same throttle pattern. For example, if the
					// last change was at t=1000 ms, a tilt of -2.0 seen at t=1100 is ignored and
					// takes effect at the first update after t=1150. lastTime advances only when a
					// change is applied.
					actualTime = System.currentTimeMillis();
					if (actualTime - lastTime > deadZone) {
						smoke.setAnimationType(0);
						pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("br2"));
						breakSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("breakbr2"));
						// Only the flame's X follows the lean. Its Y stays at the constructor's
						// value of car Y + 22.
						blueFlame.drawPosition.setX(pCarSprite.drawPosition.getX() + FLAMEOFFSETRIGHT);
						deltaXExplosion = -5;
						lastTime = System.currentTimeMillis();
					}
				} else if (tilt <= -2.8) {
					actualTime = System.currentTimeMillis();
					if (actualTime - lastTime > deadZone) {
						smoke.setAnimationType(0);
						pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("br3"));
						breakSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("breakbr3"));
						blueFlame.drawPosition.setX(pCarSprite.drawPosition
								.getX() + FLAMEOFFSETRIGHT2);
						deltaXExplosion = -7;
						lastTime = System.currentTimeMillis();
					}
				} else if (tilt > 0.2 && tilt < 2.3) {
					actualTime = System.currentTimeMillis();
					if (actualTime - lastTime > deadZone) {
						smoke.setAnimationType(2);
						pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("bl2"));
						breakSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("breakbl2"));
						blueFlame.drawPosition.setX(pCarSprite.drawPosition
								.getX() + FLAMEOFFSETLEFT);
						deltaXExplosion = 5;
						lastTime = System.currentTimeMillis();
					}
				} else if (tilt >= 2.3) {
					actualTime = System.currentTimeMillis();
					if (actualTime - lastTime > deadZone) {
						smoke.setAnimationType(0);
						pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("bl3"));
						breakSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("breakbl3"));
						blueFlame.drawPosition.setX(pCarSprite.drawPosition
								.getX() + FLAMEOFFSETLEFT2);
						deltaXExplosion = 7;
						lastTime = System.currentTimeMillis();
					}
				} else {
					actualTime = System.currentTimeMillis();
					if (actualTime - lastTime > deadZone) {
						smoke.setAnimationType(2);
						pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("b1"));
						breakSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("breakb1"));
						blueFlame.drawPosition.setX(pCarSprite.drawPosition
								.getX());
						deltaXExplosion = 0;
						lastTime = System.currentTimeMillis();
					}
				}
			} else if (leftCurve) {
				// The mirror of the rightCurve bands. For example, tilt=-0.5 already gives "br2",
				// while tilt=1.0 still gives the straight "b1".
				if (tilt < -0.2 && tilt > -2.3) {
					actualTime = System.currentTimeMillis();
					if (actualTime - lastTime > deadZone) {
						smoke.setAnimationType(2);
						pCarSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("br2"));
						breakSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("breakbr2"));
						blueFlame.drawPosition.setX(pCarSprite.drawPosition
								.getX() + FLAMEOFFSETRIGHT);
						deltaXExplosion = -5;
						lastTime = System.currentTimeMillis();
					}
				} else if (tilt <= -2.3) {
					actualTime = System.currentTimeMillis();
					if (actualTime - lastTime > deadZone) {
						smoke.setAnimationType(0);
						pCarSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("br3"));
						breakSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("breakbr3"));
						blueFlame.drawPosition.setX(pCarSprite.drawPosition
								.getX() + FLAMEOFFSETRIGHT2);
						deltaXExplosion = -7;
						lastTime = System.currentTimeMillis();
					}
				} else if (tilt > 1.4 && tilt < 2.8) {
					actualTime = System.currentTimeMillis();
					if (actualTime - lastTime > deadZone) {
						smoke.setAnimationType(0);
						pCarSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("bl2"));
						breakSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("breakbl2"));
						blueFlame.drawPosition.setX(pCarSprite.drawPosition
								.getX() + FLAMEOFFSETLEFT);
						deltaXExplosion = 5;
						lastTime = System.currentTimeMillis();
					}
				} else if (tilt >= 2.8) {
					actualTime = System.currentTimeMillis();
					if (actualTime - lastTime > deadZone) {
						smoke.setAnimationType(0);
						pCarSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("bl3"));
						breakSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("breakbl3"));
						blueFlame.drawPosition.setX(pCarSprite.drawPosition
								.getX() + FLAMEOFFSETLEFT2);
						deltaXExplosion = 7;
						lastTime = System.currentTimeMillis();
					}
				} else {
					actualTime = System.currentTimeMillis();
					if (actualTime - lastTime > deadZone) {
						smoke.setAnimationType(2);
						pCarSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("b1"));
						breakSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("breakb1"));
						blueFlame.drawPosition.setX(pCarSprite.drawPosition
								.getX());
						deltaXExplosion = 0;
						lastTime = System.currentTimeMillis();
					}
				}
			}
		} else {
			// Without a curve the bands are symmetric: 0.7 < |tilt| < 2.8 gives level 2, and
			// |tilt| >= 2.8 gives level 3. For example, tilt=-1.5 gives "br2" with flame offset -3
			// and explosion offset -5, and tilt=0.5 gives "b1".
			if (tilt < -0.7 && tilt > -2.8) {
				actualTime = System.currentTimeMillis();
				if (actualTime - lastTime > deadZone) {
					smoke.setAnimationType(2);
					pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("br2"));
					breakSprite.setBitmap(GraphicsLoader
							.getBitmapWithName("breakbr2"));
					blueFlame.drawPosition.setX(pCarSprite.drawPosition.getX() + FLAMEOFFSETRIGHT);
					deltaXExplosion = -5;
					lastTime = System.currentTimeMillis();
				}
			} else if (tilt <= -2.8) {
				actualTime = System.currentTimeMillis();
				if (actualTime - lastTime > deadZone) {
					smoke.setAnimationType(0);
					pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("br3"));
					breakSprite.setBitmap(GraphicsLoader
							.getBitmapWithName("breakbr3"));
					blueFlame.drawPosition.setX(pCarSprite.drawPosition.getX() + FLAMEOFFSETRIGHT2);
					deltaXExplosion = -7;
					lastTime = System.currentTimeMillis();
				}
			} else if (tilt > 0.7 && tilt < 2.8) {
				actualTime = System.currentTimeMillis();
				if (actualTime - lastTime > deadZone) {
					smoke.setAnimationType(2);
					pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("bl2"));
					breakSprite.setBitmap(GraphicsLoader
							.getBitmapWithName("breakbl2"));
					blueFlame.drawPosition.setX(pCarSprite.drawPosition.getX() + FLAMEOFFSETLEFT);
					deltaXExplosion = 5;
					lastTime = System.currentTimeMillis();
				}
			} else if (tilt >= 2.8) {
				actualTime = System.currentTimeMillis();
				if (actualTime - lastTime > deadZone) {
					smoke.setAnimationType(0);
					pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("bl3"));
					breakSprite.setBitmap(GraphicsLoader
							.getBitmapWithName("breakbl3"));
					blueFlame.drawPosition.setX(pCarSprite.drawPosition.getX() + FLAMEOFFSETLEFT2);
					deltaXExplosion = 7;
					lastTime = System.currentTimeMillis();
				}
			} else {
				actualTime = System.currentTimeMillis();
				if (actualTime - lastTime > deadZone) {
					smoke.setAnimationType(2);
					pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("b1"));
					breakSprite.setBitmap(GraphicsLoader
							.getBitmapWithName("breakb1"));
					blueFlame.drawPosition.setX(pCarSprite.drawPosition.getX());
					deltaXExplosion = 0;
					lastTime = System.currentTimeMillis();
				}
			}
		}
		} else if (!hillUp){
			if (rightCurve || leftCurve) {
				if (rightCurve) {
					if (tilt < -1.4 && tilt > -2.8) {
						actualTime = System.currentTimeMillis();
						if (actualTime - lastTime > deadZone) {
							smoke.setAnimationType(0);
							pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("ar2"));
							breakSprite.setBitmap(GraphicsLoader
									.getBitmapWithName("breakar2"));
							blueFlame.drawPosition.setX(pCarSprite.drawPosition
									.getX() + FLAMEOFFSETRIGHT);
							deltaXExplosion = -5;
							lastTime = System.currentTimeMillis();
						}
					} else if (tilt <= -2.8) {
						actualTime = System.currentTimeMillis();
						if (actualTime - lastTime > deadZone) {
							smoke.setAnimationType(0);
							pCarSprite.setBitmap(GraphicsLoader
									.getBitmapWithName("ar3"));
							breakSprite.setBitmap(GraphicsLoader
									.getBitmapWithName("breakar3"));
							blueFlame.drawPosition.setX(pCarSprite.drawPosition
									.getX() + FLAMEOFFSETRIGHT2);
							deltaXExplosion = -7;
							lastTime = System.currentTimeMillis();
						}
					} else if (tilt > 0.2 && tilt < 2.3) {
						actualTime = System.currentTimeMillis();
						if (actualTime - lastTime > deadZone) {
							smoke.setAnimationType(2);
							pCarSprite.setBitmap(GraphicsLoader
									.getBitmapWithName("al2"));
							breakSprite.setBitmap(GraphicsLoader
									.getBitmapWithName("breakal2"));
							blueFlame.drawPosition.setX(pCarSprite.drawPosition
									.getX() + FLAMEOFFSETLEFT);
							deltaXExplosion = 5;
							lastTime = System.currentTimeMillis();
						}
					} else if (tilt >= 2.3) {
						actualTime = System.currentTimeMillis();
						if (actualTime - lastTime > deadZone) {
							smoke.setAnimationType(0);
							pCarSprite.setBitmap(GraphicsLoader
									.getBitmapWithName("al3"));
							breakSprite.setBitmap(GraphicsLoader
									.getBitmapWithName("breakal3"));
							blueFlame.drawPosition.setX(pCarSprite.drawPosition
									.getX() + FLAMEOFFSETLEFT2);
							deltaXExplosion = 7;
							lastTime = System.currentTimeMillis();
						}
					} else {
						actualTime = System.currentTimeMillis();
						if (actualTime - lastTime > deadZone) {
							smoke.setAnimationType(2);
							pCarSprite.setBitmap(GraphicsLoader
									.getBitmapWithName("a1"));
							breakSprite.setBitmap(GraphicsLoader
									.getBitmapWithName("breaka1"));
							blueFlame.drawPosition.setX(pCarSprite.drawPosition
									.getX());
							deltaXExplosion = 0;
							lastTime = System.currentTimeMillis();
						}
					}
				} else if (leftCurve) {
					if (tilt < -0.2 && tilt > -2.3) {
						actualTime = System.currentTimeMillis();
						if (actualTime - lastTime > deadZone) {
							smoke.setAnimationType(2);
							pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("ar2"));
							breakSprite.setBitmap(GraphicsLoader
									.getBitmapWithName("breakar2"));
							blueFlame.drawPosition.setX(pCarSprite.drawPosition
									.getX() + FLAMEOFFSETRIGHT);
							deltaXExplosion = -5;
							lastTime = System.currentTimeMillis();
						}
					} else if (tilt <= -2.3) {
						actualTime = System.currentTimeMillis();
						if (actualTime - lastTime > deadZone) {
							smoke.setAnimationType(0);
							pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("ar3"));
							breakSprite.setBitmap(GraphicsLoader
									.getBitmapWithName("breakar3"));
							blueFlame.drawPosition.setX(pCarSprite.drawPosition
									.getX() + FLAMEOFFSETRIGHT2);
							deltaXExplosion = -7;
							lastTime = System.currentTimeMillis();
						}
					} else if (tilt > 1.4 && tilt < 2.8) {
						actualTime = System.currentTimeMillis();
						if (actualTime - lastTime > deadZone) {
							smoke.setAnimationType(0);
							pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("al2"));
							breakSprite.setBitmap(GraphicsLoader
									.getBitmapWithName("breakal2"));
							blueFlame.drawPosition.setX(pCarSprite.drawPosition
									.getX() + FLAMEOFFSETLEFT);
							deltaXExplosion = 5;
							lastTime = System.currentTimeMillis();
						}
					} else if (tilt >= 2.8) {
						actualTime = System.currentTimeMillis();
						if (actualTime - lastTime > deadZone) {
							smoke.setAnimationType(0);
							pCarSprite.setBitmap(GraphicsLoader
									.getBitmapWithName("al3"));
							breakSprite.setBitmap(GraphicsLoader
									.getBitmapWithName("breakal3"));
							blueFlame.drawPosition.setX(pCarSprite.drawPosition
									.getX() + FLAMEOFFSETLEFT2);
							deltaXExplosion = 7;
							lastTime = System.currentTimeMillis();
						}
					} else {
						actualTime = System.currentTimeMillis();
						if (actualTime - lastTime > deadZone) {
							smoke.setAnimationType(2);
							pCarSprite.setBitmap(GraphicsLoader
									.getBitmapWithName("a1"));
							breakSprite.setBitmap(GraphicsLoader
									.getBitmapWithName("breaka1"));
							blueFlame.drawPosition.setX(pCarSprite.drawPosition
									.getX());
							deltaXExplosion = 0;
							lastTime = System.currentTimeMillis();
						}
					}
				}
			} else {
				if (tilt < -0.7 && tilt > -2.8) {
					actualTime = System.currentTimeMillis();
					if (actualTime - lastTime > deadZone) {
						smoke.setAnimationType(2);
						pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("ar2"));
						breakSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("breakar2"));
						blueFlame.drawPosition.setX(pCarSprite.drawPosition.getX() + FLAMEOFFSETRIGHT);
						deltaXExplosion = -5;
						lastTime = System.currentTimeMillis();
					}
				} else if (tilt <= -2.8) {
					actualTime = System.currentTimeMillis();
					if (actualTime - lastTime > deadZone) {
						smoke.setAnimationType(0);
						pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("ar3"));
						breakSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("breakar3"));
						blueFlame.drawPosition.setX(pCarSprite.drawPosition.getX() + FLAMEOFFSETRIGHT2);
						deltaXExplosion = -7;
						lastTime = System.currentTimeMillis();
					}
				} else if (tilt > 0.7 && tilt < 2.8) {
					actualTime = System.currentTimeMillis();
					if (actualTime - lastTime > deadZone) {
						smoke.setAnimationType(2);
						pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("al2"));
						breakSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("breakal2"));
						blueFlame.drawPosition.setX(pCarSprite.drawPosition.getX() + FLAMEOFFSETLEFT);
						deltaXExplosion = 5;
						lastTime = System.currentTimeMillis();
					}
				} else if (tilt >= 2.8) {
					actualTime = System.currentTimeMillis();
					if (actualTime - lastTime > deadZone) {
						smoke.setAnimationType(0);
						pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("al3"));
						breakSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("breakal3"));
						blueFlame.drawPosition.setX(pCarSprite.drawPosition.getX() + FLAMEOFFSETLEFT2);
						deltaXExplosion = 7;
						lastTime = System.currentTimeMillis();
					}
				} else {
					actualTime = System.currentTimeMillis();
					if (actualTime - lastTime > deadZone) {
						smoke.setAnimationType(2);
						pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("a1"));
						breakSprite.setBitmap(GraphicsLoader
								.getBitmapWithName("breaka1"));
						blueFlame.drawPosition.setX(pCarSprite.drawPosition.getX());
						deltaXExplosion = 0;
						lastTime = System.currentTimeMillis();
					}
				}
			}
		}

		// Runs after the tilt selection and is not throttled, so while the flag is set the
		// straight bitmap replaces whatever the tilt picked in this update. It does not touch
		// lastTime.
		if (isCrashSprite2()) {

			if (!hillUp) {
				pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("a1"));
				breakSprite.setBitmap(GraphicsLoader
						.getBitmapWithName("breaka1"));
				blueFlame.drawPosition.setX(pCarSprite.drawPosition.getX());
				deltaXExplosion = 0;
			} else {
				pCarSprite.setBitmap(GraphicsLoader.getBitmapWithName("b1"));
				breakSprite.setBitmap(GraphicsLoader
						.getBitmapWithName("breakb1"));
				blueFlame.drawPosition.setX(pCarSprite.drawPosition.getX());
				deltaXExplosion = 0;
			}

		}

	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {

		// Draw order sets layering: car first, then flame, brake overlay, explosion, smoke, and
		// grass on top.
		pCarSprite.onDraw(canvas, paint);

		// Mode 0 is paired with drawing and mode 2 with not drawing, the same pairing used for the
		// grass effects below.
		if (nitroEnabled && !paused) {
			blueFlame.setAnimationType(0);
			blueFlame.onDraw(canvas, paint);
		} else {
			blueFlame.setAnimationType(2);
		}
		// With brake lights on, smoke is switched to mode 0 unless on grass. The accelerate check
		// below can set the same mode independently.
		if (isBreakLights()) {
			breakSprite.onDraw(canvas, paint);
			if (!onGrass){
				smoke.setAnimationType(0);
			}
		} 
		// On grass the explosion keeps whatever accelerate value it was last given, because the
		// value is only passed on while off the grass.
		if (!onGrass){
			explosion.setAccelerate(accelerate);
		}
		if (!paused){
			// The explosion and the nitro flame are never drawn in the same frame, because the
			// explosion is skipped while nitro is on.
			if (nitroEnabled == false) explosion.onDraw(canvas, paint);
			// Overrides the 40 fps that update set earlier in the same frame, so the rate holds
			// only until the next update.
			if (accelerate && !onGrass){
				smoke.setFps(70);
				smoke.setAnimationType(0);
			}
			smoke.onDraw(canvas, paint);
			
		} 
		// Each grass effect is drawn only while its flag is set and not paused. Otherwise it is
		// put in mode 2 without being drawn.
		if (leftGrass && !paused) {
			grassLeft.setAnimationType(0);
			grassLeft.onDraw(canvas, paint);
		} else {
			grassLeft.setAnimationType(2);
		}
		if (rightGrass && !paused) {
			grassRight.setAnimationType(0);
			grassRight.onDraw(canvas, paint);
		} else {
			grassRight.setAnimationType(2);
		}

	}

	public Sprite getpCarSprite() {
		return pCarSprite;
	}

	/**
	 * Only replaces the field: it does not point the brake overlay at the new sprite or recompute
	 * the bounds set in the constructor.
	 */
	public void setpCarSprite(Sprite pCarSprite) {
		this.pCarSprite = pCarSprite;
	}

	public boolean isLeftCurve() {
		return leftCurve;
	}

	public void setLeftCurve(boolean leftCurve) {
		this.leftCurve = leftCurve;
	}

	public void setRightCurve(boolean rightCurve) {
		this.rightCurve = rightCurve;
	}

	/**
	 * The value is added to Y once per update. Once Y exceeds 500, update puts the car back at
	 * Y=280 and zeroes this value.
	 */
	public void setMoveDown(int moveDown) {
		this.moveDown = moveDown;
	}

	public boolean isCrashSprite() {
		return crashSprite;
	}

	/**
	 * While set, hillUp flips on every update and brake lights are forced on.
	 */
	public void setCrashSprite(boolean crashSprite) {
		this.crashSprite = crashSprite;
	}

	public boolean isCrashSprite2() {
		return crashSprite2;
	}

	/**
	 * While set, the bitmap choice in update is overridden by the straight "a1" or "b1", depending
	 * on hillUp.
	 */
	public void setCrashSprite2(boolean crashSprite2) {
		this.crashSprite2 = crashSprite2;
	}

	public boolean isBreakLights() {
		return breakLights;
	}

	/**
	 * Clearing this has no lasting effect while crashSprite is true, since the next update sets it
	 * again.
	 */
	public void setBreakLights(boolean breakLights) {
		this.breakLights = breakLights;
	}

	/**
	 * Read in onDraw to switch smoke to 70 fps and mode 0, and passed to the explosion while off
	 * the grass.
	 */
	public void setAccelerate(boolean accelerate) {
		this.accelerate = accelerate;
	}

	/**
	 * Read only in onDraw, where it blocks forcing smoke into mode 0 and stops updates to the
	 * explosion's accelerate flag.
	 */
	public void setOnGrass(boolean onGrass) {
		this.onGrass = onGrass;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Effective only until the next update call, which sets paused back to false.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isRightGrass() {
		return rightGrass;
	}

	public void setRightGrass(boolean rightGrass) {
		this.rightGrass = rightGrass;
	}

	public boolean isLeftGrass() {
		return leftGrass;
	}

	public void setLeftGrass(boolean leftGrass) {
		this.leftGrass = leftGrass;
	}

	/**
	 * Returns whichever bitmap update chose last, so its size may differ from the bounds computed
	 * in the constructor.
	 */
	public Bitmap getBitmap() {
		return pCarSprite.getBitmap();
	}

	public boolean isNitroEnabled() {
		return nitroEnabled;
	}

	/**
	 * While enabled and not paused, the flame is drawn and the explosion is skipped.
	 */
	public void setNitroEnabled(boolean nitroEnabled) {
		this.nitroEnabled = nitroEnabled;
	}

}
