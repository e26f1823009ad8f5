/*
 * Stand-in for Google Play services, which this build cannot load: the requests whose settings
 * are checked. Every request here uses the GPS provider, so the check needs nothing from them.
 */
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
