/*
 * Stores points with DatabaseWriteTask and reads them back with DatabaseReadTask, checking which
 * rows an interval selects and in what order. write is shared with ModelTest and
 * DatabaseDeleteTaskTest, and finishTasks makes each step complete before the next.
 */
package cz.garbetia.loggerapp.movementlogger.tasks;

import static cz.garbetia.loggerapp.movementlogger.activities.MainActivityTest.finishTasks;
import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.garbetia.loggerapp.movementlogger.objects.MyPath;

@RunWith(RobolectricTestRunner.class)
public class DatabaseReadTaskTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private MyPath read;

    /** Stores one point a time, in the given order, with the given altitudes where there are any. */
    public static void write(Context ctx, long[] times, double... altitudes) throws InterruptedException {
        int n = times.length;
        double[] latitudes = new double[n];
        for (int i = 0; i < n; i++) {
            // Latitudes rise by 0.001 degrees per point, about 111 m, while longitudes, accuracies
            // and speeds stay 0. Altitudes are used only when there is exactly one per time;
            // otherwise all are 0.
            latitudes[i] = 50 + i * 0.001;
        }
        new DatabaseWriteTask(ctx).execute(new MyPath(new double[n], latitudes, new float[n],
                altitudes.length == n ? altitudes : new double[n], new float[n], times));
        finishTasks();
    }

    private long[] readTimes(Long... interval) throws InterruptedException {
        // The callback stores the path in the field. finishTasks delivers it on the main looper
        // before the times are read.
        new DatabaseReadTask(path -> read = path, ctx).execute(interval);
        finishTasks();
        return read.getTimes();
    }

    @Test
    public void readsTheIntervalStrictlyOrAllRowsNewestFirst() throws Exception {
        write(ctx, new long[]{1000, 2000, 3000, 4000});
        // Bounds 1000 and 4000 are themselves excluded, leaving 3000 and 2000, newest first.
        assertArrayEquals(new long[]{3000, 2000}, readTimes(1000L, 4000L));
        // Two null bounds act as no interval and return every row.
        assertArrayEquals(new long[]{4000, 3000, 2000, 1000}, readTimes(new Long[2]));

        read = null;
        // Passing no parameters at all also reads every row.
        new DatabaseReadTask(path -> read = path, ctx).execute();
        finishTasks();
        assertArrayEquals(new long[]{4000, 3000, 2000, 1000}, read.getTimes());
    }
}
