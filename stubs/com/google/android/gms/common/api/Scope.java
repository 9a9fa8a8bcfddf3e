// Stand-in for Google Play services' Scope: names an access scope asked for by a GoogleApiClient.
// No sign-in happens here, so every scope counts as granted.
package com.google.android.gms.common.api;

public final class Scope {
	private final String name;

	public Scope(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
