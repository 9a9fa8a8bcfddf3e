/*
 * Runs on the phone as a wearable listener and routes each incoming message by its path. A request
 * message carries a four-byte type code, and only the GPS check is answered. A login message opens
 * InfoActivity with a dialog flag. Heart rate and step messages are passed to the Google Fit
 * controller. Both controllers are static and are rebuilt each time the service is created. A
 * separate location client, built in requestLocation, asks for one fused location update once it
 * connects.
 */
package com.hg.myfitnessracer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.nio.ByteBuffer;
import java.util.Date;

public class BackgroundService extends WearableListenerService implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    public static String TAG = "BackgroundService";

    /**
     * Static so it can be read without a service instance; set to true in onCreate.
     */
    public static boolean isRunning = false;

    private static AndroidWearNetworkController androidWearNetworkController;
    private static GoogleFitController googleFitController;

    private static Context context;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;

    private GoogleApiClient googleApiClient;
    private LocationRequest mLocationRequest;

    private boolean requestWeatherWhenPossible = false;

    /**
     * Type codes, read as a big-endian int from the first four bytes of a REQUEST_MESSAGE payload;
     * only REQUEST_IF_GPS is acted on, and other values fall into the empty default.
     */
    public static final int REQUEST_IF_GPS = 0;
    public static final int REQUEST_WEATHER_REFRESH = 1;


    /**
     * Path of the reply from sendIfGPS, whose payload is a four-byte int that is 1 when the GPS
     * provider is enabled and 0 otherwise.
     */
    public static final String REQUEST_ANSWER_GPS =   "/REQUEST_ANSWER_GPS";


    /**
     * Compared with equals against the event path in onMessageReceived; a path that matches none
     * of these is ignored.
     */
    public static final String REQUEST_MESSAGE =      "/REQUEST";
    public static final String GOOGLE_FIT_LOGIN =     "/GOOGLE_FIT_LOGIN";
    public static final String INSERT_HEARTRATE =     "/INSERT_HEARTRATE";
    public static final String READ_STEPS =           "/READ_STEPS";
    public static final String READ_STEPS_INTERVAL =  "/READ_STEPS_IN_INTERVAL";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getBaseContext();

        isRunning = true;

        androidWearNetworkController = new AndroidWearNetworkController(context);

        sharedPreferences = getSharedPreferences("GoogleFit", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
        // The Google Fit controller exists only if the preference was true when the service was
        // created. Otherwise heart rate and step requests are ignored, also when an earlier
        // instance had made one.
        if(sharedPreferences.getBoolean("GoogleFitConnect", false)) {
            googleFitController = new GoogleFitController(this, context, androidWearNetworkController);
        } else {
            googleFitController = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // googleApiClient is only built in requestLocation, so it stays null unless a location
        // request was made.
        if(googleApiClient != null) {
            googleApiClient.disconnect();
        }

    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (messageEvent.getPath().equals(BackgroundService.REQUEST_MESSAGE)) {
            // ByteBuffer reads big-endian by default, so the bytes 00 00 00 00 give
            // REQUEST_IF_GPS; a payload shorter than four bytes makes wrap throw.
            int type = ByteBuffer.wrap(messageEvent.getData(), 0, 4).getInt();
            switch (type) {
                case REQUEST_IF_GPS:
                    sendIfGPS();
                    break;
                default:break;
            }
        } else if(messageEvent.getPath().equals(BackgroundService.GOOGLE_FIT_LOGIN)) {
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
            // context, not from an activity.
            Intent i = new Intent(context, InfoActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("GoogleFitDialog", true);
            context.startActivity(i);
        } else if(messageEvent.getPath().equals(BackgroundService.INSERT_HEARTRATE)) {
            // The heart rate arrives as a four-byte int and is widened to float, so the bytes 00
            // 00 00 48 give 72.0.
            float heartrate_bmp = ByteBuffer.wrap(messageEvent.getData(), 0, 4).getInt();
            insertHeartrate(heartrate_bmp);
        } else if(messageEvent.getPath().equals(BackgroundService.READ_STEPS)) {
            int days = ByteBuffer.wrap(messageEvent.getData(), 0, 4).getInt();
            readSteps(days);
        } else if(messageEvent.getPath().equals(BackgroundService.READ_STEPS_INTERVAL)) {
            // Eight big-endian bytes of epoch milliseconds mark the start of the interval; its end
            // is the current time.
            long timestamp = ByteBuffer.wrap(messageEvent.getData(), 0, 8).getLong();
            readStepsInIntervall(timestamp);
        }

    }

    private void sendIfGPS() {
        // check if GPS is enabled
        int answer_int = 0;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            answer_int = 1;
        }
        byte[] answer  = ByteBuffer.allocate(4).putInt(answer_int).array();
        androidWearNetworkController.SendMessage(REQUEST_ANSWER_GPS, answer);
    }

    /**
     * Records a single sample whose start and end are both the current time.
     */
    public void insertHeartrate(float heartrate_bmp) {
        if (googleFitController != null) {
            Date now = new Date();
            long time = now.getTime();
            googleFitController.insertRawData(DataType.TYPE_HEART_RATE_BPM,
                    time, time, heartrate_bmp);
        }
    }

    /**
     * The window runs from the given number of days before now up to now; each bound calls
     * currentTimeMillis separately, so the end can be a few milliseconds later than the start's
     * reference.
     */
    public void readSteps(int days) {
        if (googleFitController != null) {
            googleFitController.readRawData(DataType.TYPE_STEP_COUNT_DELTA,
                    System.currentTimeMillis() - TimeConverter.DaysToMilliseconds(days),
                    System.currentTimeMillis());
        }
    }

    public void readStepsInIntervall(long startTimeMillis) {
        if(googleFitController != null) {
            googleFitController.readRawData(DataType.TYPE_STEP_COUNT_DELTA,
                    startTimeMillis,
                    System.currentTimeMillis());
        }
    }

    /**
     * The location request itself is made in onConnected, so requestSingleLocUpdate depends on
     * this client having connected first.
     */
    private void requestLocation() {

        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        googleApiClient.connect();
    }

    public void requestSingleLocUpdate(final LocationListener locationListener, final int priority){
        // setNumUpdates(1) makes the fused provider deliver one location and then stop the
        // request.
        mLocationRequest = LocationRequest.create()
                .setPriority(priority)
                .setNumUpdates(1);

        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, locationListener );
    }

    @Override
    public void onConnected(Bundle bundle) {
        requestSingleLocUpdate(this, LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    @Override
    public void onConnectionSuspended(int i) {}

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }
}
