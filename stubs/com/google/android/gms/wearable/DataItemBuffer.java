// Stand-in for Google Play services' DataItemBuffer: the data items read from the data layer;
// release() empties it.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class DataItemBuffer implements Result {
	private final List<DataItem> items;

	DataItemBuffer(List<DataItem> items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public DataItem get(int index) {
		return items.get(index);
	}

	public void release() {
		items.clear();
	}

	@Override
	public Status getStatus() {
		return new Status(0);
	}
}
