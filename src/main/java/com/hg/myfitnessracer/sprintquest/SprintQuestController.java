package com.hg.myfitnessracer.sprintquest;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.hg.myfitnessracer.helper.GoogleAnalyticsController;
import com.hg.myfitnessracer.helper.PrefManager;
import com.hg.myfitnessracer.helper.WearNetworkMessenger;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;
import com.hg.myfitnessracer.questsystem.QuestView;

/**
 * Receives location fixes, tracks the current speed and checks step count against distance
 * covered. The best speed is persisted in the "FITNESSDATA" preferences.
 */
public class SprintQuestController implements LocationReceiver {

	private QuestView questView;
	private Context context;
	private PrefManager prefManager;
	private LocationController locationController;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefeditor;
	private WearNetworkMessenger messenger;
	public static final String QUESTS = "Quests";
	// offline step values
	private float metersSinceLast;
	private Location lastLoc;
	private float stepsLastTime;
	private float stepsSinceLast;
	private float stepsDifference;
	/**
	 * Once the accumulated step deficit reaches -40, the try is invalid.
	 */
	private static final float STEPS_FOR_INVALID_TRY = -40.0f;
	/**
	 * Expected steps per meter, e.g. 100 m expects 40 steps.
	 */
	private static final float STEPS_PER_METER_EXPECTED = 0.4f;
	private float expectedSteps;
	private boolean validTry;
	private int lastSpeedBest;

	private float highScoreInBeginning;
	private float allTimeHighestSprint;
	private boolean allTimeHighChanged;
	private float highestSpeed;
	private int systemUsed;

	// Booleans
	private boolean gpsEnabled;
	private boolean connectedToPhone;
	private boolean ownGPS;

	// Location update timestamps
	private long lastLocationUpdate = 0;
	private long newLocationUpdate = 0;

	private float lastSpeed;
	private boolean errorIdentified = false;
	private long gpsTimeDifference = 0;

	// Google Analytics Stuff
	private int analyticsEnabled = 0;

	private float lastSpeedMS = 0;

	private float keyBoardSpeed = 0;
	private static final float MS_TO_KMH = 3.6f;
	private static final float MS_TO_MPH = 2.24f;

	public SprintQuestController(QuestView questView, int system) {
		this.questView = questView;
		this.context = questView.getContext();
		prefManager = new PrefManager(context);
		analyticsEnabled = prefManager.getAnalyticsStatus();

		this.locationController = new LocationController(this.context,
				this.questView, this);
		this.prefs = questView.getContext().getSharedPreferences(
				"FITNESSDATA", Context.MODE_PRIVATE);
		prefeditor = prefs.edit();
		messenger = MainMenuActivity.wearNetworkMessenger;
		systemUsed = system;
		// Baseline best that is written back whenever the check fires. setLastSpeedBest can
		// replace it.
		lastSpeedBest = getSpeedBest();
	}

	public int getSpeedBest() {
		// Stored as whole m/s. Speedometer converts it for display.
		return prefs.getInt("bestSpeedAllTime", 0);
	}

	public void setSpeedBest(int bestspeed) {
		prefeditor.putInt("bestSpeedAllTime", bestspeed);
		// commit writes synchronously, so the next getSpeedBest sees the value.
		prefeditor.commit();
	}

	public void initialize() {
		// check if GPS is enabled on device and set boolean
		ownGPS = ((LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// if no GPS, fetch result from Phone and update step-calculation after
		// the step-sensor was
		// updated by phone
		if (!ownGPS) {
			// initialize values needed to calculate loss & gain of steps
			this.connectedToPhone = prefs.getBoolean("phoneConnected", false);
			// Without own GPS, the step state is reset and updates start only after the phone
			// answers through answerGPSEnabled.
			if (connectedToPhone) {
				this.validTry = true;
				this.lastLoc = null;
				this.stepsLastTime = 0f;
				this.stepsSinceLast = 0f;
				this.expectedSteps = 0;
				this.metersSinceLast = 0;
				this.stepsDifference = 0;
				this.allTimeHighestSprint = prefs
						.getFloat("allTimeHighestSprint", 0f);
				this.highScoreInBeginning = this.allTimeHighestSprint;
				this.allTimeHighChanged = false;
				this.highestSpeed = 0;
				this.gpsEnabled = false;

				// send a request for gps-status
				requestGpsStatus();
			}
		} else {
			this.connectedToPhone = true;
			// Own GPS starts fast updates immediately and skips the step state reset.
			answerGPSEnabled(true);
		}
	}

	/**
	 * Calls when handheld knows whether GPS is enabled or disabled.
	 * 
	 * @param enabled
	 *            - is GPS enabled
	 */
	public void answerGPSEnabled(boolean enabled) {
		this.gpsEnabled = enabled;
		if (enabled == false) {
			locationController.stopLocationRequest();
		} else {
			locationController.startFastLocationRequest();
		}
	}

	public void answerPhoneConnected(boolean connected) {
		this.connectedToPhone = connected;
	}

	@Override
	public void receiveFetchedLocation(Location location) {
		// update last location timestamp
		newLocationUpdate = System.currentTimeMillis();
		// calculate time difference to last gps update in ms
		gpsTimeDifference = newLocationUpdate - lastLocationUpdate;

		lastSpeedMS = location.getSpeed();

		if (systemUsed == QuestView.SYSTEM_METRIC) {
			lastSpeed = lastSpeedMS * MS_TO_KMH;
		} else {
			lastSpeed = lastSpeedMS * MS_TO_MPH;
		}

		// 0 means no baseline yet, so a real sensor count of 0 is re-read on every fix.
		if (stepsLastTime == 0) {
			// initial write of step-sensor value
			stepsLastTime = prefs.getFloat("stepCount", 0f);
		}
		// The first fix only sets the baseline, and no check runs.
		if (lastLoc == null) {
			validTry = true;
			lastLoc = location;
		} else {
			metersSinceLast = location.distanceTo(lastLoc);
			stepsSinceLast = prefs.getFloat("stepCount", 0f) - stepsLastTime;
			expectedSteps = metersSinceLast * STEPS_PER_METER_EXPECTED;
			// Accumulates across fixes. Walking 100 m with 20 steps adds 20 - 40 = -20.
			stepsDifference += stepsSinceLast - expectedSteps;

			// velocity check (if > 11 meter in 1 second, protection always
			// fires)
			if (lastSpeedMS > 11) {
				setErrorIdentified(true);
				setSpeedBest(lastSpeedBest);
				// Returns before updating lastLocationUpdate, so the next time difference also
				// spans rejected fixes.
				return;
			} else if (stepsDifference <= STEPS_FOR_INVALID_TRY) {
				validTry = false;
				setErrorIdentified(true);
				setSpeedBest(lastSpeedBest);
				analytics_cheatProtectionfired();
				return;
			} else {
				validTry = true;
				if (stepsDifference > 15) {
					// Caps the surplus at 15, so extra steps earlier can offset only 15 steps of
					// later deficit.
					stepsDifference = 15;
				}
				stepsLastTime = prefs.getFloat("stepCount", 0f);
				lastLoc = location;
			}
		}
		// update last fetching timestamp
		lastLocationUpdate = System.currentTimeMillis();
	}

	public boolean isGpsEnabled() {
		return gpsEnabled;
	}

	public boolean isPhoneConnected() {
		return connectedToPhone;
	}

	public void requestGpsStatus() {
		messenger.sendRequest(WearNetworkMessenger.REQUEST_IF_GPS);
	}

	public void stopLocationUpdate() {
		locationController.stopLocationRequest();
	}

	// getter & setter
	public float getLastSpeed() {
		return lastSpeed;
	}

	public float getLastSpeedMS() {
		return lastSpeedMS;
	}

	public void setLastSpeed(float lastSpeed) {
		this.lastSpeed = lastSpeed;
	}

	public boolean isErrorIdentified() {
		return errorIdentified;
	}

	public void setErrorIdentified(boolean errorIdentified) {
		this.errorIdentified = errorIdentified;
	}

	public long getLastLocationUpdate() {
		return lastLocationUpdate;
	}

	public void setLastLocationUpdate(long lastLocationUpdate) {
		this.lastLocationUpdate = lastLocationUpdate;
	}

	public long getNewLocationUpdate() {
		return newLocationUpdate;
	}

	public void setNewLocationUpdate(long newLocationUpdate) {
		this.newLocationUpdate = newLocationUpdate;
	}

	public long getGpsTimeDifference() {
		return gpsTimeDifference;
	}

	public void setGpsTimeDifference(long gpsTimeDifference) {
		this.gpsTimeDifference = gpsTimeDifference;
	}

	public void analytics_cheatProtectionfired() {
		// Logs only when the stored analytics status is -1.
		if (analyticsEnabled == -1) {
			GoogleAnalyticsController.logEvent(QUESTS,
					"Cheatprotection Activated");
		}
	}

	public void setLastSpeedMS(int speed) {
		this.lastSpeedMS = speed;
	}

	/**
	 * Starts the step check and the speed fresh and clears the error flag.
	 */
	public void resetStepDifference() {
		stepsDifference = 0;
		// The next fix is the check's new baseline, so a rejected distance is not counted again.
		lastLoc = null;
		stepsLastTime = 0f;
		// A rejected fix leaves its speed here; kept, it finished the quest and became the best
		// speed on the frames right after a retry.
		lastSpeed = 0;
		lastSpeedMS = 0;
		this.setErrorIdentified(false);
	}

	public boolean hasOwnGps() {
		return ownGPS;
	}

	public void setLastSpeedBest(int speedBest) {
		lastSpeedBest = speedBest;
	}

}
