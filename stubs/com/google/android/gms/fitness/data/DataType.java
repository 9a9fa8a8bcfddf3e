// Stand-in for Google Play services' fitness DataType: a kind of fitness data, its fields and
// the aggregate type it is summed into.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DataType {
	public static final DataType AGGREGATE_STEP_COUNT_DELTA = new DataType("aggregate.step_count.delta", null, Field.FIELD_STEPS);
	public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("step_count.delta", AGGREGATE_STEP_COUNT_DELTA, Field.FIELD_STEPS);
	/**
	 * No aggregate here, so getAggregatesForInput gives an empty list; the real type maps heart
	 * rate to a summary aggregate.
	 */
	public static final DataType TYPE_HEART_RATE_BPM = new DataType("heart_rate.bpm", null, Field.FIELD_BPM);

	private final String name;
	private final DataType aggregate;
	private final List<Field> fields;

	private DataType(String name, DataType aggregate, Field... fields) {
		this.name = name;
		this.aggregate = aggregate;
		this.fields = Collections.unmodifiableList(Arrays.asList(fields));
	}

	public static List<DataType> getAggregatesForInput(DataType inputDataType) {
		if (inputDataType.aggregate == null) {
			return Collections.emptyList();
		}
		return Collections.singletonList(inputDataType.aggregate);
	}

	public List<Field> getFields() {
		return fields;
	}

	@Override
	public String toString() {
		return name;
	}
}
