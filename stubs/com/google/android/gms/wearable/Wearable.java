// Stand-in for Google Play services' Wearable data layer: joins the watch side and the phone side
// of this one APK, which run in one process. It holds the shared state: the running listener
// services, the data items and whether the peer node is connected (it starts connected).
package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Wearable {
	public static final Api API = new Api("Wearable.API");
	public static final DataApi DataApi = new DataApi();
	public static final NodeApi NodeApi = new NodeApi();
	public static final MessageApi MessageApi = new MessageApi();

	/** The one peer node; both sides see each other under this id. */
	static final Node PEER = new Node("peer");

	/** Listener services between their onCreate and onDestroy. */
	static final List<WearableListenerService> services = new CopyOnWriteArrayList<WearableListenerService>();

	/** Data maps by path, in the order the paths were first put. */
	static final Map<String, DataMap> dataItems = new LinkedHashMap<String, DataMap>();

	static volatile boolean peerConnected = true;

	/**
	 * Disconnects or reconnects the peer node. On a change, onPeerDisconnected or onPeerConnected
	 * is posted to the main looper for every running listener service.
	 */
	public static void setPeerConnected(final boolean connected) {
		if (peerConnected == connected) {
			return;
		}
		peerConnected = connected;
		post(new Runnable() {
			@Override
			public void run() {
				for (WearableListenerService service : services) {
					if (connected) {
						service.onPeerConnected(PEER);
					} else {
						service.onPeerDisconnected(PEER);
					}
				}
			}
		});
	}

	/** Forgets the listener services and data items and reconnects the peer, e.g. between tests. */
	public static void reset() {
		services.clear();
		synchronized (dataItems) {
			dataItems.clear();
		}
		peerConnected = true;
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
