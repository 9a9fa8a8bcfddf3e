// Stand-in for Google Play services' DataMap: typed values by key, kept in a HashMap. A getter
// whose key is missing or holds another type returns its default (or null).
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Equality here is identity, unlike the real DataMap, which compares keys and values.
 */
public class DataMap {
	private final HashMap<String, Object> map = new HashMap<String, Object>();

	/** A copy of this map; values such as arrays and lists are shared, not copied. */
	DataMap copy() {
		DataMap copy = new DataMap();
		copy.map.putAll(map);
		return copy;
	}

	private <T> T get(String key, Class<T> type) {
		Object value = map.get(key);
		// A value of another type gives null silently here; the real DataMap also logs a warning.
		return type.isInstance(value) ? type.cast(value) : null;
	}

	public void putAll(DataMap dataMap) {
		map.putAll(dataMap.map);
	}

	public boolean containsKey(String key) {
		return map.containsKey(key);
	}

	public Object remove(String key) {
		return map.remove(key);
	}

	public void putAsset(String key, Asset value) {
		map.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		map.put(key, value);
	}

	public void putByte(String key, byte value) {
		map.put(key, value);
	}

	public void putByteArray(String key, byte[] value) {
		map.put(key, value);
	}

	public void putDataMap(String key, DataMap value) {
		map.put(key, value);
	}

	public void putDataMapArrayList(String key, ArrayList<DataMap> value) {
		map.put(key, value);
	}

	public void putDouble(String key, double value) {
		map.put(key, value);
	}

	public void putFloat(String key, float value) {
		map.put(key, value);
	}

	public void putFloatArray(String key, float[] value) {
		map.put(key, value);
	}

	public void putInt(String key, int value) {
		map.put(key, value);
	}

	public void putIntegerArrayList(String key, ArrayList<Integer> value) {
		map.put(key, value);
	}

	public void putLong(String key, long value) {
		map.put(key, value);
	}

	public void putLongArray(String key, long[] value) {
		map.put(key, value);
	}

	public void putString(String key, String value) {
		map.put(key, value);
	}

	public void putStringArray(String key, String[] value) {
		map.put(key, value);
	}

	public void putStringArrayList(String key, ArrayList<String> value) {
		map.put(key, value);
	}

	public Asset getAsset(String key) {
		return get(key, Asset.class);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		Boolean value = get(key, Boolean.class);
		return value != null ? value : defaultValue;
	}

	public byte getByte(String key) {
		Byte value = get(key, Byte.class);
		return value != null ? value : 0;
	}

	public byte[] getByteArray(String key) {
		return get(key, byte[].class);
	}

	public DataMap getDataMap(String key) {
		return get(key, DataMap.class);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<DataMap> getDataMapArrayList(String key) {
		return get(key, ArrayList.class);
	}

	public double getDouble(String key, double defaultValue) {
		Double value = get(key, Double.class);
		return value != null ? value : defaultValue;
	}

	public float getFloat(String key, float defaultValue) {
		Float value = get(key, Float.class);
		return value != null ? value : defaultValue;
	}

	public int getInt(String key, int defaultValue) {
		Integer value = get(key, Integer.class);
		return value != null ? value : defaultValue;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<Integer> getIntegerArrayList(String key) {
		return get(key, ArrayList.class);
	}

	public long getLong(String key, long defaultValue) {
		Long value = get(key, Long.class);
		return value != null ? value : defaultValue;
	}

	public long[] getLongArray(String key) {
		return get(key, long[].class);
	}

	public String getString(String key) {
		return get(key, String.class);
	}

	public String[] getStringArray(String key) {
		return get(key, String[].class);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<String> getStringArrayList(String key) {
		return get(key, ArrayList.class);
	}

	@Override
	public String toString() {
		return map.toString();
	}
}
