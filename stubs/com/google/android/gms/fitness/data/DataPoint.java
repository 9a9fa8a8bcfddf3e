// Stand-in for Google Play services' fitness DataPoint: a time interval and one value per field of
// its data type.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public class DataPoint {
	private final DataType dataType;
	private final Value[] values;
	private long startMillis;
	private long endMillis;

	DataPoint(DataType dataType) {
		this.dataType = dataType;
		this.values = new Value[dataType.getFields().size()];
	}

	public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
		startMillis = timeUnit.toMillis(startTime);
		endMillis = timeUnit.toMillis(endTime);
		return this;
	}

	/** Read by the history stand-in to sort points into buckets. */
	public long getEndTime(TimeUnit timeUnit) {
		return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
	}

	public DataPoint setIntValues(int... intValues) {
		checkCount(intValues.length);
		for (int i = 0; i < intValues.length; i++) {
			values[i] = new Value(intValues[i]);
		}
		return this;
	}

	public DataPoint setFloatValues(float... floatValues) {
		checkCount(floatValues.length);
		for (int i = 0; i < floatValues.length; i++) {
			values[i] = new Value(floatValues[i]);
		}
		return this;
	}

	private void checkCount(int count) {
		if (count != values.length) {
			throw new IllegalArgumentException(dataType + " has " + values.length + " fields, got " + count + " values");
		}
	}

	public DataType getDataType() {
		return dataType;
	}

	public Value getValue(Field field) {
		int index = dataType.getFields().indexOf(field);
		if (index < 0) {
			throw new IllegalArgumentException(field + " is not a field of " + dataType);
		}
		// An unset field throws here; the real DataPoint returns a Value that reports it is not
		// set.
		if (values[index] == null) {
			throw new IllegalStateException(field + " has no value");
		}
		return values[index];
	}
}
