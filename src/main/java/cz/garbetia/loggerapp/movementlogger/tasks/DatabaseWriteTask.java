/*
 * Saves a MyPath to the loggerappdata table on an AsyncTask background thread. doInBackground
 * opens a writable database through a DatabaseHelper built from the constructor's context, inserts
 * one row per point and closes the database. Only the first path passed to execute is written.
 */
package cz.garbetia.loggerapp.movementlogger.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import cz.garbetia.loggerapp.movementlogger.DatabaseHelper;
import cz.garbetia.loggerapp.movementlogger.objects.MyPath;

/**
 * <b>Task that writes to database on background thread</b>
 * 
 * Takes path data and writes it to database on background thread.
 * Simple logging to LOG output is involved for debugging
 */
public class DatabaseWriteTask extends AsyncTask<MyPath, Void, Void> {
	/**
	 * Simple LOG_TAG for debugging
	 */
	private static final String TAG = "DatabaseWriteTask";
	/**
	 * Context used for writing data to (context of UI)
	 */
	private Context ctx;
	/**
	 * Database helper that creates and connects to database
	 */
	private DatabaseHelper databaseHelper;
	/**
	 * Database
	 */
	private SQLiteDatabase db;

	/**
	 * Creates object of database write task
	 * @param ctx
	 */
	public DatabaseWriteTask(Context ctx) {
		this.ctx = ctx;
		this.databaseHelper = new DatabaseHelper(ctx);
	}
	
	@Override
	protected Void doInBackground(MyPath... param) {
		Log.i(TAG, "writing to database");
		db = databaseHelper.getWritableDatabase();
		
		// The loop bound comes from the longitude array, so the other five arrays need at least
		// this many entries; a path of 3 points produces 3 separate inserts.
		int pointsCounter = param[0].getPointsCount();
		double[] longitudes = param[0].getLongitudes();
		double[] latitudes = param[0].getLatitudes();
		float[] accuracies = param[0].getAccuracies();
		double[] altitudes = param[0].getAltitudes();
		float[] speed = param[0].getSpeed();
		long[] times = param[0].getTimes();
		
		for (int i = 0; i < pointsCounter; i++) {
			ContentValues values = new ContentValues();
			values.put("longitude", longitudes[i]);
			values.put("latitude", latitudes[i]);
			values.put("accuracy", accuracies[i]);
			values.put("altitude", altitudes[i]);
			values.put("speed", speed[i]);
			values.put("time", times[i]);
			// Naming longitude as the null-column argument lets SQLite accept a row even if the
			// values were empty. The returned row id is ignored, so a row that fails to insert
			// does not stop the loop.
			db.insert("loggerappdata", "longitude", values);
		}
		// Closed once after all rows are written, so a single connection serves the whole loop.
		db.close();
		return null;
	}
}
