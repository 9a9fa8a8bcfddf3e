package com.hg.myfitnessracer.sprintquest;

import android.location.Location;

/**
 * Implemented by SprintQuestController, which gets each fix from LocationController.
 */
public interface LocationReceiver {

	/**
	 * Method to receive a location
	 */
	public void receiveFetchedLocation(Location location);
}
