// Stand-in for Google Play services' PutDataMapRequest: an editable data map under a path, turned
// into a PutDataRequest (a snapshot of the map) to put it into the data layer.
package com.google.android.gms.wearable;

public class PutDataMapRequest {
	private final String path;
	private final DataMap dataMap;

	private PutDataMapRequest(String path, DataMap dataMap) {
		this.path = path;
		this.dataMap = dataMap;
	}

	public static PutDataMapRequest create(String path) {
		return new PutDataMapRequest(path, new DataMap());
	}

	public static PutDataMapRequest createFromDataMapItem(DataMapItem source) {
		return new PutDataMapRequest(source.path, source.dataMap.copy());
	}

	public DataMap getDataMap() {
		return dataMap;
	}

	public PutDataRequest asPutDataRequest() {
		return new PutDataRequest(path, dataMap.copy());
	}
}
