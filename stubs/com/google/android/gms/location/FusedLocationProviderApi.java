// Stand-in for Google Play services' fused location provider: every request is handed on to the
// platform LocationManager's GPS provider (whatever its priority), with the request's interval,
// delivering on the main looper. Fixes stop after the request's number of updates, or once the
// client that asked is disconnected.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
	private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<LocationListener, android.location.LocationListener>();

	FusedLocationProviderApi() {
	}

	/**
	 * There is no connected check here; the real API throws IllegalStateException if the client is
	 * not connected yet.
	 */
	public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		final LocationManager locationManager = locationManager(client);
		removeLocationUpdates(client, listener);
		final int numUpdates = request.numUpdates;
		android.location.LocationListener forwarder = new android.location.LocationListener() {
			private int delivered = 0;

			@Override
			public void onLocationChanged(Location location) {
				if (!client.isConnected()) {
					remove(locationManager, listener, this);
					return;
				}
				delivered++;
				if (delivered >= numUpdates) {
					remove(locationManager, listener, this);
				}
				listener.onLocationChanged(location);
			}
		};
		synchronized (registered) {
			registered.put(listener, forwarder);
		}
		// Fixes come on the main looper whatever thread asked; the real call without a looper
		// delivers on the calling thread's looper.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, forwarder, Looper.getMainLooper());
		return new PendingResult<Status>(new Status(0));
	}

	public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener forwarder;
		synchronized (registered) {
			forwarder = registered.get(listener);
		}
		if (forwarder != null) {
			remove(locationManager(client), listener, forwarder);
		}
		return new PendingResult<Status>(new Status(0));
	}

	private static LocationManager locationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	private void remove(LocationManager locationManager, LocationListener listener, android.location.LocationListener forwarder) {
		synchronized (registered) {
			registered.remove(listener, forwarder);
		}
		locationManager.removeUpdates(forwarder);
	}
}
