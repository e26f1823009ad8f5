/*
 * Mutable holder of summary values for a recorded path, exposed as public fields so that callers
 * read and update them directly without accessors. Every field starts at zero, and nothing here
 * keeps the fields consistent with each other; for example, altitudeDelta is not recomputed when
 * altitudeMax or altitudeMin change.
 */
package cz.garbetia.loggerapp.movementlogger.objects;

/**
 * Simple class that holds information about path, that has been recorded
 */
public final class PathStatistics{

	/**
	 * Variable holds information about how much currently recorded path went up
	 */
	public double movementUp = 0.0;
	/**
	 * Variable holds information about how much currently recorded path went down
	 */
	public double movementDown = 0.0;
	/**
	 * Variable holds information about max altitude of currently recorded path
	 */
	public double altitudeMax = 0.0;
	/**
	 * Variable holds information about min altitude of currently recorded path
	 */
	public double altitudeMin = 0.0;
	/**
	 * Variable holds information about altitude difference between max and min altitude
	 */
	public double altitudeDelta = 0.0;
	/**
	 * Variable holds information about overall distance of currently recorded path
	 */
	public float distance = 0f;
	/**
	 * Variable holds information about average speed of currently recorded path
	 */
	public float speed = 0f;
	/**
	 * Variable holds information about maximum speed of currently recorded path
	 */
	public float speedMax = 0f;
	/**
	 * Variable holds information about overall time elapsed of recording of currently recorded path
	 */
	public long timeElapsed = 0;
	/**
	 * Variable holds information about starting time of recording of currently recorded path
	 */
	public long timeStart = 0;
	
	/**
	 * Adds nothing beyond the zero defaults declared on the fields, so a new object describes an
	 * empty path until callers assign values.
	 */
	public PathStatistics(){
		
	}
}
