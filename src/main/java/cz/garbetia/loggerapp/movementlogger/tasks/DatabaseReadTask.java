/*
 * Loads stored location points from the loggerappdata table on an AsyncTask background thread and
 * delivers them as a MyPath. doInBackground takes an optional from/to time pair, queries either
 * that interval or the whole table, copies each row's columns into parallel arrays, and closes the
 * cursor and the database. onPostExecute then runs on the UI thread and passes the path to the
 * DatabaseDataReceiver given to the constructor.
 */
package cz.garbetia.loggerapp.movementlogger.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import cz.garbetia.loggerapp.movementlogger.DatabaseHelper;
import cz.garbetia.loggerapp.movementlogger.interfaces.DatabaseDataReceiver;
import cz.garbetia.loggerapp.movementlogger.objects.MyPath;

/**
 * Task that reads database on background thread
 */
public class DatabaseReadTask extends AsyncTask<Long[], Void, MyPath> {
	/**
	 * Context used for reading from (context of UI)
	 */
	private Context ctx;
	/**
	 * Receiver that gets the read data in specified method
	 */
	private DatabaseDataReceiver dataReceiver = null;
	/**
	 * Database helper
	 */
	private DatabaseHelper databaseHelper;
	/**
	 * Database
	 */
	private SQLiteDatabase db;
	/**
	 * Simple LOG_TAG for debugging
	 */
	private static final String TAG = "DatabaseReadTask";
	
	public DatabaseReadTask(DatabaseDataReceiver dataReceiver, Context ctx){
		this.dataReceiver = dataReceiver;
		this.ctx = ctx;
		this.databaseHelper = new DatabaseHelper(ctx);		
	}

	@Override
	protected MyPath doInBackground(Long[]... params) {
		Log.i(TAG, "reading database");
		db = databaseHelper.getReadableDatabase();
		
		// Zero means "no bound"; both values stay zero when no interval array is passed or its
		// first element is null.
		long timeIntervalFrom = 0, timeIntervalTo = 0;		
		//TODO improve doInBackgrund parameters and checking, now only 2 parameters suppored	
		if(params.length > 0 && params[0] != null && params[0][0] != null){
			timeIntervalFrom = params[0][0];
			timeIntervalTo = params[0][1];	
		}		
		String[] projection = { 
				"_id", 
				"time",
				"longitude", 
				"latitude", 
				"altitude", 
				"speed", 
				"accuracy" };
		// Rows come back with the highest _id first, so index 0 of every array holds the row with
		// the largest _id.
		String sortOrder = "_id DESC";
		String selection = null;
		String _timeIntervalFrom = null;
		String _timeIntervalTo = null;
		String[] selectionArgs = null;
		Cursor cursor;
		//If we should read data for interval from-to
		if(timeIntervalFrom != 0 && timeIntervalTo != 0){
			selection = "time>? AND time<?";
			_timeIntervalFrom = String.valueOf(timeIntervalFrom);
			_timeIntervalTo = String.valueOf(timeIntervalTo);
			selectionArgs = new String[]{_timeIntervalFrom, _timeIntervalTo};
			cursor = db.query("loggerappdata", projection, selection, selectionArgs, null, null, sortOrder);
		}
		else {
			//We should read from whole database
			cursor = db.query("loggerappdata", projection, selection, selectionArgs, null, null, sortOrder);
		}
		// Array sizes come from the row count. An empty result gives zero-length arrays, the loop
		// does not run, and an empty path is still delivered.
		int length = cursor.getCount();
		double[] longitudes = new double[length];
		double[] latitudes = new double[length];
		float[] accuracies = new float[length];
		double[] altitudes = new double[length];
		float[] speed = new float[length];
		long[] times = new long[length];
		
		cursor.moveToFirst();
		try{
			for(int i = 0; i < longitudes.length; i++){			
				longitudes[i] = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
				latitudes[i] = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
				accuracies[i] = cursor.getFloat(cursor.getColumnIndexOrThrow("accuracy"));
				altitudes[i] = cursor.getDouble(cursor.getColumnIndexOrThrow("altitude"));
				speed[i] = cursor.getFloat(cursor.getColumnIndexOrThrow("speed"));
				times[i] = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
				cursor.moveToNext();			
			}
			cursor.close();
		}
		catch (IllegalArgumentException e) {
			Log.e(TAG, "unable to read data from cursor object", e);
			cursor.close();
		}
		db.close();		
		MyPath result = new MyPath(longitudes, latitudes, accuracies, altitudes, speed, times);
		return result;
	}
	
	@Override
	protected void onPostExecute(MyPath result) {
        // Runs on the UI thread after doInBackground returns; the receiver is called without a
        // null check, so it must be set.
        dataReceiver.receivePath(result);
    }
}
