// Stand-in for Google Play services' analytics Tracker: each hit, with the current screen name if
// one is set, is written to android.util.Log under the tag "Analytics" as
// "<tracking id> <hit map>", e.g. "UA-1 {action=Play, category=Menu, hitType=event}".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
	private static final String TAG = "Analytics";

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new TreeMap<String, String>(params);
		if (screenName != null) {
			hit.put("screenName", screenName);
		}
		Log.i(TAG, trackingId + " " + hit);
	}
}
