package com.hg.myfitnessracer.questsystem;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.hg.myfitnessracer.framework.Entity;
import com.hg.myfitnessracer.helper.GoogleAnalyticsController;
import com.hg.myfitnessracer.helper.PrefManager;
import com.hg.myfitnessracer.helper.Vector2D;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;
import com.hg.myfitnessracer.sprintquest.SprintQuestController;

/**
 * This class manages the whole Quest-System of the game
 *
 */
public class QuestController extends Entity implements View.OnTouchListener {

	private static String TAG = "QuestController";

	private int analyticsEnabled = 0;
	
	private QuestLog questLog;
	private QuestGUI questGUI;
	private QuestView questView;

	private PrefManager prefManager;

	private boolean drawingActive;
	private boolean sprintQuestState;

	private boolean isMoto;
	private boolean isRound;

	private SprintQuestController sprintQuestController;


	/** Constructor */
	public QuestController(QuestView qv, Vector2D position, SprintQuestController sqc, int systemUsed) {
		super(position);

		questView = qv;
		sprintQuestController = sqc;

		questLog = new QuestLog(qv, sqc, systemUsed);
		questGUI = new QuestGUI(position, questLog);

		prefManager = new PrefManager(qv.getContext());
		isMoto = MainMenuActivity.isMoto();
		isRound = MainMenuActivity.isRound();
		// The analytics status is read once here, so later changes to the preference are not seen
		// by this instance.
		analyticsEnabled = prefManager.getAnalyticsStatus();
	}


	/** Moves the entity and the quest GUI to position. */
	public void changePosition(Vector2D position) {
		// The GUI gets the same position so it stays aligned with the entity.
		super.setPosition(position);
		questGUI.setPosition(position);
	}


	/** Sets the quest screen to visible/invisible. On false, saves the active quests. */
	public void setDrawingActive(boolean value) {
		drawingActive = value;

		// load and notify about various quests when activating the screen
		if(value) {
			// Quests are loaded before the checks below run on them.
			questLog.loadActiveQuests();
			questLog.checkForNewOvertakes();
			questLog.checkTimeNotCrashed();
			questLog.checkForPassedCheckpoints();
			questLog.checkReachedScore();
			questLog.checkOverallDrivenTime();
			questLog.checkPassedCheckpointLastRace();
		} else {
			// Hiding the screen saves the quests, and onDestroy saves them as well.
			questLog.saveActiveQuests();
		}
	}


	public void onUpdate() {
	
		// check for new steps in the quests
		questLog.checkForNewSteps();
		
		
	}
	
	
	@Override
	public void onDraw(Canvas g, Paint p) {
		
	}
	
	
	/** Draws the quest menu */
	public void drawStuff(Canvas canvas, Paint paint, float delta) {

		// Refreshed on every draw. onTouch routes events using the value from the most recent
		// draw.
		if(questLog.hasSprintQuests()) {
			sprintQuestState = questLog.getSprintQuest().isSprintQuestActive();
		} else {
			sprintQuestState = false;
		}

		if(drawingActive) {

			if(sprintQuestState) {
				// isMoto takes precedence over isRound when both are set.
				if (isMoto) {
					questLog.getSprintQuest().drawSprintQuestGuiMoto(canvas, paint, delta);
				} else if (isRound) {
					questLog.getSprintQuest().drawSprintQuestGuiRound(canvas, paint, delta);
				} else {
					questLog.getSprintQuest().drawSprintQuestGui(canvas, paint, delta);
				}
			} else {
				questGUI.onDraw(canvas, paint);
			}

		}
		
	}


	/** Touch handling */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if(drawingActive) {
			if(sprintQuestState) {
				return questLog.getSprintQuest().onTouch(event);
			} else {
				return questGUI.onTouch(event);
			}
		} else {
			// While hidden, events are still reported as handled.
			return true; // do not propagate touch events
		}

	}

	
	public void onDestroy() {
		questLog.saveActiveQuests();
	}


	public QuestLog getQuestLog() {
		return questLog;
	}
	
	
	public void analytics_saveNewSteps() {
		// Logs only when the stored status is -1 and at least one new step exists.
		if(analyticsEnabled == -1) {
			if(questLog.getNewSteps() > 0) {
				GoogleAnalyticsController.logEventWithValue("Quests", "Total Steps", questLog.getNewSteps());
			}
		}
		
	}


	/** The play button has been pressed? */
	public boolean isPlayButtonPressed() {
		return questGUI.isPlayButtonPressed();
	}


	/** Sets the play button back to unpressed */
	public void setPlayButtonUnpressed() {
		questGUI.setPlayButtonUnpressed();
	}
}
