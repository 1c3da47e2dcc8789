// Stand-in for Google Play services' GoogleApiClient (only held as a field, never used).
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
