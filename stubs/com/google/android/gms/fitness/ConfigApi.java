// Stand-in for Google Play services' fitness ConfigApi: disabling fitness for the app always
// succeeds here.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class ConfigApi {
	ConfigApi() {
	}

	public PendingResult<Status> disableFit(GoogleApiClient client) {
		return new PendingResult<Status>(new Status(0));
	}
}
