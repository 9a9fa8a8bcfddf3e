/*
 * Draws fading HUD popups on a canvas, one frame at a time: time-change popups and five event
 * banners (high score, nitro, shield, score bonus, time bonus). Callers start an effect with
 * popupTime or one of the setPlay setters. drawStuff then advances it by lowering an alpha value
 * by a multiple of delta, and ends it once that alpha runs out. Only one effect is drawn per
 * frame. A pending time popup comes first, then the banners in the fixed order high score, nitro,
 * shield, score bonus, time bonus, so later flags wait until earlier ones finish. Bitmaps and the
 * popup height are chosen once in the constructor from the two layout flags read from
 * MainMenuActivity.
 */
package com.hg.myfitnessracer.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.framework.SpriteSingle;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;

public class PopupController {
	//HUD
	private boolean plusTenEnabled = false;
	private boolean checkPopUpEnabled = false;
	private boolean popUp = false;
	/**
	 * Shared fade alpha for the whole time-popup sequence (checkpoint sprite, then time bitmap).
	 * It restarts at 255 at the end of each phase, and popupTime does not reset it, so a popup
	 * requested mid-fade continues from the current value.
	 */
	private int alpha = 255;
	private boolean isMoto = MainMenuActivity.isMoto();
	private boolean isRound = MainMenuActivity.isRound();
	/**
	 * Vertical centre, in canvas pixels, of every popup: 138 for the moto or round layout and 131
	 * otherwise. The horizontal centre is fixed at 160.
	 */
	private int popupHeight;
	// popups 
	private boolean playNitro, playShield, playTimeBonus, playScoreBonus, playHighScore;
	private Bitmap popupNitro, popupShield, popupTimeBonus, popupScoreBonus, popupHighScore;
	
	private SpriteSingle checkPopupSprite;
	private Bitmap plusTen, minusFive, minusTen;
	
	private int nitroAlpha, shieldAlpha, scoreBonusAlpha, timeBonusAlpha, highScoreAlpha;
	private Paint nitroColor, shieldColor, scoreBonusColor, timeBonusColor, highScoreColor, checkPopupPaint;
	private SpriteSingle timePopup;
	
	
	public PopupController() {
		if (isMoto || isRound) {
			popupHeight = 138;
			popupNitro = GraphicsLoader.getBitmapWithName("nitro_effect_moto");
			popupShield = GraphicsLoader.getBitmapWithName("shield_effect_moto");
			popupTimeBonus = GraphicsLoader.getBitmapWithName("extratime_effect_moto");
			popupScoreBonus = GraphicsLoader.getBitmapWithName("bonus_effect_moto");
			popupHighScore = GraphicsLoader.getBitmapWithName("high_score_effect_moto");
			checkPopupSprite = new SpriteSingle(GraphicsLoader.getBitmapWithName("checkpoint_effect_moto"));
			
			plusTen = GraphicsLoader.getBitmapWithName("plusten_moto");
			minusFive = GraphicsLoader.getBitmapWithName("minusfive_moto");
			minusTen = GraphicsLoader.getBitmapWithName("minusten_moto");
		} else {
			popupHeight = 131;
			popupNitro = GraphicsLoader.getBitmapWithName("nitro_effect");
			popupShield = GraphicsLoader.getBitmapWithName("shield_effect");
			popupTimeBonus = GraphicsLoader.getBitmapWithName("extratime_effect");
			popupScoreBonus = GraphicsLoader.getBitmapWithName("bonus_effect");
			popupHighScore = GraphicsLoader.getBitmapWithName("highscore");
			checkPopupSprite = new SpriteSingle(GraphicsLoader.getBitmapWithName("checkpopup"));
			
			plusTen = GraphicsLoader.getBitmapWithName("plusten");
			minusFive = GraphicsLoader.getBitmapWithName("minusfive");
			minusTen = GraphicsLoader.getBitmapWithName("minusten");
		}
		
		// The checkpoint sprite shares the time popup's centre and is drawn at half size.
		checkPopupSprite.drawPosition = new Vector2D(160, popupHeight);
		checkPopupSprite.scale(new Vector2D(0.5f,0.5f));
		
		
		setPlayNitro(false);
		setPlayShield(false);
		setPlayTimeBonus(false);
		setPlayScoreBonus(false);
		setPlayHighScore(false);
		
		nitroAlpha = 255;
		shieldAlpha = 255;
		scoreBonusAlpha = 255;
		timeBonusAlpha = 255;
		highScoreAlpha = 255;
		
		nitroColor = new Paint();	
		shieldColor = new Paint();	
		scoreBonusColor = new Paint();
		timeBonusColor = new Paint();
		highScoreColor = new Paint();
		checkPopupPaint = new Paint();
		
		// The time popup starts on the plus-ten bitmap, and popupTime swaps its bitmap before each
		// run.
		timePopup = new SpriteSingle(plusTen);
		timePopup.drawPosition = new Vector2D(160, popupHeight);
		
	}
	
	/**
	 * Advances and draws the active effect for one frame. delta scales every fade step, so with
	 * delta 1.0 an effect lasts a fixed number of frames and a larger delta ends it sooner.
	 */
	public void drawStuff(Canvas canvas, double delta) {
		if (popUp) {
			// A plus-ten popup runs in two phases. This first frame only arms the checkpoint
			// phase, and the plus-ten bitmap is shown after the checkpoint sprite has faded.
			if (timePopup.getBitmap() == plusTen && !plusTenEnabled) {
				checkPopUpEnabled = true;
				
				
			} else if (timePopup.getBitmap() != plusTen) {
				// Minus-five and minus-ten popups fade in a single phase. The subtraction is cast
				// back to int, so with delta 1.0 alpha goes 255, 245, ... 5, -5 and the popup ends
				// after 26 frames. The Paint alpha is only set while the value is non-negative.
				if (alpha >= 0)
					checkPopupPaint.setAlpha(alpha);
				timePopup.onDraw(canvas, checkPopupPaint);

				alpha -= 10.0 * delta;
				if (alpha < 0) {
					alpha = 255;
					popUp = false;
				}
			}
			// When the checkpoint fade ends, plusTenEnabled is set and the block below runs in the
			// same frame with alpha back at 255, so the plus-ten bitmap follows without a gap.
			if (checkPopUpEnabled) {
				if (alpha >= 0)
			        checkPopupPaint.setAlpha(alpha);
				checkPopupSprite.onDraw(canvas, checkPopupPaint);
				
				alpha -= 10.0 * delta;
				if (alpha < 0) {
					alpha = 255;
					plusTenEnabled = true;
					checkPopUpEnabled = false;
				}
			} 
			// Final phase of the plus-ten sequence. Clearing all three flags at its end hands
			// drawing back to the banner effects.
			if (plusTenEnabled) {
				if (alpha >= 0)
					checkPopupPaint.setAlpha(alpha);
				timePopup.onDraw(canvas, checkPopupPaint);
				
				alpha -= 10.0 * delta;
				if (alpha < 0) {
					alpha = 255;
					plusTenEnabled = false;
					checkPopUpEnabled = false;
					popUp = false;
				}
				
			}
		} 
		
		else if(playHighScore) {
			// A banner stops once its alpha falls below one fade step. High score fades by 5 per
			// unit of delta and stops below 6 * delta, so with delta 1.0 it draws from 255 down to
			// 10, about 50 frames. The other banners fade by 10 and stop below 5 * delta, about 26
			// frames.
			if (highScoreAlpha >= 6.0 * delta) {
				// Subtracting half the bitmap size centres it on (160, popupHeight). The halving
				// is integer division, so odd sizes round down.
				canvas.drawBitmap(popupHighScore, 160-popupHighScore.getWidth()/2, popupHeight-popupHighScore.getHeight()/2, highScoreColor);
				highScoreAlpha -= 5.0 * delta;

				if(highScoreAlpha >= 0)
					highScoreColor.setAlpha(highScoreAlpha);
				
			} else {
				// Resetting alpha and paint here lets the next request start fully opaque.
				playHighScore = false;
				highScoreAlpha = 255;
				highScoreColor.setAlpha(highScoreAlpha);
			}

		}else if (playNitro) {
			// While this flag stays set, the shield, score bonus and time bonus banners wait
			// behind it, even if their own flags are already set.
			if (nitroAlpha >= 5.0 * delta) {
				canvas.drawBitmap(popupNitro, 160-popupNitro.getWidth()/2, popupHeight-popupNitro.getHeight()/2, nitroColor);
				nitroAlpha -= 10.0 * delta;
				
				if(nitroAlpha >= 0)
					nitroColor.setAlpha(nitroAlpha);
				
			} else {
				playNitro = false;
				nitroAlpha = 255;
				nitroColor.setAlpha(nitroAlpha);
			}
			
		} else if(playShield) {
			if (shieldAlpha  >= 5.0 * delta) {
				canvas.drawBitmap(popupShield, 160-popupShield.getWidth()/2, popupHeight-popupShield.getHeight()/2, shieldColor);
				shieldAlpha -= 10.0 * delta;
				if(shieldAlpha >= 0)
					shieldColor.setAlpha(shieldAlpha);
			} else {
				playShield = false;
				shieldAlpha = 255;
				shieldColor.setAlpha(shieldAlpha);
			}
		} else if(playScoreBonus) {
			if (scoreBonusAlpha  >= 5.0 * delta) {
				canvas.drawBitmap(popupScoreBonus, 160-popupScoreBonus.getWidth()/2, popupHeight-popupScoreBonus.getHeight()/2, scoreBonusColor);
				scoreBonusAlpha -= 10.0 * delta;
				if(scoreBonusAlpha >= 0)
					scoreBonusColor.setAlpha(scoreBonusAlpha);
			} else {
				playScoreBonus = false;
				scoreBonusAlpha = 255;
				scoreBonusColor.setAlpha(scoreBonusAlpha);
			}
		} else if(playTimeBonus) {
			if (timeBonusAlpha  >= 5.0 * delta) {
				canvas.drawBitmap(popupTimeBonus, 160-popupTimeBonus.getWidth()/2, popupHeight-popupTimeBonus.getHeight()/2, timeBonusColor);
				timeBonusAlpha -= 10.0 * delta;
				if(timeBonusAlpha >= 0)
					timeBonusColor.setAlpha(timeBonusAlpha);
				
			} else {
				playTimeBonus = false;
				timeBonusAlpha = 255;
				timeBonusColor.setAlpha(timeBonusAlpha);
			}
		}
		
	}
	
	/**
	 * Starts a time popup. A value of 10 selects the two-phase checkpoint and plus-ten sequence,
	 * while -10 and -5 select their bitmaps for a one-phase fade. Any other value keeps whichever
	 * bitmap was last set, yet still starts a popup.
	 */
	public void popupTime(int time) {
		plusTenEnabled = false;
		checkPopUpEnabled = false;
		if (time == 10) {
			timePopup.setBitmap(plusTen);
		} else if (time == -10) {
			//minus Ten
			timePopup.setBitmap(minusTen);
			
		} else if (time == -5) {
			//minus five
			timePopup.setBitmap(minusFive);
		}

		// Setting popUp gives the time popup priority over every banner on the next drawStuff
		// call.
		popUp = true;
	}
	
	public boolean isPlayNitro() {
		return playNitro;
	}

	public void setPlayNitro(boolean playNitro) {
		this.playNitro = playNitro;
	}

	public boolean isPlayShield() {
		return playShield;
	}

	public void setPlayShield(boolean playShield) {
		this.playShield = playShield;
	}

	public boolean isPlayTimeBonus() {
		return playTimeBonus;
	}

	public void setPlayTimeBonus(boolean playTimeBonus) {
		this.playTimeBonus = playTimeBonus;
	}

	public boolean isPlayScoreBonus() {
		return playScoreBonus;
	}

	public void setPlayScoreBonus(boolean playScoreBonus) {
		this.playScoreBonus = playScoreBonus;
	}
	
	public boolean isPlayHighScore() {
		return playHighScore;
	}
	
	public void setPlayHighScore(boolean playHighScore){
		this.playHighScore = playHighScore;
	}


}
