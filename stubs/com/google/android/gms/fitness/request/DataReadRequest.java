// Stand-in for Google Play services' fitness DataReadRequest: the type to aggregate and into which
// aggregate type, the bucket duration and the time range of a history read.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public class DataReadRequest {

	public static class Builder {
		private DataType inputDataType;
		private DataType aggregateDataType;
		private long bucketMillis;
		private long startMillis;
		private long endMillis;

		/**
		 * Only the last pair is kept here, whereas the real builder adds each aggregate to the
		 * request.
		 */
		public Builder aggregate(DataType inputDataType, DataType aggregateDataType) {
			this.inputDataType = inputDataType;
			this.aggregateDataType = aggregateDataType;
			return this;
		}

		public Builder bucketByTime(int duration, TimeUnit timeUnit) {
			bucketMillis = timeUnit.toMillis(duration);
			return this;
		}

		public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
			startMillis = timeUnit.toMillis(start);
			endMillis = timeUnit.toMillis(end);
			return this;
		}

		/**
		 * Only the input type is checked here; the real build() also rejects a missing or inverted
		 * time range.
		 */
		public DataReadRequest build() {
			if (inputDataType == null) {
				throw new IllegalStateException("Must aggregate a data type");
			}
			return new DataReadRequest(this);
		}
	}

	private final DataType inputDataType;
	private final DataType aggregateDataType;
	private final long bucketMillis;
	private final long startMillis;
	private final long endMillis;

	private DataReadRequest(Builder builder) {
		inputDataType = builder.inputDataType;
		aggregateDataType = builder.aggregateDataType;
		bucketMillis = builder.bucketMillis;
		startMillis = builder.startMillis;
		endMillis = builder.endMillis;
	}

	// The getters below are read by the history stand-in.

	public DataType getInputDataType() {
		return inputDataType;
	}

	public DataType getAggregateDataType() {
		return aggregateDataType;
	}

	public long getBucketDuration(TimeUnit timeUnit) {
		return timeUnit.convert(bucketMillis, TimeUnit.MILLISECONDS);
	}

	public long getStartTime(TimeUnit timeUnit) {
		return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
	}

	public long getEndTime(TimeUnit timeUnit) {
		return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
	}
}
