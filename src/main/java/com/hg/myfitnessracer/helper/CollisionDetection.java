package com.hg.myfitnessracer.helper;

import com.hg.myfitnessracer.objects.Car;
import com.hg.myfitnessracer.objects.PlayerCar;

import java.util.ArrayList;

/**
 * The Class CollisionDetection is used to calculate collisions
 * 
 */
public class CollisionDetection {
	
	/** The p car. */
	//collision playerCar
	private PlayerCar pCar;
	
	/** The car list. */
	//collision Cars
	private ArrayList<Car> carList;
	
	
	/** The collisions in a row. */
	//Counts the checks in a row that found a collision
	private int collisionsInARow = 0;
	

	/**
	 * Instantiates a new collision detection.
	 *
	 * @param pCar the player car
	 * @param carList the car list
	 */
	public CollisionDetection(PlayerCar pCar, ArrayList<Car> carList){
		// The list is held by reference, so cars added or removed elsewhere are seen by the next
		// check.
		this.pCar = pCar;
		this.carList = carList;
	}
	
	
	/**
	 * Checks if playerCar collides with other cars
	 * And changes speed depending on which side the collision occurred
	 * @return 1 if the player is below the hit car, 2 if not, 0 if no collision
	 */
public int detectCollision(){
	// Stops at the first colliding car in list order; later cars are not checked or nudged in the
	// same call.
	for (int i = 0; i < carList.size(); i++) {
		
			// Hit box: the player is within 25 px above or below the car's Y, and the horizontal
			// bounds are widened by the car's width and narrowed by its X scale times 50.
			if ((pCar.getDrawY() >= carList.get(i).getDrawY()-25)
					&& (pCar.getDrawY() <= carList.get(i).getDrawY()+25)
					&& (pCar.getDrawX() + 35) >= carList.get(i).getDrawX()-carList.get(i).getWidth() + carList.get(i).getScale().getX()*50 
					&& ((pCar.getDrawRight() - 35) <= carList.get(i).getDrawX() + carList.get(i).getWidth() * 2 - carList.get(i).getScale().getX()*50)) {

				// Floors the hit car's speed at 0.008 before the nudge. Example: 0.003 becomes
				// 0.008, then 0.0055 after a hit from below or 0.0105 after a hit from above.
				if (carList.get(i).getSpeedY() < 0.008) {
					carList.get(i).setSpeedY(0.008f);
				}
				
				// A player at least 10 px below the car's Y hits it from below and slows it; the
				// isNewSpeed flag limits this to one nudge per car until the flag is cleared.
				if (pCar.getDrawY() >= carList.get(i).getDrawY()+10){
					if (!carList.get(i).isNewSpeed()) {
						carList.get(i).setSpeedY(carList.get(i).getSpeedY() - 0.0025f);
						carList.get(i).setNewSpeed(true);
					}
					collisionsInARow++;
					return 1;
				} else {
					if (!carList.get(i).isNewSpeed() ){
					carList.get(i).setSpeedY(carList.get(i).getSpeedY() + 0.0025f);
					carList.get(i).setNewSpeed(true);
					}
					collisionsInARow++;
					return 2;
				}
			}
		
	}
	// Any call without a collision ends the streak.
	collisionsInARow = 0;
	return 0;
}


/**
 * Detects boost collision. Works like detectCollision but with a larger
 * vertical range below the other object.
 *
 * @return 1 if the player is below the hit object, 2 if not, 0 if no collision
 */
public int detectBoostCollision() {
	
			for (int i = 0; i < carList.size(); i++) {

				// Same test as detectCollision except the lower bound reaches 35 px below the
				// object instead of 25.
				if ((pCar.getDrawY() >= carList.get(i).getDrawY() - 25)
						&& (pCar.getDrawY() <= carList.get(i).getDrawY() + 35)
						&& (pCar.getDrawX() + 35) >= (carList.get(i).getDrawX() - carList.get(i).getWidth() + carList.get(i).getScale().getX()
								* 50)
						&& ((pCar.getDrawRight() - 35) <= (carList.get(i).getDrawX()
								+ carList.get(i).getWidth() * 2 - carList.get(i).getScale().getX() * 50))) {

					if (carList.get(i).getSpeedY() < 0.008) {
						carList.get(i).setSpeedY(0.008f);
					}

					if (pCar.getDrawY() >= carList.get(i).getDrawY() +10) {
						if (!carList.get(i).isNewSpeed()) {
							carList.get(i).setSpeedY(carList.get(i).getSpeedY() - 0.0025f);
							carList.get(i).setNewSpeed(true);
						}
						collisionsInARow++;
						return 1;
					} else {
						if (!carList.get(i).isNewSpeed()) {
							carList.get(i).setSpeedY(carList.get(i).getSpeedY() + 0.0025f);
							carList.get(i).setNewSpeed(true);
						}
						collisionsInARow++;
						return 2;
					}
				}
			}
		

		collisionsInARow = 0;
		return 0;
	}

/**
 * Detects collision between cars in the same lane.
 *
 * @param carToCheck the car to check
 * @param carList the car list
 * @param i the index of carToCheck in the list, which is skipped
 * @return true if a trafficCollision has occurred 
 */
public boolean detectTrafficCollision(Car carToCheck, ArrayList<Car> carList, int i){
	// Index i is skipped so a car never collides with itself.
	for (int j = 0; j < carList.size(); j++) {
		if (j != i) {
			if ((carToCheck.getDrawY() >= carList.get(j).getDrawY())
					&& (carToCheck.getDrawY() <= (carList.get(j).getDrawY() + 20))) {

				// Cars count as sharing a lane only when their start X values are exactly equal.
				if (carToCheck.getStartX() == carList.get(j).getStartX()) {
					return true;
				}
			}
		}
	}
		return false;
	}
}
