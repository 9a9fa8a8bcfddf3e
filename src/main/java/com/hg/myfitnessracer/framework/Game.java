/*
 * Runs the racer's per-frame game logic: setup builds the player car, a fixed set of traffic cars,
 * curve signs, trees, side objects, roadwork signs and powerups, and hands these same objects to
 * the GameView that draws them and owns the game state. Each executeUpdates call works out the
 * countdown from wall-clock time less accumulated paused time, spawns traffic by level and
 * roadwork, applies front and side crash penalties, rewards checkpoints, and then advances the
 * car, view and level. The countdown is always timeBuffer minus (now minus pausedTime minus
 * startTime), so changeTime adds or removes time by shifting startTime. The state acted on is
 * copied back from the view near the end of each call, so a state change made by the view takes
 * effect on the following frame. restart and initiateGame reset the HUD, cars and parked objects
 * for a new run.
 */
package com.hg.myfitnessracer.framework;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;

import com.hg.myfitnessracer.Checkpoint;
import com.hg.myfitnessracer.helper.CollisionDetection;
import com.hg.myfitnessracer.helper.EndSequence;
import com.hg.myfitnessracer.helper.HUD;
import com.hg.myfitnessracer.helper.ObjectPool;
import com.hg.myfitnessracer.helper.PopupController;
import com.hg.myfitnessracer.helper.StartSequence;
import com.hg.myfitnessracer.helper.Vector2D;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;
import com.hg.myfitnessracer.objects.Car;
import com.hg.myfitnessracer.objects.CurveSign;
import com.hg.myfitnessracer.objects.PlayerCar;
import com.hg.myfitnessracer.objects.SideObject;
import com.hg.myfitnessracer.objects.Sign;
import com.hg.myfitnessracer.objects.Tree;
import com.hg.myfitnessracer.objects.WindMill;
import com.hg.myfitnessracer.objects.WorkSign;
import com.hg.myfitnessracer.powerups.Powerup;
import com.hg.myfitnessracer.powerups.TimeFreeze;
import com.hg.myfitnessracer.spawners.CarSpawnerXML;
import com.hg.myfitnessracer.spawners.LevelXML;
import com.hg.myfitnessracer.spawners.SideobjectSpawner;
import com.hg.myfitnessracer.spawners.SignSpawner;

import java.util.ArrayList;
import java.util.Comparator;

public class Game {
	/**
	 * State names shared with GameView; gameState gets its value from gameView.getGameState() near
	 * the end of each executeUpdates call.
	 */
	final String GAMEPLAY = "gameplay";
	final String GAMEOVER = "gameover";
	final String ENDSEQUENCE="endsequence";
	final String PAUSE = "pause";
	final String RESET = "reset";
	final String START = "start";
	final String OUTOFFUEL = "outoffuel";
	final String RESTART = "restart";
	/**
	 * Null until the first executeUpdates call copies it from the view.
	 */
	private String gameState;
	private GameView gameView;
	private GameThread gameThread;
	private PlayerCar pCar;
	private ObjectPool carPool;
	
	private ArrayList<Car> carList;
	private ArrayList<Tree> treeList;
	private ArrayList<CurveSign> signList;
	private ArrayList<SideObject> sideObjectList;
	private ArrayList<WorkSign> workSignList;
	private Sign sign;
	
	// checkpoint
	private Checkpoint checkpoint;
	// WindMill
	private WindMill windMill;
	
	private LevelXML level;
	private CarSpawnerXML carSpawner;
	private SignSpawner signSpawner;
	private ObjectPool signPool;
	
	private CollisionDetection collisionDetection;
	
	private HUD hud;
	private PopupController popupController;
	private Comparator<Car> comp;
	
	private boolean isMoto,isRound;
	/**
	 * Countdown origin; changeTime moves it to add or take away time.
	 */
	private long startTime = System.currentTimeMillis();
	private long startTimeNotCrashed = System.currentTimeMillis();
	private int timeAdded = 0;
	/**
	 * Milliseconds spent in PAUSE, START, GAMEOVER or ENDSEQUENCE, or while the time freeze is
	 * active; subtracted from elapsed time so the countdown stands still then.
	 */
	private long pausedTime = 0;
	/**
	 * Equals 1 on the first frame of a pause or freeze span, which is when pauseStart and
	 * savedPauseTime are recorded.
	 */
	private int pauseCounter = 0;
	private long pauseStart = 0;
	private int levelIndex = 0;
	private int vibrateCounter = 0;
	/**
	 * Counts GAMEPLAY frames up to 2; timeLeft is recomputed and pushed to the view on the frame
	 * it reaches 1, and RESTART sets it back to 0.
	 */
	private int timeResetCounter = 0;
	private long savedPauseTime = 0;
	private int timeNotCrashed = 0;
	private long endTimeNotCrashed = 0;
	private boolean roadworkCrashed = false;
	private boolean playerHasCrashed = false;
	private int vibrationCancelCounter = 0;
	private boolean saveNewHighscore = false;
	private int addTimeCounter = 0;
	private int roadWork = 0;
	private int spawnCounter = 0;
	private double score = 0;
	private long timeMillisAtStart = 0;
	/**
	 * Full length of the countdown in milliseconds, fixed in initialize.
	 */
	private long timeBuffer;
	private long timeLeft;
	private Powerup nitro,shield,scoreBonus,timeBonus;
	private int nitroEnabled = 0;
	private int shieldEnabled = 0;
	private int scoreBonusEnabled = 0;
	private int timeBonusEnabled = 0;
	private TimeFreeze timeFreeze;
	private int startTimeAdd = 0; //time added to the countdown at start
	private boolean metric;
	private int scoreAdd = 0; //score added at start
	private SharedPreferences prefs;
	private int contactCounter;
	private boolean powerupCollected = false;
	/**
	 * Longest crash-free span in milliseconds, measured excluding paused time.
	 */
	private int highestTimeNotCrashed;
	private int highScore;
	private int overTakes = 0;
	private boolean powerupEnabled;
	private StartSequence startSequence;
	private EndSequence endSequence;
	private int crashedCheckpoint = 0;
	
	// Sides
	private SideobjectSpawner sideobjectSpawner;
	
	
	// images
	private Bitmap barricade1Left,barricade1LeftSign,constructionsite;

	/**
	 * The view and the isMoto/isRound flags must be set before initialize, since initialize reads
	 * the view and ends in initiateGame, which chooses the HUD reset by those flags.
	 */
	public Game(GameThread gameThread, GameView gameView){
		this.setGameView(gameView);
		this.gameThread = gameThread;
		this.isMoto = MainMenuActivity.isMoto();
		this.isRound = MainMenuActivity.isRound();
		
		initialize();
		
	}
	private void initialize(){
		
		// The player sits at y 280, where the checkpoint window in executeUpdates begins.
		pCar = new PlayerCar(new Vector2D(160,280),gameView.getContext());
		
		prefs = gameView.getPrefs();
		metric = prefs.getBoolean("systemUsed", true);
		startTimeAdd = prefs.getInt("startTimeAdd", 0);
		scoreAdd = prefs.getInt("scoreAdd", 0);
		score+=scoreAdd;
		
		gameView.setStartTimeNotCrashed(startTimeNotCrashed);
		// Default countdown of 120000 ms, used when the stored buffer is not larger.
		timeMillisAtStart = 120000;
		 
		// time buffer
		 if(prefs.getInt("actualTimeBuffer", 0)>timeMillisAtStart){
			 timeBuffer = prefs.getInt("actualTimeBuffer", 0)+startTimeAdd;
		 } else{
			 timeBuffer =timeMillisAtStart+startTimeAdd;
		 }
		 
		 highScore = prefs.getInt("highscore", 0);
		  // popups
		 popupController= new PopupController();
		 gameView.setPopupController(popupController);
		 
		 startSequence = new StartSequence(new Vector2D(160,160));
		 endSequence = new EndSequence(new Vector2D(160,160));
		 
		 timeAdded = 0;
		 timeLeft = timeBuffer;
		 
		// powerups
		 nitroEnabled = prefs.getInt("nitro", 0);
		 shieldEnabled = prefs.getInt("shield", 0);
		 scoreBonusEnabled = prefs.getInt("scoreBonus", 0);
		 timeBonusEnabled = prefs.getInt("timeBonus", 0);
		 
		 hud = new HUD(android.os.Build.DEVICE,metric,false,highScore,gameView.getContext());
		 
		 
		 barricade1Left=GraphicsLoader.getBitmapWithName("barricade2_left");
		 barricade1LeftSign=GraphicsLoader.getBitmapWithName("barricade1_left");
		 constructionsite=GraphicsLoader.getBitmapWithName("sign_constructionsite");
			 
			 windMill = new WindMill(new Vector2D(0,0));
			 
			 
		// Orders cars by ascending draw y, so a car drawn at y 100 sorts before one at 200; equal
		// values compare as 0.
		comp = new Comparator<Car>() {
        @Override
        public int compare(Car p1, Car p2) {
        return p1.getDrawY() > p2.getDrawY() ? 1 : (p1.getDrawY()< p2.getDrawY() ? -1 : 0);
        }
		};
		 
		 level = new LevelXML(gameView);
		 
		 carList = new ArrayList<Car>();
		 signList = new ArrayList<CurveSign>();
		 treeList = new ArrayList<Tree>();
		 sideObjectList = new ArrayList<SideObject>();
		 workSignList = new ArrayList<WorkSign>();
		 sign = new Sign(new Vector2D(0,0));
		 checkpoint= new Checkpoint(new Vector2D(0,0),android.os.Build.DEVICE);
		 timeFreeze = new TimeFreeze(new Vector2D(0,0));
		
		 gameView.setpCar(pCar);
		 gameView.setCarList(carList);
		 gameView.setSignList(signList);
		 gameView.setTreeList(treeList);
		 gameView.setSideObjectList(sideObjectList);
		 gameView.setWorkSignList(workSignList);
		 gameView.setSign(sign);
		 gameView.setCheckpoint(checkpoint);
		 gameView.setWindMill(windMill);
		 
		 sideobjectSpawner = new SideobjectSpawner(treeList, sideObjectList, workSignList, sign, windMill);
		 
		 gameView.setSideobjectSpawner(sideobjectSpawner);
		 gameView.setStartSequence(startSequence);
		 gameView.getStartSequence().startSequence();
		 gameView.setHud(hud);
		 gameView.setScore(score);
		 gameView.setOverTakes(overTakes);
		 // set the powerups at start to -20x
		 nitro = new Powerup(new Vector2D(-20,-100), pCar, 1);
		 shield= new Powerup(new Vector2D(-20,-100), pCar, 2);
		 scoreBonus= new Powerup(new Vector2D(-20,-100), pCar, 3);
		 timeBonus= new Powerup(new Vector2D(-20,-100), pCar, 4);
		 
		 
		 // Only powerups stored as enabled are handed to the view; for a disabled one the view is
		 // only told it is off.
		 if(nitroEnabled == 1){
			 gameView.setNitro(nitro);
			 gameView.setNitroEnabled(true);
			 gameView.setNitroPowerupEnabled(true);
		 } else {
			 gameView.setNitroEnabled(false);
		 }
		 if(shieldEnabled == 1){
			 gameView.setShield(shield);
			 gameView.setShieldEnabled(true);
			 gameView.setShieldPowerupEnabled(true);
		 } else {
			 gameView.setShieldEnabled(false);
		 }
		 if(scoreBonusEnabled == 1){
			 gameView.setScoreBonus(scoreBonus);
			 gameView.setScoreBonusEnabled(true);
			 gameView.setScorePowerupEnabled(true);
		 } else {
			 gameView.setScoreBonusEnabled(false);
		 }
		 if(timeBonusEnabled == 1){
			 gameView.setTimeBonus(timeBonus);
			 gameView.setTimeBonusEnabled(true);
			 gameView.setTimePowerupEnabled(true);
		 } else {
			 gameView.setTimeBonusEnabled(false);
		 }
		
		 
		 // Seven cars are taken from a pool of 20 and given fixed colours; carList keeps these
		 // seven for the whole game, and restart and initiateGame only reset them.
		 setCarPool(new ObjectPool(new Car(new Vector2D(0,0),gameView.getContext()), 20, true));
		 carList.add((Car)carPool.getNewObject());
		 carList.get(0).setColor(0);
		 carList.add((Car)carPool.getNewObject());
		 carList.get(1).setColor(1);
		 carList.add((Car)carPool.getNewObject());
		 carList.get(2).setColor(3);
		 carList.add((Car)carPool.getNewObject());
		 carList.get(3).setColor(2);
		 carList.add((Car)carPool.getNewObject());
		 carList.get(4).setColor(1);
		 carList.add((Car)carPool.getNewObject());
		 carList.get(5).setColor(3);
		 carList.add((Car)carPool.getNewObject());
		 carList.get(6).setColor(2);
		
		// sign pool
		 signPool = new ObjectPool(new CurveSign(new Vector2D(0,0)), 20, true);
		 
		 // Lists are filled once with fixed counts, 13 curve signs, 12 trees, 16 side objects and
		 // 16 work signs; restart and initiateGame only move these objects and never add to or
		 // remove from the lists.
		 for(int i =0;i<13;i++){
			 signList.add(new CurveSign(new Vector2D(0,0)));
		 }
		// tree pool
		 for(int i =0;i<12;i++){
			 treeList.add(new Tree(new Vector2D(0,0)));
		 }
	//side object pool
		for(int i =0;i<16;i++){
			sideObjectList.add(new SideObject(new Vector2D(0,0)));
		 }
		 
		 // workSign pool	
		 for(int i =0;i<16;i++){
			 workSignList.add(new WorkSign(new Vector2D(0,0)));
			 if(i==0){
				 workSignList.get(i).getWorkSign().setBitmap(constructionsite);
				 workSignList.get(i).getWorkSign().setSourceRect(constructionsite.getWidth(), constructionsite.getHeight());
				 workSignList.get(i).setStartHeight(constructionsite.getHeight());
				 workSignList.get(i).setStartWidth(constructionsite.getWidth());
				 workSignList.get(i).setFirst(true);
			 }
			 if(i==1||i==9){
				 workSignList.get(i).getWorkSign().setBitmap(barricade1LeftSign);
				 workSignList.get(i).getWorkSign().setSourceRect(barricade1LeftSign.getWidth(), barricade1LeftSign.getHeight());
				 workSignList.get(i).setStartHeight(barricade1LeftSign.getHeight());
				 workSignList.get(i).setStartWidth(barricade1LeftSign.getWidth());
			 } else if(i==5|| i==13){
				 workSignList.get(i).getWorkSign().setBitmap(barricade1Left);
				 workSignList.get(i).getWorkSign().setSourceRect(barricade1Left.getWidth(), barricade1Left.getHeight());
				 workSignList.get(i).setStartHeight(barricade1Left.getHeight());
				 workSignList.get(i).setStartWidth(barricade1Left.getWidth());
			 }
		 }
		 
		// initialize the spawners
		carSpawner = new CarSpawnerXML(gameView.getContext(),carList);
		signSpawner = new SignSpawner(signList);
		gameView.setSignSpawner(signSpawner);
		 
		//add object to drawn list
		for(int i =0;i<carList.size();i++){
			gameView.getDrawables().add(carList.get(i));
		 }
		gameView.getDrawables().add(getpCar());
		for(int i =0;i<signList.size();i++){
			gameView.getDrawables().add(signList.get(i));
		}
		for(int i =0;i<workSignList.size();i++){
			gameView.getDrawables().add(workSignList.get(i));
		}
		for(int i =0;i<treeList.size();i++){
			gameView.getDrawables().add(treeList.get(i));
		}
		for(int i =0;i<sideObjectList.size();i++){
			gameView.getDrawables().add(sideObjectList.get(i));
		}
		gameView.getDrawables().add(sign);
		gameView.getDrawables().add(checkpoint);
		gameView.getDrawables().add(nitro);
		gameView.getDrawables().add(shield);
		gameView.getDrawables().add(scoreBonus);
		gameView.getDrawables().add(timeBonus);
		gameView.getDrawables().add(windMill);
		
		
		// Checks the player car against the same carList the spawner moves.
		collisionDetection= new CollisionDetection(pCar,carList);
		gameView.setTimeleft(timeLeft);
	
		// Parks objects and sets startTime, so the countdown starts only after setup has finished.
		initiateGame();
	 
	}
	/**
	 * Frame steps run in order: timer, paused-time accounting, spawning, collisions, checkpoint,
	 * car, view and level updates, pause effects, restart, then the state is read from the view
	 * and any added time is applied. delta goes to the view and level updates, and fps only to the
	 * level.
	 */
	public void executeUpdates(float delta,double fps){
		
		if(gameState==GAMEPLAY){

			if(timeResetCounter < 2)
				timeResetCounter++;
			
			// On the first GAMEPLAY frame after a reset of timeResetCounter, timeLeft and
			// pausedTime are refreshed in the view so it does not show a stale value.
			if(timeResetCounter == 1){
				timeLeft=timeBuffer-(System.currentTimeMillis()-pausedTime-startTime);
				gameView.setTimeleft(timeLeft);
				gameView.setPausedTime(pausedTime);
			}
			
		} else if(gameState==RESTART){
			timeResetCounter = 0;
		}
		
		// for timer countdown
		 if(timeLeft>0&&gameState==GAMEPLAY){
			 timeLeft=timeBuffer-(System.currentTimeMillis()-pausedTime-startTime);
		 } else if (gameState!=PAUSE&& timeLeft<=0&&hud.getTimeOutType()==0){
				gameView.setGameState(ENDSEQUENCE);
				gameView.getHud().setGameOver(true);
				startTime = System.currentTimeMillis();
				pausedTime = 0;
				timeLeft = timeBuffer;
			}
		 
		gameView.setTimeleft(timeLeft);
		// Only the nitro powerup's collected flag is read into powerupCollected.
		powerupCollected = nitro.isCollected();
		
		gameView.setRoadWorkDisabled(carSpawner.checkRWDisabled());
	
		// accumulate the paused time while paused, starting or ending
		if(gameState==PAUSE||gameState==START||gameState==GAMEOVER||gameState==ENDSEQUENCE){
			pauseCounter++;
			if(pauseCounter==1){
				pauseStart = System.currentTimeMillis();
				savedPauseTime = pausedTime;
			}
			pCar.setPaused(true);
			pausedTime = savedPauseTime + System.currentTimeMillis()-pauseStart;
			
		} else if(timeFreeze.getActive()==false){
			pauseCounter = 0;
		}
		
		if(timeFreeze.getActive()==true){
			pauseCounter++;
			if(pauseCounter==1){
				pauseStart = System.currentTimeMillis();
				savedPauseTime = pausedTime;
			}
			pausedTime = savedPauseTime + System.currentTimeMillis()-pauseStart;
		} else if(gameState!=PAUSE&&gameState!=START&&gameState!=GAMEOVER&&gameState!=ENDSEQUENCE){
			pauseCounter = 0;
		}
		// Runs in GAMEPLAY, ENDSEQUENCE and RESTART and while gameState is still null; ENDSEQUENCE
		// skips only the spawning.
		if(gameState!=PAUSE &&gameState!=GAMEOVER&&gameState!=START){	
	
			carSpawner.setCrash(gameView.getCrash());
			roadWork = level.getRoadWork();
			
			// spawn cars depending on the current level and road work
			if(gameState!=ENDSEQUENCE){
				// spawnCounter, capped at 270, delays traffic after a reset: spawning begins on
				// the 251st eligible frame, when the count first exceeds 250.
				if(spawnCounter<270)
					spawnCounter++;
			
				if(spawnCounter>250){
					// levelIndex picks difficulty (below 4 easy, 4 to 7 medium, 8 and up hard) and
					// roadWork picks plain, RwLeft or RwRight spawning for 0, 1 or 2; any other
					// roadWork value spawns nothing.
					if(roadWork==0){
						if(levelIndex<4)
						carSpawner.spawnEasy(gameView.getSpawnReady());
						else if(levelIndex>=4&levelIndex<8)
						carSpawner.spawnMedium(gameView.getSpawnReady());
						else
						carSpawner.spawnHard(gameView.getSpawnReady());
					} else if(roadWork ==1){
						if(levelIndex<4)
							carSpawner.spawnEasyRwLeft(gameView.getSpawnReady());
							else if(levelIndex>=4&levelIndex<8)
							carSpawner.spawnMediumRwLeft(gameView.getSpawnReady());
							else
							carSpawner.spawnHardRwLeft(gameView.getSpawnReady());
						
					} else if(roadWork==2){
						
						if(levelIndex<4)
							carSpawner.spawnEasyRwRight(gameView.getSpawnReady());
							else if(levelIndex>=4&levelIndex<8)
							carSpawner.spawnMediumRwRight(gameView.getSpawnReady());
							else
							carSpawner.spawnHardRwRight(gameView.getSpawnReady());
					}
				}
			}
			 
		// Collisiondetection
			if(gameView.isHyperSpeed()){
				// front collision
				if (collisionDetection.detectBoostCollision()==1){
					// While contact lasts, contactCounter keeps rising. The one-time crash handling
					// runs only when it equals 1, and the extra increment at its end keeps it from
					// running again on the next frame.
					contactCounter++;
					// A front crash costs 10000 ms and a level, and cars below y 320 are cleared;
					// with a shield only the time penalty is skipped.
					pCar.setCrashSprite(true);
					if(contactCounter==1){
						playerHasCrashed=true;
						// The longest crash-free span is now minus the last crash time minus the
						// time paused since: startTimeNotCrashed holds the crash time less the
						// pausedTime of then. For example, now 60000, last crash 20000 and 5000
						// paused since give 35000 ms.
						if(System.currentTimeMillis()-startTimeNotCrashed-pausedTime>highestTimeNotCrashed){
							highestTimeNotCrashed = (int) (System.currentTimeMillis()-startTimeNotCrashed-pausedTime);
						}
						startTimeNotCrashed = System.currentTimeMillis() - pausedTime;
						
						gameView.addCrashFromBehind();
						if(gameView.getVibrationState()&&gameState==GAMEPLAY){
							long[] pattern = {0,50,30};
							gameView.getVibrator().vibrate(pattern, -1);
						}
						if(!gameView.isShielded()){
							changeTime(-10000);
							// If the penalty drives the time below zero, HUD time-out type 2 stops
							// the timer branch above from also ending the run, and the state is
							// set both here and in the view so this frame already acts on
							// ENDSEQUENCE.
							if(timeLeft<0){
								hud.setGameOver(true);
								hud.setTimeOutType(2);
								gameState = ENDSEQUENCE;
								gameView.setGameState(gameState);
							} else {
								popupController.popupTime(-10);
							}
						}
						
						gameView.setRoadWorkVibrationCounter(0);
						gameView.resetGrassVibration();
						
						// levelIndex never drops below 1 through crashes.
						if(levelIndex>1){
							levelIndex--;
						}
						contactCounter++;
					}
					// Every live car below y 320 is removed and parked at y 360 with zero speed.
					for(int i = 0;i<carList.size();i++){
						if(carList.get(i).isAlive()&&carList.get(i).getPosition().getY()>320){
						carList.get(i).setAlive(false);
						carList.get(i).getPosition().setY(360);
						carList.get(i).setSpeedY(0);
						}
					}
					gameView.setCrash(true);
					carSpawner.setCrash(true);
				} else if (collisionDetection.detectBoostCollision()!=2){
					gameView.setSteering(true);
					pCar.setCrashSprite(false);
					pCar.setCrashSprite2(false);
					contactCounter=0;
				}
				// side collisions
				
				if (collisionDetection.detectBoostCollision()==2){
					// A side hit locks steering for as long as contact lasts and costs 5000 ms,
					// shown as -5, without lowering the level.
					contactCounter++;
					gameView.setSteering(false);
					pCar.setCrashSprite2(true);
					if(contactCounter==1){
						playerHasCrashed = true;
						// highest time without crash
						if(System.currentTimeMillis()-startTimeNotCrashed-pausedTime>highestTimeNotCrashed){
							highestTimeNotCrashed = (int) (System.currentTimeMillis()-startTimeNotCrashed-pausedTime);
						}
						startTimeNotCrashed = System.currentTimeMillis() - pausedTime;
						
						gameView.addCrashFromSide();
						
						if(gameView.getVibrationState()&&gameState==GAMEPLAY){
							long[] pattern = {0,50,30};
							gameView.getVibrator().vibrate(pattern, -1);
						}
						
						if(!gameView.isShielded()){
							changeTime(-5000);
							if(timeLeft<0){
								hud.setGameOver(true);
								hud.setTimeOutType(2);
								gameState = ENDSEQUENCE;
								gameView.setGameState(gameState);
							} else {
								popupController.popupTime(-5);
							}
						}
						
						gameView.setRoadWorkVibrationCounter(0);
						gameView.resetGrassVibration();
					
						contactCounter++;
					}
					for(int i = 0;i<carList.size();i++){
						if(carList.get(i).isAlive()&&carList.get(i).getPosition().getY()>320){
							carList.get(i).setAlive(false);
							carList.get(i).getPosition().setY(360);
							carList.get(i).setSpeedY(0);
						}
						}				
				} else if (collisionDetection.detectBoostCollision()!=1){
					gameView.setSteering(true);
					pCar.setCrashSprite(false);
					pCar.setCrashSprite2(false);
					contactCounter=0;
				}
				
			} else {
				// front collision
				if (collisionDetection.detectCollision()==1){
					contactCounter++;
					pCar.setCrashSprite(true);
					if(contactCounter==1){
						playerHasCrashed=true;
						// highest time without crash
						if(System.currentTimeMillis()-startTimeNotCrashed-pausedTime>highestTimeNotCrashed){
							highestTimeNotCrashed = (int) (System.currentTimeMillis()-startTimeNotCrashed-pausedTime);
						}
						startTimeNotCrashed = System.currentTimeMillis() - pausedTime;
						
						gameView.addCrashFromBehind();
						if(gameState==GAMEPLAY&&gameView.getVibrationState()){
							long[] pattern = {0,50,30};
							gameView.getVibrator().vibrate(pattern, -1);
						}
						
						 if(!gameView.isShielded()){
							changeTime(-10000);
							if(timeLeft<0){
								hud.setGameOver(true);
								hud.setTimeOutType(2);
								gameState = ENDSEQUENCE;
								gameView.setGameState(gameState);
							} else {
								popupController.popupTime(-10);
							}
						}
						
						gameView.setRoadWorkVibrationCounter(0);
						gameView.resetGrassVibration();
						if(levelIndex>1){
							levelIndex--;
						}
						contactCounter++;
					}
					for(int i = 0;i<carList.size();i++){
						if(carList.get(i).isAlive()&&carList.get(i).getPosition().getY()>320){
						carList.get(i).setAlive(false);
						carList.get(i).getPosition().setY(360);
						carList.get(i).setSpeedY(0);
						}
					}
					gameView.setCrash(true);
					carSpawner.setCrash(true);
				} else if (collisionDetection.detectCollision()!=2){
					gameView.setSteering(true);
					pCar.setCrashSprite(false);
					pCar.setCrashSprite2(false);
					contactCounter=0;
				}
				// side collisions
				
				if (collisionDetection.detectCollision()==2){
					contactCounter++;
					gameView.setSteering(false);
					pCar.setCrashSprite2(true);
					if(contactCounter==1){
						playerHasCrashed = true;
						// highest time without crash
						if(System.currentTimeMillis()-startTimeNotCrashed-pausedTime>highestTimeNotCrashed){
							highestTimeNotCrashed = (int) (System.currentTimeMillis()-startTimeNotCrashed-pausedTime);
						}
						startTimeNotCrashed = System.currentTimeMillis() - pausedTime;
						
						gameView.addCrashFromSide();
						if(gameState==GAMEPLAY&&gameView.getVibrationState()){
							long[] pattern = {0,50,30};
							gameView.getVibrator().vibrate(pattern, -1);
						}
						
						if(!gameView.isShielded()){
							changeTime(-5000);
						
							if(timeLeft<0){
								hud.setGameOver(true);
								hud.setTimeOutType(2);
								gameState = ENDSEQUENCE;
								gameView.setGameState(gameState);
							} else {
								popupController.popupTime(-5);
							}
						}
						
						gameView.setRoadWorkVibrationCounter(0);
						gameView.resetGrassVibration();
					
						contactCounter++;
					}
					for(int i = 0;i<carList.size();i++){
						if(carList.get(i).isAlive()&&carList.get(i).getPosition().getY()>320){
							carList.get(i).setAlive(false);
							carList.get(i).getPosition().setY(360);
							carList.get(i).setSpeedY(0);
						}
						}				
				} else if (collisionDetection.detectCollision()!=1){
					gameView.setSteering(true);
					pCar.setCrashSprite(false);
					pCar.setCrashSprite2(false);
					contactCounter=0;
				}
			}
			
			// Crash statistics are handed to the view every frame, not only on crashes.
			gameView.setHighestTimeWithoutCrash(highestTimeNotCrashed);
			gameView.setStartTimeNotCrashed(startTimeNotCrashed);
			
			// The checkpoint counts as passed while its y is between 280 and 300; vibrateCounter
			// makes the vibration, +10 popup and pass count happen once, and timeAdded makes the
			// 10000 ms bonus and the level rise, capped at 9, happen once per pass.
			if(checkpoint.getPosition().getY()>280&&checkpoint.getPosition().getY()<300){
				// checkpoint passed
				gameView.setRoadWorkVibrationCounter(0);
				gameView.resetGrassVibration();
				if(vibrateCounter<1){
					if(gameState==GAMEPLAY&&gameView.getVibrationState()){
						long[] pattern = {0,20,40,20};
					gameView.getVibrator().vibrate(pattern, -1);
					}	
				popupController.popupTime(10);
				gameView.addCheckpointPassed();
				
				// The view records the checkpoint as passed without a crash only while no crash
				// has been recorded.
				if(playerHasCrashed==false){
					// player has not crashed before
					gameView.setCrashedCheckpoint();
					}
				vibrateCounter++;} 
				timeAdded++;
				
				if(timeAdded==1){
					changeTime(10000);
				
					if(levelIndex<9)
					levelIndex++;
				}
			}
			// Both once-per-pass guards reopen when a live checkpoint has moved past y 450.
			if (checkpoint.getPosition().getY()>450&&checkpoint.isAlive()){
				timeAdded=0;
				vibrateCounter=0;
			}
			
			// The player steers by tilt; the level advances only when the view reports it is in a
			// level.
			pCar.update(gameView.getTiltX());
			
			gameView.update(delta);
			if(gameView.isLevel())
				level.update(delta,gameView.getSlowDown(),fps); 
			
		}
	
		
		// Vibration is cancelled once per pause span, and cars are rescaled on every paused frame.
		if(gameState==PAUSE){
			hud.pauseSpeedEffect();
			startSequence.setPaused(true);
			if(vibrationCancelCounter == 0){
				gameView.getVibrator().cancel();
				vibrationCancelCounter++;
			}
			for(int i = 0; i<carList.size();i++)
				carList.get(i).scale();
			
		} else {
			vibrationCancelCounter = 0;
			startSequence.setPaused(false);
		}
		// restart runs on every frame that gameState is RESTART, until the view reports another
		// state.
		if (gameState==RESTART){
			restart();
		}
				
		// From here on this frame and the next use the view's state.
		gameState=gameView.getGameState();
		
		// The view's add-time request adds 10000 ms once; because the flag is cleared, the counter
		// resets on the next frame and a later request works again.
		if(gameView.isAddTime()){
			if(addTimeCounter==0){
				changeTime(10000);
				gameView.setAddTime(false);
				addTimeCounter++;
			}
		} else{
			addTimeCounter=0;
		}
	}
	/**
	 * Unlike initiateGame, this parks the checkpoint at y -10000 and clears startTimeAdd. The clock
	 * is rearmed to the full buffer, as a time-out does, also after a crash penalty drove the time
	 * left below zero.
	 */
	public void restart(){
		spawnCounter = 0;
		if(isMoto){
			hud.resetHudMoto();
		} else if(isRound){
			hud.resetHudRound();
		} else {
			hud.resetHud();
		}
		hud.setGameOver(false);
		hud.setFadeOutCompleted(false);
		gameView.setSpeed(0.4);
		// Cars are reset, and every reusable object is parked at y 800 so the road starts empty.
		for(int i = 0;i<carList.size();i++)
			carList.get(i).reset();
		
		checkpoint.getPosition().setY(-10000);
		nitro.getPosition().setY(800);
		shield.getPosition().setY(800);
		scoreBonus.getPosition().setY(800);
		timeBonus.getPosition().setY(800);
		
		
		for(int i = 0;i<workSignList.size();i++){
			workSignList.get(i).getPosition().setX(-50);
			workSignList.get(i).getPosition().setY(800);
		}
		for(int i = 0;i<signList.size();i++){
			signList.get(i).getPosition().setX(-20);
			signList.get(i).getPosition().setY(800);
		}
		for(int i = 0;i<treeList.size();i++){
			treeList.get(i).getPosition().setX(-20);
			treeList.get(i).getPosition().setY(800);
		}
		for(int i = 0;i<sideObjectList.size();i++){
			sideObjectList.get(i).getPosition().setX(-20);
			sideObjectList.get(i).getPosition().setY(800);
		}
		level.setCounterFloat(0);

		startTimeAdd = 0;
		// Unlike initiateGame, the paused total and time left are also cleared, so the next frame
		// counts from a full buffer.
		startTime = System.currentTimeMillis();
		pausedTime = 0;
		timeLeft = timeBuffer;
		gameView.resetLevel();
		
	}		
	
	/**
	 * Resets the HUD for the active layout, sets speed 0.4, parks every object including the
	 * checkpoint at y 800, clears the level counter and restarts the clock; pausedTime and
	 * timeLeft are left as initialize set them.
	 */
	public void initiateGame(){
		spawnCounter = 0;
		if(isMoto){
			hud.resetHudMoto();
		} else if(isRound){
			hud.resetHudRound();
		} else {
			hud.resetHud();
		}
		hud.setGameOver(false);
		hud.setFadeOutCompleted(false);
		gameView.setSpeed(0.4);
		for(int i = 0;i<carList.size();i++)
			carList.get(i).reset();
		
		checkpoint.getPosition().setY(800);
		nitro.getPosition().setY(800);
		shield.getPosition().setY(800);
		scoreBonus.getPosition().setY(800);
		timeBonus.getPosition().setY(800);
		
		
		for(int i = 0;i<workSignList.size();i++){
			workSignList.get(i).getPosition().setX(-50);
			workSignList.get(i).getPosition().setY(800);
		}
		for(int i = 0;i<signList.size();i++){
			signList.get(i).getPosition().setX(-20);
			signList.get(i).getPosition().setY(800);
		}
		for(int i = 0;i<treeList.size();i++){
			treeList.get(i).getPosition().setX(-20);
			treeList.get(i).getPosition().setY(800);
		}
		for(int i = 0;i<sideObjectList.size();i++){
			sideObjectList.get(i).getPosition().setX(-20);
			sideObjectList.get(i).getPosition().setY(800);
		}
		level.setCounterFloat(0);
		
		gameView.resetLevel();
		
		startTime = System.currentTimeMillis();
	}
	public PlayerCar getpCar() {
		return pCar;
	}
	public void setpCar(PlayerCar pCar) {
		this.pCar = pCar;
	}
	public ObjectPool getCarPool() {
		return carPool;
	}
	public void setCarPool(ObjectPool carPool) {
		this.carPool = carPool;
	}
	public ArrayList<Car> getCarList() {
		return carList;
	}
	public void setCarList(ArrayList<Car> carList) {
		this.carList = carList;
	}
	/**
	 * Moves startTime by the given amount and recomputes at once: with 30000 ms left,
	 * changeTime(-10000) leaves 20000 and changeTime(10000) gives 40000.
	 */
	public void changeTime(long milliseconds){
		startTime+=milliseconds;
		timeLeft=timeBuffer-(System.currentTimeMillis()-pausedTime-startTime);
		
	}
	public int getTimeResetCounter() {
		return timeResetCounter;
	}
	/**
	 * Setting 0 makes the next GAMEPLAY frame refresh the time left in the view.
	 */
	public void setTimeResetCounter(int timeResetCounter) {
		this.timeResetCounter = timeResetCounter;
	}
	public GameView getGameView() {
		return gameView;
	}
	public void setGameView(GameView gameView) {
		this.gameView = gameView;
	}
}
