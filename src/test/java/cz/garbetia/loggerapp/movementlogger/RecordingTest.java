/*
 * Drives recording from the screen's buttons through LocationServices to the database, feeding GPS
 * locations with Robolectric's shadow LocationManager. Each accepted location reaches
 * IntervalPendingIntentService as a started-service intent, and the test hands that intent to
 * onHandleIntent itself. The service's static state is reset before each test, so no test sees
 * another's locations. The file also checks that a disabled GPS provider opens the location
 * settings, and the filter that updatePosition applies to each location.
 */
package cz.garbetia.loggerapp.movementlogger;

import static cz.garbetia.loggerapp.movementlogger.activities.MainActivityTest.finishTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLocationManager;

import cz.garbetia.loggerapp.movementlogger.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private MainActivity activity;
    private ShadowLocationManager locationManager;
    private ShadowApplication application;
    private IntervalPendingIntentService service;

    @Before
    public void setUp() throws Exception {
        // These three fields are static, so they outlive a single test. Reflection resets
        // lastLocation to null and the two counters to 0.
        for (String name : new String[]{"lastLocation", "updatesCount", "skipped"}) {
            Field field = IntervalPendingIntentService.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("lastLocation") ? null : 0);
        }
        activity = Robolectric.setupActivity(MainActivity.class);
        application = shadowOf(activity.getApplication());
        // The grant comes after onCreate has already asked for the permission; later location
        // calls see the grant, not an answer to that request.
        application.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = shadowOf(activity.getSystemService(LocationManager.class));
        // Robolectric does not run the started services by itself here, so this one instance
        // handles every intent that move drains.
        service = Robolectric.buildIntentService(IntervalPendingIntentService.class).create().get();
    }

    /**
     * Static and never reset: each location moves it on by 2000 ms, so times keep rising across
     * every test in the class.
     */
    private static long clock = 1000000;

    private static Location fix(double latitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(14);
        location.setAccuracy(accuracy);
        location.setTime(clock += 2000);
        // Elapsed realtime follows the same clock in nanoseconds, for example 1002000 ms gives
        // 1002000000000 ns.
        location.setElapsedRealtimeNanos(clock * 1000000);
        return location;
    }

    /** Feeds fixes 100 m apart to the GPS provider and runs the service on each intent that arrives. */
    private void move(int fixes) {
        for (int i = 0; i < fixes; i++) {
            // Each step of 0.001 degrees of latitude is about 111 m, with accuracy 5 m.
            locationManager.simulateLocation(fix(50 + i * 0.001, 5));
            // Idling the main looper delivers the location to the registered listener, which sends
            // the PendingIntent. The loop below then drains every service start it caused.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = application.getNextStartedService()) != null) {
                service.onHandleIntent(intent);
            }
        }
    }

    private long rows() {
        return DatabaseUtils.queryNumEntries(new DatabaseHelper(activity).getReadableDatabase(), "loggerappdata");
    }

    @Test
    public void recordingWritesEveryTenAcceptedFixesUntilStopped() throws Exception {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Stop comes before start, so disconnect runs on a client that never connected; the test
        // only needs this not to throw.
        activity.findViewById(R.id.stop).performClick(); // before the client is connected
        activity.findViewById(R.id.start).performClick();
        move(10);
        finishTasks();
        // Ten accepted locations lead to ten rows once finishTasks has let the queued write task
        // finish.
        assertEquals(10, rows());

        activity.findViewById(R.id.stop).performClick();
        move(10);
        finishTasks();
        // After stop, no updates are registered, so ten more locations add no rows.
        assertEquals(10, rows());
    }

    @Test
    public void startWithGpsOffOpensLocationSettings() {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.findViewById(R.id.start).performClick();
        // With GPS off, the settings check gives RESOLUTION_REQUIRED, and resolving it starts an
        // activity with the location source settings action.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        move(1);
        // No updates were registered, so the simulated location starts no service.
        assertNull(application.getNextStartedService());
    }

    @Test
    public void updatePositionFiltersFixes() throws Exception {
        // The first location, with accuracy 10 m, is kept and becomes the reference for the checks
        // below.
        service.updatePosition(fix(50, 10));
        Field last = IntervalPendingIntentService.class.getDeclaredField("lastLocation");
        last.setAccessible(true);

        Location tooInaccurate = fix(50.01, 5001);
        // Accuracy 5001 m is refused, so the kept location still has accuracy 10.
        service.updatePosition(tooInaccurate);
        assertEquals(10f, ((Location) last.get(null)).getAccuracy(), 0);

        // Five locations in a row with accuracy 21 m are refused. The sixth identical one, checked
        // next, is kept.
        for (int i = 0; i < 5; i++) {
            service.updatePosition(fix(50.01, 21));
            assertEquals(10f, ((Location) last.get(null)).getAccuracy(), 0);
        }
        service.updatePosition(fix(50.01, 21));
        assertEquals(21f, ((Location) last.get(null)).getAccuracy(), 0);

        // 0.0003 degrees of latitude, about 33 m from the kept location, is refused. 0.0005
        // degrees, about 56 m, is kept as the same object that was passed in.
        Location notMoving = fix(50.01 + 0.0003, 25);
        service.updatePosition(notMoving);
        assertEquals(21f, ((Location) last.get(null)).getAccuracy(), 0);
        Location moving = fix(50.01 + 0.0005, 25);
        service.updatePosition(moving);
        assertEquals(moving, last.get(null));
    }
}
