package com.hg.myfitnessracer.helper;

import android.content.Context;

import com.hg.myfitnessracer.AndroidWearNetworkController;

import java.nio.ByteBuffer;

public class WearNetworkMessenger {

    // general info and request message
    public static final String REQUEST_MESSAGE = "/REQUEST";
    /**
     * Request ids travel as a 4-byte int payload on REQUEST_MESSAGE.
     */
    public static final int REQUEST_IF_GPS = 0;
    public static final int REQUEST_WEATHER_REFRESH = 1;

    // message sent from phone about information if GPS is activated or not
    public static final String REQUEST_ANSWER_GPS = "/REQUEST_ANSWER_GPS";
    
    // message sent from wear to connect the phone with google fit
    public static final String GOOGLE_FIT_LOGIN = "/GOOGLE_FIT_LOGIN";

    // messages for inserting and reading google fit data
    public static final String INSERT_HEARTRATE = "/INSERT_HEARTRATE";
    public static final String READ_STEPS = "/READ_STEPS";
    public static final String READ_STEPS_INTERVAL = "/READ_STEPS_IN_INTERVAL";
    /**
     * WearableListener matches this path but takes no action on it.
     */
    public static final String READ_STEPS_ANSWER = "/READ_STEPS_ANSWER";

    // The networkcontroller for sending messages
    private AndroidWearNetworkController androidWearNetworkController;

    public WearNetworkMessenger(Context context) {
        androidWearNetworkController = new AndroidWearNetworkController(context);
    }

    public AndroidWearNetworkController getAndroidWearNetworkController() {
        return androidWearNetworkController;
    }

    public void sendRequest(int request_id) {
        // ByteBuffer writes big-endian by default, so 1 becomes 00 00 00 01. The receiver must
        // read with the same byte order.
        byte[] payload = ByteBuffer.allocate(4).putInt(request_id).array();
        this.androidWearNetworkController.SendMessage(REQUEST_MESSAGE, payload);
    }

    // simply send message to initiate google fit connection
    public void sendGoogleFitLoginRequest() {
        // The login request carries no payload; the path alone identifies it.
        this.androidWearNetworkController.SendMessage(GOOGLE_FIT_LOGIN, null);
    }

    public void sendGoogleFitHeartrate_BMP(int bpm) {
        byte[] payload = ByteBuffer.allocate(4).putInt(bpm).array();
        this.androidWearNetworkController.SendMessage(INSERT_HEARTRATE, payload);
    }

    public void sendGoogleFitStepRequest(int timeSpanInDays) {
        byte[] payload = ByteBuffer.allocate(4).putInt(timeSpanInDays).array();
        this.androidWearNetworkController.SendMessage(READ_STEPS, payload);
    }

    public void sendGoogleFitStepIntervalRequest(long firstDayStartTime) {
        // The start time is sent as an 8-byte big-endian long.
        byte[] payload = ByteBuffer.allocate(8).putLong(firstDayStartTime).array();
        this.androidWearNetworkController.SendMessage(READ_STEPS_INTERVAL, payload);
    }


}
