/*
 * Runs a database deletion on an AsyncTask background thread. The constructor builds a
 * DatabaseHelper from the given context, and doInBackground opens a writable database, passes it
 * to the helper's deleteDatabase and then closes it. Nothing is delivered back to the caller when
 * the task finishes.
 */
package cz.garbetia.loggerapp.movementlogger.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import cz.garbetia.loggerapp.movementlogger.DatabaseHelper;

/**
 * Task that delete database on background thread
 */
public class DatabaseDeleteTask extends AsyncTask<Void, Void, Void>{
	/**
	 * Simple LOG tag for debugging
	 */
	public static final String TAG = "DatabaseDeleteTask";
	/**
	 * Context used for delete task (context of UI)
	 */
	private Context ctx;
	/**
	 * Database helper
	 */
	private DatabaseHelper databaseHelper;
	/**
	 * Database
	 */
	private SQLiteDatabase db;
	
	public DatabaseDeleteTask(Context ctx){
		this.ctx = ctx;
		this.databaseHelper = new DatabaseHelper(ctx);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		Log.i(TAG, "Deleting database");
		db = databaseHelper.getWritableDatabase();
		databaseHelper.deleteDatabase(db);
		db.close();
		return null;
	}

}
