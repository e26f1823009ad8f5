/*
 * Tests the screen through its buttons. Each test starts from a three-point path written by
 * DatabaseWriteTask, clicks a button and reads the shared output view. finishTasks, which the
 * other test classes also use, lets the asynchronous reads, writes and deletes finish before an
 * assertion runs.
 */
package cz.garbetia.loggerapp.movementlogger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cz.garbetia.loggerapp.movementlogger.R;
import cz.garbetia.loggerapp.movementlogger.objects.MyPath;
import cz.garbetia.loggerapp.movementlogger.tasks.DatabaseWriteTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private TextView output;

    /** Waits for the AsyncTasks queued so far, then runs what they posted to the UI thread. */
    public static void finishTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // AsyncTask.execute runs tasks one at a time on SERIAL_EXECUTOR. A countdown queued behind
        // them therefore runs only after the background work of every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // A task still running after 20 seconds fails the test instead of hanging it.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // onPostExecute is posted to the main looper, so idling that looper delivers the results
        // to their receivers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        output = activity.findViewById(R.id.output);
        // The start time is parsed in the default time zone with the same pattern the activity
        // uses, so it formats back to the same text.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2026-01-01 10:00").getTime();
        // Three points 0.001 degrees of latitude apart and 60 s apart, with altitudes 200, 210 and
        // 205 and speeds 1, 3 and 2 m/s.
        new DatabaseWriteTask(activity).execute(new MyPath(new double[]{14.0, 14.0, 14.0},
                new double[]{50.0, 50.001, 50.002}, new float[]{5, 5, 5}, new double[]{200, 210, 205},
                new float[]{1, 3, 2}, new long[]{start, start + 60000, start + 120000}));
        finishTasks();
    }

    @Test
    public void startAsksForLocationPermission() {
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void showPathShowsStatistics() throws Exception {
        activity.findViewById(R.id.show_path).performClick();
        finishTasks();
        String text = output.getText().toString();
        // 222.5 m is the two legs added together. 222.5 / 120 s is 1.854, shown as 1.85. The top
        // speed is the largest stored speed, 3.
        assertTrue(text, text.startsWith("Points: 3\nDistance: 222.5 m\nSpeed: 1.85 m/s\nTop speed: 3.00 m/s\nElapsed time: 120 s\nStart time: 2026-01-01 10:00\n"));
        // Rows come back newest first, so the altitudes are 205, 210, 200: 5 m up, 10 m down, and
        // a delta of 200 - 205 = -5.
        assertTrue(text, text.endsWith("Altitude min: 200.0 m\nAltitude max: 210.0 m\nAltitude delta: -5.0 m\nUp: 5.0 m\nDown: 10.0 m"));
    }

    @Test
    public void showIntervalShowsOnlyRowsBetweenTheTimes() throws Exception {
        ((TextView) activity.findViewById(R.id.from)).setText("2026-01-01 10:00");
        ((TextView) activity.findViewById(R.id.to)).setText("2026-01-01 10:02");
        activity.findViewById(R.id.show_interval).performClick();
        finishTasks();
        // Both bounds are exclusive, so of the points at 0, 60 and 120 s after the start only the
        // middle one is counted.
        assertTrue(output.getText().toString(), output.getText().toString().startsWith("Points: 1\n"));

        ((TextView) activity.findViewById(R.id.to)).setText("");
        activity.findViewById(R.id.show_interval).performClick();
        // An empty field fails to parse, so bad_time is shown at once without queuing a task; no
        // finishTasks is needed.
        assertEquals(activity.getString(R.string.bad_time), output.getText().toString());
    }

    @Test
    public void deleteDataLeavesNoData() throws Exception {
        activity.findViewById(R.id.delete).performClick();
        finishTasks();
        activity.findViewById(R.id.show_path).performClick();
        finishTasks();
        // After the delete has finished, the read finds no rows and null statistics bring up
        // no_data.
        assertEquals(activity.getString(R.string.no_data), output.getText().toString());
    }

    @Test
    public void lastLocationShowsTheLastFixOrNone() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.findViewById(R.id.last_location).performClick();
        // Before start, there is no location to show.
        assertEquals(activity.getString(R.string.no_location), output.getText().toString());

        activity.findViewById(R.id.start).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.5);
        fix.setLongitude(14.25);
        fix.setAltitude(300);
        fix.setAccuracy(4);
        // The simulated location becomes the GPS provider's last known location. It is shown with
        // six decimals for the coordinates and one for altitude and accuracy.
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        activity.findViewById(R.id.last_location).performClick();
        assertEquals("Latitude: 50.500000\nLongitude: 14.250000\nAltitude: 300.0 m\nAccuracy: 4.0 m", output.getText().toString());
    }
}
