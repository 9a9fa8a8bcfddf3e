// Stand-in for Google Play services' GoogleApiClient: there is no Play services app to bind to,
// so connect() always succeeds; onConnected(null) is posted to the main looper, as the real
// client reports the connection later, and the client counts as connected from then on.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		int CAUSE_SERVICE_DISCONNECTED = 1;
		int CAUSE_NETWORK_LOST = 2;

		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(Api api) {
			// Every API is available here, so there is nothing to record.
			return this;
		}

		public Builder addScope(Scope scope) {
			// No sign-in happens here, so there is nothing to record.
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			// Connecting never fails here, so the listener is never called.
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks);
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connecting = false;
	private boolean connected = false;

	private final Runnable connectTask = new Runnable() {
		@Override
		public void run() {
			connecting = false;
			connected = true;
			for (ConnectionCallbacks callback : new ArrayList<ConnectionCallbacks>(callbacks)) {
				callback.onConnected(null);
			}
		}
	};

	private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
		this.context = context;
		this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
	}

	/**
	 * The context given to the builder; the location stand-in reaches the LocationManager
	 * through it.
	 */
	public Context getContext() {
		return context;
	}

	public void connect() {
		// Connecting or connected already: nothing to do.
		if (connecting || connected) {
			return;
		}
		connecting = true;
		handler.post(connectTask);
	}

	public void disconnect() {
		handler.removeCallbacks(connectTask);
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
