package com.hg.myfitnessracer.spawners;

import com.hg.myfitnessracer.helper.Vector2D;
import com.hg.myfitnessracer.objects.Car;

import java.util.ArrayList;

/**
 * Car slots are fixed: cars 0-2 take pattern1-6, and cars 3 and 4 take pattern7-12. The list must
 * hold at least five cars, because get(3) and get(4) are called directly.
 */
public class CarSpawner {
	/**
	 * Main spawner class.
	 * CarSpawner controls cars that are spawned and creates the correct patterns
	 */

	// CarList with all cars
	ArrayList<Car> carList;
	// if one of the cars is still alive
	boolean alive;
	// is every spawned car go down? true if no pattern is spawned
	boolean goDown;
	// if a crash happens
	boolean crash;
	// a random value
	int random;
	// a stored Y value
	private int varY;
	// chooses pattern
	private int pattern;
	// if a small pattern is spawned at the moment
	boolean smallPattern;

	// constructor
	public CarSpawner(ArrayList<Car> list) {
		// Car list is stored into this arrayList
		carList = list;
		// when a game is starting no car is on the street
		alive = false;
		goDown = true;
		// when the game starts no crashed happened before
		crash = false;
		// get a random value
		random = (int) (Math.random() * 3 * 4);
		// pattern number for this
		pattern = (int) (Math.random() * 5 * 1);
		// small pattern is also alive?
		smallPattern = false;
	}

	public void spawn(boolean spawnReady) {
		// Yields 1 to 6, one for each normal pattern below.
		pattern = (int) (Math.random() * 6 + 1);
		// With spawnReady false, nothing is read or changed.
		if (spawnReady) {
			// Starts true on every call and is cleared below by any checked car that is not going
			// down.
			goDown = true;
			if (crash == false) {
				// if no pattern here everything is new so back to false
				alive = false;

				// if some car is still alive
				for (int z = 0; z < carList.size() - 2; z++) {
					// The bound size()-2 covers cars 0-2 when the list holds five, so
					// small-pattern cars 3 and 4 are not counted here.
					if (carList.get(z).isAlive() == true) {
						alive = true;
					}
				}
				// check if all cars are going down
				for (int z = 0; z < carList.size() - 2; z++) {
					// goDown stays true only if every checked car reports getGoDown.
					if (carList.get(z).getGoDown() == false) {
						goDown = false;
					}
				}
				// if no car is alive, all cars are going down and there is
				// space to spawn - one new normal pattern can be spawned
				// getPosition is the position of the car which is pos Y
				if (alive == false
						&& goDown
						&& (carList.get(4).getPosition().getY() > 200 || carList
								.get(4).getPosition().getY() < 160)) {
					// depends on pattern number the pattern method will be
					// called
					switch (pattern) {
					// The car 4 Y test keeps normal patterns out while car 4 sits between Y 160
					// and 200. Normal patterns also start car 0 at Y 160.
					case 1:
						pattern1();
						break;
					case 2:
						pattern2();
						break;
					case 3:
						pattern3();
						break;
					case 4:
						pattern4();
						break;
					case 5:
						pattern5();
						break;
					case 6:
						pattern6();
						break;
					}
				}

				// if the small pattern car is higher then 320 or lower then
				// 150 the small pattern is no longer alive
				if (carList.get(3).getDrawY() > 320
						|| carList.get(3).getDrawY() < 150) {
					// no small pattern is alive
					smallPattern = false;
				}
				// if first car is 200 pixel away small pattern are possible
				// - no small pattern should be alive at the moment

				if (carList.get(0).getDrawY() > 200 && smallPattern == false) {

					// selects a small pattern
					random = (int) (Math.random() * 2 * 7);

					// small pattern are spawned without speed car stays still
					// or moves really slow
					if (carList.get(3).isSmallPatternAlive() == false
							&& carList.get(4).isSmallPatternAlive() == false) {
						// random is 0 to 13 here, and only 7, 8 and 9 spawn, so about 3 calls in
						// 14 spawn a small pattern.
						switch (random) {
						case 7:
							pattern7();
							break;
						case 8:
							pattern8();
							break;
						case 9:
							pattern9();
							break;
						}
					}
				}
			}
			// set smallpattern always false if a crash happened
			else {
				// The crash branch leaves goDown true from the reset above, so the pattern10-12
				// check below cannot pass during a crash.
				smallPattern = false;
			}

			// no car is alive and not all cars are going down, new spawn
			// patterns are possible, set variables to the best fit
			// PatternName has not much meaning here
			if (alive == false && goDown == false
					&& carList.get(3).isAlive() == false
					&& carList.get(4).isAlive() == false) {

				// 0 to 19, with only 10, 11 and 12 spawning: about 3 calls in 20.
				random = (int) (Math.random() * 2 * 10);
				switch (random) {
				case 10:
					pattern10();
					break;
				case 11:
					pattern11();
					break;
				case 12:
					pattern12();
					break;
				}
			}
		}
	}

	/**
	 * Only patterns 1-3 are handled; any other number spawns nothing.
	 */
	public void initSpawn(int pattern) {
		switch (pattern) {
		case 1:
			pattern1();
			break;
		case 2:
			pattern2();
			break;
		case 3:
			pattern3();
			break;
		}
	}

	// position is the x and y value of the car on the streets
	// startX is the lane which the car takes at the beginning
	// speedAdd is reset to its null value
	// speedY is the speed of the car
	public void pattern1() {
		// Cars are staggered up from Y 160 in steps of 30 (160, 130, 100) in lanes 2, 1 and 3.
		// Each speedAdd is reset to its null value before speedY is set.
		carList.get(0).setPosition(new Vector2D(160, 160));
		carList.get(0).setStartX(2);
		carList.get(0).setNewSpeed(false);
		carList.get(1).setPosition(new Vector2D(160, 160 - 30));
		carList.get(1).setStartX(1);
		carList.get(1).setNewSpeed(false);
		carList.get(2).setPosition(new Vector2D(160, 160 - 60));
		carList.get(2).setStartX(3);
		carList.get(2).setNewSpeed(false);
		carList.get(0).setSpeedAdd(carList.get(0).getSpeedAddNull());
		carList.get(0).setSpeedY(0.000f);
		carList.get(1).setSpeedAdd(carList.get(1).getSpeedAddNull());
		carList.get(1).setSpeedY(0.000f);
		carList.get(2).setSpeedAdd(carList.get(2).getSpeedAddNull());
		carList.get(2).setSpeedY(0.000f);
	}

	public void pattern2() {
		carList.get(0).setPosition(new Vector2D(160, 160));
		carList.get(0).setStartX(4);
		carList.get(0).setNewSpeed(false);
		carList.get(1).setPosition(new Vector2D(160, 160 - 30));
		carList.get(1).setStartX(2);
		carList.get(1).setNewSpeed(false);
		carList.get(2).setPosition(new Vector2D(160, 160 - 50));
		carList.get(2).setStartX(1);
		carList.get(2).setNewSpeed(false);
		carList.get(0).setSpeedAdd(carList.get(0).getSpeedAddNull());
		carList.get(0).setSpeedY(0.000f);
		carList.get(1).setSpeedAdd(carList.get(1).getSpeedAddNull());
		carList.get(1).setSpeedY(0.000f);
		carList.get(2).setSpeedAdd(carList.get(2).getSpeedAddNull());
		carList.get(2).setSpeedY(0.000f);
	}

	/**
	 * Same layout with 40 steps (160, 120, 80). speedY is 0.0005, not 0.
	 */
	public void pattern3() {
		carList.get(0).setPosition(new Vector2D(160, 160));
		carList.get(0).setStartX(4);
		carList.get(0).setNewSpeed(false);
		carList.get(1).setPosition(new Vector2D(160, 160 - 40));
		carList.get(1).setStartX(4);
		carList.get(1).setNewSpeed(false);
		carList.get(2).setPosition(new Vector2D(160, 160 - 80));
		carList.get(2).setStartX(2);
		carList.get(2).setNewSpeed(false);
		carList.get(0).setSpeedAdd(carList.get(0).getSpeedAddNull());
		carList.get(0).setSpeedY(0.000f + 0.0005f);
		carList.get(1).setSpeedAdd(carList.get(1).getSpeedAddNull());
		carList.get(1).setSpeedY(0.000f + 0.0005f);
		carList.get(2).setSpeedAdd(carList.get(2).getSpeedAddNull());
		carList.get(2).setSpeedY(0.000f + 0.0005f);
	}

	/**
	 * Pattern4-6 move only cars 0 and 1; car 2 keeps its previous state.
	 */
	public void pattern4() {
		carList.get(0).setPosition(new Vector2D(160, 160));
		carList.get(0).setStartX(2);
		carList.get(0).setNewSpeed(false);
		carList.get(1).setPosition(new Vector2D(160, 160 - 50));
		carList.get(1).setStartX(4);
		carList.get(1).setNewSpeed(false);
		carList.get(0).setSpeedAdd(carList.get(0).getSpeedAddNull());
		carList.get(0).setSpeedY(0.000f);
		carList.get(1).setSpeedAdd(carList.get(1).getSpeedAddNull());
		carList.get(1).setSpeedY(0.000f);
	}

	public void pattern5() {
		carList.get(0).setPosition(new Vector2D(160, 160));
		carList.get(0).setStartX(1);
		carList.get(0).setNewSpeed(false);
		carList.get(1).setPosition(new Vector2D(160, 160 - 50));
		carList.get(1).setStartX(3);
		carList.get(1).setNewSpeed(false);
		carList.get(0).setSpeedAdd(carList.get(0).getSpeedAddNull());
		carList.get(0).setSpeedY(0.000f + 0.001f);
		carList.get(1).setSpeedAdd(carList.get(1).getSpeedAddNull());
		carList.get(1).setSpeedY(0.000f + 0.001f);
	}

	public void pattern6() {
		carList.get(0).setPosition(new Vector2D(160, 160));
		carList.get(0).setStartX(3);
		carList.get(0).setNewSpeed(false);
		carList.get(1).setPosition(new Vector2D(160, 160 - 30));
		carList.get(1).setStartX(2);
		carList.get(1).setNewSpeed(false);
		carList.get(0).setSpeedAdd(carList.get(0).getSpeedAddNull());
		carList.get(0).setSpeedY(0.000f);
		carList.get(1).setSpeedAdd(carList.get(1).getSpeedAddNull());
		carList.get(1).setSpeedY(0.000f);
	}

	public void pattern7() {
		// Blocks further small patterns until car 3's drawY leaves the 150-320 band checked in
		// spawn.
		smallPattern = true;
		carList.get(3).setPosition(new Vector2D(160, 160 - 40));
		carList.get(3).setStartX(4);
		carList.get(3).setNewSpeed(false);
		carList.get(4).setPosition(new Vector2D(160, 160));
		carList.get(4).setStartX(2);
		carList.get(4).setNewSpeed(false);
		carList.get(3).setSpeedAdd(carList.get(3).getSpeedAddNull());
		carList.get(3).setSpeedY(0.000f + 0.001f);
		carList.get(4).setSpeedAdd(carList.get(4).getSpeedAddNull());
		carList.get(4).setSpeedY(0.000f + 0.001f);
	}

	public void pattern8() {
		smallPattern = true;
		carList.get(4).setPosition(new Vector2D(160, 160));
		carList.get(4).setStartX(1);
		carList.get(4).setNewSpeed(false);
		carList.get(3).setPosition(new Vector2D(160, 160 - 40));
		carList.get(3).setStartX(3);
		carList.get(3).setNewSpeed(false);
		carList.get(3).setSpeedAdd(carList.get(3).getSpeedAddNull());
		carList.get(3).setSpeedY(0.000f + 0.0005f);
		carList.get(4).setSpeedAdd(carList.get(4).getSpeedAddNull());
		carList.get(4).setSpeedY(0.000f + 0.0005f);
	}

	public void pattern9() {
		smallPattern = true;
		carList.get(3).setPosition(new Vector2D(160, 160 - 40));
		carList.get(3).setStartX(2);
		carList.get(3).setNewSpeed(false);
		carList.get(4).setPosition(new Vector2D(160, 160));
		carList.get(4).setStartX(3);
		carList.get(4).setNewSpeed(false);
		carList.get(3).setSpeedAdd(carList.get(3).getSpeedAddNull());
		carList.get(3).setSpeedY(0.000f);
		carList.get(4).setSpeedAdd(carList.get(4).getSpeedAddNull());
		carList.get(4).setSpeedY(0.000f);
	}

	

	/**
	 * Only pattern10-12 set goDown false. Their speedY of 0.025 is 25 times the 0.001 and 50 times
	 * the 0.0005 used by the other patterns.
	 */
	public void pattern10() {
		carList.get(3).setPosition(new Vector2D(-100, 320));
		carList.get(3).setStartX(2);
		carList.get(3).setNewSpeed(false);
		carList.get(4).setPosition(new Vector2D(-100, 370));
		carList.get(4).setStartX(3);
		carList.get(4).setNewSpeed(false);
		carList.get(3).setSpeedAdd(carList.get(3).getSpeedAddNull());
		carList.get(3).setSpeedY(0.025f);
		carList.get(3).setGoDown(false);
		carList.get(4).setSpeedAdd(carList.get(4).getSpeedAddNull());
		carList.get(4).setSpeedY(0.025f);
		carList.get(4).setGoDown(false);
	}

	public void pattern11() {
		carList.get(3).setPosition(new Vector2D(-100, 320));
		carList.get(3).setStartX(3);
		carList.get(3).setNewSpeed(false);
		carList.get(4).setPosition(new Vector2D(-100, 370));
		carList.get(4).setStartX(2);
		carList.get(4).setNewSpeed(false);
		carList.get(3).setSpeedAdd(carList.get(3).getSpeedAddNull());
		carList.get(3).setSpeedY(0.025f);
		carList.get(3).setGoDown(false);
		carList.get(4).setSpeedAdd(carList.get(4).getSpeedAddNull());
		carList.get(4).setSpeedY(0.025f);
		carList.get(4).setGoDown(false);
	}

	/**
	 * Same as pattern11 with the Y values of cars 3 and 4 swapped.
	 */
	public void pattern12() {
		carList.get(3).setPosition(new Vector2D(-100, 370));
		carList.get(3).setStartX(2);
		carList.get(3).setNewSpeed(false);
		carList.get(4).setPosition(new Vector2D(-100, 320));
		carList.get(4).setStartX(3);
		carList.get(4).setNewSpeed(false);
		carList.get(3).setSpeedAdd(carList.get(3).getSpeedAddNull());
		carList.get(3).setSpeedY(0.025f);
		carList.get(3).setGoDown(false);
		carList.get(4).setSpeedAdd(carList.get(4).getSpeedAddNull());
		carList.get(4).setSpeedY(0.025f);
		carList.get(4).setGoDown(false);
	}

	/**
	 * varY is an int widened to double.
	 */
	public double getVarY() {
		return varY;
	}

	public void setVarY(int varY) {
		this.varY = varY;
	}

	/**
	 * While crash is true, spawn skips all normal and small spawning.
	 */
	public void setCrash(boolean b) {
		crash = b;
	}

	public boolean getCrash() {
		return crash;
	}
}
