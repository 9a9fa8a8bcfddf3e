/*
 * Starts the step-recording service whenever this receiver gets a broadcast.
 */
package com.hg.myfitnessracer.fitnessService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
	
	 private Intent serviceIntent;
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	//start the service, which records the step sensor
    	serviceIntent = new Intent(context, FitnessService.class);
        // The intent names the service class directly.
        context.startService(serviceIntent);
        
    }
}
