// Stand-in for Google Play services' wearable Node: a device of the data layer, known by its id.
package com.google.android.gms.wearable;

public final class Node {
	private final String id;

	Node(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
