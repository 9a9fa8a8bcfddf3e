// Stand-in for Google Play services' DataApi: the data layer keeps one data map per path, shared
// by both sides of the app; a put replaces the map under its path.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataApi {

	public static class DataItemResult implements Result {
		DataItemResult() {
		}

		@Override
		public Status getStatus() {
			return new Status(0);
		}
	}

	DataApi() {
	}

	public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client) {
		List<DataItem> items = new ArrayList<DataItem>();
		synchronized (Wearable.dataItems) {
			for (Map.Entry<String, DataMap> entry : Wearable.dataItems.entrySet()) {
				items.add(new DataItem(entry.getKey(), entry.getValue().copy()));
			}
		}
		return new PendingResult<DataItemBuffer>(new DataItemBuffer(items));
	}

	public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
		synchronized (Wearable.dataItems) {
			Wearable.dataItems.put(request.path, request.dataMap.copy());
		}
		return new PendingResult<DataItemResult>(new DataItemResult());
	}
}
