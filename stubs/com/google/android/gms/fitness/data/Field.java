// Stand-in for Google Play services' fitness Field: one named value of a data type.
package com.google.android.gms.fitness.data;

public final class Field {
	static final Field FIELD_STEPS = new Field("steps");
	static final Field FIELD_BPM = new Field("bpm");

	private final String name;

	private Field(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
