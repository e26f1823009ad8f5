/*
 * Opens or creates the SQLite file that holds one table, loggerappdata, with an integer _id key
 * and six TEXT columns for time, position, altitude, speed and accuracy. An upgrade and
 * deleteDatabase both drop that table and rebuild it empty, so stored rows are lost but the
 * database file remains.
 */
package cz.garbetia.loggerapp.movementlogger;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    private final static String TAG = "DatabaseHelper";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which discards
     * every stored row.
     */
    public static final int DATABASE_VERSION = 8;
    public static final String DATABASE_NAME = "MovementLogger.db";

    public DatabaseHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "Creating new database");
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "Upgrading database");
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    public void deleteDatabase(SQLiteDatabase db) {
        Log.i(TAG, "Deleting database");
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * All measured values go into TEXT columns, so numbers are stored in their text form.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + "loggerappdata" + " (" +
                    "_id" + " INTEGER PRIMARY KEY," +
                    "time" + TEXT_TYPE + COMMA_SEP +
                    "longitude" + TEXT_TYPE + COMMA_SEP +
                    "latitude" + TEXT_TYPE + COMMA_SEP +
                    "altitude" + TEXT_TYPE + COMMA_SEP +
                    "speed" + TEXT_TYPE + COMMA_SEP +
                    "accuracy" + TEXT_TYPE + " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + "loggerappdata";
}
