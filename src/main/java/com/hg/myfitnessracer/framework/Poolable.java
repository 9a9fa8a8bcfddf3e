package com.hg.myfitnessracer.framework;

/**
 * Poolable interface defines all necessary methods for any class which belongs to an object pool
 * 
 */
public interface Poolable {
	
	public boolean isAlive();
	/**
	 * Returns the interface type, so callers cast to the concrete class.
	 */
	public Poolable getCopy();
	public void setAlive(boolean isAlive);
}
