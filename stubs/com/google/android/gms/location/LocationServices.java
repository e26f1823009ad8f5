/*
 * Stand-in for Google Play services, which this build cannot load: the settings check and the
 * fused provider, both handed on to the phone's own LocationManager and its GPS provider. Each
 * fix of a registered request is sent into the request's PendingIntent. Like the real API, a
 * location call on a client that is not connected throws IllegalStateException.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {
    public static final Object API = new Object();
    public static final Settings SettingsApi = new Settings();
    public static final FusedLocationProvider FusedLocationApi = new FusedLocationProvider();

    private static LocationManager locationManager(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return client.getContext().getSystemService(LocationManager.class);
    }

    public static class Settings {
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            // The request is ignored and only the GPS provider's on/off state decides the code,
            // unlike Play services, whose check looks at the settings the request needs.
            int code = locationManager(client).isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            return new PendingResult<>(new LocationSettingsResult(new Status(code)));
        }
    }

    public static class FusedLocationProvider {
        private final Map<PendingIntent, LocationListener> listeners = new HashMap<>();

        public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final PendingIntent intent) {
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    Intent fix = new Intent()
                            .putExtra(LocationResult.EXTRA_LOCATION, location)
                            .putExtra(LocationAvailability.EXTRA_AVAILABLE, true);
                    try {
                        intent.send(client.getContext(), 0, fix);
                    } catch (PendingIntent.CanceledException e) {
                        client.getContext().getSystemService(LocationManager.class).removeUpdates(this);
                    }
                }
            };
            removeLocationUpdates(client, intent);
            listeners.put(intent, listener);
            // Only the GPS provider and the interval are used, with no minimum distance. Play
            // services also honours the priority and the fastest interval.
            locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    request.getInterval(), 0, listener, Looper.getMainLooper());
        }

        public void removeLocationUpdates(GoogleApiClient client, PendingIntent intent) {
            LocationManager manager = locationManager(client);
            LocationListener listener = listeners.remove(intent);
            if (listener != null) {
                manager.removeUpdates(listener);
            }
        }

        public Location getLastLocation(GoogleApiClient client) {
            // Gives the GPS provider's last known location, or null, rather than the fused
            // provider's latest location.
            return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
    }
}
