/*
 * Checks that DatabaseDeleteTask removes every row of loggerappdata and that a later write still
 * succeeds. Rows are counted with DatabaseUtils.queryNumEntries through a new DatabaseHelper.
 */
package cz.garbetia.loggerapp.movementlogger.tasks;

import static cz.garbetia.loggerapp.movementlogger.activities.MainActivityTest.finishTasks;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.garbetia.loggerapp.movementlogger.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class DatabaseDeleteTaskTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private long rows() {
        return DatabaseUtils.queryNumEntries(new DatabaseHelper(ctx).getReadableDatabase(), "loggerappdata");
    }

    @Test
    public void deleteEmptiesTheTableAndLeavesItWritable() throws Exception {
        DatabaseReadTaskTest.write(ctx, new long[]{1000, 2000});
        // The delete runs asynchronously, so finishTasks must finish it before the rows are
        // counted.
        new DatabaseDeleteTask(ctx).execute();
        finishTasks();
        assertEquals(0, rows());
        // A row written after the delete shows the table still exists and not only that it is
        // empty.
        DatabaseReadTaskTest.write(ctx, new long[]{3000});
        assertEquals(1, rows());
    }
}
