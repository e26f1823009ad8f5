/*
 * Checks the statistics that Model derives from stored rows. Each test stores points through
 * DatabaseReadTaskTest.write, calls readDatabase, waits with finishTasks and takes the result from
 * getStatistics. The cases are a four-point path, a single point and an empty table; the
 * empty-table case also checks the text the activity shows.
 */
package cz.garbetia.loggerapp.movementlogger;

import static cz.garbetia.loggerapp.movementlogger.activities.MainActivityTest.finishTasks;
import static cz.garbetia.loggerapp.movementlogger.tasks.DatabaseReadTaskTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Location;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cz.garbetia.loggerapp.movementlogger.activities.MainActivity;
import cz.garbetia.loggerapp.movementlogger.objects.PathStatistics;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    private MainActivity activity;
    private Model model;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // The Model is given the running activity, which the empty-table test relies on to see the
        // read result on screen.
        model = new Model(activity);
    }

    private PathStatistics read() throws InterruptedException {
        model.readDatabase();
        // readDatabase only queues a task, so getStatistics must not be called until finishTasks
        // has run the task and delivered its result.
        finishTasks();
        return model.getStatistics();
    }

    @Test
    public void statisticsOfAStoredPath() throws Exception {
        // stored oldest first, so read back as altitudes 100, 0, 110, 105
        write(activity, new long[]{10000, 40000, 50000, 70900}, 105, 110, 0, 100);
        PathStatistics statistics = read();
        float[] leg = new float[1];
        Location.distanceBetween(50, 0, 50.003, 0, leg);
        assertEquals(leg[0], statistics.distance, 0.5);
        assertEquals(statistics.distance / 60, statistics.speed, 1e-4);
        assertEquals(60900, statistics.timeElapsed);
        assertEquals(10000, statistics.timeStart);
        // The stored 0 altitude does not count toward the minimum, which is 100. Going 100 to 110
        // gives 10 up, 110 to 105 gives 5 down, and 105 - 100 gives a delta of 5.
        assertEquals(100, statistics.altitudeMin, 0);
        assertEquals(110, statistics.altitudeMax, 0);
        assertEquals(10, statistics.movementUp, 0);
        assertEquals(5, statistics.movementDown, 0);
        assertEquals(5, statistics.altitudeDelta, 0);
    }

    @Test
    public void singlePointHasNoDistanceOrElapsedTime() throws Exception {
        write(activity, new long[]{5000});
        PathStatistics statistics = read();
        assertEquals(0, statistics.distance, 0);
        assertEquals(0, statistics.timeElapsed);
        assertEquals(0, statistics.speed, 0);
        assertEquals(5000, statistics.timeStart);
        // write stores altitude 0 when no altitudes are given, so no altitude counts and the
        // minimum stays at Double.MAX_VALUE.
        assertEquals(Double.MAX_VALUE, statistics.altitudeMin, 0);
    }

    @Test
    public void emptyPathGivesNullStatisticsAndStillReachesTheActivity() throws Exception {
        // An empty table gives null statistics, yet the output still changes to no_data, so the
        // null result still reaches the activity.
        assertNull(read());
        assertEquals(activity.getString(R.string.no_data),
                ((TextView) activity.findViewById(R.id.output)).getText().toString());
    }
}
