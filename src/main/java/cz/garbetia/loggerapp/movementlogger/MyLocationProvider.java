/*
 * Connects to Google Play services and, once connected, requests high-accuracy location updates
 * that reach IntervalPendingIntentService through a PendingIntent. connect starts an asynchronous
 * connection. onConnected builds the request and checks the device's location settings; if they
 * are satisfied it registers the updates, and if a resolution is possible it asks the activity to
 * show a settings dialog. disconnect unregisters the same service intent and closes the client,
 * and getLastLocation returns the provider's most recent cached fix.
 */
package cz.garbetia.loggerapp.movementlogger;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class MyLocationProvider implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Built once per instance in the constructor, and every other call goes through it.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Gates the start of updates after a successful settings check; it starts as true.
     */
    private boolean mRequestingLocationUpdates = true;

    private static final String TAG = "MyLocationProvider";
    private LocationRequest mLocationRequest;
    /**
     * Request code passed to startResolutionForResult, which marks the result of the settings
     * dialog returned to the activity.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;
    private Activity activity;
    private Context ctx;

    public MyLocationProvider(Activity activity) {
        this.activity = activity;
        ctx = activity;

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(ctx)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * Asks for a fix about every 2 seconds, accepts fixes as often as every 1 second, and uses the
     * most precise source.
     */
    protected LocationRequest createLocationRequest() {
        LocationRequest request = new LocationRequest();
        request.setInterval(2000);
        request.setFastestInterval(1000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return request;
    }

    @Override
    public void onConnected(Bundle bundle) {
        mLocationRequest = createLocationRequest();

        // The settings check uses this same request, so it tests the interval and priority that
        // will actually be requested.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        // disconnect builds the same intent with request code 1 to remove these updates.
        Intent intervalIntent = new Intent(ctx, IntervalPendingIntentService.class);
        final PendingIntent intervalPendingIntent = PendingIntent.getService(ctx, 1, intervalIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        // The settings check is asynchronous, so updates start only inside this callback, after
        // onConnected has returned.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        if (mRequestingLocationUpdates) {
                            startLocationUpdates(intervalPendingIntent);
                        }
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(
                                    activity,
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i(TAG, "error", e);
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way
                        // to fix the settings so we won't show the dialog.
                        Log.e(TAG, "settings change unavailable");
                        break;
                }
            }
        });
    }

    /**
     * Relies on mLocationRequest, which onConnected sets before the check that leads here. If
     * neither fine nor coarse location permission is granted, nothing is requested and no error is
     * reported.
     */
    protected void startLocationUpdates(PendingIntent intervalPendingIntent) {
        Log.i(TAG, "requesting location updates");
        if (ActivityCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)
        {
            // Fixes arrive as intents that start IntervalPendingIntentService, not through a
            // listener on this object.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient,
                    mLocationRequest,
                    intervalPendingIntent);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * The failure is only logged. Nothing retries or resolves it, so no updates are requested
     * afterwards.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "Connection failed");
    }

    public void connect() {
        Log.i(TAG, "connect");
        mGoogleApiClient.connect();
    }

    /**
     * Unregisters the updates before closing the client, because the removal call goes through
     * that client; with no connection there is nothing to unregister.
     */
    public void disconnect() {
        Log.i(TAG, "disconnect");
        Intent intervalIntent = new Intent(ctx, IntervalPendingIntentService.class);
        PendingIntent intervalPendingIntent = PendingIntent.getService(ctx, 1, intervalIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, intervalPendingIntent);
        }
        mGoogleApiClient.disconnect();
    }

    /**
     * Returns null when the client is not connected, when neither location permission is granted
     * or when the provider has no cached fix.
     */
    public Location getLastLocation() {
        Location lastLocation = null;
        if (mGoogleApiClient.isConnected() && (ActivityCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        return lastLocation;
    }
}
