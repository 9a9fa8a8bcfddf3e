/*
 * Receives messages and peer connection changes from the paired phone and passes them on. GPS
 * answers and connection changes go out as local broadcasts with the action network. Google Fit
 * login status and phone connection state are stored through PrefManager, and step answers are
 * received but ignored.
 */
package com.hg.myfitnessracer.helper;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

import java.nio.ByteBuffer;

public class WearableListener extends WearableListenerService {

    static public String TAG = "WearableListenerService";

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (messageEvent.getPath().equals(WearNetworkMessenger.REQUEST_ANSWER_GPS)) {
            // Reads the first four bytes as a big-endian int, which is ByteBuffer's default order.
            // The payload must hold at least four bytes or wrap throws, and only the value 1
            // counts as GPS on.
            int gps_enabled = ByteBuffer.wrap(messageEvent.getData(), 0, 4).getInt();
            boolean on;
            if(gps_enabled == 1) {
                on = true;
            } else {
                on = false;
            }

            // Receivers tell GPS answers apart from connection changes by which extra, GPS or
            // Connected, the network intent carries.
            Intent intent = new Intent("network");
            intent.putExtra("GPS", on);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            
        } else if(messageEvent.getPath().equals(WearNetworkMessenger.READ_STEPS_ANSWER)) {
            // step answers are not handled here
        } else if(messageEvent.getPath().equals("GoogleFitConnect")) {
            byte[] data = messageEvent.getData();
            boolean connected;
            
            // Missing or empty data counts as not connected; otherwise only the first byte is
            // read, and any non-zero value means connected.
            if(data == null || data.length == 0) {
                connected = false;
            } else if(data[0] != 0) {
                connected = true;
            } else {
                connected = false;
            }
            
            // save returned login status for google fit
            PrefManager pm = new PrefManager(getApplicationContext());
            pm.setGoogleFitConnected(connected);
        }
    }

    @Override
    public void onPeerConnected(Node peer) {
        super.onPeerConnected(peer);
        // The stored flag stays readable after the broadcast has passed, and the broadcast reaches
        // receivers that are already registered.
        PrefManager prefs = new PrefManager(getApplicationContext());
        prefs.setPhoneConnected(true);
        
        // send message to wearTrackerActivity
        Intent intent = new Intent("network");
        intent.putExtra("Connected", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        super.onPeerDisconnected(peer);
        PrefManager prefs = new PrefManager(getApplicationContext());
        prefs.setPhoneConnected(false);
        
        // send message to wearTrackerActivity
        Intent intent = new Intent("network");
        intent.putExtra("Connected", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
