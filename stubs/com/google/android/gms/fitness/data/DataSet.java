// Stand-in for Google Play services' fitness DataSet: data points from one data source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public class DataSet {
	private final DataSource dataSource;
	private final List<DataPoint> dataPoints = new ArrayList<DataPoint>();

	private DataSet(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public static DataSet create(DataSource dataSource) {
		return new DataSet(dataSource);
	}

	public DataPoint createDataPoint() {
		return new DataPoint(dataSource.dataType);
	}

	public void add(DataPoint dataPoint) {
		dataPoints.add(dataPoint);
	}

	public List<DataPoint> getDataPoints() {
		return dataPoints;
	}
}
