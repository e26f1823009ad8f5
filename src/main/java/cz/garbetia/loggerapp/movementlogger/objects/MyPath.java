/*
 * Holds one recorded path as six parallel arrays, where index i of each array describes the same
 * point. The constructor keeps the arrays it is given, and the getters return those same array
 * references rather than copies.
 */
package cz.garbetia.loggerapp.movementlogger.objects;

/**
 * This class represents a recorded path.
 */
public final class MyPath{
	private double[] longitudes;
	private double[] latitudes;
	private float[] accuracies;
	private double[] altitudes;
	private float[] speed;
	private long[] times;
	
	public MyPath(double[] longitudes, double[] latitudes, float[] accuracies,
			double[] altitudes, float[] speed, long[] times) {
		this.longitudes = longitudes;
		this.latitudes = latitudes;
		this.accuracies = accuracies;
		this.altitudes = altitudes;
		this.speed = speed;
		this.times = times;
	}
	
	/**
	 * Get count of points that are hold by class
	 * @return
	 */
	public int getPointsCount(){
		// Counts points by the longitude array alone, so every other array is expected to be at
		// least this long, since the write task indexes all six arrays up to this value.
		return this.longitudes.length;
	}
	
	//GETTERS
	//All of type with each of recorded information
	public double[] getAltitudes() { return altitudes;}
	public double[] getLatitudes() { return latitudes;}
	public double[] getLongitudes() { return longitudes; }
	public float[] getAccuracies() { return accuracies; }
	public long[] getTimes() { return times; }
	public float[] getSpeed() { return speed; }
}
