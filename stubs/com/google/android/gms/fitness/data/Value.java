// Stand-in for Google Play services' fitness Value: the int or float value of one field of a data
// point.
package com.google.android.gms.fitness.data;

public final class Value {
	private final Number value;

	Value(Number value) {
		this.value = value;
	}

	public int asInt() {
		if (!(value instanceof Integer)) {
			throw new IllegalStateException("Value is not an int: " + value);
		}
		return value.intValue();
	}
}
