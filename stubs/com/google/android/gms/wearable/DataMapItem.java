// Stand-in for Google Play services' DataMapItem: a data item read as a DataMap.
package com.google.android.gms.wearable;

public class DataMapItem {
	final String path;
	final DataMap dataMap;

	private DataMapItem(String path, DataMap dataMap) {
		this.path = path;
		this.dataMap = dataMap;
	}

	public static DataMapItem fromDataItem(DataItem dataItem) {
		return new DataMapItem(dataItem.path, dataItem.dataMap.copy());
	}
}
