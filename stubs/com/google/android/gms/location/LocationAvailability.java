/*
 * Stand-in for Google Play services, which this build cannot load: whether the provider could
 * give a fix, put into an intent as a boolean extra.
 */
package com.google.android.gms.location;

import android.content.Intent;

public class LocationAvailability {
    static final String EXTRA_AVAILABLE = "com.google.android.gms.location.EXTRA_AVAILABLE";

    private final boolean available;

    private LocationAvailability(boolean available) {
        this.available = available;
    }

    public static boolean hasLocationAvailability(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_AVAILABLE);
    }

    public static LocationAvailability extractLocationAvailability(Intent intent) {
        return hasLocationAvailability(intent) ? new LocationAvailability(intent.getBooleanExtra(EXTRA_AVAILABLE, false)) : null;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
