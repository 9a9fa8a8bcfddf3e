// Stand-in for Google Play services' PutDataRequest: a path and the data map to keep under it.
package com.google.android.gms.wearable;

public class PutDataRequest {
	final String path;
	final DataMap dataMap;

	PutDataRequest(String path, DataMap dataMap) {
		this.path = path;
		this.dataMap = dataMap;
	}
}
