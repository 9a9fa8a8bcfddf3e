// Stand-in for Google Play services' fitness HistoryApi: inserted data points are kept in one
// store in this process; a read aggregates the kept points of the asked type into time buckets.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryApi {
	private static final List<DataPoint> points = new ArrayList<DataPoint>();

	HistoryApi() {
	}

	void clear() {
		synchronized (points) {
			points.clear();
		}
	}

	public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
		synchronized (points) {
			points.addAll(dataSet.getDataPoints());
		}
		return new PendingResult<Status>(new Status(0));
	}

	/**
	 * One bucket per bucket duration from the start of the range (the last one may be shorter),
	 * each with one data set: a point of the aggregate type holding the sum of the kept points of
	 * the input type whose end time falls in the bucket, or no point if none does. Without a
	 * bucket duration the result has no buckets and one such data set for the whole range.
	 */
	public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
		long start = request.getStartTime(TimeUnit.MILLISECONDS);
		long end = request.getEndTime(TimeUnit.MILLISECONDS);
		long bucketLength = request.getBucketDuration(TimeUnit.MILLISECONDS);
		List<Bucket> buckets = new ArrayList<Bucket>();
		List<DataSet> dataSets = new ArrayList<DataSet>();
		if (bucketLength > 0) {
			for (long from = start; from < end; from += bucketLength) {
				long to = Math.min(from + bucketLength, end);
				buckets.add(new Bucket(Collections.singletonList(sum(request, from, to, to == end))));
			}
		} else {
			dataSets.add(sum(request, start, end, true));
		}
		return new PendingResult<DataReadResult>(new DataReadResult(buckets, dataSets));
	}

	private static DataSet sum(DataReadRequest request, long from, long to, boolean includeEnd) {
		DataType inputType = request.getInputDataType();
		DataSet dataSet = DataSet.create(new DataSource.Builder().setDataType(request.getAggregateDataType()).build());
		int sum = 0;
		boolean found = false;
		synchronized (points) {
			for (DataPoint point : points) {
				long time = point.getEndTime(TimeUnit.MILLISECONDS);
				if (point.getDataType() != inputType || time < from || time > to || (time == to && !includeEnd)) {
					continue;
				}
				for (Field field : inputType.getFields()) {
					sum += point.getValue(field).asInt();
				}
				found = true;
			}
		}
		if (found) {
			dataSet.add(dataSet.createDataPoint().setTimeInterval(from, to, TimeUnit.MILLISECONDS).setIntValues(sum));
		}
		return dataSet;
	}
}
