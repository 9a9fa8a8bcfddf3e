package com.hg.myfitnessracer.helper;

import com.hg.myfitnessracer.framework.Poolable;

import java.util.ArrayList;

/**
 * The Class ObjectPool is used if many copies of a certain Object are
 * needed. It will create the initial copies at the beginning.
 */
public class ObjectPool {
    
    /** The flexible. */
    //Sets if the ArrayList is flexible
    private boolean flexible;
    
    /** The object pool. */
    //Holds all the objects
    private ArrayList<Poolable> objectPool;
    
	/** The stored type. */
	//The object which has to be pooled
	private Poolable toPool;
				
    /**
     * Instantiates a new object pool.
     *
     * @param poolableObject the poolable object
     * @param objAmount the obj amount
     * @param flexible the flexible
     */
    public ObjectPool(Poolable poolableObject, int objAmount, boolean flexible){
    	setObjectPool(new ArrayList<Poolable>());
    	setToPool(poolableObject);
    	setFlexible(flexible);
    	// The prototype itself never enters the pool; it holds only its copies. A zero or negative
    	// amount leaves the pool empty.
    	initObjects(objAmount);
    }
  
    /**
     * Fill the objectPool with the pooled Object
     *
     * @param amount the amount
     */
    private void initObjects(int amount){
    	for (int i = 0; i < amount; i++){
    		getObjectPool().add(toPool.getCopy());
    	} 	  	
    }

      
    /**
     * Returns an Object which is not alive.
     * If all are alive, a flexible pool creates a new Object, adds it to the pool and returns it;
     * a pool that is not flexible returns null.
     *
     * @return poolable that is not alive
     */

    public Poolable getNewObject(){
    	Poolable toReturn;
    	
    	// Returns the first object that is not alive, unchanged. The caller must make it alive, or
    	// the next call returns the same object.
    	for (int i = 0; i < getObjectPool().size(); i++){
    		if (!getObjectPool().get(i).isAlive()){
    			toReturn = getObjectPool().get(i);
    			return toReturn;
    		}
    	}
    	if (!isFlexible()){
    		return null;
    	}
    	// A flexible pool grows by one whenever every object is alive, and nothing here ever
    	// removes objects.
    	toReturn =  getToPool().getCopy();
    	getObjectPool().add(toReturn);
    	return toReturn;
    }
    
	/**
	 * Gets the object pool.
	 *
	 * @return the object pool
	 */
	public ArrayList<Poolable> getObjectPool() {
		// Returns the live list, so changes made by callers change the pool.
		return objectPool;
	}
	
	/**
	 * Sets the object pool.
	 *
	 * @param pool the pool
	 */
	public void setObjectPool(ArrayList<Poolable> pool) {
		this.objectPool = pool;
	}
	
	/**
	 * Checks if is flexible.
	 *
	 * @return true, if is flexible
	 */
	public boolean isFlexible() {
		return flexible;
	}
	
	/**
	 * Sets the flexible.
	 *
	 * @param flexible the new flexible
	 */
	public void setFlexible(boolean flexible) {
		this.flexible = flexible;
	}

	/**
	 * Gets the stored type.
	 *
	 * @return the stored type
	 */
	public Poolable getToPool() {
		return toPool;
	}

	/**
	 * Sets the stored type.
	 *
	 * @param storedType the new stored type
	 */
	public void setToPool(Poolable storedType) {
		this.toPool = storedType;
	}
}
