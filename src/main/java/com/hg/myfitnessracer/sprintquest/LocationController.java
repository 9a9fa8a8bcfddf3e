package com.hg.myfitnessracer.sprintquest;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationListener;
import com.hg.myfitnessracer.questsystem.QuestView;

/**
 * Class to control the location-update process for the quest
 */
public class LocationController implements LocationListener {

    // Parameter
    private Context context;
    /**
     * Used only to reach the activity that owns the location requests.
     */
    private QuestView questView;
    private LocationReceiver locationReceiver;

    /**
     * @param context
     *            Application context
     * @param questView
     *            GameView, that has methods to send/request location updates
     * @param locationReceiver
     *            receives the location-updates
     */
    public LocationController(Context context, QuestView questView,
                              LocationReceiver locationReceiver) {
        this.context = context;
        this.questView = questView;
        this.locationReceiver = locationReceiver;
    }

    /**
     * Request a single location-update
     */
    public void startSingleLocationRequest() {
        // Passes this object as the listener, so the fix arrives in onLocationChanged below.
        questView.getActivity().requestSingleLocUpdate(this);
    }

    /**
     * Request fast location-updates
     */
    public void startFastLocationRequest() {
        // Registers this same listener for repeated updates until stopLocationRequest is called.
        questView.getActivity().requestFastLocUpdates(this);
    }

    /**
     * Stop location-update-requests
     */
    public void stopLocationRequest() {
        // Unregisters this listener, which both request methods registered.
        questView.getActivity().stopLocUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix is forwarded unfiltered. Speed and step checks happen in the receiver.
        locationReceiver.receiveFetchedLocation(location);
    }

}
