// Stand-in for Google Play services' fitness Bucket: the aggregated data sets of one time span.
package com.google.android.gms.fitness.data;

import java.util.List;

public class Bucket {
	private final List<DataSet> dataSets;

	/** Built by the history stand-in for each time span it aggregates. */
	public Bucket(List<DataSet> dataSets) {
		this.dataSets = dataSets;
	}

	public List<DataSet> getDataSets() {
		return dataSets;
	}
}
