/*
 * Quests track an integer progress toward a total and draw themselves as one box on a canvas.
 * Setting the current progress marks the quest finished once it reaches the total, unless it has
 * already failed. Failure is only ever set from outside through setFailed. Each onDraw call
 * rebuilds the progress text, draws the background and a progress bar cropped to current/total,
 * then the description. Depending on state it finishes with either the finished overlay and its
 * pulsing reward icon or the failed overlay. changeFont must run before the first onDraw, because
 * every text in onDraw goes through the text drawer it creates.
 */
package com.hg.myfitnessracer.questTypes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.hg.myfitnessracer.framework.Entity;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.framework.SpriteSingle;
import com.hg.myfitnessracer.helper.TextDrawer;
import com.hg.myfitnessracer.helper.Vector2D;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Base class for every quest type. It holds progress, the finished and failed state and the
 * creation date, and it draws one quest box. Bitmaps, rects, the paint, the reward sprite and its
 * scale, the context and the text drawer are transient, so they are not part of the serialized
 * form. In this class only the constructor loads the bitmaps.
 */
public abstract class Quest extends Entity implements Serializable
{
	/**
	 * Set by the constructor and exposed through getStage/setStage; nothing else in this class
	 * reads it.
	 */
	private int	stage;
	
	/**
	 * determines which pixel of the progress bitmap is visible (current position divided by total amount)
	 */
	private float	progressFillWidth;
	
	/**
	 * left starting position of the progress bar
	 */
	private float	progressStartX;
	
	/**
	 * top position of the progress bar
	 */
	private float	progressStartY;
	/**
	 * Together with sourceRect, reused by every onDraw call to crop and place the filled part of
	 * the progress bar, so no rect is allocated per frame.
	 */
	private transient RectF targetRect = new RectF();
	private transient Rect sourceRect = new Rect();
	/**
	 * Check mark drawn beside the progress bar while the quest is finished.
	 */
	private transient Bitmap questCheck_finished;

	/**
	 * text per quest indicating current/total progress
	 */
	private String current_string = "test";
	
	/**
	 * Gift icon drawn at x 282 for every type except STEPS and SPRINT.
	 */
	private transient Bitmap present;

	/**
	 * text per quest, like "Drive at least 250 m"
	 */
	private String description = "test";
	
	/**
	 * text per quest, like "250 m"
	 */
	private String progress_desc = "test";
	
	/**
	 * formatted creation date of the quest
	 */
	private String timeString;
	
	/**
	 * Current wobble factor for the reward icon; wobbleIcon moves it in steps of 0.008 between
	 * about 1.05 and 1.205.
	 */
	private float scaleValue = 1.05f;
	/**
	 * True while wobbleIcon is raising scaleValue, false while it is lowering it.
	 */
	private boolean smaller = false;
	
	private final int NITRO = 0;
	
	/**
	 * Both components are set to scaleValue on each wobble step and then passed to
	 * questRewardIcon.scale.
	 */
	private transient Vector2D scale = new Vector2D(1.05f,1.05f);
	/**
	 * Shared by every bitmap drawn for this quest; the overlays change its color to a translucent
	 * white and set it back to black afterwards.
	 */
	private transient Paint iconPaint;
	private transient Bitmap rewardText;
	/**
	 * Code read by setRewardBitmaps: 1 to 4 pick the nitro, shield, score or time graphics, 10000
	 * to 35000 pick an extratime icon, and 60250 to 60550 pick a bonusscore icon.
	 */
	private int reward;
	private transient Bitmap rewardIcon;
	private transient SpriteSingle questRewardIcon;
	/**
	 * Holds the same value as questHeight: both are read from the background bitmap in the
	 * constructor.
	 */
	private float questBoxHeight;
	
	/**
	 * current progress value
	 */
	private int progress_current = 0;	
	
	/**
	 * ending value, defining completion
	 */
	private int progress_total = 0;		
	
	/**
	 * onDraw branches on this value. DONTCRASH, DONTCRASHRW and DRIVENTIME print their progress as
	 * minutes:seconds, SPRINT gets its own box and no progress text, and STEPS centers its
	 * description without the gift icon.
	 */
	public enum QUESTTYPE
	{
		STEPS, SPRINT, OVERTAKE, DONTCRASH, DONTCRASHRW, PASSCHECKPOINT, REACHSCORE, DRIVENTIME, PASSCHECKPOINTRACE, REACHCHECKPOINT
	}
	
	private QUESTTYPE type;
	/**
	 * Set to true by setProgress_current or setFinished, and nothing in this class resets it to
	 * false by itself. It can be true together with failed, and onDraw then draws both overlays.
	 */
	private boolean finished;
	/**
	 * Only checked by setProgress_current, where it blocks automatic finishing; setFinished
	 * ignores it.
	 */
	private boolean failed;
	
	/**
	 * Taken once at construction; timeString keeps its formatted form.
	 */
	private Date creationDate;
	/**
	 * The pattern has no explicit Locale, so day and month names follow the device default. The
	 * doubled quote prints a single apostrophe before the two-digit year.
	 */
	private SimpleDateFormat format;
	
	/**
	 * if true, the quest has not been seen yet by the player
	 */
	private boolean unseen = true;

	/**
	 * if true, the player has already been notified that the new quest is available
	 */
	private boolean alreadyNotified;

	/**
	 * These seven bitmaps are loaded by name in the constructor and only read afterwards.
	 */
	private transient Bitmap questbox_background;
	private transient Bitmap progressbar_empty;
	private transient Bitmap progressbar_full;
	private transient Bitmap questStar_empty;
	private transient Bitmap questStar_full;
	private transient Bitmap questFinished;
	private transient Bitmap sprintQuestBox;

	/**
	 * Null until changeFont runs; onDraw dereferences it for every quest type.
	 */
	private transient TextDrawer textDrawer;

	/**
	 * Only stored by changeFont and setContext and returned by getContext.
	 */
	private transient Context context;
	private float questHeight;
	
	private Calendar calendar;
	
	public int getStage()
	{
		return stage;
	}

	public void setStage(int stage)
	{
		this.stage = stage;
	}

	/**
	 * The superclass receives position (160,160). The literal x 160 used in onDraw for centered
	 * text matches this x.
	 */
	public Quest(QUESTTYPE type, int progress_total, String description, int reward, int stage)
	{
		super(new Vector2D(160,160));
		this.stage = stage;
		creationDate = new Date();
		format = new SimpleDateFormat( "EEE, MMM d, ''yy");
		setTimeString(format.format(creationDate));

		this.type = type;
		this.reward = reward;
		// The total must be set before the current value. Otherwise setProgress_current(0) would
		// compare against the old total of 0 and finish the quest at once. With a total of 0 or
		// less the quest still starts finished: for example, total 0 gives 0 >= 0.
		this.setProgress_total(progress_total);
		this.setProgress_current(0);

		iconPaint = new Paint(); 
		iconPaint.setFilterBitmap(true);
		iconPaint.setAntiAlias(true);
		iconPaint.setDither(true);

		this.setQuestbox_background(GraphicsLoader.getBitmapWithName("quest_box"));
		this.setProgressbar_empty(GraphicsLoader.getBitmapWithName("progress_bar"));
		this.setProgressbar_full(GraphicsLoader.getBitmapWithName("progress_bar_fill"));
		this.setQuestStar_empty(GraphicsLoader.getBitmapWithName("quest_star_empty"));
		this.setQuestStar_full(GraphicsLoader.getBitmapWithName("quest_star_full"));
		questFinished = GraphicsLoader.getBitmapWithName("quest_box_reward");
		sprintQuestBox = GraphicsLoader.getBitmapWithName("quest_box_sprint");
		questCheck_finished = GraphicsLoader.getBitmapWithName("check");
				
		present = GraphicsLoader.getBitmapWithName("present");
		
		this.description = description;
		// Both height fields read the same background bitmap, so they are always equal.
		this.questHeight = getQuestbox_background().getHeight();
		this.questBoxHeight = questbox_background.getHeight();
		
		// SPRINT quests load no reward graphics here: QuestSprint loads them once it has set its
		// reward.
		if(!type.equals(QUESTTYPE.SPRINT))
		{
			setRewardBitmaps();
		}
	}

	/**
	 * Picks a text bitmap and an icon bitmap for the current reward code. It then wraps the icon
	 * in a fresh SpriteSingle placed 107 px right of the quest position. The method is public, so
	 * it can run again after setReward changes the code.
	 */
	public void setRewardBitmaps()
	{
		switch(this.reward)
		{
			// Codes 1 to 4 choose between the general nitro, shield, score and time graphics.
			case 1:
				rewardText = GraphicsLoader.getBitmapWithName("reward_nitro_text");
				rewardIcon = GraphicsLoader.getBitmapWithName("reward_nitro");
				break;
			case 2:
				rewardText = GraphicsLoader.getBitmapWithName("reward_shield_text");
				rewardIcon = GraphicsLoader.getBitmapWithName("reward_shield");
				break;
			case 3:
				rewardText = GraphicsLoader.getBitmapWithName("reward_score_text");
				rewardIcon = GraphicsLoader.getBitmapWithName("reward_score");
				break;
			case 4:
				rewardText = GraphicsLoader.getBitmapWithName("reward_time_text");
				rewardIcon = GraphicsLoader.getBitmapWithName("reward_time");
				break;
			// All codes from 10000 to 35000 share the time text and differ only in their extratime
			// icon.
			case 10000:rewardText = GraphicsLoader.getBitmapWithName("reward_time_text");
					   rewardIcon = GraphicsLoader.getBitmapWithName("extratime_10");
					   break;
			case 15000:rewardText = GraphicsLoader.getBitmapWithName("reward_time_text");
			   		   rewardIcon = GraphicsLoader.getBitmapWithName("extratime_15");
			   		   break;
			case 20000:rewardText = GraphicsLoader.getBitmapWithName("reward_time_text");
			   		   rewardIcon = GraphicsLoader.getBitmapWithName("extratime_20");
			   		   break;
			case 25000:rewardText = GraphicsLoader.getBitmapWithName("reward_time_text");
			   		   rewardIcon = GraphicsLoader.getBitmapWithName("extratime_25");
			   		   break;
			case 30000:rewardText = GraphicsLoader.getBitmapWithName("reward_time_text");
			    	   rewardIcon = GraphicsLoader.getBitmapWithName("extratime_30");
			   		   break;
			case 35000:rewardText = GraphicsLoader.getBitmapWithName("reward_time_text");
			    	   rewardIcon = GraphicsLoader.getBitmapWithName("extratime_35");
			   		   break;
			// Codes from 60250 to 60550 share the score text and differ only in their bonusscore
			// icon.
			case 60250:rewardText = GraphicsLoader.getBitmapWithName("reward_score_text");
					   rewardIcon = GraphicsLoader.getBitmapWithName("bonusscore_250");
					   break;
			case 60300: rewardText = GraphicsLoader.getBitmapWithName("reward_score_text");
					   rewardIcon = GraphicsLoader.getBitmapWithName("bonusscore_300");
					   break;
			case 60350: rewardText = GraphicsLoader.getBitmapWithName("reward_score_text");
					   rewardIcon = GraphicsLoader.getBitmapWithName("bonusscore_350");
					   break;
			case 60400: rewardText = GraphicsLoader.getBitmapWithName("reward_score_text");
					   rewardIcon = GraphicsLoader.getBitmapWithName("bonusscore_400");
					   break;
			case 60450: rewardText = GraphicsLoader.getBitmapWithName("reward_score_text");
					   rewardIcon = GraphicsLoader.getBitmapWithName("bonusscore_450");
					   break;
			case 60500: rewardText = GraphicsLoader.getBitmapWithName("reward_score_text");
					   rewardIcon = GraphicsLoader.getBitmapWithName("bonusscore_500");
					   break;
			case 60550: rewardText = GraphicsLoader.getBitmapWithName("reward_score_text");
					   rewardIcon = GraphicsLoader.getBitmapWithName("bonusscore_550");
					   break;
			// Any other code leaves rewardText and rewardIcon as they were, which is null on the
			// first call.
			default: break;
		}
		
		questRewardIcon = new SpriteSingle(rewardIcon);
		// The X of the draw position is fixed here from a copy of the position. onDraw later
		// updates only its Y, so a later horizontal move of the quest does not move the icon.
		questRewardIcon.setDrawPosition(new Vector2D(getPosition().copy().getX()+107, getPosition().copy().getY()));
	}
	
	/**
	 * Each call builds a new TextDrawer and loads the Share-BoldItalic font file into it.
	 */
	public void changeFont(Context context)
	{
		this.context = context;
		this.setTextDrawer(new TextDrawer(context));
		this.textDrawer.changeFont("Share-BoldItalic.ttf");
	}
	
	/**
	 * Besides drawing, this updates current_string, the progress fill fields, both rects and, when
	 * finished, the wobble state. Overlays are drawn last so they cover the box.
	 */
	@Override
	public void onDraw(Canvas canvas, Paint p)
	{
		//---------- Determine progress text (for time based quests, show dynamic representation)------------------------
		if(type == QUESTTYPE.DONTCRASH || type == QUESTTYPE.DONTCRASHRW || type == QUESTTYPE.DRIVENTIME)
		{
			// Time quests hold milliseconds: minutes = value / 60000, seconds = value % 60000 /
			// 1000. Seconds always print with two digits. For example, current 65000 with total
			// 120000 gives "1:05 / 2:00".
			if(progress_total%60000/1000 == 0 && progress_current%60000/1000 == 0)
			{
				// Both values are whole minutes, for example current 60000 and total 180000 give
				// "1:00 / 3:00".
				current_string = (progress_current/60000) + ":00" + " / " + progress_total/60000 + ":00";
			}
			else if(progress_total%60000/1000 == 0)
			{
				current_string = (progress_current/60000) + ":" + String.format(Locale.US, "%02d", progress_current%60000/1000) + " / " + progress_total/60000 + ":00";
			}
			else if(progress_current%60000/1000 == 0)
			{
				// Only the total has seconds, for example current 120000 and total 150000 give
				// "2:00 / 2:30".
				current_string = (progress_current/60000) + ":00" + " / " + progress_total/60000 + ":" + String.format(Locale.US, "%02d", progress_total%60000/1000);
			}
			else
			{
				current_string = (progress_current/60000) + ":" + String.format(Locale.US, "%02d", progress_current%60000/1000) + " / " + progress_total/60000 + ":" + String.format(Locale.US, "%02d", progress_total%60000/1000);
			}
		}
		else 
		{
			// Count-based quests show raw numbers, for example "3 / 10".
			current_string = progress_current + " / " + progress_total;
		}
		
		
		
		//---------- Draw quest background--------------------------------------------------------------------------
		if(type != QUESTTYPE.SPRINT)
		{
			// The box is centered on the position's X, with its top edge at the position's Y.
			canvas.drawBitmap(this.getQuestbox_background(), this.getPosition().getX() - this.getQuestbox_background().getWidth()/2, this.getPosition().getY(), iconPaint);
		}
		else
		{
			// The sprint box is centered using the standard background's width rather than its
			// own.
			canvas.drawBitmap(sprintQuestBox, this.getPosition().getX() - this.getQuestbox_background().getWidth()/2, this.getPosition().getY() , iconPaint);
		}
		//---------- Draw progress bar (empty) and fill it according to progress
		if(type != QUESTTYPE.SPRINT)
		{
			// The empty bar sits one bar-height plus 10 px below the top of the box.
			canvas.drawBitmap(this.getProgressbar_empty(), this.getPosition().getX() - this.getProgressbar_empty().getWidth()/2, this.getPosition().getY()+this.getProgressbar_empty().getHeight()+10  , iconPaint);	
			// Fill width is the bar width times current/total. For example, a 200 px bar at 3 of
			// 10 gives 60 px. For SPRINT this is not recomputed, so the width keeps its last
			// value, which is 0 unless set through setProgressFillWidth.
			this.setProgressFillWidth(this.getProgressbar_empty().getWidth() * ( (float)this.getProgress_current()/(float)this.getProgress_total()) );
		}
		//-----------------------------------------------------------------------------------------------------------------
		this.setProgressStartX(this.getPosition().getX() - this.getProgressbar_full().getWidth()/2);
		this.setProgressStartY(this.getPosition().getY()+this.getProgressbar_empty().getHeight()+10);
		// Source and target have the same width and height, so the leftmost fill-width pixels of
		// the full bar are copied at 1:1 scale rather than stretched.
		this.getSourceRect().set(0,0, (int)this.getProgressFillWidth(), this.getProgressbar_full().getHeight()+10);
		this.getTargetRect().set(this.getProgressStartX(), this.getProgressStartY(), this.getProgressStartX()+this.getProgressFillWidth(), this.getProgressStartY()+this.getProgressbar_full().getHeight()+10);
		// This runs for SPRINT as well, using whatever fill width is stored.
		canvas.drawBitmap(this.getProgressbar_full(), this.getSourceRect(), this.getTargetRect(), iconPaint);		
		//-----------------------------------------------------------------------------------------------------------------
		
		//---------- Draw quest description and progress text ----------
		if(type != QUESTTYPE.SPRINT)
		{
			// Every type except STEPS gets a left-aligned description at x 32 and the gift icon.
			if(type != QUESTTYPE.STEPS)
			{
				textDrawer.drawTextWithoutOutlineLeftCenter(description, 32, this.getPosition().getY()+5+this.getQuestbox_background().getHeight()/2-15, 22, Color.argb(255, 81, 109, 130), canvas);
				textDrawer.drawTextWithoutOutline(current_string, 160, this.getPosition().getY()+10+this.getProgressbar_empty().getHeight()*1.75f+1, 21, Color.argb(255, 63, 63, 63), canvas);
				canvas.drawBitmap(present, 282 - present.getWidth()/2, this.getPosition().getY()+ this.getQuestbox_background().getHeight()/2 -15 - 2 - present.getHeight()/2, iconPaint);
			}
			else
			{
				// STEPS centers its description at x 160 and shows no gift icon.
				textDrawer.drawTextWithoutOutline(description, 160, this.getPosition().getY()+5+this.getQuestbox_background().getHeight()/2-15, 22, Color.argb(255, 81, 109, 130), canvas);
				textDrawer.drawTextWithoutOutline(current_string, 160, this.getPosition().getY()+10+this.getProgressbar_empty().getHeight()*1.75f+1, 21, Color.argb(255, 63, 63, 63), canvas);
			}
		}
		else
		{
			// SPRINT shows its description as white outlined text instead of the progress line.
			textDrawer.drawText(description, 160, this.getPosition().getY()+5+this.getQuestbox_background().getHeight()/2-15, 23, Color.argb(255, 255, 255, 255), canvas);
		}
		if(type == QUESTTYPE.SPRINT)
		{
			textDrawer.drawText("Tap to start", 160, this.getPosition().getY()+10+this.getProgressbar_empty().getHeight()*1.75f+1, 21, Color.argb(255, 255, 255, 255), canvas);
		}
		
		if(finished)
		{
			//---------Draw checkmark to the right of progressbar----------------------------------------------
			canvas.drawBitmap(questCheck_finished, this.getPosition().getX() + this.getProgressbar_empty().getWidth()/2- this.questCheck_finished.getWidth()/2 - 7, this.getPosition().getY() + this.getProgressbar_empty().getHeight()/2, iconPaint);
			//---------Draw transparent questbox to indicate 'finished'-----------------------------------
			iconPaint.setColor(Color.argb(200, 255, 255, 255));
			// The paint's alpha of 200 draws the finished box at about 78% opacity (200/255) over
			// the quest.
			canvas.drawBitmap(questFinished, this.getPosition().getX() - this.getQuestbox_background().getWidth()/2, this.getPosition().getY(), iconPaint);
			// Back to the opaque default color; the filter, antialias and dither flags set in the
			// constructor stay for later draws.
			iconPaint.setColor(Color.BLACK);

			//----- This code creates the wobble animation for the quest icon after finishing the quest ---------------------------
			wobbleIcon();
			//-------------------------------------------------------------------------------------
			questRewardIcon.drawPosition.setY(getPosition().getY() + questRewardIcon.getHeight()/2.0f);
			// QuestSprint loads its reward bitmaps itself once its reward is set.
			canvas.drawBitmap(rewardText, 160 - rewardText.getWidth()/2, getPosition().getY() + rewardText.getHeight()/2 - 42, iconPaint);
			// Y is reset each frame to the quest's Y plus half the icon height, so the icon
			// follows vertical moves. It is drawn after the reward text so it lies on top.
			questRewardIcon.onDraw(canvas, iconPaint);
		}

		if(failed)
		{
			//---------Draw failed star for failed quests ----------------------------------------------------------------------------
			canvas.drawBitmap(this.getQuestStar_full(), this.getPosition().getX() + this.getProgressbar_empty().getWidth()/2 - this.getQuestStar_empty().getWidth()/2 - 5 , this.getPosition().getY() + this.getProgressbar_empty().getHeight()/2 + 8 , iconPaint);
			//---------cover questbox with translucent white to indicate failed quest-----------------------------------------------------
			iconPaint.setColor(Color.argb(200, 255, 255, 255));
			// The translucent rectangle is inset 4 px from each edge of the background box,
			// centered on x 160.
			canvas.drawRect(160 - this.getQuestbox_background().getWidth()/2 + 4, this.getPosition().getY() + 4, 160 +this.getQuestbox_background().getWidth()/2 - 4, this.getPosition().getY() + this.getQuestbox_background().getHeight() - 4, iconPaint);
			iconPaint.setColor(Color.BLACK);

			//---------Draw rotated yellow 'Failed' text over questbox-----------------------------
			canvas.save();
			// Rotates the canvas by -6 degrees around the text anchor; save and restore keep the
			// rotation from affecting later draws.
			canvas.rotate(-6,160,this.getPosition().getY()+this.getQuestbox_background().getHeight()/1.8f);
			textDrawer.drawTextCustomStrokeSize("Failed!",160, this.getPosition().getY()+this.getQuestbox_background().getHeight()/1.8f, 23, Color.rgb(254, 238, 5), 8 , canvas);
			canvas.restore();
		}
	}

	/**
	 * Advances the pulse by one step per call and applies it to the reward icon. Starting at 1.05
	 * with smaller false, the first call only flips smaller to true. Later calls add 0.008 until
	 * scaleValue reaches 1.205, then subtract 0.008 until it is back at 1.05, and repeat. Float
	 * rounding makes the turning points approximate.
	 */
	public void wobbleIcon()
	{
		scale.setX(scaleValue);
		scale.setY(scaleValue);
		if(scaleValue < 1.205 && smaller)
		{
			 scaleValue += 0.008f;
		}
		else
		{
			smaller = false;
		}
		if(scaleValue > 1.05 && !smaller)
		{
			scaleValue -= 0.008f;
		}
		else
		{
			smaller = true;
		}
		questRewardIcon.scale(scale);
	}

	public float getQuestHeight()
	{
		return questHeight;
	}
	
	public QUESTTYPE getType()
	{
		return type;
	}

	public void setType(QUESTTYPE type)
	{
		this.type = type;
	}

	public int getProgress_current()
	{
		return progress_current;
	}

	/**
	 * Reaching or passing the total marks the quest finished unless it has failed: for example, 10
	 * of 10 finishes. Lowering the value later never clears finished.
	 */
	public void setProgress_current(int progress_current)
	{
		this.progress_current = progress_current;
		if(progress_current >= this.getProgress_total() && !failed)
		{
			finished = true;
		}
	}

	public int getProgress_total()
	{
		return progress_total;
	}

	public void setProgress_total(int progress_total)
	{
		this.progress_total = progress_total;
	}

	public boolean isFinished()
	{
		return finished;
	}

	/**
	 * Unlike setProgress_current, this ignores failed, so a failed quest can still be marked
	 * finished.
	 */
	public void setFinished(boolean finished)
	{
		this.finished = finished;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getProgress_desc()
	{
		return progress_desc;
	}

	public void setProgress_desc(String progress_desc)
	{
		this.progress_desc = progress_desc;
	}

	public String getCurrent_string()
	{
		return current_string;
	}

	public void setCurrent_string(String current_string)
	{
		this.current_string = current_string;
	}

	public boolean isFailed()
	{
		return failed;
	}

	/**
	 * Does not clear finished.
	 */
	public void setFailed(boolean failed)
	{
		this.failed = failed;
	}

	public boolean isUnseen()
	{
		return unseen;
	}

	public void setUnseen(boolean unseen)
	{
		this.unseen = unseen;
	}

	public boolean isAlreadyNotified()
	{
		return alreadyNotified;
	}

	public void setAlreadyNotified(boolean alreadyNotified)
	{
		this.alreadyNotified = alreadyNotified;
	}

	public Bitmap getQuestbox_background()
	{
		return questbox_background;
	}

	public void setQuestbox_background(Bitmap questbox_background)
	{
		this.questbox_background = questbox_background;
	}

	public Bitmap getProgressbar_empty()
	{
		return progressbar_empty;
	}

	public void setProgressbar_empty(Bitmap progressbar_empty)
	{
		this.progressbar_empty = progressbar_empty;
	}

	public Bitmap getProgressbar_full()
	{
		return progressbar_full;
	}

	public void setProgressbar_full(Bitmap progressbar_full)
	{
		this.progressbar_full = progressbar_full;
	}

	public Bitmap getQuestStar_empty()
	{
		return questStar_empty;
	}

	public void setQuestStar_empty(Bitmap questStar_empty)
	{
		this.questStar_empty = questStar_empty;
	}

	public Bitmap getQuestStar_full()
	{
		return questStar_full;
	}

	public void setQuestStar_full(Bitmap questStar_full)
	{
		this.questStar_full = questStar_full;
	}

	public Rect getSourceRect()
	{
		return sourceRect;
	}

	public void setSourceRect(Rect sourceRect)
	{
		this.sourceRect = sourceRect;
	}

	public RectF getTargetRect()
	{
		return targetRect;
	}

	public void setTargetRect(RectF targetRect)
	{
		this.targetRect = targetRect;
	}

	public float getProgressFillWidth()
	{
		return progressFillWidth;
	}

	public void setProgressFillWidth(float progressFillWidth)
	{
		this.progressFillWidth = progressFillWidth;
	}

	public float getProgressStartX()
	{
		return progressStartX;
	}

	public void setProgressStartX(float progressStartX)
	{
		this.progressStartX = progressStartX;
	}

	public float getProgressStartY()
	{
		return progressStartY;
	}

	public void setProgressStartY(float progressStartY)
	{
		this.progressStartY = progressStartY;
	}

	public TextDrawer getTextDrawer()
	{
		return textDrawer;
	}

	public void setTextDrawer(TextDrawer textDrawer)
	{
		this.textDrawer = textDrawer;
	}

	public int getReward()
	{
		return reward;
	}

	/**
	 * Only stores the code; the reward bitmaps change only when setRewardBitmaps is called
	 * afterwards.
	 */
	public void setReward(int reward)
	{
		this.reward = reward;
	}

	public String getTimeString()
	{
		return timeString;
	}

	public void setTimeString(String timeString)
	{
		this.timeString = timeString;
	}

	public float getQuestBoxHeight() {
		return questBoxHeight;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
}
