// Stand-in for Google Play services' wearable Asset: only passed through a DataMap; nothing in the
// app creates one.
package com.google.android.gms.wearable;

public class Asset {
}
