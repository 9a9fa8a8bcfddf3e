// Stand-in for Google Play services' fitness DataReadResult: the buckets of an aggregated history
// read, or its data sets when it was not bucketed.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;

import java.util.List;

public class DataReadResult implements Result {
	private final List<Bucket> buckets;
	private final List<DataSet> dataSets;

	/** Built by the history stand-in. */
	public DataReadResult(List<Bucket> buckets, List<DataSet> dataSets) {
		this.buckets = buckets;
		this.dataSets = dataSets;
	}

	public List<Bucket> getBuckets() {
		return buckets;
	}

	public List<DataSet> getDataSets() {
		return dataSets;
	}

	@Override
	public Status getStatus() {
		return new Status(0);
	}
}
