// Stand-in for Google Play services' WearableListenerService: a service that receives the data
// layer's messages and peer changes while it runs (from onCreate to onDestroy).
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WearableListenerService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		Wearable.services.add(this);
	}

	@Override
	public void onDestroy() {
		Wearable.services.remove(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Messages are handed over in-process, not through a binder.
		return null;
	}

	public void onMessageReceived(MessageEvent messageEvent) {
	}

	public void onPeerConnected(Node peer) {
	}

	public void onPeerDisconnected(Node peer) {
	}
}
