// Stand-in for Google Play services' DataItem: a data map kept by the data layer under a path.
package com.google.android.gms.wearable;

public class DataItem {
	final String path;
	final DataMap dataMap;

	DataItem(String path, DataMap dataMap) {
		this.path = path;
		this.dataMap = dataMap;
	}
}
