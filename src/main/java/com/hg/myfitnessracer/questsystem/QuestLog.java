/*
 * Keeps the player's active quests: one sprint quest, four step quests each tied to a power-up,
 * and two in-game driving quests, arranged into seven fixed slots once sorted. loadActiveQuests
 * rebuilds them from a serialized QuestData list and expires the day-bound ones. It then calls
 * addNewQuests to create any missing kind and sortActiveQuests to order the list, and
 * saveActiveQuests writes the list back once. Progress comes from counters in SharedPreferences
 * and prefManager; the check methods read them and push them into matching quests, either as
 * differences from a stored baseline or as absolute totals. Each quest line keeps a stage in
 * prefManager, and removeActiveQuest, for a finished or failed quest, moves that stage, pays start
 * bonuses and sets the slot codes that decide which in-game kind comes next; the expected order is
 * construct, load, check and remove during play, then save.
 */
package com.hg.myfitnessracer.questsystem;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.hg.myfitnessracer.AndroidWearNetworkController;
import com.hg.myfitnessracer.helper.GoogleAnalyticsController;
import com.hg.myfitnessracer.helper.ListInputStream;
import com.hg.myfitnessracer.helper.NotificationHelper;
import com.hg.myfitnessracer.helper.PrefManager;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;
import com.hg.myfitnessracer.questTypes.Quest;
import com.hg.myfitnessracer.questTypes.Quest.QUESTTYPE;
import com.hg.myfitnessracer.questTypes.QuestDontCrash;
import com.hg.myfitnessracer.questTypes.QuestDontCrashRw;
import com.hg.myfitnessracer.questTypes.QuestDrivenTime;
import com.hg.myfitnessracer.questTypes.QuestOvertake;
import com.hg.myfitnessracer.questTypes.QuestPassCheckpoints;
import com.hg.myfitnessracer.questTypes.QuestPassCheckpointsRace;
import com.hg.myfitnessracer.questTypes.QuestReachCheckpoint;
import com.hg.myfitnessracer.questTypes.QuestReachScore;
import com.hg.myfitnessracer.questTypes.QuestSprint;
import com.hg.myfitnessracer.questTypes.QuestSteps;
import com.hg.myfitnessracer.sprintquest.SprintQuestController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * This class saves all quests in the app
 *
 */
public class QuestLog implements Serializable {

	public int googleAnalyticsEnabled = 0;
	/**
	 * Category name passed to every GoogleAnalyticsController.logEvent call at the end of the
	 * class.
	 */
	public static final String QUESTS = "Quests";
	private static final String TAG = "QuestLog";
	/**
	 * Set from the view in the constructor; loadActiveQuests and saveActiveQuests resolve the
	 * quest file against this context's external files directory.
	 */
	private Context context;
	/**
	 * Raised only by loadActiveQuests, once for each rebuilt quest that is neither finished nor
	 * failed.
	 */
	private int unfinishedActiveQuests = 0;
	
	/**
	 * Per-kind counts of quests held. loadActiveQuests raises them once per saved record of that
	 * kind, and addNewQuests or the new...Quest methods raise them when they create one.
	 * addNewQuests creates a fitness kind only while its count is 0, and continues an in-game line
	 * only while that line's count is 0. removeActiveQuest never lowers any of them.
	 */
	private int nitroPowerupQuests = 0;
	private int shieldPowerupQuests = 0;
	private int scoreBonusPowerupQuests = 0;
	private int timeBonusPowerupQuests = 0;
	private int passCheckpointQuests = 0;
	private int sprintQuests = 0;
	private int targetSpeed = 0;
	private int overtakeQuests = 0;
	private int dontcrashQuests = 0;
	private int dontcrashRwQuests = 0;
	private int reachedScoreQuests = 0;
	private int drivenTimeQuests = 0;
	private int passCheckpointsRaceQuests = 0;
	private int reachCheckpointQuests = 0;
	private int newSteps = 0;
	/**
	 * Number of in-game quests held; the loop in addNewQuests runs until it reaches
	 * MAXINGAMEQUESTS.
	 */
	private int ingameQuests = 0;
	/**
	 * Raised by loadActiveQuests for each step or sprint record it rebuilds.
	 */
	private int fitnessQuests = 0;
	private boolean connectedToPhone = false;
	/**
	 * Set when addNewQuests puts a new quest into the first or second in-game slot, so the rest of
	 * that fill loop skips the slot's switch; quests rebuilt by loadActiveQuests do not set them.
	 */
	private boolean ingameQuestOneAllreadyAdded = false;
	private boolean ingameQuestTwoAllreadyAdded = false;
	/**
	 * Read once in the constructor; together with the phone link it gates the Google Fit branch of
	 * checkForNewSteps.
	 */
	private boolean googleFitEnabled = false;
	
	
	
	/**
	 * Filled by newSprintQuest from the sprint stage; the imperial value is derived from the
	 * metric one.
	 */
	private double targetSpeedKMH = 0;
	private double targetSpeedMPH = 0;

	/**
	 * Targets of the three driven-time stages. They match the quest texts when read as
	 * milliseconds (1500000 ms is 25 min, 3600000 is 60 min, 7200000 is 120 min). One overall
	 * drive time runs through the whole line, so stage 2 and stage 3 progress is that total minus
	 * the targets of the stages before.
	 */
	private int drivenTimeStageOneTime = 1500000;
	private int drivenTimeStageTwoTime= 3600000;
	private int drivenTimeStageThreeTime = 7200000;
	/**
	 * Values copied from prefManager during the last check call; the prefs remain the source, and
	 * these are only read within that call.
	 */
	private int timeNotCrashed = 0;
	private int timeNotCrashedRw = 0;
	private int passedCheckpoints = 0;
	private int passedCheckpointsRace = 0;
	private int reachedScore = 0;
	private int drivenTime = 0;
	private int reachedCheckpoint = 0;
	

	/**
	 * 0 until saveActiveQuests has written the file; while it is non-zero, further save calls do
	 * nothing.
	 */
	private int questsSaved = 0;
	/**
	 * Current stage of each quest line. The initial values here are overwritten from prefManager
	 * in the constructor. Each new...Quest method reads its field, builds the following stage (3
	 * wraps round to 1) and writes the new stage to both the field and the pref.
	 */
	private int nitroQuestStage = 3;
	private int shieldQuestStage = 3;
	private int scoreQuestStage = 3;
	private int timeQuestStage = 3;
	/**
	 * The sprint line starts at 1 and is only raised by newSprintQuest, without wrapping.
	 */
	private int sprintQuestStage = 1;
	private int crashQuestStage = 3;
	private int overtakeQuestStage = 3;
	private int crashRwQuestStage = 3;
	private int passCheckpointStage = 3;
	private int passCheckpointRaceStage = 3;
	private int reachedScoreStage = 3;
	private int drivenTimeStage = 3;
	private int reachedCheckpointStage = 3;
	
	/**
	 * Analytics methods send only when this holds -1, the value read from
	 * prefManager.getAnalyticsStatus().
	 */
	private int analyticsEnabled = 0;
	

	/**
	 * Used by checkForNewSteps to pull the step sum Google Fit reported, over the wearable link.
	 */
	public AndroidWearNetworkController networkController;
	
	
	private static final int MAXFITNESSQUESTS = 5;
	/**
	 * Cap on in-game quests; addNewQuests keeps filling slots until ingameQuests reaches it.
	 */
	private static final int MAXINGAMEQUESTS = 2;
	
	/**
	 * Each ...QUEST string labels the analytics events of its line, and each ...STAGE string is
	 * the prefManager key under which that line's current stage is stored.
	 */
	private static final String NITROQUEST = "Step Nitro";

	private static final String NITROSTAGE = "nitroQuestStage";
	private static final String SHIELDQUEST = "Step Shield";
	private static final String SHIELDSTAGE = "shieldQuestStage";
	
	private static final String SCOREQUEST = "Step Score";
	private static final String SCORESTAGE = "scoreQuestStage";
	
	private static final String TIMEQUEST = "Step Time";
	private static final String TIMESTAGE = "timeQuestStage";
	
	private static final String SPRINTQUEST = "Sprint Quest";
	private static final String SPRINTSTAGE = "sprintStage";

	private static final String OVERTAKEQUEST = "Overtake cars total";
	private static final String OVERTAKESTAGE = "overtakeStage";
	
	private static final String CRASHQUEST = "Don't crash other cars";
	private static final String CRASHSTAGE = "crashStage";
	
	private static final String CRASHRWQUEST = "Don't crash roadwork";
	private static final String CRASHRWSTAGE = "crashrwstage";
	
	private static final String PASSCHECKPOINTQUEST = "Pass checkpoints total";
	private static final String PASSCHECKPOINTSTAGE = "passCheckpointStage";

	private static final String PASSCHECKPOINTRACEQUEST = "Pass checkpoints race";
	private static final String PASSCHECKPOINTRACESTAGE = "passCheckpointRaceStage";

	private static final String REACHEDSCOREQUEST = "Reach score race";
	private static final String REACHEDSCORESTAGE = "reachedScoreStage";

	private static final String DRIVENTIMEQUEST = "Driven time total";
	private static final String DRIVENTIMESTAGE = "drivenTimeStage";
	
	private static final String REACHEDCHECKPOINTQUEST = "Reach Checkpoint without crash";
	private static final String REACHEDCHECKPOINTSTAGE = "reachedCheckpointStage";
	
	

	/**
	 * Name of the serialized QuestData list in the app's external files directory, written by
	 * saveActiveQuests and read back by loadActiveQuests.
	 */
	public static final String filename_quests = "quests40.bin";
	/**
	 * Passed to every QuestSprint built here, next to both the metric and the imperial targets.
	 */
	private int systemUsed;

	/**
	 * Seven fixed slots filled by sortActiveQuests: 0 sprint, 1 to 4 step quests, 5 and 6 in-game
	 * quests. As a field, it keeps its slots between sort calls.
	 */
	private Quest[] sorted_active_quests = new Quest[7];


	/**
	 * Counts of step and in-game slots that sortActiveQuests has filled. They start at 0 and are
	 * only raised, so a later sort places quests only into slots not taken yet.
	 */
	private int sortedStepQuests = 0;
	private int sortedIngameQuests = 0;
	

	// the quests active so far
	private ArrayList<Quest> active_quests;
	// the quests finished so far
	private ArrayList<Quest> finished_quests;
	

	// difference between current steps and last loaded steps
	private int currentOvertakes, lastLoadedOvertakes, overTakeDifference;
	/**
	 * Working values of the counter branch of checkForNewSteps: the count read now, the baseline
	 * stored at the last read, and their difference.
	 */
	private float stepCountDifference = 0, currentStepCount, lastLoadedStepCount;
	
	//fit step handling
	private int fitStepDifference = 0;
	/**
	 * Set after the Google Fit reconciliation has run, so each QuestLog runs it at most once;
	 * later calls take the counter branch.
	 */
	private boolean fitStepsChecked = false;
	/**
	 * Working values of the Google Fit branch: the stored watch baseline, the current watch total
	 * and the difference between them.
	 */
	private float lastLoadedTotalWatchSteps = 0;
	private float totalCurrentSteps = 0;
	private float totalStepDifference = 0;

	
	// Variables to create the new quests
	private Quest nitroStepQuest, shieldStepQuest, scoreBonusStepQuest, timeBonusStepQuest;

	/**
	 * Last sprint quest built or loaded; newSprintQuest adds it to the list through
	 * getSprintQuest.
	 */
	private QuestSprint sprintQuest;
	
	private QuestOvertake overTakeQuest;
	
	private QuestDontCrash dontCrashQuest;
	
	private QuestDontCrashRw dontCrashRwQuest;
	
	private QuestPassCheckpoints passCheckpointQuest;
	
	private QuestPassCheckpointsRace passCheckpointRaceQuest;
	
	private QuestReachCheckpoint reachCheckpointQuest;
	
	private QuestReachScore reachedScoreQuest;
	
	private QuestDrivenTime drivenTimeQuest;

	// The quests loaded from the bin file
	private ArrayList<QuestData> questData;

	// reference for the Questview
	private QuestView questView;

	//used to auto generate a string with the time the quest has been started
	private Date creationDate;

	/**
	 * The FITNESSDATA preferences, read directly for raw step and overtake counters; editor writes
	 * the overtake baseline.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	/**
	 * Pattern at day level; time strings made with it let loadActiveQuests tell whether a saved
	 * quest is from today.
	 */
	private SimpleDateFormat format;
	/**
	 * Today's stamp in that pattern, set at the start of loadActiveQuests and given to every quest
	 * created after it.
	 */
	String timeString;

	private SprintQuestController sprintQuestController;

	private PrefManager prefManager;

	private NotificationHelper notficationHelper;

	
	/**
	 * Constructor for the QuestLog
	 */
	public QuestLog(QuestView view, SprintQuestController sprintQuestController, int systemUsed) {
		// The view supplies the context for prefs, fonts, notifications and the quest file, so it
		// must already be attached to a context.
		this.systemUsed = systemUsed;
		setContext(view.getContext());
		active_quests = new ArrayList<Quest>();
		finished_quests = new ArrayList<Quest>();
		setQuestData(new ArrayList<QuestData>());
		this.questView = view;
		prefManager = new PrefManager(questView.getContext());
		analyticsEnabled = prefManager.getAnalyticsStatus();
		connectedToPhone = prefManager.getPhoneConnectionStatus();
		this.sprintQuestController = sprintQuestController;
		notficationHelper = new NotificationHelper(questView.getContext());
		// The doubled apostrophe prints a literal apostrophe before the two-digit year.
		format = new SimpleDateFormat("EEE, MMM d, ''yy");
		// Same preferences file the check methods read raw counters from.
		prefs = view.getContext().getSharedPreferences("FITNESSDATA",
				Context.MODE_PRIVATE);
		// One editor is kept and reused by checkForNewOvertakes.
		editor = prefs.edit();
		// Captured once, so every timeString this QuestLog produces carries the date on which it
		// was built.
		creationDate = new Date();
		// Every stage field is loaded from its pref here, so the new...Quest methods continue each
		// line where the last session left it.
		nitroQuestStage = prefManager.getStage(NITROSTAGE);
		shieldQuestStage = prefManager.getStage(SHIELDSTAGE);
		scoreQuestStage = prefManager.getStage(SCORESTAGE);
		timeQuestStage = prefManager.getStage(TIMESTAGE);
		sprintQuestStage = prefManager.getSprintQuestStage();
		crashQuestStage = prefManager.getStage(CRASHSTAGE);
		overtakeQuestStage = prefManager.getStage(OVERTAKESTAGE);
		crashRwQuestStage = prefManager.getStage(CRASHRWSTAGE);
		reachedScoreStage = prefManager.getStage(REACHEDSCORESTAGE);
		drivenTimeStage = prefManager.getStage(DRIVENTIMESTAGE);
		passCheckpointStage = prefManager.getStage(PASSCHECKPOINTSTAGE);
		passCheckpointRaceStage = prefManager.getStage(PASSCHECKPOINTRACESTAGE);
		reachedCheckpointStage = prefManager.getStage(REACHEDCHECKPOINTSTAGE);
		// Reads the static MainMenuActivity.wearNetworkMessenger, which must already be set up
		// when a QuestLog is built.
		networkController = MainMenuActivity.wearNetworkMessenger.getAndroidWearNetworkController();
		googleFitEnabled = prefManager.getGoogleFitConnected();
	}

	/**
	 * Adds active quest to the ArrayList
	 */
	public void addActiveQuest(Quest quest) {
		// Appends at the end; the new...Quest methods rely on this when they address the added
		// quest as the last element.
		active_quests.add(quest);
	}

	/**
	 * Adds finished quest to the ArrayList
	 */
	public void addFinishedQuest(Quest quest) {
		// removeActiveQuest does not move quests here; this list grows only through this method or
		// setFinishedQuests.
		finished_quests.add(quest);
	}

	/**
	 * Removes the quest at the given index from the active list; if it was finished
	 * or failed, its stage, rewards and follow-up selection are updated first
	 */
	public void removeActiveQuest(int index) {
		// An index at or past the size skips all bookkeeping, and the remove at the end then
		// throws IndexOutOfBoundsException, so callers must pass a valid index. A quest that is
		// neither finished nor failed is removed with no stage, reward or analytics change.
		if (index < active_quests.size() && (active_quests.get(index).isFailed() || active_quests.get(index).isFinished())) {
			// Every in-game line below follows one pattern. A failed quest above stage 1 stores
			// stage-1; since each new...Quest method builds the stage after the stored one, the
			// next quest retries the same stage, while a failed stage-1 quest stores 3 and the
			// line restarts at stage 1. A finished quest leaves the stage stored at its creation,
			// so the next quest moves up. When the line ends, the slot that held its code, 0 here,
			// switches to -2, so addNewQuests draws a different kind.
			if(active_quests.get(index).getType()==QUESTTYPE.DONTCRASH){
				// The no-crash timer restarts whatever the outcome, so the next quest of this kind
				// starts from zero.
				prefManager.resetTimeNotCrashed();
				if(active_quests.get(index).isFailed()){
					if(active_quests.get(index).getStage()>1){
						prefManager.setStage(CRASHSTAGE, active_quests.get(index).getStage()-1);
					}else{
						prefManager.setStage(CRASHSTAGE, 3);
						// Only the first slot that holds code 0 is changed; if neither holds it,
						// the slots stay as they are.
						if(prefManager.getLastIngameQuest1()==0){
							prefManager.setLastIngameQuest1(-2);
						}else if(prefManager.getLastIngameQuest2()==0){
							prefManager.setLastIngameQuest2(-2);
						}
					}
					// Logged with the failed quest's own stage, not the stage just stored.
					analytics_FailedIngameQuest(CRASHQUEST, active_quests.get(index).getStage());
				}else{
					analytics_FinishedIngameQuest(CRASHQUEST, active_quests.get(index).getStage());
					// Finishing stage 3 completes the line: the slot gets -2, and the stage stays
					// at 3 so that a later return to this line starts at stage 1.
					if(active_quests.get(index).getStage()==3){
						if(prefManager.getLastIngameQuest1()==0){
							prefManager.setLastIngameQuest1(-2);
						}else if(prefManager.getLastIngameQuest2()==0){
							prefManager.setLastIngameQuest2(-2);
						}
						prefManager.setStage(CRASHSTAGE, 3);
					}
				}
			}
			// Unlike the other lines, a finished driven-time quest is handled only while the
			// drivenTimeStage field is 3, as after newDrivenTimeQuest built a stage-3 quest. A
			// finished stage-1 or stage-2 quest is removed with no analytics and no change to the
			// overall drive time, which keeps running into the next stage.
			if((active_quests.get(index).getType()==QUESTTYPE.DRIVENTIME && drivenTimeStage==3) || (active_quests.get(index).getType()==QUESTTYPE.DRIVENTIME && active_quests.get(index).isFailed())){
				if(active_quests.get(index).isFailed()){
					if(active_quests.get(index).getStage()>1){
						prefManager.setStage(DRIVENTIMESTAGE, active_quests.get(index).getStage()-1);
						// The overall drive time is wound back to the sum of the stages before the
						// retried one, so checkOverallDrivenTime shows the retry starting at 0.
						// Example: a failed stage-3 quest stores stage 2 and sets 1500000 +
						// 3600000 = 5100000, exactly what the stage-3 retry subtracts.
						if(active_quests.get(index).getStage()-1==2){
							prefManager.setOverallDriveTime(drivenTimeStageOneTime+drivenTimeStageTwoTime);
						}else if(active_quests.get(index).getStage()-1==1){
							// A failed stage-2 quest stores stage 1 and sets 1500000, the amount
							// the stage-2 retry subtracts.
							prefManager.setOverallDriveTime(drivenTimeStageOneTime);
						}
					}else{
						// A failed stage-1 quest restarts the line, clears the running total and
						// turns slot code 6 into -8.
						prefManager.setStage(DRIVENTIMESTAGE, 3);
						prefManager.resetOverallDriveTime();
						if(prefManager.getLastIngameQuest1()==6){
							prefManager.setLastIngameQuest1(-8);
						}else if(prefManager.getLastIngameQuest2()==6){
							prefManager.setLastIngameQuest2(-8);
						}
					}
					analytics_FailedIngameQuest(DRIVENTIMEQUEST, active_quests.get(index).getStage());
				}else{
					analytics_FinishedIngameQuest(DRIVENTIMEQUEST, active_quests.get(index).getStage());
					if(active_quests.get(index).getStage()==3){
						// The line counts one running total across its stages; left as it was, the
						// line's next first quest was done the moment it was given.
						prefManager.resetOverallDriveTime();
						if(prefManager.getLastIngameQuest1()==6){
							prefManager.setLastIngameQuest1(-8);
						}else if(prefManager.getLastIngameQuest2()==6){
							prefManager.setLastIngameQuest2(-8);
						}
					}
				}
			}
			// Same pattern for the reach-checkpoint line, whose slot code 7 becomes -9 when the
			// line ends; the checkpoint it reached is cleared first, whatever the outcome.
			if(active_quests.get(index).getType()==QUESTTYPE.REACHCHECKPOINT){
				prefManager.resetReachedCheckpoint();
				if(active_quests.get(index).isFailed()){
					if(active_quests.get(index).getStage()>1){
						prefManager.setStage(REACHEDCHECKPOINTSTAGE, active_quests.get(index).getStage()-1);
					}else{
						prefManager.setStage(REACHEDCHECKPOINTSTAGE, 3);
						if(prefManager.getLastIngameQuest1()==7){
							prefManager.setLastIngameQuest1(-9);
						}else if(prefManager.getLastIngameQuest2()==7){
							prefManager.setLastIngameQuest2(-9);
						}
					}
					analytics_FailedIngameQuest(REACHEDCHECKPOINTQUEST, active_quests.get(index).getStage());
				}else{
					analytics_FinishedIngameQuest(REACHEDCHECKPOINTQUEST, active_quests.get(index).getStage());
					if(active_quests.get(index).getStage()==3){
						if(prefManager.getLastIngameQuest1()==7){
							prefManager.setLastIngameQuest1(-9);
						}else if(prefManager.getLastIngameQuest2()==7){
							prefManager.setLastIngameQuest2(-9);
						}
						prefManager.setStage(REACHEDCHECKPOINTSTAGE, 3);
					}
				}
			}
			// Race-checkpoint line: slot code 4 becomes -6 when it ends, and the count for the
			// last race is cleared first in every outcome.
			if(active_quests.get(index).getType()==QUESTTYPE.PASSCHECKPOINTRACE){
				prefManager.resetCheckpointsPassedInRace();
				if(active_quests.get(index).isFailed()){
					if(active_quests.get(index).getStage()>1){
						prefManager.setStage(PASSCHECKPOINTRACESTAGE, active_quests.get(index).getStage()-1);
					}else{
						prefManager.setStage(PASSCHECKPOINTRACESTAGE, 3);
						if(prefManager.getLastIngameQuest1()==4){
							prefManager.setLastIngameQuest1(-6);
						}else if(prefManager.getLastIngameQuest2()==4){
							prefManager.setLastIngameQuest2(-6);
						}
					}
					analytics_FailedIngameQuest(PASSCHECKPOINTRACEQUEST, active_quests.get(index).getStage());
				}else{
					analytics_FinishedIngameQuest(PASSCHECKPOINTRACEQUEST, active_quests.get(index).getStage());
					if(active_quests.get(index).getStage()==3){
						if(prefManager.getLastIngameQuest1()==4){
							prefManager.setLastIngameQuest1(-6);
						}else if(prefManager.getLastIngameQuest2()==4){
							prefManager.setLastIngameQuest2(-6);
						}
						prefManager.setStage(PASSCHECKPOINTRACESTAGE, 3);
					}
				}
			}
			// Roadwork line: slot code 2 becomes -4 when it ends, and its own no-crash timer
			// restarts whatever the outcome.
			if(active_quests.get(index).getType()==QUESTTYPE.DONTCRASHRW){
				prefManager.resetTimeNotCrashedRw();
				if(active_quests.get(index).isFailed()){
					if(active_quests.get(index).getStage()>1){
						prefManager.setStage(CRASHRWSTAGE, active_quests.get(index).getStage()-1);
					}else{
						prefManager.setStage(CRASHRWSTAGE, 3);
						if(prefManager.getLastIngameQuest1()==2){
							prefManager.setLastIngameQuest1(-4);
						}else if(prefManager.getLastIngameQuest2()==2){
							prefManager.setLastIngameQuest2(-4);
						}
					}
					analytics_FailedIngameQuest(CRASHRWQUEST, active_quests.get(index).getStage());
				}else{
					analytics_FinishedIngameQuest(CRASHRWQUEST, active_quests.get(index).getStage());
					if(active_quests.get(index).getStage()==3){
						if(prefManager.getLastIngameQuest1()==2){
							prefManager.setLastIngameQuest1(-4);
						}else if(prefManager.getLastIngameQuest2()==2){
							prefManager.setLastIngameQuest2(-4);
						}
						prefManager.setStage(CRASHRWSTAGE, 3);
					}
					
				}
			}
			// Total-checkpoint line: slot code 3 becomes -5 when it ends, and the running
			// checkpoint total is cleared, so the next quest counts from zero.
			if(active_quests.get(index).getType()==QUESTTYPE.PASSCHECKPOINT){
				prefManager.resetCheckpointsPassed();
				if(active_quests.get(index).isFailed()){
					if(active_quests.get(index).getStage()>1){
						prefManager.setStage(PASSCHECKPOINTSTAGE, active_quests.get(index).getStage()-1);
					}else{
						prefManager.setStage(PASSCHECKPOINTSTAGE, 3);
						if(prefManager.getLastIngameQuest1()==3){
							prefManager.setLastIngameQuest1(-5);
						}else if(prefManager.getLastIngameQuest2()==3){
							prefManager.setLastIngameQuest2(-5);
						}
					}
					analytics_FailedIngameQuest(PASSCHECKPOINTQUEST, active_quests.get(index).getStage());
				}else{
					analytics_FinishedIngameQuest(PASSCHECKPOINTQUEST, active_quests.get(index).getStage());
					if(active_quests.get(index).getStage()==3){
						if(prefManager.getLastIngameQuest1()==3){
							prefManager.setLastIngameQuest1(-5);
						}else if(prefManager.getLastIngameQuest2()==3){
							prefManager.setLastIngameQuest2(-5);
						}
						prefManager.setStage(PASSCHECKPOINTSTAGE, 3);
					}
					
				}
			}
			// Score line: slot code 5 becomes -7 when it ends, and the stored last score is
			// cleared, so an old race cannot complete the next quest.
			if(active_quests.get(index).getType()==QUESTTYPE.REACHSCORE){
				prefManager.resetLastScore();
				if(active_quests.get(index).isFailed()){
					if(active_quests.get(index).getStage()>1){
						prefManager.setStage(REACHEDSCORESTAGE, active_quests.get(index).getStage()-1);
					}else{
						prefManager.setStage(REACHEDSCORESTAGE, 3);
						if(prefManager.getLastIngameQuest1()==5){
							prefManager.setLastIngameQuest1(-7);
						}else if(prefManager.getLastIngameQuest2()==5){
							prefManager.setLastIngameQuest2(-7);
						}
					}
					analytics_FailedIngameQuest(REACHEDSCOREQUEST, active_quests.get(index).getStage());
				}else{
					analytics_FinishedIngameQuest(REACHEDSCOREQUEST, active_quests.get(index).getStage());
					if(active_quests.get(index).getStage()==3){
						if(prefManager.getLastIngameQuest1()==5){
							prefManager.setLastIngameQuest1(-7);
						}else if(prefManager.getLastIngameQuest2()==5){
							prefManager.setLastIngameQuest2(-7);
						}
						prefManager.setStage(REACHEDSCORESTAGE, 3);
					}					
				}
			}
			// Overtake line: slot code 1 becomes -3 when it ends. No pref total is cleared,
			// because checkForNewOvertakes adds differences into the quest itself.
			if(active_quests.get(index).getType()==QUESTTYPE.OVERTAKE){
				if(active_quests.get(index).isFailed()){
					if(active_quests.get(index).getStage()>1){
						prefManager.setStage(OVERTAKESTAGE, active_quests.get(index).getStage()-1);
					}else{
						prefManager.setStage(OVERTAKESTAGE, 3);
						if(prefManager.getLastIngameQuest1()==1){
							prefManager.setLastIngameQuest1(-3);
						}else if(prefManager.getLastIngameQuest2()==1){
							prefManager.setLastIngameQuest2(-3);
						}
					}
					analytics_FailedIngameQuest(OVERTAKEQUEST, active_quests.get(index).getStage());
				}else{
					analytics_FinishedIngameQuest(OVERTAKEQUEST, active_quests.get(index).getStage());
					if(active_quests.get(index).getStage()==3){
						if(prefManager.getLastIngameQuest1()==1){
							prefManager.setLastIngameQuest1(-3);
						}else if(prefManager.getLastIngameQuest2()==1){
							prefManager.setLastIngameQuest2(-3);
						}
						prefManager.setStage(OVERTAKESTAGE, 3);
					}				
				}
			}
			// Step quests leave the in-game slots alone. Their reward field picks the line: 1
			// nitro, 2 shield, 3 score bonus, 4 time bonus, as set by the new...StepQuest methods.
			// Failure moves the stage back as for in-game lines; finishing calls
			// prefManager.resetReward with the power-up's name and 1.
			if(active_quests.get(index).getType()==QUESTTYPE.STEPS){
				if(active_quests.get(index).getReward()==1){
					if(active_quests.get(index).isFailed()){
						if(active_quests.get(index).getStage()>1){
							prefManager.setStage(NITROSTAGE, active_quests.get(index).getStage()-1);
						}else{
							prefManager.setStage(NITROSTAGE, 3);
						}
						analytics_FailedFitnessQuest(NITROQUEST, active_quests.get(index).getStage());
					}else{
						prefManager.resetReward("nitro", 1);
						analytics_FinishedFitnessQuest(NITROQUEST, active_quests.get(index).getStage());
					}					
				}
				if(active_quests.get(index).getReward()==2){
					if(active_quests.get(index).isFailed()){
						if(active_quests.get(index).getStage()>1){
							prefManager.setStage(SHIELDSTAGE, active_quests.get(index).getStage()-1);
						}else{
							prefManager.setStage(SHIELDSTAGE, 3);
						}
						analytics_FailedFitnessQuest(SHIELDQUEST, active_quests.get(index).getStage());
					}else{
						prefManager.resetReward("shield", 1);
						analytics_FinishedFitnessQuest(SHIELDQUEST, active_quests.get(index).getStage());
					}					
				}
				if(active_quests.get(index).getReward()==3){
					if(active_quests.get(index).isFailed()){
						if(active_quests.get(index).getStage()>1){
							prefManager.setStage(SCORESTAGE, active_quests.get(index).getStage()-1);
						}else{
							prefManager.setStage(SCORESTAGE, 3);
						}
						analytics_FailedFitnessQuest(SCOREQUEST, active_quests.get(index).getStage());
					}else{
						prefManager.resetReward("scoreBonus", 1);
						analytics_FinishedFitnessQuest(SCOREQUEST, active_quests.get(index).getStage());
					}					
				}
				if(active_quests.get(index).getReward()==4){
					if(active_quests.get(index).isFailed()){
						if(active_quests.get(index).getStage()>1){
							prefManager.setStage(TIMESTAGE, active_quests.get(index).getStage()-1);
						}else{
							prefManager.setStage(TIMESTAGE, 3);
						}
						analytics_FailedFitnessQuest(TIMEQUEST, active_quests.get(index).getStage());
					}else{
						prefManager.resetReward("timeBonus", 1);
						analytics_FinishedFitnessQuest(TIMEQUEST, active_quests.get(index).getStage());
					}					
				}
			}
			// Rewards above 4 are start bonuses, a range step rewards (1 to 4) never reach. A
			// finished quest with a reward up to 60000 adds it as start time, and above 60000 the
			// excess goes to start score. Example: 15000 becomes AddStartTime(15000), while 60350
			// becomes addStartScore(350).
			if(active_quests.get(index).getReward()>4){
				// A failed sprint stores one below its stage under SPRINTSTAGE, the key
				// newSprintQuest raises after each sprint it builds; a failed stage-1 sprint stays
				// at 1. A finished sprint only logs.
				if(active_quests.get(index).getType()==QUESTTYPE.SPRINT){
					if(active_quests.get(index).isFailed()){
						if(active_quests.get(index).getStage()>1){
							prefManager.setStage(SPRINTSTAGE, active_quests.get(index).getStage()-1);
						}else{
							prefManager.setStage(SPRINTSTAGE, 1);
						}
						analytics_FailedFitnessQuest(SPRINTQUEST, active_quests.get(index).getStage());
					}else{
						analytics_FinishedFitnessQuest(SPRINTQUEST, active_quests.get(index).getStage());
					}					
				}
				if(!active_quests.get(index).isFailed()){
					if(active_quests.get(index).getReward()<=60000){
						prefManager.AddStartTime(active_quests.get(index).getReward());
					}else if(active_quests.get(index).getReward()>60000){
						prefManager.addStartScore(active_quests.get(index).getReward()-60000);
					}
				}
				
			}
			

		}

		// Removal runs in every case, after the bookkeeping above has read the quest at this
		// index.
		active_quests.remove(index);
	}

	/**
	 * Marks all active quests as seen
	 */
	public void setAllActiveQuestsToSeen(){
		// Clears the unseen flag on each entry; saveActiveQuests stores the flag, so the change
		// survives a restart.
		for(int i=0; i<active_quests.size(); i++){
			active_quests.get(i).setUnseen(false);
		}
	}

	
	/**
	 * Checks if the step count stored in the preferences has changed
	 * and updates the progress of all step quests if necessary
	 */
	public void checkForNewSteps() {
		// The Google Fit branch runs while Fit is enabled, the phone link is up and this QuestLog
		// has not reconciled yet. It only corrects the stored step count and never advances quests
		// itself. Every other call takes the counter branch, which turns growth of the stepCount
		// pref into quest progress.
		if(googleFitEnabled && !fitStepsChecked && isConnectedToPhone()){
			prefManager.putLastTimeFitStepsLoaded(System.currentTimeMillis());
			// The baseline is read under lastloadedTotalStepCount, spelled differently from the
			// lastLoadedStepCount key of the other branch; a stored 0 counts as no baseline.
			lastLoadedTotalWatchSteps = prefs.getFloat("lastloadedTotalStepCount", 0);
			// if no last load step count exists create one
			if(lastLoadedTotalWatchSteps == 0){
				// The first call only records the current watch total. fitStepsChecked stays
				// false, so the next call performs the reconciliation.
				prefManager.putLastLoadedTotalWatchSteps(prefs.getFloat("stepCount", 0));
			}else{
				totalCurrentSteps = prefs.getFloat("stepCount", 0);
				totalStepDifference = totalCurrentSteps - lastLoadedTotalWatchSteps;
				// Fit's sum arrives as an int over the wearable link and is compared against the
				// float watch difference.
				fitStepDifference = networkController.PullIntFromNetwork("GoogleFitSummedSteps");
				// Example: a baseline of 1000 and stepCount 4000 give 3000 watch steps; if Fit
				// reports 3500, putNewStepCount receives 500. When Fit reports no more than the
				// watch, nothing is added.
				if(totalStepDifference < fitStepDifference){
					// Only the steps the watch missed are added; adding all of Fit's counted the
					// watch's own steps twice.
					prefManager.putNewStepCount(fitStepDifference - (int) totalStepDifference);
				}
				// The watch baseline advances whether or not anything was added, so the next
				// reconciliation measures only newer watch steps.
				prefManager.putLastLoadedTotalWatchSteps(totalCurrentSteps);
				fitStepsChecked = true;
			}
		}else{
			// A stored baseline of 0 is treated as missing: that call only records the current
			// count and gives no progress.
			currentStepCount = prefs.getFloat("stepCount", 0);
			lastLoadedStepCount = prefs.getFloat("lastLoadedStepCount", 0);
			// if no last load step count exists create one
			if(lastLoadedStepCount == 0){
				prefManager.putLastLoadedSteps(currentStepCount);
			}else{
				stepCountDifference = 0;
				// Example: a baseline of 5200 and stepCount 5600 give 400, added to each step
				// quest that has not failed. newSteps takes the difference in every case, negative
				// ones too.
				stepCountDifference = currentStepCount - lastLoadedStepCount;
				setNewSteps(getNewSteps()+(int)stepCountDifference);
				if(stepCountDifference > 0){
					// The baseline moves only when the count changed, so equal counts write
					// nothing.
					prefManager.putLastLoadedSteps(currentStepCount);
					for(int i=0; i<active_quests.size(); i++){
						if(active_quests.get(i).getType()==QUESTTYPE.STEPS && !active_quests.get(i).isFailed()){
							active_quests.get(i).setProgress_current(active_quests.get(i).getProgress_current()+(int)stepCountDifference);
						}
					}
				} else if (stepCountDifference < 0){
					prefManager.putLastLoadedSteps(currentStepCount);
				}				
			}	
		}
	}
	
	/**
	 * Method called to see how many checkpoints have been passed in the last race
	 */
	public void checkPassedCheckpointLastRace(){
		// Progress is set, not added: each race-checkpoint quest that has not failed shows the
		// count prefManager holds for the last race, which removeActiveQuest clears when such a
		// quest ends.
		passedCheckpointsRace = prefManager.getCheckpointsPassedInRace();
		for(int i=0; i<active_quests.size();i++){
			if(active_quests.get(i).getType()==QUESTTYPE.PASSCHECKPOINTRACE && !active_quests.get(i).isFailed()){
				active_quests.get(i).setProgress_current(passedCheckpointsRace);
			}
		}
	}
	
	/**
	 * Adds the cars overtaken since the last check to the overtake quests
	 */
	public void checkForNewOvertakes(){
		// Cars overtaken arrive as a growing overtakes counter in FITNESSDATA; the stored
		// lastLoadedOvertakes baseline marks how many have already been given to quests.
		currentOvertakes = prefs.getInt("overtakes", 0);
		lastLoadedOvertakes = prefs.getInt("lastLoadedOvertakes", 0);
		overTakeDifference = 0;
		// Example: 340 counted against a baseline of 300 adds 40 to every overtake quest, failed
		// ones included, and moves the baseline to 340.
		overTakeDifference = currentOvertakes - lastLoadedOvertakes;
		if(overTakeDifference>0){
			// The baseline is written and committed before the quests are advanced, so the same
			// overtakes are not handed out twice.
			editor.remove("lastLoadedOvertakes");
			editor.putInt("lastLoadedOvertakes", currentOvertakes);
			editor.commit();
			for(int i=0; i<active_quests.size(); i++){
				if(active_quests.get(i).getType()==QUESTTYPE.OVERTAKE){
					active_quests.get(i).setProgress_current(active_quests.get(i).getProgress_current()+overTakeDifference);
				}
			}
		}else if(overTakeDifference<0){
			// A counter below the baseline only lowers the baseline; later overtakes are measured
			// from there and no quest loses progress.
			editor.remove("lastLoadedOvertakes");
			editor.putInt("lastLoadedOvertakes", currentOvertakes);
			editor.commit();
		}
	}
	
	/**
	 * Sets progress from two absolute totals in prefManager: the checkpoints passed overall for
	 * PASSCHECKPOINT quests and the checkpoint reached without a crash for REACHCHECKPOINT quests.
	 * Failed quests are left as they are. removeActiveQuest clears the matching total when a quest
	 * of either kind ends, so the next quest counts from zero.
	 */
	public void checkForPassedCheckpoints(){
		passedCheckpoints = prefManager.getCheckpointsPassed();
		reachedCheckpoint = prefManager.getReachedCheckpoint();
		for(int i=0; i<active_quests.size(); i++){
			if(active_quests.get(i).getType()==QUESTTYPE.PASSCHECKPOINT && !active_quests.get(i).isFailed()){
				active_quests.get(i).setProgress_current(passedCheckpoints);
			}else if(active_quests.get(i).getType()==QUESTTYPE.REACHCHECKPOINT && !active_quests.get(i).isFailed()){
				active_quests.get(i).setProgress_current(reachedCheckpoint);
			}
			
		}
	}
	
	/**
	 * The method use to update the time players have traveled without crashing
	 */
	public void checkTimeNotCrashed(){
		// Both no-crash timers are absolute values from prefManager, copied into the matching
		// quests that have not failed; removeActiveQuest restarts a timer when its quest ends.
		timeNotCrashed = prefManager.getTimeNotCrashed();
		timeNotCrashedRw = prefManager.getTimeNotCrashedRw();
		for(int i=0; i<active_quests.size(); i++){
			if(active_quests.get(i).getType()==QUESTTYPE.DONTCRASH && !active_quests.get(i).isFailed()){
				active_quests.get(i).setProgress_current(timeNotCrashed);
			}else if(active_quests.get(i).getType()==QUESTTYPE.DONTCRASHRW && !active_quests.get(i).isFailed()){
				active_quests.get(i).setProgress_current(timeNotCrashedRw);
			}
		}
	}
	
	/**
	 * Copies the last race score held by prefManager into every score quest that has not failed;
	 * removeActiveQuest clears that score when such a quest ends.
	 */
	public void checkReachedScore(){
		reachedScore = prefManager.getLastScore();
		for(int i=0; i<active_quests.size(); i++){
			if(active_quests.get(i).getType()==QUESTTYPE.REACHSCORE && !active_quests.get(i).isFailed()){
				active_quests.get(i).setProgress_current(reachedScore);
			}
		}
	}
	
	/**
	 * Checks how much time already has been driven
	 */
	public void checkOverallDrivenTime(){
		// Example: an overall drive time of 2000000 gives a stage-1 quest 2000000, a stage-2 quest
		// 2000000 - 1500000 = 500000 of its 3600000, and a stage-3 quest a negative value until
		// the total passes 5100000.
		drivenTime = prefManager.getOverallDriveTime();
		for(int i=0; i<active_quests.size(); i++){
			if(active_quests.get(i).getType()==QUESTTYPE.DRIVENTIME && !active_quests.get(i).isFailed()){
				if(active_quests.get(i).getStage()==1){
					active_quests.get(i).setProgress_current(drivenTime);
				}else if(active_quests.get(i).getStage()==2){
					active_quests.get(i).setProgress_current(drivenTime-drivenTimeStageOneTime);
				}else if(active_quests.get(i).getStage()==3){
					active_quests.get(i).setProgress_current(drivenTime-(drivenTimeStageOneTime+drivenTimeStageTwoTime));
				}
			}
		}
	}
	
	/**
	 * Loads active quests from the .bin file
	 */
	@SuppressWarnings("unchecked")
	public void loadActiveQuests() {
		ArrayList<QuestData> quests;

		// The list is rebuilt from scratch; the per-kind counters are not cleared here and keep
		// their current values.
		active_quests.clear();
		// Today's stamp, used below to expire saved quests and later to stamp quests created by
		// addNewQuests.
		timeString = format.format(creationDate);

		// On the very first start there is no saved file: the flag is cleared and only new quests
		// are created.
		if (!prefManager.firstAppStart()) {
			try {
				File inFile = new File(getContext().getExternalFilesDir(null),
						filename_quests);
				// The file is closed as soon as it is read, also when reading it fails. Other apps
				// may write to external storage: only the list of quest data is read back.
				try (FileInputStream fis = new FileInputStream(inFile);
						ListInputStream in = new ListInputStream(fis, QuestData.class, Quest.QUESTTYPE.class)) {
					// The unchecked cast is why the method carries @SuppressWarnings.
					quests = (ArrayList<QuestData>) in.readList();
				}

				setQuestData(quests);

				int i;
				for (i = 0; i < questData.size(); i++) {
					// A saved quest of the five day-bound kinds (no crash, roadwork, race
					// checkpoints, reach checkpoint, sprint) that is unfinished and either dated
					// before today or already failed is marked failed, so it cannot be continued
					// on a later day. Step, overtake, total-checkpoint, score and driven-time
					// quests carry over.
					if(!questData.get(i).getTimeString().equals(timeString) || questData.get(i).isFailed()){
						if(!questData.get(i).isFinished()){
							if(questData.get(i).getType() == QUESTTYPE.DONTCRASH || 
									questData.get(i).getType() == QUESTTYPE.DONTCRASHRW || 
									questData.get(i).getType() == QUESTTYPE.PASSCHECKPOINTRACE ||
									questData.get(i).getType()==QUESTTYPE.REACHCHECKPOINT ||
									questData.get(i).getType() == QUESTTYPE.SPRINT){
								questData.get(i).setFailed(true);
							}
						}
					}
					// Each branch rebuilds the typed quest from its record, appends it and then
					// addresses it as active_quests.get(i). That works only while each record
					// appends exactly one quest, keeping both lists index-aligned. All branches
					// but the sprint one also write the record's stage back to that line's stage
					// pref.
					if (questData.get(i).getType() == QUESTTYPE.STEPS) {
						// Load quests when it is fitness quest
						active_quests.add(new QuestSteps((questData.get(i).getType()), questData.get(i).getProgress_total(),
								questData.get(i).getQuestname(), questData.get(i).getReward(), questData.get(i).getStage()));
						active_quests.get(i).changeFont(questView.getContext());
						active_quests.get(i).setProgress_current(questData.get(i).getProgress_current());
						active_quests.get(i).setFinished(questData.get(i).isFinished());
						active_quests.get(i).setFailed(questData.get(i).isFailed());
						active_quests.get(i).setUnseen(questData.get(i).isUnseen());
						active_quests.get(i).setAlreadyNotified(questData.get(i).isAlreadyNotified());
						active_quests.get(i).setDescription(questData.get(i).getDescription());
						active_quests.get(i).setProgress_desc(questData.get(i).getProgress_desc());
						active_quests.get(i).setCurrent_string(questData.get(i).getCurrent_string());
						
						// A quest still open counts toward unfinishedActiveQuests; finished or
						// failed ones stay in the list until removeActiveQuest drops them.
						if(!active_quests.get(i).isFinished() && !active_quests.get(i).isFailed()){
							unfinishedActiveQuests++;
						}
						fitnessQuests++;
						// Reward 1 to 4 identifies the power-up line, so each step record restores
						// that line's count and stage.
						if(active_quests.get(i).getReward()==1){
							nitroPowerupQuests++;
							prefManager.setStage(NITROSTAGE, questData.get(i).getStage());
						}
						if(active_quests.get(i).getReward()==2){
							shieldPowerupQuests++;
							prefManager.setStage(SHIELDSTAGE, questData.get(i).getStage());
						}
						if(active_quests.get(i).getReward()==3){
							scoreBonusPowerupQuests++;
							prefManager.setStage(SCORESTAGE, questData.get(i).getStage());
						}
						if(active_quests.get(i).getReward()==4){
							timeBonusPowerupQuests++;
							prefManager.setStage(TIMESTAGE, questData.get(i).getStage());
						}

						
					}
					// The record's description becomes the constructor text. Progress is restored
					// here, but checkOverallDrivenTime later overwrites it from the overall drive
					// time.
					if (questData.get(i).getType() == QUESTTYPE.DRIVENTIME) {
						//Load quest when dirven time quest
						drivenTimeQuests++;
						drivenTimeQuest = new QuestDrivenTime(
								(questData.get(i).getType()),
								questData.get(i).getProgress_total(),
								questData.get(i).getDescription(),
								questData.get(i).getReward(),
								questData.get(i).getStage());
						active_quests.add(drivenTimeQuest);
						active_quests.get(i).changeFont(questView.getContext());
						active_quests.get(i).setProgress_current((
								questData.get(i).getProgress_current()));
						active_quests.get(i).setFinished(questData.get(i).isFinished());
						active_quests.get(i).setFailed(questData.get(i).isFailed());
						active_quests.get(i).setUnseen(questData.get(i).isUnseen());
						active_quests.get(i).setAlreadyNotified(questData.get(i).isAlreadyNotified());
						active_quests.get(i).setProgress_desc(questData.get(i).getProgress_desc());
						active_quests.get(i).setCurrent_string(questData.get(i).getCurrent_string());
						prefManager.setStage(DRIVENTIMESTAGE, questData.get(i).getStage());
						if(!active_quests.get(i).isFinished() && !active_quests.get(i).isFailed()){
							unfinishedActiveQuests++;
						}
						ingameQuests++;
					}
					// As in the other in-game branches, the count raised here keeps addNewQuests
					// from continuing this line with a second quest of the same kind.
					if (questData.get(i).getType() == QUESTTYPE.REACHCHECKPOINT) {
						// Load quest when reach checkpoint
						reachCheckpointQuests++;
						reachCheckpointQuest = new QuestReachCheckpoint(
								(questData.get(i).getType()),
								questData.get(i).getProgress_total(),
								questData.get(i).getDescription(),
								questData.get(i).getReward(),
								questData.get(i).getStage());
						active_quests.add(reachCheckpointQuest);
						active_quests.get(i).changeFont(questView.getContext());
						active_quests.get(i).setProgress_current((
								questData.get(i).getProgress_current()));
						active_quests.get(i).setFinished(questData.get(i).isFinished());
						active_quests.get(i).setFailed(questData.get(i).isFailed());
						active_quests.get(i).setUnseen(questData.get(i).isUnseen());
						active_quests.get(i).setAlreadyNotified(questData.get(i).isAlreadyNotified());
						active_quests.get(i).setProgress_desc(questData.get(i).getProgress_desc());
						active_quests.get(i).setCurrent_string(questData.get(i).getCurrent_string());
						prefManager.setStage(REACHEDCHECKPOINTSTAGE, questData.get(i).getStage());
						if(!active_quests.get(i).isFinished() && !active_quests.get(i).isFailed()){
							unfinishedActiveQuests++;
						}
						ingameQuests++;
					}
					// The race count is restored from the record, and
					// checkPassedCheckpointLastRace later replaces it with the count for the last
					// race.
					if (questData.get(i).getType() == QUESTTYPE.PASSCHECKPOINTRACE) {
						//Load quest when pass checkpoint quest
						passCheckpointsRaceQuests++;
						passCheckpointRaceQuest = new QuestPassCheckpointsRace(
								(questData.get(i).getType()),
								questData.get(i).getProgress_total(),
								questData.get(i).getDescription(),
								questData.get(i).getReward(),
								questData.get(i).getStage());
						active_quests.add(passCheckpointRaceQuest);
						active_quests.get(i).changeFont(questView.getContext());
						active_quests.get(i).setProgress_current((
								questData.get(i).getProgress_current()));
						active_quests.get(i).setFinished(questData.get(i).isFinished());
						active_quests.get(i).setFailed(questData.get(i).isFailed());
						active_quests.get(i).setUnseen(questData.get(i).isUnseen());
						active_quests.get(i).setAlreadyNotified(questData.get(i).isAlreadyNotified());
						active_quests.get(i).setProgress_desc(questData.get(i).getProgress_desc());
						active_quests.get(i).setCurrent_string(questData.get(i).getCurrent_string());
						prefManager.setStage(PASSCHECKPOINTRACESTAGE, questData.get(i).getStage());
						if(!active_quests.get(i).isFinished() && !active_quests.get(i).isFailed()){
							unfinishedActiveQuests++;
						}
						ingameQuests++;
					}
					// Restored progress is later replaced by checkReachedScore with the score
					// prefManager holds.
					if (questData.get(i).getType() == QUESTTYPE.REACHSCORE) {
						// Load quest when reach score quest
						reachedScoreQuests++;
						reachedScoreQuest = new QuestReachScore(
								questData.get(i).getType(), 
								questData.get(i).getProgress_total(),
								questData.get(i).getDescription(),
								questData.get(i).getReward(),
								questData.get(i).getStage());
						active_quests.add(reachedScoreQuest);
						active_quests.get(i).changeFont(questView.getContext());
						active_quests.get(i).setProgress_current(
								(questData.get(i).getProgress_current()));
						active_quests.get(i).setFinished(questData.get(i).isFinished());
						active_quests.get(i).setFailed(questData.get(i).isFailed());
						active_quests.get(i).setUnseen(questData.get(i).isUnseen());
						active_quests.get(i).setAlreadyNotified(questData.get(i).isAlreadyNotified());
						active_quests.get(i).setProgress_desc(questData.get(i).getProgress_desc());
						active_quests.get(i).setCurrent_string(questData.get(i).getCurrent_string());
						prefManager.setStage(REACHEDSCORESTAGE, questData.get(i).getStage());
						if(!active_quests.get(i).isFinished() && !active_quests.get(i).isFailed()){
							unfinishedActiveQuests++;
						}
						ingameQuests++;
					}
					// The total-checkpoint quest is one of the kinds that carry over between days,
					// so its saved progress can be days old.
					if(questData.get(i).getType() == QUESTTYPE.PASSCHECKPOINT) {
						// Load quest when pass checkpoint
						passCheckpointQuests++;
						passCheckpointQuest = new QuestPassCheckpoints(
								questData.get(i).getType(), 
								questData.get(i).getProgress_total(), 
								questData.get(i).getDescription(), 
								questData.get(i).getReward(), 
								questData.get(i).getStage());
						active_quests.add(passCheckpointQuest);
						active_quests.get(i).changeFont(questView.getContext());
						active_quests.get(i).setProgress_current(questData.get(i)
								.getProgress_current());
						active_quests.get(i).setFinished(questData.get(i).isFinished());
						active_quests.get(i).setFailed(questData.get(i).isFailed());
						active_quests.get(i).setUnseen(questData.get(i).isUnseen());
						active_quests.get(i).setAlreadyNotified(questData.get(i).isAlreadyNotified());
						active_quests.get(i).setProgress_desc(questData.get(i).getProgress_desc());
						active_quests.get(i).setCurrent_string(questData.get(i).getCurrent_string());
						prefManager.setStage(PASSCHECKPOINTSTAGE, questData.get(i).getStage());
						if(!active_quests.get(i).isFinished() && !active_quests.get(i).isFailed()){
							unfinishedActiveQuests++;
						}
						ingameQuests++;
					}
					// Sprint records carry both metric and imperial targets and texts. The reward
					// is restored separately because this constructor takes none.
					if (questData.get(i).getType() == QUESTTYPE.SPRINT) {
						// Load quest when it is sprint quest
						sprintQuests++;
						sprintQuest = new QuestSprint(questData.get(i).getType(),
								questData.get(i).getProgress_total_metric(), 
								questData.get(i).getProgress_total_imperial(),
								questData.get(i).getDescription_metric(),
								questData.get(i).getDescription_imperial(), 
								sprintQuestController,
								questView,
								questData.get(i).getTargetSpeed_Metric(),
								questData.get(i).getTargetSpeed_Imperial(),
								systemUsed,
								questData.get(i).getStage());
						sprintQuest.setReward(questData.get(i).getReward());
						addActiveQuest(sprintQuest);

						active_quests.get(i).changeFont(questView.getContext());
						active_quests.get(i).setProgress_current(questData.get(i)
								.getProgress_current());
						active_quests.get(i).setFinished(questData.get(i).isFinished());
						active_quests.get(i).setFailed(questData.get(i).isFailed());
						active_quests.get(i).setUnseen(questData.get(i).isUnseen());
						active_quests.get(i).setAlreadyNotified(questData.get(i).isAlreadyNotified());
						active_quests.get(i).setProgress_desc(questData.get(i).getProgress_desc());
						active_quests.get(i).setCurrent_string(questData.get(i).getCurrent_string());
						if(!active_quests.get(i).isFinished() && !active_quests.get(i).isFailed()){
							unfinishedActiveQuests++;
						}
						fitnessQuests++;
					}
					// The type is passed as a constant rather than read from the record; both are
					// OVERTAKE here.
					if(questData.get(i).getType() == QUESTTYPE.OVERTAKE) {
						// Load quest when overtake
						overtakeQuests++;
						overTakeQuest = new QuestOvertake(QUESTTYPE.OVERTAKE, 
								questData.get(i).getProgress_total(), 
								questData.get(i).getDescription(), 
								questData.get(i).getReward(), 
								questData.get(i).getStage());
						addActiveQuest(overTakeQuest);
						active_quests.get(i).changeFont(questView.getContext());
						active_quests.get(i).setProgress_current(questData.get(i)
								.getProgress_current());
						active_quests.get(i).setFinished(questData.get(i).isFinished());
						active_quests.get(i).setFailed(questData.get(i).isFailed());
						active_quests.get(i).setUnseen(questData.get(i).isUnseen());
						active_quests.get(i).setAlreadyNotified(questData.get(i).isAlreadyNotified());
						active_quests.get(i).setProgress_desc(questData.get(i).getProgress_desc());
						active_quests.get(i).setCurrent_string(questData.get(i).getCurrent_string());
						prefManager.setStage(OVERTAKESTAGE, questData.get(i).getStage());
						if(!active_quests.get(i).isFinished() && !active_quests.get(i).isFailed()){
							unfinishedActiveQuests++;
						}
						ingameQuests++;
					}
					// The saved progress is also handed to prefManager.setActualCrashTime, next to
					// the stage.
					if (questData.get(i).getType() == QUESTTYPE.DONTCRASH) {
						//Load quest when dont crash
						dontcrashQuests++;
						dontCrashQuest = new QuestDontCrash(
								QUESTTYPE.DONTCRASH, 
								questData.get(i).getProgress_total(), 
								questData.get(i).getDescription(), 
								questData.get(i).getReward(), 
								questData.get(i).getStage());
						addActiveQuest(dontCrashQuest);
						active_quests.get(i).changeFont(questView.getContext());
						active_quests.get(i).setProgress_current(questData.get(i)
								.getProgress_current());
						active_quests.get(i).setFinished(questData.get(i).isFinished());
						active_quests.get(i).setFailed(questData.get(i).isFailed());
						active_quests.get(i).setUnseen(questData.get(i).isUnseen());
						active_quests.get(i).setAlreadyNotified(questData.get(i).isAlreadyNotified());
						active_quests.get(i).setProgress_desc(questData.get(i).getProgress_desc());
						active_quests.get(i).setCurrent_string(questData.get(i).getCurrent_string());
						prefManager.setStage(CRASHSTAGE, questData.get(i).getStage());
						prefManager.setActualCrashTime(questData.get(i).getProgress_current());
						if(!active_quests.get(i).isFinished() && !active_quests.get(i).isFailed()){
							unfinishedActiveQuests++;
						}
						ingameQuests++;
					}
					// Roadwork quests restore only their stage pref; their timer is read fresh by
					// checkTimeNotCrashed.
					if(questData.get(i).getType() == QUESTTYPE.DONTCRASHRW){
						//Load quest when dont crash roadwork
						dontcrashRwQuests++;
						dontCrashRwQuest = new QuestDontCrashRw(QUESTTYPE.DONTCRASHRW, 
								questData.get(i).getProgress_total(), 
								questData.get(i).getDescription(), 
								questData.get(i).getReward(), 
								questData.get(i).getStage());
						addActiveQuest(dontCrashRwQuest);
						active_quests.get(i).changeFont(questView.getContext());
						active_quests.get(i).setProgress_current(questData.get(i)
								.getProgress_current());
						active_quests.get(i).setFinished(questData.get(i).isFinished());
						active_quests.get(i).setFailed(questData.get(i).isFailed());
						active_quests.get(i).setUnseen(questData.get(i).isUnseen());
						active_quests.get(i).setAlreadyNotified(questData.get(i).isAlreadyNotified());
						active_quests.get(i).setProgress_desc(questData.get(i).getProgress_desc());
						active_quests.get(i).setCurrent_string(questData.get(i).getCurrent_string());
						prefManager.setStage(CRASHRWSTAGE, questData.get(i).getStage());
						if(!active_quests.get(i).isFinished() && !active_quests.get(i).isFailed()){
							unfinishedActiveQuests++;
						}
						ingameQuests++;
					}

				}

				// Sets up all active quests
				for (i = 0; i < active_quests.size(); i++) {

					// Progress bars are sized from each quest's fill width and the full bar
					// bitmap's height; source and target rects have the same size, so the filled
					// part is copied 1:1.
					active_quests.get(i).getSourceRect().set(0, 0, (int) active_quests.get(i).getProgressFillWidth(),
							active_quests.get(i).getProgressbar_full().getHeight());
					active_quests.get(i).getTargetRect().set(active_quests.get(i).getProgressStartX(), 
							active_quests.get(i).getProgressStartY(),
							active_quests.get(i).getProgressStartX()+active_quests.get(i).getProgressFillWidth(), 
							active_quests.get(i).getProgressStartY()+active_quests.get(i).getProgressbar_full().getHeight());
					// Time strings come from the record at the same index, another place that
					// depends on both lists staying aligned.
					active_quests.get(i).setTimeString(questData.get(i).getTimeString());

				}
			} catch (Exception e) {
				// Any failure, a missing file included, is only logged. Quests rebuilt before the
				// failure stay, and addNewQuests below creates the rest.
				Log.e(TAG, "Could not load quests! Probably there are no quest files! ");
				e.printStackTrace();
			}
		} else {
			prefManager.setFirstAppStart(false);
		}
		// Topping up before sorting lets sortActiveQuests see loaded and new quests together.
		addNewQuests();
		sortActiveQuests();
	}

	
	/**
	 * Adds new quests that the player didn't had before
	 */
	public void addNewQuests() {
		// Fitness quests: one sprint and four step quests, one per power-up. Each is created only
		// while its count is 0, and the count is raised here because newSprintQuest and the step
		// methods leave it alone.
		if(sprintQuests==0){
			newSprintQuest();
			sprintQuests++;
		}
		if(nitroPowerupQuests==0){
			newNitroStepQuest();
			nitroPowerupQuests++;
		}
		if(shieldPowerupQuests==0){
			newShieldStepQuest();
			shieldPowerupQuests++;
		}
		if(scoreBonusPowerupQuests==0){
			newScoreStepQuest();
			scoreBonusPowerupQuests++;
		}
		if(timeBonusPowerupQuests==0){
			newTimeStepQuest();
			timeBonusPowerupQuests++;
		}
		// Repeats until two in-game quests exist; a pass that adds nothing, such as a random draw
		// hitting a kind already held, simply draws again. Slot codes: 0 no crash, 1 overtake, 2
		// roadwork, 3 total checkpoints, 4 race checkpoints, 5 score, 6 driven time, 7 reach
		// checkpoint. -1 draws from all eight, and -(k+2) draws from the seven other than k.
		while(ingameQuests<MAXINGAMEQUESTS){
			if(ingameQuests<MAXINGAMEQUESTS && ingameQuestOneAllreadyAdded==false){
				// A non-negative code continues that line. A stored stage of 1 or 2 means the line
				// is part way through, so its next stage is created if no such quest is held.
				// Stage 3 means the line is complete, so the slot switches to the matching
				// negative code and a later pass draws a new kind.
				switch(prefManager.getLastIngameQuest1()){
				case 0:
					if(prefManager.getStage(CRASHSTAGE)>=1 && prefManager.getStage(CRASHSTAGE)<3){
						if(dontcrashQuests==0){
							newDontCrashQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
						}
					}else{
						if(dontcrashQuests==0){
							// The code changes only when no quest of this kind is held; with one
							// held, the slot keeps its code and adds nothing.
							prefManager.setLastIngameQuest1(-2);
						}
					}
					break;
				case 1:
					if(prefManager.getStage(OVERTAKESTAGE)>=1 && prefManager.getStage(OVERTAKESTAGE)<3){
						if(overtakeQuests==0){
							newOvertakeQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
						}
					}else{
						if(overtakeQuests==0){
							prefManager.setLastIngameQuest1(-3);
						}
					}
					break;
				case 2:
					if(prefManager.getStage(CRASHRWSTAGE)>=1 && prefManager.getStage(CRASHRWSTAGE)<3){
						if(dontcrashRwQuests==0){
							newDontCrashRwQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
						}
					}else{
						if(dontcrashRwQuests==0){
							prefManager.setLastIngameQuest1(-4);
						}
					}
					break;	
				case 3:
					if(prefManager.getStage(PASSCHECKPOINTSTAGE)>=1 && prefManager.getStage(PASSCHECKPOINTSTAGE)<3){
						if(passCheckpointQuests==0){
							newPassCheckpointQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
						}
					}else{
						if(passCheckpointQuests==0){
							prefManager.setLastIngameQuest1(-5);
						}
					}
					break;
				case 4:
					if(prefManager.getStage(PASSCHECKPOINTRACESTAGE)>=1 && prefManager.getStage(PASSCHECKPOINTRACESTAGE)<3){
						if(passCheckpointsRaceQuests==0){
							newPassCheckpointRaceQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
						}
					}else{
						if(passCheckpointsRaceQuests==0){
							prefManager.setLastIngameQuest1(-6);
						}
					}
					break;
				case 5:
					if(prefManager.getStage(REACHEDSCORESTAGE)>=1 && prefManager.getStage(REACHEDSCORESTAGE)<3 ){
						if(reachedScoreQuests==0){
							newReachedScoreQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
						}
					}else{
						if(reachedScoreQuests==0){
							prefManager.setLastIngameQuest1(-7);
						}
					}
					break;
				case 6:
					if((prefManager.getStage(DRIVENTIMESTAGE)>=1 && prefManager.getStage(DRIVENTIMESTAGE)<3) ){
						if(drivenTimeQuests==0){
							newDrivenTimeQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
						}
					}else{
						if(drivenTimeQuests==0){
							prefManager.setLastIngameQuest1(-8);
						}
					}
					break;
				case 7:
					if((prefManager.getStage(REACHEDCHECKPOINTSTAGE)>=1 && prefManager.getStage(REACHEDCHECKPOINTSTAGE)<3) ){
						if(reachCheckpointQuests==0){
							newReachedCheckpointQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
						}
					}else{
						if(reachCheckpointQuests==0){
							prefManager.setLastIngameQuest1(-9);
						}
					}
					break;
				// (int)(Math.random()*8) gives 0 to 7 with equal odds, mapping straight onto the
				// slot codes. A draw counts only if neither slot already holds that code, and the
				// chosen code is then stored for slot 1.
				case -1:
					switch((int)(Math.random()*8)){
					case 0:
						if(prefManager.getLastIngameQuest2()!= 0 && prefManager.getLastIngameQuest1()!=0){
							newDontCrashQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(0);
						}
						break;
					case 1:
						if(prefManager.getLastIngameQuest2() != 1 && prefManager.getLastIngameQuest1()!= 1){
							newOvertakeQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(1);
						}
						break;
					case 2:
						if(prefManager.getLastIngameQuest2() != 2 && prefManager.getLastIngameQuest1()!= 2){
							newDontCrashRwQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(2);
						}
						break;
					case 3:
						if(prefManager.getLastIngameQuest2() != 3 && prefManager.getLastIngameQuest1()!= 3 ){
							newPassCheckpointQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(3);
						}
						break;
					case 4:
						if(prefManager.getLastIngameQuest2() != 4 && prefManager.getLastIngameQuest1()!= 4){
							newPassCheckpointRaceQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(4);
						}
						break;
					case 5:
						if(prefManager.getLastIngameQuest2() != 5 && prefManager.getLastIngameQuest1()!= 5){
							newReachedScoreQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(5);
						}
						break;
					case 6:
						if(prefManager.getLastIngameQuest2()!= 6 && prefManager.getLastIngameQuest1()!= 6){
							newDrivenTimeQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(6);
						}
						break;
					case 7:
						if(prefManager.getLastIngameQuest2()!= 7 && prefManager.getLastIngameQuest1()!=7){
							newReachedCheckpointQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(7);
						}
						break;
					}
					break;
				// The seven draws exclude no crash: 0 overtake, 1 roadwork, 2 total checkpoints, 3
				// race checkpoints, 4 score, 5 driven time, 6 reach checkpoint. Each later
				// negative case lists the seven kinds in code order with its own kind left out.
				case -2:
					switch((int)(Math.random()*7)){
					case 0:
						if(prefManager.getLastIngameQuest2() != 1 && prefManager.getLastIngameQuest1()!= 1){
							newOvertakeQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(1);
						}
						break;
					case 1:
						if(prefManager.getLastIngameQuest2() != 2 && prefManager.getLastIngameQuest1()!= 2){
							newDontCrashRwQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(2);
						}
						break;
					case 2:
						if(prefManager.getLastIngameQuest2() != 3 && prefManager.getLastIngameQuest1()!= 3 ){
							newPassCheckpointQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(3);
						}
						break;
					case 3:
						if(prefManager.getLastIngameQuest2() != 4 && prefManager.getLastIngameQuest1()!= 4){
							newPassCheckpointRaceQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(4);
						}
						break;
					case 4:
						if(prefManager.getLastIngameQuest2() != 5 && prefManager.getLastIngameQuest1()!= 5){
							newReachedScoreQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(5);
						}
						break;
					case 5:
						if(prefManager.getLastIngameQuest2() != 6 && prefManager.getLastIngameQuest1()!= 6){
							newDrivenTimeQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(6);
						}
						break;
					case 6:
						if(prefManager.getLastIngameQuest2()!= 7 && prefManager.getLastIngameQuest1()!=7){
							newReachedCheckpointQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(7);
						}
						break;
					}
					break;
				// Overtake left out: draws 0 to 6 map to codes 0, 2, 3, 4, 5, 6, 7.
				case -3:
					switch((int)(Math.random()*7)){
					case 0:
						if(prefManager.getLastIngameQuest2() != 0 && prefManager.getLastIngameQuest1()!= 0){
							newDontCrashQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(0);
						}
						break;
					case 1:
						if(prefManager.getLastIngameQuest2() != 2 && prefManager.getLastIngameQuest1()!= 2){
							newDontCrashRwQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(2);
						}
						break;
					case 2:
						if(prefManager.getLastIngameQuest2() != 3 && prefManager.getLastIngameQuest1()!= 3 ){
							newPassCheckpointQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(3);
						}
						break;
					case 3:
						if(prefManager.getLastIngameQuest2() != 4 && prefManager.getLastIngameQuest1()!= 4){
							newPassCheckpointRaceQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(4);
						}
						break;
					case 4:
						if(prefManager.getLastIngameQuest2() != 5 && prefManager.getLastIngameQuest1()!= 5){
							newReachedScoreQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(5);
						}
						break;
					case 5:
						if(prefManager.getLastIngameQuest2() != 6 && prefManager.getLastIngameQuest1()!= 6){
							newDrivenTimeQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(6);
						}
						break;
					case 6:
						if(prefManager.getLastIngameQuest2()!= 7 && prefManager.getLastIngameQuest1()!=7){
							newReachedCheckpointQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(7);
						}
						break;
					}
					break;
				// Roadwork left out: draws 0 to 6 map to codes 0, 1, 3, 4, 5, 6, 7.
				case -4:
					switch((int)(Math.random()*7)){
					case 0:
						if(prefManager.getLastIngameQuest2() != 0 && prefManager.getLastIngameQuest1()!= 0){
							newDontCrashQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(0);
						}
						break;
					case 1:
						if(prefManager.getLastIngameQuest2() != 1 && prefManager.getLastIngameQuest1()!= 1){
							newOvertakeQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(1);
						}
						break;
					case 2:
						if(prefManager.getLastIngameQuest2() != 3 && prefManager.getLastIngameQuest1()!= 3 ){
							newPassCheckpointQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(3);
						}
						break;
					case 3:
						if(prefManager.getLastIngameQuest2() != 4 && prefManager.getLastIngameQuest1()!= 4){
							newPassCheckpointRaceQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(4);
						}
						break;
					case 4:
						if(prefManager.getLastIngameQuest2() != 5 && prefManager.getLastIngameQuest1()!= 5){
							newReachedScoreQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(5);
						}
						break;
					case 5:
						if(prefManager.getLastIngameQuest2() != 6 && prefManager.getLastIngameQuest1()!= 6){
							newDrivenTimeQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(6);
						}
						break;
					case 6:
						if(prefManager.getLastIngameQuest2()!= 7 && prefManager.getLastIngameQuest1()!=7){
							newReachedCheckpointQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(7);
						}
						break;
					}
					break;
				// Total checkpoints left out: draws 0 to 6 map to codes 0, 1, 2, 4, 5, 6, 7.
				case -5:
					switch((int)(Math.random()*7)){
					case 0:
						if(prefManager.getLastIngameQuest2() != 0 && prefManager.getLastIngameQuest1()!= 0){
							newDontCrashQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(0);
						}
						break;
					case 1:
						if(prefManager.getLastIngameQuest2() != 1 && prefManager.getLastIngameQuest1()!= 1){
							newOvertakeQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(1);
						}
						break;
					case 2:
						if(prefManager.getLastIngameQuest2() != 2 && prefManager.getLastIngameQuest1()!= 2){
							newDontCrashRwQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(2);
						}
						break;
					case 3:
						if(prefManager.getLastIngameQuest2() != 4 && prefManager.getLastIngameQuest1()!= 4){
							newPassCheckpointRaceQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(4);
						}
						break;
					case 4:
						if(prefManager.getLastIngameQuest2() != 5 && prefManager.getLastIngameQuest1()!= 5){
							newReachedScoreQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(5);
						}
						break;
					case 5:
						if(prefManager.getLastIngameQuest2() != 6 && prefManager.getLastIngameQuest1()!= 6){
							newDrivenTimeQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(6);
						}
						break;
					case 6:
						if(prefManager.getLastIngameQuest2()!= 7 && prefManager.getLastIngameQuest1()!=7){
							newReachedCheckpointQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(7);
						}
						break;
					}
					break;
				// Race checkpoints left out: draws 0 to 6 map to codes 0, 1, 2, 3, 5, 6, 7.
				case -6:
					switch((int)(Math.random()*7)){
					case 0:
						if(prefManager.getLastIngameQuest2() != 0 && prefManager.getLastIngameQuest1()!= 0){
							newDontCrashQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(0);
						}
						break;
					case 1:
						if(prefManager.getLastIngameQuest2() != 1 && prefManager.getLastIngameQuest1()!= 1){
							newOvertakeQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(1);
						}
						break;
					case 2:
						if(prefManager.getLastIngameQuest2() != 2 && prefManager.getLastIngameQuest1()!= 2){
							newDontCrashRwQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(2);
						}
						break;
					case 3:
						if(prefManager.getLastIngameQuest2() != 3 && prefManager.getLastIngameQuest1()!= 3){
							newPassCheckpointQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(3);
						}
						break;
					case 4:
						if(prefManager.getLastIngameQuest2() != 5 && prefManager.getLastIngameQuest1()!= 5){
							newReachedScoreQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(5);
						}
						break;
					case 5:
						if(prefManager.getLastIngameQuest2() != 6 && prefManager.getLastIngameQuest1()!= 6){
							newDrivenTimeQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(6);
						}
						break;
					case 6:
						if(prefManager.getLastIngameQuest2()!= 7 && prefManager.getLastIngameQuest1()!=7){
							newReachedCheckpointQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(7);
						}
						break;
					}
					break;
				// Score left out: draws 0 to 6 map to codes 0, 1, 2, 3, 4, 6, 7.
				case -7:
					switch((int)(Math.random()*7)){
					case 0:
						if(prefManager.getLastIngameQuest2() != 0 && prefManager.getLastIngameQuest1()!= 0){
							newDontCrashQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(0);
						}
						break;
					case 1:
						if(prefManager.getLastIngameQuest2() != 1 && prefManager.getLastIngameQuest1()!= 1){
							newOvertakeQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(1);
						}
						break;
					case 2:
						if(prefManager.getLastIngameQuest2() != 2 && prefManager.getLastIngameQuest1()!= 2){
							newDontCrashRwQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(2);
						}
						break;
					case 3:
						if(prefManager.getLastIngameQuest2() != 3 && prefManager.getLastIngameQuest1()!= 3){
							newPassCheckpointQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(3);
						}
						break;
					case 4:
						if(prefManager.getLastIngameQuest2() != 4 && prefManager.getLastIngameQuest1()!= 4){
							newPassCheckpointRaceQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(4);
						}
						break;
					case 5:
						if(prefManager.getLastIngameQuest2() != 6 && prefManager.getLastIngameQuest1()!= 6){
							newDrivenTimeQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(6);
						}
						break;
					case 6:
						if(prefManager.getLastIngameQuest2() != 7 && prefManager.getLastIngameQuest1()!= 7){
							newReachedCheckpointQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(7);
						}
						break;
					}
					break;
				// Driven time left out: draws 0 to 6 map to codes 0, 1, 2, 3, 4, 5, 7.
				case -8:
					switch((int)(Math.random()*7)){
					case 0:
						if(prefManager.getLastIngameQuest2() != 0 && prefManager.getLastIngameQuest1()!= 0){
							newDontCrashQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(0);
						}
						break;
					case 1:
						if(prefManager.getLastIngameQuest2() != 1 && prefManager.getLastIngameQuest1()!= 1){
							newOvertakeQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(1);
						}
						break;
					case 2:
						if(prefManager.getLastIngameQuest2() != 2 && prefManager.getLastIngameQuest1()!= 2){
							newDontCrashRwQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(2);
						}
						break;
					case 3:
						if(prefManager.getLastIngameQuest2() != 3 && prefManager.getLastIngameQuest1()!= 3){
							newPassCheckpointQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(3);
						}
						break;
					case 4:
						if(prefManager.getLastIngameQuest2() != 4 && prefManager.getLastIngameQuest1()!= 4){
							newPassCheckpointRaceQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(4);
						}
						break;
					case 5:
						if(prefManager.getLastIngameQuest2() != 5 && prefManager.getLastIngameQuest1()!= 5){
							newReachedScoreQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(5);
						}
						break;
					case 6:
						if(prefManager.getLastIngameQuest2() != 7 && prefManager.getLastIngameQuest1()!= 7){
							newReachedCheckpointQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(7);
						}
						break;
					}
					break;
				// Reach checkpoint left out: draws 0 to 6 map to codes 0, 1, 2, 3, 4, 5, 6.
				case -9:
					switch((int)(Math.random()*7)){
					case 0:
						if(prefManager.getLastIngameQuest2() != 0 && prefManager.getLastIngameQuest1()!= 0){
							newDontCrashQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(0);
						}
						break;
					case 1:
						if(prefManager.getLastIngameQuest2() != 1 && prefManager.getLastIngameQuest1()!= 1){
							newOvertakeQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(1);
						}
						break;
					case 2:
						if(prefManager.getLastIngameQuest2() != 2 && prefManager.getLastIngameQuest1()!= 2){
							newDontCrashRwQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(2);
						}
						break;
					case 3:
						if(prefManager.getLastIngameQuest2() != 3 && prefManager.getLastIngameQuest1()!= 3){
							newPassCheckpointQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(3);
						}
						break;
					case 4:
						if(prefManager.getLastIngameQuest2() != 4 && prefManager.getLastIngameQuest1()!= 4){
							newPassCheckpointRaceQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(4);
						}
						break;
					case 5:
						if(prefManager.getLastIngameQuest2() != 5 && prefManager.getLastIngameQuest1()!= 5){
							newReachedScoreQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(5);
						}
						break;
					case 6:
						if(prefManager.getLastIngameQuest2() != 6 && prefManager.getLastIngameQuest1()!= 6){
							newDrivenTimeQuest();
							ingameQuests++;
							ingameQuestOneAllreadyAdded = true;
							prefManager.setLastIngameQuest1(6);
						}
						break;
					}
					break;
				}
			}
			// The second slot mirrors the first, with its code read from and stored through
			// getLastIngameQuest2. It is skipped once slot 1 has brought ingameQuests to 2, and
			// one pass can fill both slots.
			if(ingameQuests<MAXINGAMEQUESTS && ingameQuestTwoAllreadyAdded==false){
				// Same continuation rule as slot 1: a line part way through is continued, and a
				// completed line switches this slot to its negative code.
				switch(prefManager.getLastIngameQuest2()){
				case 0:
					if(prefManager.getStage(CRASHSTAGE)>=1 && prefManager.getStage(CRASHSTAGE)<3){
						if(dontcrashQuests==0){
							newDontCrashQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
						}
					}else{
						if(dontcrashQuests==0){
							prefManager.setLastIngameQuest2(-2);
						}
					}
					break;
				case 1:
					if(prefManager.getStage(OVERTAKESTAGE)>=1 && prefManager.getStage(OVERTAKESTAGE)<3){
						if(overtakeQuests==0){
							newOvertakeQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
						}
					}else{
						if(overtakeQuests==0){
							prefManager.setLastIngameQuest2(-3);
						}
					}
					break;
				case 2:
					if(prefManager.getStage(CRASHRWSTAGE)>=1 && prefManager.getStage(CRASHRWSTAGE)<3){
						if(dontcrashRwQuests==0){
							newDontCrashRwQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
						}
					}else{
						if(dontcrashRwQuests==0){
							prefManager.setLastIngameQuest2(-4);
						}
					}
					break;	
				case 3:
					if(prefManager.getStage(PASSCHECKPOINTSTAGE)>=1 && prefManager.getStage(PASSCHECKPOINTSTAGE)<3){
						if(passCheckpointQuests==0){
							newPassCheckpointQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
						}
					}else{
						if(passCheckpointQuests==0){
							prefManager.setLastIngameQuest2(-5);
						}
					}
					break;
				case 4:
					if(prefManager.getStage(PASSCHECKPOINTRACESTAGE)>=1 && prefManager.getStage(PASSCHECKPOINTRACESTAGE)<3){
						if(passCheckpointsRaceQuests==0){
							newPassCheckpointRaceQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
						}
					}else{
						if(passCheckpointsRaceQuests==0){
							prefManager.setLastIngameQuest2(-6);
						}
					}
					break;
				case 5:
					if(prefManager.getStage(REACHEDSCORESTAGE)>=1 && prefManager.getStage(REACHEDSCORESTAGE)<3 ){
						if(reachedScoreQuests==0){
							newReachedScoreQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
						}
					}else{
						if(reachedScoreQuests==0){
							prefManager.setLastIngameQuest2(-7);
						}
					}
					break;
				case 6:
					if((prefManager.getStage(DRIVENTIMESTAGE)>=1 && prefManager.getStage(DRIVENTIMESTAGE)<3) ){
						if(drivenTimeQuests==0){
							newDrivenTimeQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
						}
					}else{
						if(drivenTimeQuests==0){
							prefManager.setLastIngameQuest2(-8);
						}
					}
					break;
				case 7:
					if((prefManager.getStage(REACHEDCHECKPOINTSTAGE)>=1 && prefManager.getStage(REACHEDCHECKPOINTSTAGE)<3) ){
						if(reachCheckpointQuests==0){
							newReachedCheckpointQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
						}
					}else{
						if(reachCheckpointQuests==0){
							prefManager.setLastIngameQuest2(-9);
						}
					}
					break;
				// Draw over all eight kinds for slot 2; a kind slot 1 took earlier in this same
				// pass is already stored there, so it is rejected and the loop draws again.
				case -1:
					switch((int)(Math.random()*8)){
					case 0:
						// Checks slot 1's code first, so the two slots never hold the same kind.
						if(prefManager.getLastIngameQuest1()!= 0 && prefManager.getLastIngameQuest2()!=0){
							newDontCrashQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(0);
						}
						break;
					case 1:
						if(prefManager.getLastIngameQuest1() != 1 && prefManager.getLastIngameQuest2()!= 1){
							newOvertakeQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(1);
						}
						break;
					case 2:
						if(prefManager.getLastIngameQuest1() != 2 && prefManager.getLastIngameQuest2()!= 2){
							newDontCrashRwQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(2);
						}
						break;
					case 3:
						if(prefManager.getLastIngameQuest1() != 3 && prefManager.getLastIngameQuest2()!= 3 ){
							newPassCheckpointQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(3);
						}
						break;
					case 4:
						if(prefManager.getLastIngameQuest1() != 4 && prefManager.getLastIngameQuest2()!= 4){
							newPassCheckpointRaceQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(4);
						}
						break;
					case 5:
						if(prefManager.getLastIngameQuest1() != 5 && prefManager.getLastIngameQuest2()!= 5){
							newReachedScoreQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(5);
						}
						break;
					case 6:
						if(prefManager.getLastIngameQuest1()!= 6 && prefManager.getLastIngameQuest2()!= 6){
							newDrivenTimeQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(6);
						}
						break;
					case 7:
						if(prefManager.getLastIngameQuest1()!= 7 && prefManager.getLastIngameQuest2()!=7){
							newReachedCheckpointQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(7);
						}
						break;
					}
					break;
				// Same mapping as slot 1's -2 case: no crash is left out, and the kind held by
				// slot 1 is rejected as well.
				case -2:
					switch((int)(Math.random()*7)){
					case 0:
						if(prefManager.getLastIngameQuest1() != 1 && prefManager.getLastIngameQuest2()!= 1){
							newOvertakeQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(1);
						}
						break;
					case 1:
						if(prefManager.getLastIngameQuest1() != 2 && prefManager.getLastIngameQuest2()!= 2){
							newDontCrashRwQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(2);
						}
						break;
					case 2:
						if(prefManager.getLastIngameQuest1() != 3 && prefManager.getLastIngameQuest2()!= 3 ){
							newPassCheckpointQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(3);
						}
						break;
					case 3:
						if(prefManager.getLastIngameQuest1() != 4 && prefManager.getLastIngameQuest2()!= 4){
							newPassCheckpointRaceQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(4);
						}
						break;
					case 4:
						if(prefManager.getLastIngameQuest1() != 5 && prefManager.getLastIngameQuest2()!= 5){
							newReachedScoreQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(5);
						}
						break;
					case 5:
						if(prefManager.getLastIngameQuest1() != 6 && prefManager.getLastIngameQuest2()!= 6){
							newDrivenTimeQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(6);
						}
						break;
					case 6:
						if(prefManager.getLastIngameQuest1()!= 7 && prefManager.getLastIngameQuest2()!=7){
							newReachedCheckpointQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(7);
						}
						break;
					}
					break;
				// Same mapping as slot 1's -3 case, with overtake left out.
				case -3:
					switch((int)(Math.random()*7)){
					case 0:
						if(prefManager.getLastIngameQuest1() != 0 && prefManager.getLastIngameQuest2()!= 0){
							newDontCrashQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(0);
						}
						break;
					case 1:
						if(prefManager.getLastIngameQuest1() != 2 && prefManager.getLastIngameQuest2()!= 2){
							newDontCrashRwQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(2);
						}
						break;
					case 2:
						if(prefManager.getLastIngameQuest1() != 3 && prefManager.getLastIngameQuest2()!= 3 ){
							newPassCheckpointQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(3);
						}
						break;
					case 3:
						if(prefManager.getLastIngameQuest1() != 4 && prefManager.getLastIngameQuest2()!= 4){
							newPassCheckpointRaceQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(4);
						}
						break;
					case 4:
						if(prefManager.getLastIngameQuest1() != 5 && prefManager.getLastIngameQuest2()!= 5){
							newReachedScoreQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(5);
						}
						break;
					case 5:
						if(prefManager.getLastIngameQuest1() != 6 && prefManager.getLastIngameQuest2()!= 6){
							newDrivenTimeQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(6);
						}
						break;
					case 6:
						if(prefManager.getLastIngameQuest1()!= 7 && prefManager.getLastIngameQuest2()!=7){
							newReachedCheckpointQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(7);
						}
						break;
					}
					break;
				// Same mapping as slot 1's -4 case, with roadwork left out.
				case -4:
					switch((int)(Math.random()*7)){
					case 0:
						if(prefManager.getLastIngameQuest1() != 0 && prefManager.getLastIngameQuest2()!= 0){
							newDontCrashQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(0);
						}
						break;
					case 1:
						if(prefManager.getLastIngameQuest1() != 1 && prefManager.getLastIngameQuest2()!= 1){
							newOvertakeQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(1);
						}
						break;
					case 2:
						if(prefManager.getLastIngameQuest1() != 3 && prefManager.getLastIngameQuest2()!= 3 ){
							newPassCheckpointQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(3);
						}
						break;
					case 3:
						if(prefManager.getLastIngameQuest1() != 4 && prefManager.getLastIngameQuest2()!= 4){
							newPassCheckpointRaceQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(4);
						}
						break;
					case 4:
						if(prefManager.getLastIngameQuest1() != 5 && prefManager.getLastIngameQuest2()!= 5){
							newReachedScoreQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(5);
						}
						break;
					case 5:
						if(prefManager.getLastIngameQuest1() != 6 && prefManager.getLastIngameQuest2()!= 6){
							newDrivenTimeQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(6);
						}
						break;
					case 6:
						if(prefManager.getLastIngameQuest1()!= 7 && prefManager.getLastIngameQuest2()!=7){
							newReachedCheckpointQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(7);
						}
						break;
					}
					break;
				// Same mapping as slot 1's -5 case, with total checkpoints left out.
				case -5:
					switch((int)(Math.random()*7)){
					case 0:
						if(prefManager.getLastIngameQuest1() != 0 && prefManager.getLastIngameQuest2()!= 0){
							newDontCrashQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(0);
						}
						break;
					case 1:
						if(prefManager.getLastIngameQuest1() != 1 && prefManager.getLastIngameQuest2()!= 1){
							newOvertakeQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(1);
						}
						break;
					case 2:
						if(prefManager.getLastIngameQuest1() != 2 && prefManager.getLastIngameQuest2()!= 2){
							newDontCrashRwQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(2);
						}
						break;
					case 3:
						if(prefManager.getLastIngameQuest1() != 4 && prefManager.getLastIngameQuest2()!= 4){
							newPassCheckpointRaceQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(4);
						}
						break;
					case 4:
						if(prefManager.getLastIngameQuest1() != 5 && prefManager.getLastIngameQuest2()!= 5){
							newReachedScoreQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(5);
						}
						break;
					case 5:
						if(prefManager.getLastIngameQuest1() != 6 && prefManager.getLastIngameQuest2()!= 6){
							newDrivenTimeQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(6);
						}
						break;
					case 6:
						if(prefManager.getLastIngameQuest1()!= 7 && prefManager.getLastIngameQuest2()!=7){
							newReachedCheckpointQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(7);
						}
						break;
					}
					break;
				// Same mapping as slot 1's -6 case, with race checkpoints left out.
				case -6:
					switch((int)(Math.random()*7)){
					case 0:
						if(prefManager.getLastIngameQuest1() != 0 && prefManager.getLastIngameQuest2()!=0){
							newDontCrashQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(0);
						}
						break;
					case 1:
						if(prefManager.getLastIngameQuest1() != 1 && prefManager.getLastIngameQuest2()!= 1){
							newOvertakeQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(1);
						}
						break;
					case 2:
						if(prefManager.getLastIngameQuest1() != 2 && prefManager.getLastIngameQuest2()!= 2){
							newDontCrashRwQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(2);
						}
						break;
					case 3:
						if(prefManager.getLastIngameQuest1() != 3 && prefManager.getLastIngameQuest2()!= 3){
							newPassCheckpointQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(3);
						}
						break;
					case 4:
						if(prefManager.getLastIngameQuest1() != 5 && prefManager.getLastIngameQuest2()!= 5){
							newReachedScoreQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(5);
						}
						break;
					case 5:
						if(prefManager.getLastIngameQuest1() != 6 && prefManager.getLastIngameQuest2()!= 6){
							newDrivenTimeQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(6);
						}
						break;
					case 6:
						if(prefManager.getLastIngameQuest1()!= 7 && prefManager.getLastIngameQuest2()!=7){
							newReachedCheckpointQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(7);
						}
						break;
					}
					break;
				// Same mapping as slot 1's -7 case, with score left out.
				case -7:
					switch((int)(Math.random()*7)){
					case 0:
						if(prefManager.getLastIngameQuest1() != 0 && prefManager.getLastIngameQuest2()!= 0){
							newDontCrashQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(0);
						}
						break;
					case 1:
						if(prefManager.getLastIngameQuest1() != 1 && prefManager.getLastIngameQuest2()!= 1){
							newOvertakeQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(1);
						}
						break;
					case 2:
						if(prefManager.getLastIngameQuest1() != 2 && prefManager.getLastIngameQuest2()!= 2){
							newDontCrashRwQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(2);
						}
						break;
					case 3:
						if(prefManager.getLastIngameQuest1() != 3 && prefManager.getLastIngameQuest2()!= 3){
							newPassCheckpointQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(3);
						}
						break;
					case 4:
						if(prefManager.getLastIngameQuest1() != 4 && prefManager.getLastIngameQuest2()!= 4){
							newPassCheckpointRaceQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(4);
						}
						break;
					case 5:
						if(prefManager.getLastIngameQuest1() != 6 && prefManager.getLastIngameQuest2()!= 6){
							newDrivenTimeQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(6);
						}
						break;
					case 6:
						if(prefManager.getLastIngameQuest1() != 7 && prefManager.getLastIngameQuest2()!= 7){
							newReachedCheckpointQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(7);
						}
						break;
					}
					break;
				// Same mapping as slot 1's -8 case, with driven time left out.
				case -8:
					switch((int)(Math.random()*7)){
					case 0:
						if(prefManager.getLastIngameQuest1() != 0 && prefManager.getLastIngameQuest2()!= 0){
							newDontCrashQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(0);
						}
						break;
					case 1:
						if(prefManager.getLastIngameQuest1() != 1 && prefManager.getLastIngameQuest2()!= 1){
							newOvertakeQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(1);
						}
						break;
					case 2:
						if(prefManager.getLastIngameQuest1() != 2 && prefManager.getLastIngameQuest2()!= 2){
							newDontCrashRwQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(2);
						}
						break;
					case 3:
						if(prefManager.getLastIngameQuest1() != 3 && prefManager.getLastIngameQuest2()!= 3){
							newPassCheckpointQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(3);
						}
						break;
					case 4:
						if(prefManager.getLastIngameQuest1() != 4 && prefManager.getLastIngameQuest2()!= 4){
							newPassCheckpointRaceQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(4);
						}
						break;
					case 5:
						if(prefManager.getLastIngameQuest1() != 5 && prefManager.getLastIngameQuest2()!= 5){
							newReachedScoreQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(5);
						}
						break;
					case 6:
						if(prefManager.getLastIngameQuest1() != 7 && prefManager.getLastIngameQuest2()!= 7){
							newReachedCheckpointQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(7);
						}
						break;
					}				
					break;
				// Same mapping as slot 1's -9 case, with reach checkpoint left out.
				case -9:
					switch((int)(Math.random()*7)){
					case 0:
						if(prefManager.getLastIngameQuest1() != 0 && prefManager.getLastIngameQuest2()!= 0){
							newDontCrashQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(0);
						}
						break;
					case 1:
						if(prefManager.getLastIngameQuest1() != 1 && prefManager.getLastIngameQuest2()!= 1){
							newOvertakeQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(1);
						}
						break;
					case 2:
						if(prefManager.getLastIngameQuest1() != 2 && prefManager.getLastIngameQuest2()!= 2){
							newDontCrashRwQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(2);
						}
						break;
					case 3:
						if(prefManager.getLastIngameQuest1() != 3 && prefManager.getLastIngameQuest2()!= 3){
							newPassCheckpointQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(3);
						}
						break;
					case 4:
						if(prefManager.getLastIngameQuest1() != 4 && prefManager.getLastIngameQuest2()!= 4){
							newPassCheckpointRaceQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(4);
						}
						break;
					case 5:
						if(prefManager.getLastIngameQuest1() != 5 && prefManager.getLastIngameQuest2()!= 5){
							newReachedScoreQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(5);
						}
						break;
					case 6:
						if(prefManager.getLastIngameQuest1() != 6 && prefManager.getLastIngameQuest2()!= 6){
							newDrivenTimeQuest();
							ingameQuestTwoAllreadyAdded = true;
							ingameQuests++;
							prefManager.setLastIngameQuest2(6);
						}
						break;
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Builds the stage after reachedCheckpointStage, wrapping 3 round to 1, and expects that field
	 * to be 1, 2 or 3. Stage 1 needs checkpoint 3, stage 2 checkpoint 4 and stage 3 checkpoint 5,
	 * all without a crash. The rewards are above 60000, so removeActiveQuest turns 60250, 60350
	 * and 60500 into start scores of 250, 350 and 500.
	 */
	public void newReachedCheckpointQuest(){
		switch(reachedCheckpointStage){
		case 1:
			reachCheckpointQuest = new QuestReachCheckpoint(QUESTTYPE.REACHCHECKPOINT, 4, "No crash till checkpoint 4", 60350, 2);
			reachCheckpointQuest.setTimeString(timeString);
			addActiveQuest(reachCheckpointQuest);
			// The quest was just appended, so the last index refers to it.
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			// Field and pref both move to the new stage, so the next call, in this or a later
			// QuestLog, builds the stage after it.
			prefManager.setStage(REACHEDCHECKPOINTSTAGE, 2);
			reachedCheckpointStage = 2;
			break;
		case 2:
			reachCheckpointQuest = new QuestReachCheckpoint(QUESTTYPE.REACHCHECKPOINT, 5, "No crash till checkpoint 5", 60500, 3);
			reachCheckpointQuest.setTimeString(timeString);
			addActiveQuest(reachCheckpointQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(REACHEDCHECKPOINTSTAGE, 3);
			reachedCheckpointStage = 3;
			break;
		case 3:
			reachCheckpointQuest = new QuestReachCheckpoint(QUESTTYPE.REACHCHECKPOINT, 3, "No crash till checkpoint 3", 60250, 1);
			reachCheckpointQuest.setTimeString(timeString);
			addActiveQuest(reachCheckpointQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(REACHEDCHECKPOINTSTAGE, 1);
			reachedCheckpointStage = 1;
			break;
		}
		// The counter and analytics run after the switch; the logged stage is read back from the
		// quest just appended.
		reachCheckpointQuests++;
		analytics_NewIngameQuest(REACHEDCHECKPOINTQUEST, active_quests.get(active_quests.size()-1).getStage());
	}
	
	/**
	 * Race-checkpoint line: 6, 8 and 10 checkpoints within one race for stages 1 to 3. The rewards
	 * 60250, 60300 and 60400 pay start scores of 250, 300 and 400.
	 */
	public void newPassCheckpointRaceQuest(){
		switch(passCheckpointRaceStage){
		case 1:
			passCheckpointRaceQuest = new QuestPassCheckpointsRace(QUESTTYPE.PASSCHECKPOINTRACE, 8, "Race: Pass 8 Checkpoints", 60300, 2);
			passCheckpointRaceQuest.setTimeString(timeString);
			addActiveQuest(passCheckpointRaceQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(PASSCHECKPOINTRACESTAGE, 2);
			passCheckpointRaceStage = 2;
			break;
		case 2:
			passCheckpointRaceQuest = new QuestPassCheckpointsRace(QUESTTYPE.PASSCHECKPOINTRACE, 10, "Race: Pass 10 Checkpoints", 60400, 3);
			passCheckpointRaceQuest.setTimeString(timeString);
			addActiveQuest(passCheckpointRaceQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(PASSCHECKPOINTRACESTAGE, 3);
			passCheckpointRaceStage = 3;
			break;
		case 3:
			passCheckpointRaceQuest = new QuestPassCheckpointsRace(QUESTTYPE.PASSCHECKPOINTRACE, 6, "Race: Pass 6 Checkpoints", 60250, 1);
			passCheckpointRaceQuest.setTimeString(timeString);
			addActiveQuest(passCheckpointRaceQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(PASSCHECKPOINTRACESTAGE, 1);
			passCheckpointRaceStage = 1;
			break;
		}
		passCheckpointsRaceQuests++;
		analytics_NewIngameQuest(PASSCHECKPOINTRACEQUEST, active_quests.get(active_quests.size()-1).getStage());
	}
	
	/**
	 * Targets are the three stage durations above, each measured on its own share of the running
	 * total. The rewards 15000, 30000 and 20000 are at or below 60000, so they pay out as start
	 * time.
	 */
	public void newDrivenTimeQuest(){
		switch(drivenTimeStage){
		case 1:
			// Stage 2 follows stage 1 without clearing the overall drive time, so its progress
			// starts from whatever the total already exceeds 1500000 by.
			drivenTimeQuest = new QuestDrivenTime(QUESTTYPE.DRIVENTIME, drivenTimeStageTwoTime, "Race for 60 min", 30000, 2);
			drivenTimeQuest.setTimeString(timeString);
			addActiveQuest(drivenTimeQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(DRIVENTIMESTAGE, 2);
			drivenTimeStage = 2;
			break;
		case 2:
			drivenTimeQuest = new QuestDrivenTime(QUESTTYPE.DRIVENTIME, drivenTimeStageThreeTime, "Race for 120 min", 20000, 3);
			drivenTimeQuest.setTimeString(timeString);
			addActiveQuest(drivenTimeQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(DRIVENTIMESTAGE, 3);
			drivenTimeStage = 3;
			break;
		case 3:
			drivenTimeQuest = new QuestDrivenTime(QUESTTYPE.DRIVENTIME, drivenTimeStageOneTime, "Race for 25 min", 15000, 1);
			drivenTimeQuest.setTimeString(timeString);
			addActiveQuest(drivenTimeQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(DRIVENTIMESTAGE, 1);
			drivenTimeStage = 1;
			break;
		}
		drivenTimeQuests++;
		analytics_NewIngameQuest(DRIVENTIMEQUEST, active_quests.get(active_quests.size()-1).getStage());
	}
	
	/**
	 * Score line: 7000, 9000 and 11000 points in one race for stages 1 to 3; the rewards 60250,
	 * 60350 and 60450 pay start scores of 250, 350 and 450.
	 */
	public void newReachedScoreQuest(){
		switch(reachedScoreStage){
		case 1:
			reachedScoreQuest = new QuestReachScore(QUESTTYPE.REACHSCORE, 9000, "Score 9000 in a race", 60350, 2);
			reachedScoreQuest.setTimeString(timeString);
			addActiveQuest(reachedScoreQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(REACHEDSCORESTAGE, 2);
			reachedScoreStage = 2;
			break;
		case 2:
			reachedScoreQuest = new QuestReachScore(QUESTTYPE.REACHSCORE, 11000, "Score 11000 in a race", 60450, 3);
			reachedScoreQuest.setTimeString(timeString);
			addActiveQuest(reachedScoreQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(REACHEDSCORESTAGE, 3);
			reachedScoreStage = 3;
			break;
		case 3:
			reachedScoreQuest = new QuestReachScore(QUESTTYPE.REACHSCORE, 7000, "Score 7000 in a race", 60250, 1);
			reachedScoreQuest.setTimeString(timeString);
			addActiveQuest(reachedScoreQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(REACHEDSCORESTAGE, 1);
			reachedScoreStage = 1;
			break;
		}
		reachedScoreQuests++;
		analytics_NewIngameQuest(REACHEDSCOREQUEST, active_quests.get(active_quests.size()-1).getStage());
	}
	
	/**
	 * Roadwork line: targets of 30000, 45000 and 60000, matching the 30, 45 and 60 sec texts read
	 * as milliseconds. The rewards 10000, 20000 and 15000 pay out as start time.
	 */
	public void newDontCrashRwQuest(){
		switch(crashRwQuestStage){
		case 1:
			dontCrashRwQuest = new QuestDontCrashRw(QUESTTYPE.DONTCRASHRW, 45000, "Dodge roadwork 45 sec", 20000, 2);
			dontCrashRwQuest.setTimeString(timeString);
			addActiveQuest(dontCrashRwQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(CRASHRWSTAGE, 2);
			crashRwQuestStage = 2;
			break;
		case 2:
			dontCrashRwQuest = new QuestDontCrashRw(QUESTTYPE.DONTCRASHRW, 60000, "Dodge roadwork 60 sec", 15000, 3);
			dontCrashRwQuest.setTimeString(timeString);
			addActiveQuest(dontCrashRwQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(CRASHRWSTAGE, 3);
			crashRwQuestStage = 3;
			break;
		case 3:
			dontCrashRwQuest = new QuestDontCrashRw(QUESTTYPE.DONTCRASHRW, 30000, "Dodge roadwork 30 sec", 10000, 1);
			dontCrashRwQuest.setTimeString(timeString);
			addActiveQuest(dontCrashRwQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(CRASHRWSTAGE, 1);
			crashRwQuestStage = 1;
			break;
		}
		dontcrashRwQuests++;
		analytics_NewIngameQuest(CRASHRWQUEST, active_quests.get(active_quests.size()-1).getStage());
	}
	
	/**
	 * No-crash line: targets of 30000, 45000 and 60000, matching the texts read as milliseconds;
	 * the rewards 15000, 35000 and 25000 pay out as start time. Each case hands the target to
	 * prefManager.setActualCrashTime before the quest is added.
	 */
	public void newDontCrashQuest(){
		switch(crashQuestStage){
		case 1:
			dontCrashQuest = new QuestDontCrash(QUESTTYPE.DONTCRASH, 45000, "Don't crash for 45 sec", 35000, 2);
			dontCrashQuest.setTimeString(timeString);
			prefManager.setActualCrashTime(dontCrashQuest.getProgress_total());
			addActiveQuest(dontCrashQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(CRASHSTAGE, 2);
			crashQuestStage = 2;
			break;
		case 2:
			dontCrashQuest = new QuestDontCrash(QUESTTYPE.DONTCRASH, 60000, "Don't crash for 60 sec", 25000, 3);
			dontCrashQuest.setTimeString(timeString);
			prefManager.setActualCrashTime(dontCrashQuest.getProgress_total());
			addActiveQuest(dontCrashQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(CRASHSTAGE, 3);
			crashQuestStage = 3;
			break;
		case 3:
			dontCrashQuest = new QuestDontCrash(QUESTTYPE.DONTCRASH, 30000, "Don't crash for 30 sec", 15000, 1);
			dontCrashQuest.setTimeString(timeString);
			prefManager.setActualCrashTime(dontCrashQuest.getProgress_total());
			addActiveQuest(dontCrashQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(CRASHSTAGE, 1);
			crashQuestStage = 1;
			break;
		}
		dontcrashQuests++;
		analytics_NewIngameQuest(CRASHQUEST, active_quests.get(active_quests.size()-1).getStage());
	}
	
	/**
	 * Total-checkpoint line: 50, 85 and 150 checkpoints over any number of races. The rewards
	 * 15000, 20000 and 25000 pay out as start time.
	 */
	public void newPassCheckpointQuest(){
		switch(passCheckpointStage){
		case 1:
			passCheckpointQuest = new QuestPassCheckpoints(QUESTTYPE.PASSCHECKPOINT, 85, "Pass 85 checkpoints", 20000, 2);
			passCheckpointQuest.setTimeString(timeString);
			addActiveQuest(passCheckpointQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(PASSCHECKPOINTSTAGE, 2);
			passCheckpointStage = 2;
			break;
		case 2:
			passCheckpointQuest = new QuestPassCheckpoints(QUESTTYPE.PASSCHECKPOINT, 150, "Pass 150 checkpoints", 25000, 3);
			passCheckpointQuest.setTimeString(timeString);
			addActiveQuest(passCheckpointQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(PASSCHECKPOINTSTAGE, 3);
			passCheckpointStage = 3;
			break;
		case 3:
			passCheckpointQuest = new QuestPassCheckpoints(QUESTTYPE.PASSCHECKPOINT, 50, "Pass 50 checkpoints", 15000, 1);
			passCheckpointQuest.setTimeString(timeString);
			addActiveQuest(passCheckpointQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(PASSCHECKPOINTSTAGE, 1);
			passCheckpointStage = 1;
			break;
		}
		passCheckpointQuests++;
		analytics_NewIngameQuest(PASSCHECKPOINTQUEST, active_quests.get(active_quests.size()-1).getStage());
	}
	
	/**
	 * Overtake line: 500, 1000 and 1500 cars in total. The rewards 60300, 60500 and 60400 pay
	 * start scores of 300, 500 and 400.
	 */
	public void newOvertakeQuest(){
		switch(overtakeQuestStage){
		case 1:
			overTakeQuest = new QuestOvertake(QUESTTYPE.OVERTAKE, 1000, "Overtake 1000 cars", 60500, 2);
			overTakeQuest.setTimeString(timeString);
			addActiveQuest(overTakeQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(OVERTAKESTAGE, 2);
			overtakeQuestStage = 2;
			break;
		case 2:
			overTakeQuest = new QuestOvertake(QUESTTYPE.OVERTAKE, 1500, "Overtake 1500 cars", 60400, 3);
			overTakeQuest.setTimeString(timeString);
			addActiveQuest(overTakeQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(OVERTAKESTAGE, 3);
			overtakeQuestStage = 3;
			break;
		case 3:
			overTakeQuest = new QuestOvertake(QUESTTYPE.OVERTAKE, 500, "Overtake 500 cars", 60300, 1);
			overTakeQuest.setTimeString(timeString);
			addActiveQuest(overTakeQuest);
			active_quests.get(active_quests.size()-1).changeFont(questView.getContext());
			prefManager.setStage(OVERTAKESTAGE, 1);
			overtakeQuestStage = 1;
			break;
		}
		overtakeQuests++;
		analytics_NewIngameQuest(OVERTAKEQUEST, active_quests.get(active_quests.size()-1).getStage());
	}

	
	public void newSprintQuest() {
		// Target speed grows by 3 km/h per stage from 8: stage 1 is 8, stage 2 is 11 and stage 3
		// is 14. Example: 8 × 0.621371192 ≈ 4.97 mph, shown as 4 in the imperial text after
		// truncation, while the metric text prints the double as 8.0.
		targetSpeedKMH = ((sprintQuestStage-1)*3 + 8);
		targetSpeedMPH = targetSpeedKMH * 0.621371192;
		sprintQuest = new QuestSprint(QUESTTYPE.SPRINT, targetSpeedKMH,
				targetSpeedMPH, "Sprint over " + targetSpeedKMH + " km/h","Sprint over " + (int)targetSpeedMPH + " mph", 
				sprintQuestController, questView, targetSpeedKMH, targetSpeedMPH, systemUsed, sprintQuestStage);
		sprintQuest.setTimeString(timeString);
		// Progress starts at 0 and is driven by sprintQuestController, which the quest receives.
		sprintQuest.setProgress_current(0);
		addActiveQuest(getSprintQuest());

		active_quests.get(active_quests.size() - 1).changeFont(questView.getContext());


		// The stage is raised after the quest is built, so the quest keeps the stage it was made
		// with; this line never wraps, and only a failed sprint in removeActiveQuest lowers it.
		sprintQuestStage++;
		prefManager.setStage(SPRINTSTAGE, sprintQuestStage);

		analytics_NewFitnessQuest(SPRINTQUEST, active_quests.get(active_quests.size() - 1).getStage());

	}


	/**
	 * Nitro line: 7000, 8000 and 9000 steps for stages 1 to 3, with reward 1 marking the nitro
	 * power-up. Progress starts at 0 because checkForNewSteps adds only growth past its stored
	 * baseline, so earlier steps do not count.
	 */
	public void newNitroStepQuest() {
		switch(nitroQuestStage){
		case 1:
			nitroStepQuest = new QuestSteps(8000, "Do 8000 steps for Nitro", 1, 2);
			nitroStepQuest.setProgress_current(0);
			nitroStepQuest.setTimeString(timeString);
			addActiveQuest(nitroStepQuest);
			active_quests.get(active_quests.size() - 1).changeFont(
					questView.getContext());
			prefManager.setStage(NITROSTAGE, 2);
			nitroQuestStage = 2;
			break;
		case 2:
			nitroStepQuest = new QuestSteps(9000, "Do 9000 steps for Nitro", 1, 3);
			nitroStepQuest.setProgress_current(0);
			nitroStepQuest.setTimeString(timeString);
			addActiveQuest(nitroStepQuest);
			active_quests.get(active_quests.size() - 1).changeFont(
					questView.getContext());
			prefManager.setStage(NITROSTAGE, 3);
			nitroQuestStage = 3;
			break;
		case 3:
			nitroStepQuest = new QuestSteps(7000, "Do 7000 steps for Nitro", 1, 1);
			nitroStepQuest.setProgress_current(0);
			nitroStepQuest.setTimeString(timeString);
			addActiveQuest(nitroStepQuest);
			active_quests.get(active_quests.size() - 1).changeFont(
					questView.getContext());
			prefManager.setStage(NITROSTAGE, 1);
			nitroQuestStage = 1;
			break;
		}
		

		analytics_NewFitnessQuest(NITROQUEST, active_quests
				.get(active_quests.size() - 1).getStage());
	}

	/**
	 * Shield line: 5000, 6000 and 7000 steps, with reward 2 marking the shield power-up; stages
	 * wrap as in the other lines.
	 */
	public void newShieldStepQuest() {
		switch(shieldQuestStage){
		case 1:
			shieldStepQuest = new QuestSteps(6000, "Do 6000 steps for Shield", 2, 2);
			shieldStepQuest.setProgress_current(0);
			shieldStepQuest.setTimeString(timeString);
			addActiveQuest(shieldStepQuest);
			active_quests.get(active_quests.size() - 1).changeFont(
					questView.getContext());
			prefManager.setStage(SHIELDSTAGE, 2);
			shieldQuestStage = 2;
			break;
		case 2:
			shieldStepQuest = new QuestSteps(7000, "Do 7000 steps for Shield", 2, 3);
			shieldStepQuest.setProgress_current(0);
			shieldStepQuest.setTimeString(timeString);
			addActiveQuest(shieldStepQuest);
			active_quests.get(active_quests.size() - 1).changeFont(
					questView.getContext());
			prefManager.setStage(SHIELDSTAGE, 3);
			shieldQuestStage = 3;
			break;
		case 3:
			shieldStepQuest = new QuestSteps(5000, "Do 5000 steps for Shield", 2, 1);
			shieldStepQuest.setProgress_current(0);
			shieldStepQuest.setTimeString(timeString);
			addActiveQuest(shieldStepQuest);
			active_quests.get(active_quests.size() - 1).changeFont(
					questView.getContext());
			prefManager.setStage(SHIELDSTAGE, 1);
			shieldQuestStage = 1;
			break;
		}
		

		analytics_NewFitnessQuest(SHIELDQUEST, active_quests
				.get(active_quests.size() - 1).getStage());
	}

	/**
	 * Score-bonus line: 3000, 4000 and 5000 steps, with reward 3 marking the score bonus.
	 */
	public void newScoreStepQuest() {
		switch(scoreQuestStage){
		case 1:
			scoreBonusStepQuest = new QuestSteps(4000, "Do 4000 steps for Score Bonus", 3, 2);
			scoreBonusStepQuest.setProgress_current(0);
			scoreBonusStepQuest.setTimeString(timeString);
			addActiveQuest(scoreBonusStepQuest);
			active_quests.get(active_quests.size() - 1).changeFont(
					questView.getContext());
			prefManager.setStage(SCORESTAGE, 2);
			scoreQuestStage = 2;
			break;
		case 2:
			scoreBonusStepQuest = new QuestSteps(5000, "Do 5000 steps for Score Bonus", 3, 3);
			scoreBonusStepQuest.setProgress_current(0);
			scoreBonusStepQuest.setTimeString(timeString);
			addActiveQuest(scoreBonusStepQuest);
			active_quests.get(active_quests.size() - 1).changeFont(
					questView.getContext());
			prefManager.setStage(SCORESTAGE, 3);
			scoreQuestStage = 3;
			break;
		case 3:
			scoreBonusStepQuest = new QuestSteps(3000, "Do 3000 steps for Score Bonus", 3, 1);
			scoreBonusStepQuest.setProgress_current(0);
			scoreBonusStepQuest.setTimeString(timeString);
			addActiveQuest(scoreBonusStepQuest);
			active_quests.get(active_quests.size() - 1).changeFont(
					questView.getContext());
			prefManager.setStage(SCORESTAGE, 1);
			scoreQuestStage = 1;
			break;
		}
		
		analytics_NewFitnessQuest(SCOREQUEST, active_quests
				.get(active_quests.size() - 1).getStage());
	}

	/**
	 * Time-bonus line: 8000, 9000 and 10000 steps, with reward 4 marking the time bonus.
	 */
	public void newTimeStepQuest() {
		switch(timeQuestStage){
		case 1:
			timeBonusStepQuest = new QuestSteps(9000, "Do 9000 steps for Time Bonus", 4, 2);
			timeBonusStepQuest.setProgress_current(0);
			timeBonusStepQuest.setTimeString(timeString);
			addActiveQuest(timeBonusStepQuest);
			active_quests.get(active_quests.size() - 1).changeFont(
					questView.getContext());
			prefManager.setStage(TIMESTAGE, 2);
			timeQuestStage = 2;
			break;
		case 2:
			timeBonusStepQuest = new QuestSteps(10000, "Do 10000 steps for Time Bonus", 4, 3);
			timeBonusStepQuest.setProgress_current(0);
			timeBonusStepQuest.setTimeString(timeString);
			addActiveQuest(timeBonusStepQuest);
			active_quests.get(active_quests.size() - 1).changeFont(
					questView.getContext());
			prefManager.setStage(TIMESTAGE, 3);
			timeQuestStage = 3;
			break;
		case 3:
			timeBonusStepQuest = new QuestSteps(8000, "Do 8000 steps for Time Bonus", 4, 1);
			timeBonusStepQuest.setProgress_current(0);
			timeBonusStepQuest.setTimeString(timeString);
			addActiveQuest(timeBonusStepQuest);
			active_quests.get(active_quests.size() - 1).changeFont(
					questView.getContext());
			prefManager.setStage(TIMESTAGE, 1);
			timeQuestStage = 1;
			break;
		}
		

		analytics_NewFitnessQuest(TIMEQUEST, active_quests
				.get(active_quests.size() - 1).getStage());
	}
	


	/**
	 * Sorts the array in the following type:
	 * 0. sprint quests
	 * 1. 1st fitness quest
	 * 2. 2nd fitness quest
	 * 3. 3rd fitness quest
	 * 4. 4th fitness quest
	 * 5. 1st ingame quest
	 * 6. 2nd ingame quest
	 *
	 */
	public void sortActiveQuests(){
		// Slots are filled in list order: the last sprint found wins slot 0, step quests take
		// slots 1 to 4 in the order met, and any other type takes 5, then 6. A fifth step quest or
		// a third in-game quest finds no free slot and is left out of the rebuilt list.
		for(int i=0; i<active_quests.size(); i++){
			switch(active_quests.get(i).getType()) {
			case SPRINT:
				sorted_active_quests[0] = active_quests.get(i);				
				break;
			case STEPS:
				if (sortedStepQuests == 0) {
					sorted_active_quests[1] = active_quests.get(i);
					sortedStepQuests++;
				} else if (sortedStepQuests == 1) {
					sorted_active_quests[2] = active_quests.get(i);
					sortedStepQuests++;
				} else if (sortedStepQuests == 2) {
					sorted_active_quests[3] = active_quests.get(i);
					sortedStepQuests++;
				} else if (sortedStepQuests == 3) {
					sorted_active_quests[4] = active_quests.get(i);
					sortedStepQuests++;
				}
				break;
			default:
				break;
			}
			// Every type other than sprint and steps counts as an in-game quest here.
			if(active_quests.get(i).getType() != QUESTTYPE.SPRINT
					&& active_quests.get(i).getType() != QUESTTYPE.STEPS){
				if(sortedIngameQuests == 0){
					sorted_active_quests[5] = active_quests.get(i);
					sortedIngameQuests++;
				}
				else if(sortedIngameQuests == 1)
				{
					sorted_active_quests[6] = active_quests.get(i);
					sortedIngameQuests++;
				}
			}
		}
		
		// The list is replaced by all seven slots in order, so it holds seven entries afterwards;
		// a slot not yet filled contributes null.
		active_quests.clear();
		
		for(int i=0; i<sorted_active_quests.length; i++){
			active_quests.add(sorted_active_quests[i]);
		}
		
	}
	
	/**
	 * Writes all active quests to the binary file quests40.bin
	 */
	public void saveActiveQuests() {
		// Only the first call in a QuestLog writes; questsSaved() lets callers see whether that
		// has happened.
		if(questsSaved==0){
			questsSaved++;
			// questData is refilled from scratch with one record per active quest in list order,
			// so the next load rebuilds the quests in that order.
			getQuestData().clear();
			for (int i = 0; i < active_quests.size(); i++) {
				questData.add(new QuestData());
				getQuestData().get(i).setType(active_quests.get(i).getType());
				// Sprint quests are cast to QuestSprint for their metric and imperial fields.
				// Every other record gets zeros and "none" there, values loadActiveQuests reads
				// only for sprint records.
				if(active_quests.get(i).getType().equals(QUESTTYPE.SPRINT)){
					getQuestData().get(i).setTargetSpeed_Metric(((QuestSprint)active_quests.get(i)).getTargetSpeedMetric());
					getQuestData().get(i).setTargetSpeed_Imperial(((QuestSprint)active_quests.get(i)).getTargetSpeedImperial());
					getQuestData().get(i).setProgress_total_imperial(((QuestSprint)active_quests.get(i)).getProgress_total_imperial());
					getQuestData().get(i).setProgress_total_metric(((QuestSprint)active_quests.get(i)).getProgress_total_metric());
					getQuestData().get(i).setDescription_imperial(((QuestSprint)active_quests.get(i)).getDescriptionImperial());
					getQuestData().get(i).setDescription_metric(((QuestSprint)active_quests.get(i)).getDescriptionMetric());
				}else{
					getQuestData().get(i).setTargetSpeed_Metric(0);
					getQuestData().get(i).setTargetSpeed_Imperial(0);
					getQuestData().get(i).setProgress_total_imperial(0);
					getQuestData().get(i).setProgress_total_metric(0);
					getQuestData().get(i).setDescription_imperial("none");
					getQuestData().get(i).setDescription_metric("none");
				}
				getQuestData().get(i).setProgress_current(
						active_quests.get(i).getProgress_current());
				getQuestData().get(i).setStage(
						active_quests.get(i).getStage());
				getQuestData().get(i).setProgress_total(
						active_quests.get(i).getProgress_total());
				getQuestData().get(i).setFinished(
						active_quests.get(i).isFinished());
				getQuestData().get(i).setUnseen(
						active_quests.get(i).isUnseen());
				getQuestData().get(i).setFailed(
						active_quests.get(i).isFailed());
				getQuestData().get(i).setDescription(
						active_quests.get(i).getDescription());
				getQuestData().get(i).setProgress_desc(
						active_quests.get(i).getProgress_desc());
				getQuestData().get(i).setCurrent_string(
						active_quests.get(i).getCurrent_string());
				getQuestData().get(i).setReward(
						active_quests.get(i).getReward());
				// The saved time string is what the next load compares with today to expire
				// day-bound quests.
				getQuestData().get(i).setTimeString(
						active_quests.get(i).getTimeString());
				getQuestData().get(i).setAlreadyNotified(
						active_quests.get(i).isAlreadyNotified());
			}

			try {
				File outFile = new File(getContext().getExternalFilesDir(null),
						filename_quests);
				try (FileOutputStream fos = new FileOutputStream(outFile);
						ObjectOutputStream out = new ObjectOutputStream(fos)) {
					// The whole ArrayList is written as one object; loadActiveQuests reads it back
					// through ListInputStream, limited to QuestData and QUESTTYPE.
					out.writeObject(getQuestData());
				}
			} catch (Exception e) {
				// Not saved: a later call writes them again.
				questsSaved = 0;
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns the live list, so changes made by callers change the log itself.
	 */
	public ArrayList<Quest> getActiveQuests() {
		return active_quests;
	}

	/**
	 * Replaces the list as a whole; the per-kind counters and sorted slots keep their values.
	 */
	public void setActiveQuests(ArrayList<Quest> active_quests) {
		this.active_quests = active_quests;
	}

	public ArrayList<Quest> getFinishedQuests() {
		return finished_quests;
	}

	public void setFinishedQuests(ArrayList<Quest> finished_quests) {
		this.finished_quests = finished_quests;
	}

	/**
	 * Records from the last load or save, in the order they were written.
	 */
	public ArrayList<QuestData> getQuestData() {
		return questData;
	}

	public void setQuestData(ArrayList<QuestData> questData) {
		this.questData = questData;
	}

	public QuestSprint getSprintQuest() {
		return sprintQuest;
	}

	public void setSprintQuest(QuestSprint sprintQuest) {
		this.sprintQuest = sprintQuest;
	}

	/**
	 * True once a sprint quest has been loaded or created; sprintQuests is only ever raised.
	 */
	public boolean hasSprintQuests() {
		return sprintQuests > 0;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	//Methods with google analytics
	
	public void analytics_enterSprintScreen() {
		// Each analytics method sends only when analyticsEnabled is -1 and otherwise does nothing.
		if (analyticsEnabled == -1)
		GoogleAnalyticsController.enterView("Sprint Screen");
	}
	
	public void analytics_NewIngameQuest(String questType, int stage) {
		// The event label joins the quest string and the stage, e.g. "Overtake cars total 2".
		if (analyticsEnabled == -1)
		GoogleAnalyticsController.logEvent(QUESTS, "New Ingame Quests",
				questType + " " + stage);
	}
	
	public void analytics_FinishedIngameQuest(String questType, int stage) {
		// Sent by removeActiveQuest for a finished in-game quest, with that quest's stage.
		if (analyticsEnabled == -1)
		GoogleAnalyticsController.logEvent(QUESTS, "Finished Ingame Quests",
				questType + " " + stage);
	}
	public void analytics_FailedIngameQuest(String questType, int stage) {
		// Sent by removeActiveQuest for a failed in-game quest, with the stage it failed at.
		if (analyticsEnabled == -1)
		GoogleAnalyticsController.logEvent(QUESTS, "Failed Ingame Quests",
				questType + " " + stage);
	}
	
	public void analytics_NewFitnessQuest(String questType, int stage) {
		// Sent by newSprintQuest and the four step methods right after a quest is appended.
		if (analyticsEnabled == -1)
		GoogleAnalyticsController.logEvent(QUESTS, "New Fitness Quests",
				questType + " " + stage);

	}

	public void analytics_FinishedFitnessQuest(String questType, int stage) {
		// Sent by removeActiveQuest for a finished sprint or step quest.
		if (analyticsEnabled == -1)
		GoogleAnalyticsController.logEvent(QUESTS,
				"Finished Fitness Quests", questType + " " + stage);

	}

	public void analytics_FailedFitnessQuest(String questType, int stage) {
		// Sent by removeActiveQuest for a failed sprint or step quest, after its stage has been
		// moved back.
		if (analyticsEnabled == -1)
			GoogleAnalyticsController.logEvent(QUESTS,
				"Failed Fitness Quests", questType + " " + stage);
	}

	public int getNewSteps() {
		// Sum of the differences seen by the counter branch of checkForNewSteps in this QuestLog,
		// negative ones included.
		return newSteps;
	}

	public void setNewSteps(int newSteps) {
		this.newSteps = newSteps;
	}

	public boolean isConnectedToPhone() {
		// Starts from prefManager's phone status and, with Google Fit enabled, lets
		// checkForNewSteps take the Fit branch.
		return connectedToPhone;
	}

	public void setConnectedToPhone(boolean connectedToPhone) {
		this.connectedToPhone = connectedToPhone;
	}

	/**
	 * @return 0 if the quests have not been saved yet
	 */
	public int questsSaved() {
		// It returns 1 once a save succeeded; a failed write leaves it at 0.
		return questsSaved;
	}

}
