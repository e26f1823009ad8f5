/*
 * Stand-in for Google Play services, which this build cannot load: the fix that the stand-in's
 * updates put into an intent as a Location extra.
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

public class LocationResult {
    static final String EXTRA_LOCATION = "com.google.android.gms.location.EXTRA_LOCATION";

    private final Location location;

    private LocationResult(Location location) {
        this.location = location;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_LOCATION);
    }

    public static LocationResult extractResult(Intent intent) {
        return hasResult(intent) ? new LocationResult((Location) intent.getParcelableExtra(EXTRA_LOCATION)) : null;
    }

    public Location getLastLocation() {
        return location;
    }
}
