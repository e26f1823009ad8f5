/*
 * Callback that DatabaseReadTask calls on the UI thread to deliver a loaded path.
 */
package cz.garbetia.loggerapp.movementlogger.interfaces;

import cz.garbetia.loggerapp.movementlogger.objects.MyPath;

public interface DatabaseDataReceiver {
	
	/**
	 * Receive path from database and use it
	 * @param input
	 */
	public void receivePath(MyPath input);	
}
