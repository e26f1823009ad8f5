/*
 * Receives location fixes delivered by intent, drops those that are too inaccurate or show no
 * movement, and buffers the rest. Accepted fixes fill six parallel arrays at index updatesCount,
 * and every tenth accepted fix the arrays are wrapped in a MyPath and written by a background
 * task. The buffer, the counters and the last accepted fix are static, so they carry over between
 * service instances within one process. IntentService handles the intents one at a time on its
 * worker thread.
 */
package cz.garbetia.loggerapp.movementlogger;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import cz.garbetia.loggerapp.movementlogger.objects.MyPath;
import cz.garbetia.loggerapp.movementlogger.tasks.DatabaseWriteTask;

public class IntervalPendingIntentService extends IntentService {

    private static final String TAG = "IntentService";

    /**
     * Number of accepted fixes per database write, and also the length of every buffer array.
     */
    private static final int UPDATES_PER_SAVE = 10;

    private static Location lastLocation;
    private static int updatesCount = 0;
    private static double[] longitudes = new double[UPDATES_PER_SAVE];
    private static double[] latitudes = new double[UPDATES_PER_SAVE];
    private static float[] accuracies = new float[UPDATES_PER_SAVE];
    private static double[] altitudes = new double[UPDATES_PER_SAVE];
    private static float[] speed = new float[UPDATES_PER_SAVE];
    private static long[] times = new long[UPDATES_PER_SAVE];
    /**
     * Counts consecutive fixes rejected by the relative-accuracy check. After five such rejections
     * the check is bypassed, and any accepted fix resets the count.
     */
    private static int skipped = 0;
    /**
     * Output slot reused for each distance calculation; distanceBetween writes the metres into
     * index 0.
     */
    private float[] results = new float[1];

    /**
     * Android creates services through a public no-argument constructor; the string names the
     * worker thread.
     */
    public IntervalPendingIntentService() {
        super("whatever");
    }

    public IntervalPendingIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "onHandleIntent");

        Location location;
        if (LocationResult.hasResult(intent)) {
            LocationResult result = LocationResult.extractResult(intent);
            // A batch may hold several fixes, but only the newest is used.
            location = result.getLastLocation();
            updatePosition(location);
            Log.i(TAG, "Location accuracy: " + location.getAccuracy());
        } else {
            Log.e(TAG, "intent has no result");
        }

        // Availability is only logged and does not change what gets stored.
        if (LocationAvailability.hasLocationAvailability(intent)) {
            Log.i(TAG, "has location availability");
            LocationAvailability ava = LocationAvailability.extractLocationAvailability(intent);
            if (ava.isLocationAvailable()) {
                Log.i(TAG, "location is available");
            }
        }
    }

    /**
     * A fix is accepted whenever no earlier fix has been accepted in this process. Example of the
     * not-moving rule: with a last accuracy of 10 m, a new accuracy of 12 m and a distance of 15
     * m, half the distance is 7.5 < 10, so the fix is skipped; a distance of 25 m gives 12.5 and
     * the fix is kept.
     */
    public void updatePosition(Location myLocation) {
        if (lastLocation != null) {
            if (myLocation.getAccuracy() > 5000) {
                // too low accuracy
                Log.e(TAG, "location skipped, accuracy too low");
                return;
            }

            if (myLocation.getAccuracy() > lastLocation.getAccuracy() * 2 && skipped < 5) {
                // accuracy radius more than 2 times the previous one
                ++skipped;
                Log.e(TAG, "location skipped, count: " + skipped);
                return;
            }

            Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(), myLocation.getLatitude(), myLocation.getLongitude(), results);
            Log.i(TAG, "distance from last location: " + results[0]);
            // The movement test applies only when the new fix is not more precise, so a more
            // precise fix is accepted at this point.
            if (lastLocation.getAccuracy() <= myLocation.getAccuracy()) { // previous accuracy radius is smaller or equal
                if (results[0] / 2 < lastLocation.getAccuracy()) {
                    // not moving
                    Log.i(TAG, "location skipped, not moving");
                    return;
                }
            }
        }
        skipped  = 0;
        lastLocation = myLocation;

        longitudes[updatesCount] = myLocation.getLongitude();
        latitudes[updatesCount] = myLocation.getLatitude();
        accuracies[updatesCount] = myLocation.getAccuracy();
        altitudes[updatesCount] = myLocation. getAltitude();
        speed[updatesCount] = myLocation.getSpeed();
        times[updatesCount] = myLocation.getTime();
        // Slot UPDATES_PER_SAVE - 1 is the last one: once it is filled, the full batch is saved
        // and the index restarts at 0.
        if (updatesCount == UPDATES_PER_SAVE - 1) {
            saveToDatabase(longitudes, latitudes, accuracies, altitudes, speed, times);
            longitudes = new double[UPDATES_PER_SAVE]; // new arrays, the saved path still holds the old ones
            latitudes = new double[UPDATES_PER_SAVE];
            accuracies = new float[UPDATES_PER_SAVE];
            altitudes = new double[UPDATES_PER_SAVE];
            speed = new float[UPDATES_PER_SAVE];
            times = new long[UPDATES_PER_SAVE];
            updatesCount = 0;
        } else {
            ++updatesCount;
        }
        Log.i(TAG, "updates count: " + updatesCount);
    }

    public void saveToDatabase(double[] longitude, double[] latitude, float[] accuracies, double[] altitudes, float[] speed, long[] times) {
        MyPath path = new MyPath(longitude, latitude, accuracies, altitudes, speed, times);
        DatabaseWriteTask task = new DatabaseWriteTask(this);
        task.execute(path);
    }
}
