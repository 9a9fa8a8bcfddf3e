// Stand-in for Google Play services' fitness entry point: the API, its scopes and the config and
// history APIs, which keep the fitness history in this process.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public class Fitness {
	public static final Api API = new Api("Fitness.API");
	public static final Scope SCOPE_ACTIVITY_READ = new Scope("activity.read");
	public static final Scope SCOPE_ACTIVITY_READ_WRITE = new Scope("activity.write");
	public static final Scope SCOPE_BODY_READ_WRITE = new Scope("body.write");
	public static final ConfigApi ConfigApi = new ConfigApi();
	public static final HistoryApi HistoryApi = new HistoryApi();

	/** Forgets the kept history, e.g. between tests. */
	public static void reset() {
		HistoryApi.clear();
	}
}
