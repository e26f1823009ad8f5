/*
 * Wraps the location provider and the database tasks behind one object used by MainActivity, and
 * turns a path read from the database into summary statistics. Reads run asynchronously. The read
 * task hands its result to receivePath, which copies the path's arrays into fields and computes
 * distance, average and top speed, elapsed time and climb figures. It then passes the path and the
 * statistics back to the activity. The private calculators all read those fields, so they hold
 * valid results only after receivePath has copied a non-empty path.
 */
package cz.garbetia.loggerapp.movementlogger;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import cz.garbetia.loggerapp.movementlogger.activities.MainActivity;
import cz.garbetia.loggerapp.movementlogger.interfaces.DatabaseDataReceiver;
import cz.garbetia.loggerapp.movementlogger.objects.MyPath;
import cz.garbetia.loggerapp.movementlogger.objects.PathStatistics;
import cz.garbetia.loggerapp.movementlogger.tasks.DatabaseDeleteTask;
import cz.garbetia.loggerapp.movementlogger.tasks.DatabaseReadTask;
import cz.garbetia.loggerapp.movementlogger.tasks.DatabaseWriteTask;

public class Model implements DatabaseDataReceiver {

    private static final String TAG = "Model";
    private MainActivity mainActivity;
    private MyLocationProvider myLocationProvider;
    private Context ctx;

    private double[] longitudes, latitudes;
    private float speed, distance, speedMax;
    private double altitudeDelta, altitudeMin, altitudeMax, movementUp, movementDown;
    private long[] times;
    private double[] altitudes;
    private float[] speeds;
    private long time;
    private MyPath path;
    private PathStatistics statistics = null;

    public Model(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        ctx = mainActivity;
        myLocationProvider = new MyLocationProvider(mainActivity);
    }

    /**
     * A null path, or one with no points, yields null statistics, but the activity is still called
     * with the path.
     */
    @Override
    public void receivePath(MyPath path) {
        this.path = path;
        if (path != null) {
            latitudes = path.getLatitudes();
            longitudes = path.getLongitudes();
            speeds = path.getSpeed();
            times = path.getTimes();
            altitudes = path.getAltitudes();
        }
        if (path != null && path.getPointsCount() > 0) {
            statistics = new PathStatistics();
            // Distance has to be computed first because the average speed divides it by the
            // elapsed time.
            distance = calculateDistance();
            speed = calculateSpeed(distance);
            processAltitude();
            speedMax = getHighestSpeed();
            time = calculateTime();

            statistics.distance = distance;
            statistics.speed = speed;
            statistics.speedMax = speedMax;
            statistics.timeElapsed = time;
            statistics.altitudeDelta = altitudeDelta;
            statistics.altitudeMax = altitudeMax;
            statistics.altitudeMin = altitudeMin;
            statistics.movementDown = movementDown;
            statistics.movementUp = movementUp;
            // timeStart is taken from the first stored point, the last one in newest-first order.
            statistics.timeStart = times[times.length - 1];
        } else {
            statistics = null;
        }
        mainActivity.receivePath(path, statistics);
        Log.i(TAG, "loading from database finished");
    }

    public void deleteDatabase() {
        DatabaseDeleteTask task = new DatabaseDeleteTask(ctx);
        task.execute();
    }

    public void readDatabase() {
        DatabaseReadTask task = new DatabaseReadTask(this, ctx);
        // Passes two null entries in place of the start and stop times.
        task.execute(new Long[2]);
    }

    public void readDatabase(long startTime, long stopTime) {
        DatabaseReadTask task = new DatabaseReadTask(this, ctx);
        task.execute(new Long[]{startTime, stopTime});
    }

    public void saveToDatabase(double[] longitude, double[] latitude, float[] accuracies, double[] altitudes, float[] speed, long[] times) {
        MyPath path = new MyPath(longitude, latitude, accuracies, altitudes, speed, times);
        DatabaseWriteTask task = new DatabaseWriteTask(ctx);
        task.execute(path);
    }

    public void connect() {
        myLocationProvider.connect();
    }

    public void disconnect() {
        myLocationProvider.disconnect();
    }

    public Location getLastLocation() {
        return myLocationProvider.getLastLocation();
    }

    /**
     * Sums the distances between consecutive points. A single point gives 0 because the loop does
     * not run.
     */
    private float calculateDistance() {
        float dist = 0;
        float[] results = new float[3];
        for (int i = 0; i < path.getPointsCount()-1; i++) {
            Location.distanceBetween(latitudes[i], longitudes[i], latitudes[i+1], longitudes[i+1], results);
            dist += results[0];
        }
        return dist;
    }

    /**
     * Altitudes that round to 0 count as missing. Example: 100, 0, 110, 105 gives movementUp 10,
     * movementDown 5, altitudeDelta 5, max 110 and min 100. With no altitude at all, altitudeMin
     * stays Double.MAX_VALUE and altitudeMax stays 0.
     */
    private void processAltitude() {
        double lastAltitude = 0;
        double deltaAltitude;
        altitudeMax = 0;
        altitudeMin = Double.MAX_VALUE;
        movementUp = 0;
        movementDown = 0;
        for (int i = 0; i < path.getPointsCount(); i++) {
            // points without altitude are skipped
            if (Math.round(altitudes[i]) != 0) {
                // The first real altitude only seeds lastAltitude, so it adds no climb or descent.
                if (Math.round(lastAltitude) == 0) {
                    lastAltitude = altitudes[i];
                } else {
                    deltaAltitude = lastAltitude - altitudes[i];
                    if (deltaAltitude > 0) {
                        movementDown += deltaAltitude;
                    } else {
                        movementUp += Math.abs(deltaAltitude);
                    }
                    lastAltitude = altitudes[i];
                }
                if (altitudes[i] > altitudeMax) {
                    altitudeMax = altitudes[i];
                }
                if (altitudes[i] < altitudeMin) {
                    altitudeMin = altitudes[i];
                }
            }
        }
        altitudeDelta = movementUp - movementDown;
    }

    /**
     * Elapsed time in milliseconds, taken from the first and last entries of the times array.
     */
    private long calculateTime() {
        return times[0] - times[times.length-1];
    }
    /**
     * Integer division truncates to whole seconds. Example: times of 70000 and 10000 ms give 60 s,
     * and 600 m over that time gives 10. A span under one second gives 0.
     */
    private float calculateSpeed(float distance) {
        // in seconds
        long deltaTime = (times[0] - times[times.length-1]) / 1000;
        return deltaTime == 0 ? 0 : distance / deltaTime;
    }
    /**
     * Starts from 0, so the result is never negative and is 0 when every speed is 0 or below.
     */
    private float getHighestSpeed() {
        float maxSpeed = 0;
        for (float speed : speeds) {
            if (speed > maxSpeed) {
                maxSpeed = speed;
            }
        }
        return maxSpeed;
    }

    public PathStatistics getStatistics() {
        return statistics;
    }
}
