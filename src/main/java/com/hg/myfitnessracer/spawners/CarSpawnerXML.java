/*
 * Chooses waves of cars from patterns parsed out of XML and writes their start positions, lanes,
 * speeds and colours into a car list it shares with the caller. The list is split in two: the
 * scans and normal waves use the front cars (every car but the last four), while small and up
 * waves write from index 4 onward. Each spawn method handles one difficulty and road-work pattern
 * set and is meant to be called repeatedly with a readiness flag. The fields goDown, alive and
 * smallPattern persist between calls and decide what the next call may place. A crash flag set
 * from outside stops new normal, small and up waves, and checkRWDisabled reports which edge lanes
 * alive cars occupy.
 */
package com.hg.myfitnessracer.spawners;

import android.content.Context;

import com.hg.myfitnessracer.helper.Vector2D;
import com.hg.myfitnessracer.objects.Car;
import com.hg.myfitnessracer.spawnPattern.PatternCategory;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps no timer of its own; whether a wave appears depends only on the spawnReady argument, the
 * crash flag and the current positions and flags of the cars in the shared list.
 */
public class CarSpawnerXML {

	// variables

	private boolean goDown = true; // are all cars going down?
	/**
	 * Written only through setCrash; while it is true, each spawn method skips the alive and
	 * direction scans and clears smallPattern instead.
	 */
	private boolean crash = false; // car crashed?
	/**
	 * Recomputed only on calls made while not crashed, so during a crash it keeps the value from
	 * the last scan.
	 */
	private boolean alive = false; // are any cars alive?
	/**
	 * Redrawn at the start of every spawn call, even when spawnReady is false, so its value
	 * matters only within one call.
	 */
	private int patternNumber = 0; // pattern number for normal patterns
	/**
	 * Shared by the small and up waves; each branch draws it afresh just before it reads a pattern
	 * with it.
	 */
	private int smallUpPatternNumber = 0; // pattern number for small and up patterns
	/**
	 * Once set, it blocks further small waves for as long as car 4's drawY stays within 150 to 320
	 * inclusive and no crash is seen.
	 */
	private boolean smallPattern = false; // small pattern is active?
	/**
	 * Holds the last result of checkRWDisabled unless setRoadWorkDisabled overwrote it; the spawn
	 * methods themselves never read it.
	 */
	private int roadWorkDisabled = 0; // lanes blocked for road work (0, 1, 4 or 5)
	private boolean newPattern = false;

	/**
	 * The same list object the constructor received, so every position, lane, speed and colour
	 * written here is seen directly by the caller that passed it.
	 */
	private ArrayList<Car> carList;
	/**
	 * Left null if parsing throws in the constructor; every spawn method and initSpawn dereference
	 * it, so they rely on a successful parse.
	 */
	private PatternCategory patternCategory;
	/**
	 * Used only in the constructor to produce patternCategory.
	 */
	private XMLPatternLoader loader;

	/**
	 * Parses all pattern sets once, at construction, rather than on each spawn call.
	 */
	public CarSpawnerXML(Context context, ArrayList<Car> CarList) {

		// Stores the reference, not a copy, so spawning mutates the caller's cars in place.
		this.carList = CarList;

		try {
			// Loader creation and parsing share one try block: if either throws, the exception is
			// printed and not rethrown, and construction still completes.
			this.loader = new XMLPatternLoader(context);
			this.patternCategory = loader.parseXML();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * One spawn step for the easy set. With spawnReady false only patternNumber changes.
	 * Otherwise, when not crashed, it scans the front cars, places a normal wave into them if all
	 * are dead and heading down, and may lay a small wave into the rear cars; after that an up
	 * wave goes into the rear cars when the front cars are dead, at least one is not heading down
	 * and cars 4 and 5 are dead.
	 */
	public void spawnEasy(boolean spawnReady) {
		// Picks an index from 0 to size − 1: with five patterns and Math.random() returning 0.87,
		// 0.87 × 5 = 4.35 truncates to 4. An empty list yields 0, so the list needs at least one
		// pattern whenever the normal branch runs.
		patternNumber = (int) (Math.random() * patternCategory.getEasy()
				.getNormal().size());
		if (spawnReady) {
			// Set before the scans; on a crash the scans are skipped, so goDown stays true and the
			// up-wave test below cannot pass.
			goDown = true;
			// no crash
			if (!isCrash()) {
				// check if any cars alive
				alive = false;

				// Covers every car except the last four (indices 0 to 3 when the list holds eight
				// cars), the same front cars normal waves write to; one alive car is enough to set
				// alive.
				for (int i = 0; i < carList.size() - 4; i++) {
					if (carList.get(i).isAlive())
						alive = true;
				}
				// goDown ends true only if every front car reports going down; a single car whose
				// getGoDown() is false clears it and lets the up-wave branch be tried.
				for (int i = 0; i < carList.size() - 4; i++) {
					if (carList.get(i).getGoDown() == false)
						goDown = false;
				}

				// normal pattern
				if (!alive && goDown
						&& (carList.get(4).getPosition().getY() > 200 || carList
								.get(4).getPosition().getY() < 160)) {
					// Runs only when no front car is alive, all go down and car 4's Y lies outside
					// 160 to 200 inclusive (Y 180 blocks it, Y 150 or 210 allows it). Car i takes
					// entry i of the pattern's parallel lists, so startLane and startSpeed must be
					// at least as long as startPosition and the car list must hold that many cars.
					for (int i = 0; i < patternCategory.getEasy()
							.getNormal().get(patternNumber)
							.getStartPosition().size(); i++) {

						// The x coordinate is fixed at 160 and only Y comes from the pattern; the
						// lane travels separately through setStartX.
						carList.get(i).setPosition(
								new Vector2D(160, patternCategory
										.getEasy().getNormal()
										.get(patternNumber).getStartPosition()
										.get(i)));
						// Lane value taken straight from the pattern; checkRWDisabled later treats
						// lanes 1 and 4 as the road-work lanes.
						carList.get(i).setStartX(patternCategory
								.getEasy().getNormal().get(patternNumber)
								.getStartLane().get(i));
						carList.get(i).setSpeedY(patternCategory
								.getEasy().getNormal().get(patternNumber)
								.getStartSpeed().get(i));
						// Clears any pending speed change, and the next line restores speedAdd to
						// the car's getSpeedAddNull() value, so a reused car does not carry
						// adjustments over from its previous wave.
						carList.get(i).setNewSpeed(false);

						carList.get(i).setSpeedAdd(carList.get(i).getSpeedAddNull());
						// Math.random() × 3 + 1 truncated gives 1, 2 or 3: 0.0 gives 1, 0.5 gives
						// 2.5 → 2, 0.999 gives 3.997 → 3.
						carList.get(i).setColor(
								(int) (((Math.random() * 3.0) + 1.0)));

					}
				}

				// small pattern
				if (carList.get(4).getDrawY() > 320
						|| carList.get(4).getDrawY() < 150) {
					// Re-arms the small wave whenever car 4's drawY is below 150 or above 320 (for
					// example 140 or 330); inside that band smallPattern keeps its previous value.
					smallPattern = false;
				}
				// A small wave is tried only once car 0's drawY is past 200 and the small wave is
				// armed.
				if (carList.get(0).getDrawY() > 200 && smallPattern == false) {
					smallUpPatternNumber = (int) (Math.random() * patternCategory
							.getEasy().getSmall().size());
					// Set even when the placement below is skipped because car 4 or 5 still
					// carries a live small wave, so the next try waits for the re-arm above.
					smallPattern = true;
					// Both rear cars 4 and 5 must report no live small pattern before either is
					// overwritten.
					if (!(carList.get(4).isSmallPatternAlive() || carList
							.get(5).isSmallPatternAlive())) {

						for (int i = 0; i < patternCategory
								.getEasy().getSmall().get(smallUpPatternNumber)
								.getStartPosition().size(); i++) {

							// Small-wave entry i goes to list index i + 4, so a two-entry small
							// pattern fills cars 4 and 5; x is again fixed at 160.
							carList.get(i + 4).setPosition(
									new Vector2D(160, patternCategory
											.getEasy().getSmall()
											.get(smallUpPatternNumber)
											.getStartPosition().get(i)));
							carList.get(i + 4).setStartX(patternCategory
									.getEasy().getSmall().get(smallUpPatternNumber)
									.getStartLane().get(i));
							carList.get(i + 4).setSpeedY(patternCategory
									.getEasy().getSmall().get(smallUpPatternNumber)
									.getStartSpeed().get(i));
							carList.get(i + 4).setNewSpeed(false);

							carList.get(i + 4).setSpeedAdd(
									carList.get(i + 4).getSpeedAddNull());
							carList.get(i + 4).setColor(
									(int) (((Math.random() * 3.0) + 1.0)));
						}
					}
				}
			} // end no crash

			else {
				// On a crash the small wave is re-armed so a later non-crash call can try it
				// again.
				smallPattern = false;
			}

			// up pattern
			if (!alive
					&& !goDown
					&& (!carList.get(4).isAlive() && !carList.get(5).isAlive())) {

				// Reached only when no front car is alive (as of the last non-crash scan), at
				// least one front car is not going down and cars 4 and 5 are dead; the easy up
				// list must then hold at least one pattern.
				smallUpPatternNumber = (int) (Math.random() * patternCategory.getEasy()
						.getUp().size());

				for (int i = 0; i < patternCategory.getEasy().getUp()
						.get(smallUpPatternNumber).getStartPosition().size(); i++) {
					// Up-wave cars start at x −100 rather than 160, with Y from the pattern and
					// the same i + 4 indexing as small waves.
					carList.get(i + 4).setPosition(
							new Vector2D(-100, patternCategory
									.getEasy().getUp().get(smallUpPatternNumber)
									.getStartPosition().get(i)));
					carList.get(i + 4).setStartX(patternCategory.getEasy()
							.getUp().get(smallUpPatternNumber).getStartLane().get(i));

					carList.get(i + 4).setNewSpeed(false);
					carList.get(i + 4).setSpeedAdd(carList.get(i+4).getSpeedAddNull());
					carList.get(i + 4).setSpeedY(patternCategory.getEasy()
							.getUp().get(smallUpPatternNumber).getStartSpeed().get(i));
					// Marks each placed rear car as not going down, the flag getGoDown() reports.
					carList.get(i + 4).setGoDown(false);
					carList.get(i + 4).setColor(
							(int) (((Math.random() * 3.0) + 1.0)));
				}
			} // end up pattern
		}
		
	}

	/**
	 * Same steps and guards as spawnEasy, but every wave comes from the medium set; small and up
	 * waves again check only cars 4 and 5.
	 */
	public void spawnMedium(boolean spawnReady) {
		// Drawn from the medium normal list on every call, so that list needs at least one pattern
		// whenever a normal wave is placed.
		patternNumber = (int) (Math.random() * patternCategory.getMedium()
				.getNormal().size());

		if (spawnReady) {

			// As in spawnEasy, forcing this true means a crash leaves the up-wave test false.
			goDown = true;

			// no crash
			if (!isCrash()) {
				// check if any cars alive
				alive = false;
				// Scans every car except the last four for any that is alive.
				for (int i = 0; i < carList.size() - 4; i++) {
					if (carList.get(i).isAlive())
						alive = true;
				}
				for (int i = 0; i < carList.size() - 4; i++) {
					if (carList.get(i).getGoDown() == false)
						goDown = false;
				}

				// normal pattern
				if (!alive && goDown
						&& (carList.get(4).getPosition().getY() > 200 || carList
								.get(4).getPosition().getY() < 160)) {
					// Placed only when the front cars are dead, all go down and car 4's Y is
					// outside 160 to 200; entry i of each medium pattern list goes to car i.
					for (int i = 0; i < patternCategory.getMedium()
							.getNormal().get(patternNumber)
							.getStartPosition().size(); i++) {

						carList.get(i).setPosition(
								new Vector2D(160, patternCategory
										.getMedium().getNormal()
										.get(patternNumber).getStartPosition()
										.get(i)));
						carList.get(i).setStartX(patternCategory
								.getMedium().getNormal().get(patternNumber)
								.getStartLane().get(i));
						carList.get(i).setSpeedY(patternCategory
								.getMedium().getNormal().get(patternNumber)
								.getStartSpeed().get(i));
						carList.get(i).setNewSpeed(false);

						carList.get(i).setSpeedAdd(carList.get(i).getSpeedAddNull());
						carList.get(i).setColor(
								(int) (((Math.random() * 3.0) + 1.0)));

					}
				}

				// small pattern
				if (carList.get(4).getDrawY() > 320
						|| carList.get(4).getDrawY() < 150) {
					smallPattern = false;
				}

				// Tried once car 0's drawY exceeds 200 while the small wave is armed; placement
				// then also needs cars 4 and 5 free of live small patterns.
				if (carList.get(0).getDrawY() > 200 && smallPattern == false) {
					smallUpPatternNumber = (int) (Math.random() * patternCategory
							.getMedium().getSmall().size());
					smallPattern = true;

					if (!(carList.get(4).isSmallPatternAlive() || carList
							.get(5).isSmallPatternAlive())) {

						for (int i = 0; i < patternCategory
								.getMedium().getSmall().get(smallUpPatternNumber)
								.getStartPosition().size(); i++) {

							carList.get(i + 4).setPosition(
									new Vector2D(160, patternCategory
											.getMedium().getSmall()
											.get(smallUpPatternNumber)
											.getStartPosition().get(i)));
							carList.get(i + 4).setStartX(patternCategory
									.getMedium().getSmall().get(smallUpPatternNumber)
									.getStartLane().get(i));
							carList.get(i + 4).setSpeedY(patternCategory
									.getMedium().getSmall().get(smallUpPatternNumber)
									.getStartSpeed().get(i));
							carList.get(i + 4).setNewSpeed(false);

							carList.get(i + 4).setSpeedAdd(
									carList.get(i + 4).getSpeedAddNull());

							carList.get(i + 4).setColor(
									(int) (((Math.random() * 3.0) + 1.0)));

						}
					}
				}
			} // end no crash

			else {
				// A crash re-arms the small wave.
				smallPattern = false;
			}

			// up pattern
			if (!alive
					&& !goDown
					&& (!carList.get(4).isAlive() && !carList.get(5).isAlive())) {

				// A fresh index into the medium up list, reached only under the same up-wave guard
				// as spawnEasy.
				smallUpPatternNumber = (int) (Math.random() * patternCategory
						.getMedium().getUp().size());

				for (int i = 0; i < patternCategory.getMedium().getUp()
						.get(smallUpPatternNumber).getStartPosition().size(); i++) {

					// Up-wave cars start at x −100 from index 4 onward.
					carList.get(i + 4).setPosition(
							new Vector2D(-100, patternCategory
									.getMedium().getUp().get(smallUpPatternNumber)
									.getStartPosition().get(i)));
					carList.get(i + 4).setStartX(patternCategory
							.getMedium().getUp().get(smallUpPatternNumber)
							.getStartLane().get(i));

					carList.get(i + 4).setNewSpeed(false);
					carList.get(i + 4).setSpeedAdd(
							carList.get(i + 4).getSpeedAddNull());
					carList.get(i + 4).setSpeedY(patternCategory
							.getMedium().getUp().get(smallUpPatternNumber)
							.getStartSpeed().get(i));
					carList.get(i + 4).setGoDown(false);
					carList.get(i + 4).setColor(
							(int) (((Math.random() * 3.0) + 1.0)));

				}
			} // end up pattern
		}

	}

	/**
	 * Same steps as spawnEasy with the hard set, except that three rear cars, 4, 5 and 6, take
	 * part in the small-wave check and the up-wave guard.
	 */
	public void spawnHard(boolean spawnReady) {
		// Index into the hard normal list, redrawn on every call.
		patternNumber = (int) (Math.random() * patternCategory.getHard()
				.getNormal().size());

		if (spawnReady) {

			// Forced true so that on a crash the up-wave test below fails.
			goDown = true;
			// no crash
			if (!isCrash()) {

				// check if any cars alive
				alive = false;
				// Front-car scan over every car except the last four.
				for (int i = 0; i < carList.size() - 4; i++) {
					if (carList.get(i).isAlive())
						alive = true;
				}
				for (int i = 0; i < carList.size() - 4; i++) {
					if (carList.get(i).getGoDown() == false)
						goDown = false;
				}

				// normal pattern
				if (!alive && goDown
						&& (carList.get(4).getPosition().getY() > 200 || carList
								.get(4).getPosition().getY() < 160)) {
					// Entry i of the chosen hard normal pattern goes to car i, with x fixed at
					// 160.
					for (int i = 0; i < patternCategory.getHard()
							.getNormal().get(patternNumber)
							.getStartPosition().size(); i++) {
						carList.get(i).setPosition(
								new Vector2D(160, patternCategory
										.getHard().getNormal()
										.get(patternNumber).getStartPosition()
										.get(i)));
						carList.get(i).setStartX(patternCategory
								.getHard().getNormal().get(patternNumber)
								.getStartLane().get(i));
						carList.get(i).setSpeedY(patternCategory
								.getHard().getNormal().get(patternNumber)
								.getStartSpeed().get(i));
						carList.get(i).setNewSpeed(false);
						carList.get(i).setSpeedAdd(
								carList.get(i).getSpeedAddNull());
						carList.get(i).setColor(
								(int) (((Math.random() * 3.0) + 1.0)));

					}
				}

				// small pattern
				if (carList.get(4).getDrawY() > 320
						|| carList.get(4).getDrawY() < 150) {
					smallPattern = false;
				}

				// Tried once car 0's drawY exceeds 200 while the small wave is armed.
				if (carList.get(0).getDrawY() > 200 && smallPattern == false) {
					smallUpPatternNumber = (int) (Math.random() * patternCategory
							.getHard().getSmall().size());
					smallPattern = true;

					// Checks cars 4, 5 and 6, where the easy and medium variants check two; a
					// small pattern with three entries writes cars 4, 5 and 6.
					if (!(carList.get(5).isSmallPatternAlive() || carList
							.get(6).isSmallPatternAlive() || carList.get(4)
							.isSmallPatternAlive())) {

						for (int i = 0; i < patternCategory
								.getHard().getSmall().get(smallUpPatternNumber)
								.getStartPosition().size(); i++) {

							carList.get(i + 4).setPosition(
									new Vector2D(160, patternCategory
											.getHard().getSmall()
											.get(smallUpPatternNumber)
											.getStartPosition().get(i)));
							carList.get(i + 4).setStartX(patternCategory
									.getHard().getSmall().get(smallUpPatternNumber)
									.getStartLane().get(i));
							carList.get(i + 4).setSpeedY(patternCategory
									.getHard().getSmall().get(smallUpPatternNumber)
									.getStartSpeed().get(i));
							carList.get(i + 4).setNewSpeed(false);

							carList.get(i + 4).setSpeedAdd(
									carList.get(i + 4).getSpeedAddNull());

							carList.get(i + 4).setColor(
									(int) (((Math.random() * 3.0) + 1.0)));

						}
					}
				}
			} // end no crash

			else {
				// A crash re-arms the small wave.
				smallPattern = false;
			}

			// up pattern
			if (!alive
					&& !goDown
					&& (!carList.get(4).isAlive() && !carList.get(5).isAlive() && !carList
							.get(6).isAlive())) {

				// The guard for this branch additionally requires car 6 to be dead before an up
				// wave is drawn from the hard up list.
				smallUpPatternNumber = (int) (Math.random() * patternCategory.getHard()
						.getUp().size());

				for (int i = 0; i < patternCategory.getHard().getUp()
						.get(smallUpPatternNumber).getStartPosition().size(); i++) {
					carList.get(i + 4).setPosition(
							new Vector2D(-100, patternCategory
									.getHard().getUp().get(smallUpPatternNumber)
									.getStartPosition().get(i)));
					carList.get(i + 4).setStartX(patternCategory.getHard()
							.getUp().get(smallUpPatternNumber).getStartLane().get(i));

					carList.get(i + 4).setNewSpeed(false);
					carList.get(i + 4).setSpeedAdd(
							carList.get(i + 4).getSpeedAddNull());
					carList.get(i + 4).setSpeedY(patternCategory.getHard()
							.getUp().get(smallUpPatternNumber).getStartSpeed().get(i));
					// Each placed rear car is marked as not going down.
					carList.get(i + 4).setGoDown(false);
					carList.get(i + 4).setColor(
							(int) (((Math.random() * 3.0) + 1.0)));
				}

			} // end up pattern
		}

	}

	/**
	 * Same steps as spawnEasy, drawing normal, small and up waves from the easy left road-work
	 * set, with cars 4 and 5 as the rear cars checked.
	 */
	public void spawnEasyRwLeft(boolean spawnReady) {
		// Index into the easy left road-work normal list, redrawn on every call.
		patternNumber = (int) (Math.random() * patternCategory
				.getEasyRwLeft().getNormal().size());
		if (spawnReady) {

			// Forced true so a crash keeps the up wave from being placed.
			goDown = true;
			// no crash
			if (!isCrash()) {
				// check if any cars alive
				alive = false;

				// Front-car scan over every car except the last four.
				for (int i = 0; i < carList.size() - 4; i++) {
					if (carList.get(i).isAlive())
						alive = true;
				}
				for (int i = 0; i < carList.size() - 4; i++) {
					if (carList.get(i).getGoDown() == false)
						goDown = false;
				}

				// normal pattern
				if (!alive && goDown
						&& (carList.get(4).getPosition().getY() > 200 || carList
								.get(4).getPosition().getY() < 160)) {
					// Placed only when the front cars are dead, all go down and car 4's Y is
					// outside 160 to 200 inclusive.
					for (int i = 0; i < patternCategory
							.getEasyRwLeft().getNormal().get(patternNumber)
							.getStartPosition().size(); i++) {

						carList.get(i).setPosition(
								new Vector2D(160, patternCategory
										.getEasyRwLeft().getNormal()
										.get(patternNumber).getStartPosition()
										.get(i)));
						carList.get(i).setStartX(patternCategory
								.getEasyRwLeft().getNormal().get(patternNumber)
								.getStartLane().get(i));
						carList.get(i).setSpeedY(patternCategory
								.getEasyRwLeft().getNormal().get(patternNumber)
								.getStartSpeed().get(i));
						carList.get(i).setNewSpeed(false);

						carList.get(i).setSpeedAdd(
								carList.get(i).getSpeedAddNull());
						carList.get(i).setColor(
								(int) (((Math.random() * 3.0) + 1.0)));

					}
				}

				// small pattern
				if (carList.get(4).getDrawY() > 320
						|| carList.get(4).getDrawY() < 150) {
					smallPattern = false;
				}
				// Needs car 0's drawY above 200 and the small wave armed; smallPattern is set
				// before the busy check below.
				if (carList.get(0).getDrawY() > 200 && smallPattern == false) {
					smallUpPatternNumber = (int) (Math.random() * patternCategory
							.getEasyRwLeft().getSmall().size());
					smallPattern = true;
					if (!(carList.get(4).isSmallPatternAlive() || carList
							.get(5).isSmallPatternAlive())) {

						for (int i = 0; i < patternCategory
								.getEasyRwLeft().getSmall().get(smallUpPatternNumber)
								.getStartPosition().size(); i++) {

							carList.get(i + 4).setPosition(
									new Vector2D(160, patternCategory
											.getEasyRwLeft().getSmall()
											.get(smallUpPatternNumber)
											.getStartPosition().get(i)));
							carList.get(i + 4).setStartX(patternCategory
									.getEasyRwLeft().getSmall()
									.get(smallUpPatternNumber).getStartLane().get(i));
							carList.get(i + 4).setSpeedY(patternCategory
									.getEasyRwLeft().getSmall()
									.get(smallUpPatternNumber).getStartSpeed().get(i));
							carList.get(i + 4).setNewSpeed(false);

							carList.get(i + 4).setSpeedAdd(
									carList.get(i + 4).getSpeedAddNull());
							carList.get(i + 4).setColor(
									(int) (((Math.random() * 3.0) + 1.0)));
						}
					}
				}
			} // end no crash

			else {

				// A crash re-arms the small wave.
				smallPattern = false;
			}

			// up pattern
			if (!alive
					&& !goDown
					&& (!carList.get(4).isAlive() && !carList.get(5).isAlive())) {

				// Up wave from the easy left road-work set, reached only when the front cars are
				// dead, one is not going down and cars 4 and 5 are dead.
				smallUpPatternNumber = (int) (Math.random() * patternCategory
						.getEasyRwLeft().getUp().size());

				for (int i = 0; i < patternCategory.getEasyRwLeft().getUp()
						.get(smallUpPatternNumber).getStartPosition().size(); i++) {
					carList.get(i + 4).setPosition(
							new Vector2D(-100, patternCategory
									.getEasyRwLeft().getUp()
									.get(smallUpPatternNumber).getStartPosition()
									.get(i)));
					carList.get(i + 4).setStartX(patternCategory
							.getEasyRwLeft().getUp().get(smallUpPatternNumber)
							.getStartLane().get(i));

					carList.get(i + 4).setNewSpeed(false);
					carList.get(i + 4).setSpeedAdd(
							carList.get(i + 4).getSpeedAddNull());
					carList.get(i + 4).setSpeedY(patternCategory
							.getEasyRwLeft().getUp().get(smallUpPatternNumber)
							.getStartSpeed().get(i));
					// Each placed rear car is marked as not going down.
					carList.get(i + 4).setGoDown(false);
					carList.get(i + 4).setColor(
							(int) (((Math.random() * 3.0) + 1.0)));
				}

			} // end up pattern
		}
	}

	/**
	 * Same steps as spawnEasy, using the medium left road-work set and checking cars 4 and 5.
	 */
	public void spawnMediumRwLeft(boolean spawnReady) {
		// Index into the medium left road-work normal list, redrawn on every call.
		patternNumber = (int) (Math.random() * patternCategory
				.getMediumRwLeft().getNormal().size());
		if (spawnReady) {

			// Forced true so a crash keeps the up wave from being placed.
			goDown = true;
			// no crash
			if (!isCrash()) {
				// check if any cars alive
				alive = false;

				// Front-car scan over every car except the last four.
				for (int i = 0; i < carList.size() - 4; i++) {
					if (carList.get(i).isAlive())
						alive = true;
				}
				for (int i = 0; i < carList.size() - 4; i++) {
					if (carList.get(i).getGoDown() == false)
						goDown = false;
				}

				// normal pattern
				if (!alive && goDown
						&& (carList.get(4).getPosition().getY() > 200 || carList
								.get(4).getPosition().getY() < 160)) {
					// Entry i of the chosen pattern goes to car i, with x fixed at 160.
					for (int i = 0; i < patternCategory
							.getMediumRwLeft().getNormal().get(patternNumber)
							.getStartPosition().size(); i++) {

						carList.get(i).setPosition(
								new Vector2D(160, patternCategory
										.getMediumRwLeft().getNormal()
										.get(patternNumber).getStartPosition()
										.get(i)));
						carList.get(i).setStartX(patternCategory
								.getMediumRwLeft().getNormal()
								.get(patternNumber).getStartLane().get(i));
						carList.get(i).setSpeedY(patternCategory
								.getMediumRwLeft().getNormal()
								.get(patternNumber).getStartSpeed().get(i));
						carList.get(i).setNewSpeed(false);

						carList.get(i).setSpeedAdd(
								carList.get(i).getSpeedAddNull());
						carList.get(i).setColor(
								(int) (((Math.random() * 3.0) + 1.0)));

					}
				}

				// small pattern
				if (carList.get(4).getDrawY() > 320
						|| carList.get(4).getDrawY() < 150) {
					smallPattern = false;
				}
				// Tried once car 0's drawY exceeds 200 while the small wave is armed.
				if (carList.get(0).getDrawY() > 200 && smallPattern == false) {
					smallUpPatternNumber = (int) (Math.random() * patternCategory
							.getMediumRwLeft().getSmall().size());
					smallPattern = true;
					// Cars 4 and 5 must both be free of live small patterns before being
					// overwritten.
					if (!(carList.get(4).isSmallPatternAlive() || carList
							.get(5).isSmallPatternAlive())) {

						for (int i = 0; i < patternCategory
								.getMediumRwLeft().getSmall()
								.get(smallUpPatternNumber).getStartPosition().size(); i++) {

							carList.get(i + 4)
									.setPosition(
											new Vector2D(
													160,
													patternCategory
															.getMediumRwLeft()
															.getSmall()
															.get(smallUpPatternNumber)
															.getStartPosition()
															.get(i)));
							carList.get(i + 4).setStartX(patternCategory
									.getMediumRwLeft().getSmall()
									.get(smallUpPatternNumber).getStartLane().get(i));
							carList.get(i + 4).setSpeedY(patternCategory
									.getMediumRwLeft().getSmall()
									.get(smallUpPatternNumber).getStartSpeed().get(i));
							carList.get(i + 4).setNewSpeed(false);

							carList.get(i + 4).setSpeedAdd(
									carList.get(i + 4).getSpeedAddNull());

							carList.get(i + 4).setColor(
									(int) (((Math.random() * 3.0) + 1.0)));
						}
					}
				}
			} // end no crash

			else {

				// A crash re-arms the small wave.
				smallPattern = false;
			}

			// up pattern
			if (!alive
					&& !goDown
					&& (!carList.get(4).isAlive() && !carList.get(5).isAlive())) {

				// Up-wave index into the medium left road-work up list.
				smallUpPatternNumber = (int) (Math.random() * patternCategory
						.getMediumRwLeft().getUp().size());

				for (int i = 0; i < patternCategory
						.getMediumRwLeft().getUp().get(smallUpPatternNumber)
						.getStartPosition().size(); i++) {
					// Up-wave cars start at x −100 from index 4 onward.
					carList.get(i + 4).setPosition(
							new Vector2D(-100, patternCategory
									.getMediumRwLeft().getUp()
									.get(smallUpPatternNumber).getStartPosition()
									.get(i)));
					carList.get(i + 4).setStartX(patternCategory
							.getMediumRwLeft().getUp().get(smallUpPatternNumber)
							.getStartLane().get(i));

					carList.get(i + 4).setNewSpeed(false);
					carList.get(i + 4).setSpeedAdd(
							carList.get(i + 4).getSpeedAddNull());
					carList.get(i + 4).setSpeedY(patternCategory
							.getMediumRwLeft().getUp().get(smallUpPatternNumber)
							.getStartSpeed().get(i));
					carList.get(i + 4).setGoDown(false);
					carList.get(i + 4).setColor(
							(int) (((Math.random() * 3.0) + 1.0)));
				}

			} // end up pattern
		}
	}

	/**
	 * Same steps as spawnHard, using the hard left road-work set, so cars 4, 5 and 6 take part in
	 * the small-wave check and the up-wave guard.
	 */
	public void spawnHardRwLeft(boolean spawnReady) {
		// Index into the hard left road-work normal list, redrawn on every call.
		patternNumber = (int) (Math.random() * patternCategory
				.getHardRwLeft().getNormal().size());

		if (spawnReady) {

			// Forced true so a crash keeps the up wave from being placed.
			goDown = true;
			// no crash
			if (!isCrash()) {

				// check if any cars alive
				alive = false;
				// Front-car scan over every car except the last four.
				for (int i = 0; i < carList.size() - 4; i++) {
					if (carList.get(i).isAlive())
						alive = true;
				}
				for (int i = 0; i < carList.size() - 4; i++) {
					if (carList.get(i).getGoDown() == false)
						goDown = false;
				}

				// normal pattern
				if (!alive && goDown
						&& (carList.get(4).getPosition().getY() > 200 || carList
								.get(4).getPosition().getY() < 160)) {
					// Placed only when the front cars are dead, all go down and car 4's Y is
					// outside 160 to 200 inclusive.
					for (int i = 0; i < patternCategory
							.getHardRwLeft().getNormal().get(patternNumber)
							.getStartPosition().size(); i++) {
						carList.get(i).setPosition(
								new Vector2D(160, patternCategory
										.getHardRwLeft().getNormal()
										.get(patternNumber).getStartPosition()
										.get(i)));
						carList.get(i).setStartX(patternCategory
								.getHardRwLeft().getNormal().get(patternNumber)
								.getStartLane().get(i));
						carList.get(i).setSpeedY(patternCategory
								.getHardRwLeft().getNormal().get(patternNumber)
								.getStartSpeed().get(i));
						carList.get(i).setNewSpeed(false);
						carList.get(i).setSpeedAdd(
								carList.get(i).getSpeedAddNull());
						carList.get(i).setColor(
								(int) (((Math.random() * 3.0) + 1.0)));

					}
				}

				// small pattern
				if (carList.get(4).getDrawY() > 320
						|| carList.get(4).getDrawY() < 150) {
					smallPattern = false;
				}

				// Tried once car 0's drawY exceeds 200 while the small wave is armed.
				if (carList.get(0).getDrawY() > 200 && smallPattern == false) {
					smallUpPatternNumber = (int) (Math.random() * patternCategory
							.getHardRwLeft().getSmall().size());
					smallPattern = true;

					// Three rear cars, 4 to 6, must be free of live small patterns.
					if (!(carList.get(5).isSmallPatternAlive() || carList
							.get(6).isSmallPatternAlive() || carList.get(4)
							.isSmallPatternAlive())) {

						for (int i = 0; i < patternCategory
								.getHardRwLeft().getSmall()
								.get(smallUpPatternNumber).getStartPosition().size(); i++) {

							carList.get(i + 4)
									.setPosition(
											new Vector2D(
													160,
													patternCategory
															.getHardRwLeft()
															.getSmall()
															.get(smallUpPatternNumber)
															.getStartPosition()
															.get(i)));
							carList.get(i + 4).setStartX(patternCategory
									.getHardRwLeft().getSmall()
									.get(smallUpPatternNumber).getStartLane().get(i));
							carList.get(i + 4).setSpeedY(patternCategory
									.getHardRwLeft().getSmall()
									.get(smallUpPatternNumber).getStartSpeed().get(i));
							carList.get(i + 4).setNewSpeed(false);

							carList.get(i + 4).setSpeedAdd(
									carList.get(i + 4).getSpeedAddNull());

							carList.get(i + 4).setColor(
									(int) (((Math.random() * 3.0) + 1.0)));

						}
					}
				}
			} // end no crash

			else {

				// A crash re-arms the small wave.
				smallPattern = false;
			}

			// up pattern
			if (!alive
					&& !goDown
					&& (!carList.get(4).isAlive() && !carList.get(5).isAlive() && !carList
							.get(6).isAlive())) {

				// Up wave drawn only when cars 4, 5 and 6 are all dead, besides the front-car
				// conditions.
				smallUpPatternNumber = (int) (Math.random() * patternCategory
						.getHardRwLeft().getUp().size());
				for (int i = 0; i < patternCategory.getHardRwLeft().getUp()
						.get(smallUpPatternNumber).getStartPosition().size(); i++) {
					carList.get(i + 4).setPosition(
							new Vector2D(-100, patternCategory
									.getHardRwLeft().getUp().get(smallUpPatternNumber)
									.getStartPosition().get(i)));
					carList.get(i + 4).setStartX(patternCategory.getHardRwLeft()
							.getUp().get(smallUpPatternNumber).getStartLane().get(i));

					carList.get(i + 4).setNewSpeed(false);
					carList.get(i + 4).setSpeedAdd(
							carList.get(i + 4).getSpeedAddNull());
					carList.get(i + 4).setSpeedY(patternCategory.getHardRwLeft()
							.getUp().get(smallUpPatternNumber).getStartSpeed().get(i));
					// Each placed rear car is marked as not going down.
					carList.get(i + 4).setGoDown(false);
					carList.get(i + 4).setColor(
							(int) (((Math.random() * 3.0) + 1.0)));
				}

			} // end up pattern
		}
	}

	/**
	 * Same steps as spawnEasy, using the easy right road-work set with cars 4 and 5 as the rear
	 * cars checked.
	 */
	public void spawnEasyRwRight(boolean spawnReady) {
		// Index into the easy right road-work normal list, redrawn on every call.
		patternNumber = (int) (Math.random() * patternCategory
				.getEasyRwRight().getNormal().size());

		if (spawnReady) {

			// Forced true so a crash keeps the up wave from being placed.
			goDown = true;
			// no crash
			if (!isCrash()) {
				// check if any cars alive
				alive = false;

				// Front-car scan over every car except the last four.
				for (int i = 0; i < carList.size() - 4; i++) {
					if (carList.get(i).isAlive())
						alive = true;
				}
				for (int i = 0; i < carList.size() - 4; i++) {
					if (carList.get(i).getGoDown() == false)
						goDown = false;
				}

				// normal pattern
				if (!alive && goDown
						&& (carList.get(4).getPosition().getY() > 200 || carList
								.get(4).getPosition().getY() < 160)) {
					// Entry i of the chosen pattern goes to car i, with x fixed at 160.
					for (int i = 0; i < patternCategory
							.getEasyRwRight().getNormal().get(patternNumber)
							.getStartPosition().size(); i++) {

						carList.get(i).setPosition(
								new Vector2D(160, patternCategory
										.getEasyRwRight().getNormal()
										.get(patternNumber).getStartPosition()
										.get(i)));
						carList.get(i).setStartX(patternCategory
								.getEasyRwRight().getNormal()
								.get(patternNumber).getStartLane().get(i));
						carList.get(i).setSpeedY(patternCategory
								.getEasyRwRight().getNormal()
								.get(patternNumber).getStartSpeed().get(i));
						carList.get(i).setNewSpeed(false);

						carList.get(i).setSpeedAdd(
								carList.get(i).getSpeedAddNull());
						carList.get(i).setColor(
								(int) (((Math.random() * 3.0) + 1.0)));

					}
				}

				// small pattern
				if (carList.get(4).getDrawY() > 320
						|| carList.get(4).getDrawY() < 150) {
					smallPattern = false;
				}
				// Tried once car 0's drawY exceeds 200 while the small wave is armed.
				if (carList.get(0).getDrawY() > 200 && smallPattern == false) {
					smallUpPatternNumber = (int) (Math.random() * patternCategory
							.getEasyRwRight().getSmall().size());
					smallPattern = true;
					// Cars 4 and 5 must both be free of live small patterns.
					if (!(carList.get(4).isSmallPatternAlive() || carList
							.get(5).isSmallPatternAlive())) {

						for (int i = 0; i < patternCategory
								.getEasyRwRight().getSmall()
								.get(smallUpPatternNumber).getStartPosition().size(); i++) {

							carList.get(i + 4)
									.setPosition(
											new Vector2D(
													160,
													patternCategory
															.getEasyRwRight()
															.getSmall()
															.get(smallUpPatternNumber)
															.getStartPosition()
															.get(i)));
							carList.get(i + 4).setStartX(patternCategory
									.getEasyRwRight().getSmall()
									.get(smallUpPatternNumber).getStartLane().get(i));
							carList.get(i + 4).setSpeedY(patternCategory
									.getEasyRwRight().getSmall()
									.get(smallUpPatternNumber).getStartSpeed().get(i));
							carList.get(i + 4).setNewSpeed(false);

							carList.get(i + 4).setSpeedAdd(
									carList.get(i + 4).getSpeedAddNull());
							carList.get(i + 4).setColor(
									(int) (((Math.random() * 3.0) + 1.0)));
						}
					}
				}
			} // end no crash

			else {

				// A crash re-arms the small wave.
				smallPattern = false;
			}

			// up pattern
			if (!alive
					&& !goDown
					&& (!carList.get(4).isAlive() && !carList.get(5).isAlive())) {

				// Up-wave index into the easy right road-work up list.
				smallUpPatternNumber = (int) (Math.random() * patternCategory
						.getEasyRwRight().getUp().size());

				for (int i = 0; i < patternCategory.getEasyRwRight().getUp()
						.get(smallUpPatternNumber).getStartPosition().size(); i++) {
					carList.get(i + 4).setPosition(
							new Vector2D(-100, patternCategory
									.getEasyRwRight().getUp()
									.get(smallUpPatternNumber).getStartPosition()
									.get(i)));
					carList.get(i + 4).setStartX(patternCategory
							.getEasyRwRight().getUp().get(smallUpPatternNumber)
							.getStartLane().get(i));

					carList.get(i + 4).setNewSpeed(false);
					carList.get(i + 4).setSpeedAdd(
							carList.get(i + 4).getSpeedAddNull());
					carList.get(i + 4).setSpeedY(patternCategory
							.getEasyRwRight().getUp().get(smallUpPatternNumber)
							.getStartSpeed().get(i));
					// Each placed rear car is marked as not going down.
					carList.get(i + 4).setGoDown(false);
					carList.get(i + 4).setColor(
							(int) (((Math.random() * 3.0) + 1.0)));
				}

			} // end up pattern
		}
	}

	/**
	 * Same steps as spawnEasy, using the medium right road-work set with cars 4 and 5 as the rear
	 * cars checked.
	 */
	public void spawnMediumRwRight(boolean spawnReady) {
		// Index into the medium right road-work normal list, redrawn on every call.
		patternNumber = (int) (Math.random() * patternCategory
				.getMediumRwRight().getNormal().size());

		if (spawnReady) {

			// Forced true so a crash keeps the up wave from being placed.
			goDown = true;
			// no crash
			if (!isCrash()) {
				// check if any cars alive
				alive = false;

				// Front-car scan over every car except the last four.
				for (int i = 0; i < carList.size() - 4; i++) {
					if (carList.get(i).isAlive())
						alive = true;
				}
				for (int i = 0; i < carList.size() - 4; i++) {
					if (carList.get(i).getGoDown() == false)
						goDown = false;
				}

				// normal pattern
				if (!alive && goDown
						&& (carList.get(4).getPosition().getY() > 200 || carList
								.get(4).getPosition().getY() < 160)) {
					// Placed only when the front cars are dead, all go down and car 4's Y is
					// outside 160 to 200 inclusive.
					for (int i = 0; i < patternCategory
							.getMediumRwRight().getNormal().get(patternNumber)
							.getStartPosition().size(); i++) {

						carList.get(i).setPosition(
								new Vector2D(160, patternCategory
										.getMediumRwRight().getNormal()
										.get(patternNumber).getStartPosition()
										.get(i)));
						carList.get(i).setStartX(patternCategory
								.getMediumRwRight().getNormal()
								.get(patternNumber).getStartLane().get(i));
						carList.get(i).setSpeedY(patternCategory
								.getMediumRwRight().getNormal()
								.get(patternNumber).getStartSpeed().get(i));
						carList.get(i).setNewSpeed(false);

						carList.get(i).setSpeedAdd(
								carList.get(i).getSpeedAddNull());
						carList.get(i).setColor(
								(int) (((Math.random() * 3.0) + 1.0)));

					}
				}

				// small pattern
				if (carList.get(4).getDrawY() > 320
						|| carList.get(4).getDrawY() < 150) {
					smallPattern = false;
				}
				// Tried once car 0's drawY exceeds 200 while the small wave is armed.
				if (carList.get(0).getDrawY() > 200 && smallPattern == false) {
					smallUpPatternNumber = (int) (Math.random() * patternCategory
							.getMediumRwRight().getSmall().size());
					smallPattern = true;
					// Cars 4 and 5 must both be free of live small patterns.
					if (!(carList.get(4).isSmallPatternAlive() || carList
							.get(5).isSmallPatternAlive())) {

						for (int i = 0; i < patternCategory
								.getMediumRwRight().getSmall()
								.get(smallUpPatternNumber).getStartPosition().size(); i++) {

							carList.get(i + 4)
									.setPosition(
											new Vector2D(
													160,
													patternCategory
															.getMediumRwRight()
															.getSmall()
															.get(smallUpPatternNumber)
															.getStartPosition()
															.get(i)));
							carList.get(i + 4).setStartX(patternCategory
									.getMediumRwRight().getSmall()
									.get(smallUpPatternNumber).getStartLane().get(i));
							carList.get(i + 4).setSpeedY(patternCategory
									.getMediumRwRight().getSmall()
									.get(smallUpPatternNumber).getStartSpeed().get(i));
							carList.get(i + 4).setNewSpeed(false);

							carList.get(i + 4).setSpeedAdd(
									carList.get(i + 4).getSpeedAddNull());
							carList.get(i + 4).setColor(
									(int) (((Math.random() * 3.0) + 1.0)));
						}
					}
				}
			} // end no crash

			else {

				// A crash re-arms the small wave.
				smallPattern = false;
			}

			// up pattern
			if (!alive
					&& !goDown
					&& (!carList.get(4).isAlive() && !carList.get(5).isAlive())) {

				// Up-wave index into the medium right road-work up list.
				smallUpPatternNumber = (int) (Math.random() * patternCategory
						.getMediumRwRight().getUp().size());

				for (int i = 0; i < patternCategory
						.getMediumRwRight().getUp().get(smallUpPatternNumber)
						.getStartPosition().size(); i++) {
					carList.get(i + 4).setPosition(
							new Vector2D(-100, patternCategory
									.getMediumRwRight().getUp()
									.get(smallUpPatternNumber).getStartPosition()
									.get(i)));
					carList.get(i + 4).setStartX(patternCategory
							.getMediumRwRight().getUp().get(smallUpPatternNumber)
							.getStartLane().get(i));

					carList.get(i + 4).setNewSpeed(false);
					carList.get(i + 4).setSpeedAdd(
							carList.get(i + 4).getSpeedAddNull());
					carList.get(i + 4).setSpeedY(patternCategory
							.getMediumRwRight().getUp().get(smallUpPatternNumber)
							.getStartSpeed().get(i));
					// Each placed rear car is marked as not going down.
					carList.get(i + 4).setGoDown(false);
					carList.get(i + 4).setColor(
							(int) (((Math.random() * 3.0) + 1.0)));
				}

			} // end up pattern
		}
	}

	/**
	 * Same steps as spawnHard, using the hard right road-work set, so cars 4, 5 and 6 take part in
	 * the small-wave check and the up-wave guard.
	 */
	public void spawnHardRwRight(boolean spawnReady) {
		// Index into the hard right road-work normal list, redrawn on every call.
		patternNumber = (int) (Math.random() * patternCategory
				.getHardRwRight().getNormal().size());

		if (spawnReady) {

			// Forced true so a crash keeps the up wave from being placed.
			goDown = true;
			// no crash
			if (!isCrash()) {

				// check if any cars alive
				alive = false;
				// Front-car scan over every car except the last four.
				for (int i = 0; i < carList.size() - 4; i++) {
					if (carList.get(i).isAlive())
						alive = true;
				}
				for (int i = 0; i < carList.size() - 4; i++) {
					if (carList.get(i).getGoDown() == false)
						goDown = false;
				}

				// normal pattern
				if (!alive && goDown
						&& (carList.get(4).getPosition().getY() > 200 || carList
								.get(4).getPosition().getY() < 160)) {
					// Entry i of the chosen pattern goes to car i, with x fixed at 160.
					for (int i = 0; i < patternCategory
							.getHardRwRight().getNormal().get(patternNumber)
							.getStartPosition().size(); i++) {
						carList.get(i).setPosition(
								new Vector2D(160, patternCategory
										.getHardRwRight().getNormal()
										.get(patternNumber).getStartPosition()
										.get(i)));
						carList.get(i).setStartX(patternCategory
								.getHardRwRight().getNormal()
								.get(patternNumber).getStartLane().get(i));
						carList.get(i).setSpeedY(patternCategory
								.getHardRwRight().getNormal()
								.get(patternNumber).getStartSpeed().get(i));
						carList.get(i).setNewSpeed(false);
						carList.get(i).setSpeedAdd(
								carList.get(i).getSpeedAddNull());
						carList.get(i).setColor(
								(int) (((Math.random() * 3.0) + 1.0)));

					}
				}

				// small pattern
				if (carList.get(4).getDrawY() > 320
						|| carList.get(4).getDrawY() < 150) {
					smallPattern = false;
				}

				// Tried once car 0's drawY exceeds 200 while the small wave is armed.
				if (carList.get(0).getDrawY() > 200 && smallPattern == false) {
					smallUpPatternNumber = (int) (Math.random() * patternCategory
							.getHardRwRight().getSmall().size());
					smallPattern = true;

					// Three rear cars, 4 to 6, must be free of live small patterns.
					if (!(carList.get(5).isSmallPatternAlive() || carList
							.get(6).isSmallPatternAlive() || carList.get(4)
							.isSmallPatternAlive())) {

						for (int i = 0; i < patternCategory
								.getHardRwRight().getSmall()
								.get(smallUpPatternNumber).getStartPosition().size(); i++) {

							carList.get(i + 4)
									.setPosition(
											new Vector2D(
													160,
													patternCategory
															.getHardRwRight()
															.getSmall()
															.get(smallUpPatternNumber)
															.getStartPosition()
															.get(i)));
							carList.get(i + 4).setStartX(patternCategory
									.getHardRwRight().getSmall()
									.get(smallUpPatternNumber).getStartLane().get(i));
							carList.get(i + 4).setSpeedY(patternCategory
									.getHardRwRight().getSmall()
									.get(smallUpPatternNumber).getStartSpeed().get(i));
							carList.get(i + 4).setNewSpeed(false);

							carList.get(i + 4).setSpeedAdd(
									carList.get(i + 4).getSpeedAddNull());

							carList.get(i + 4).setColor(
									(int) (((Math.random() * 3.0) + 1.0)));

						}
					}
				}
			} // end no crash

			else {

				// A crash re-arms the small wave.
				smallPattern = false;
			}

			// up pattern
			if (!alive
					&& !goDown
					&& (!carList.get(4).isAlive() && !carList.get(5).isAlive() && !carList
							.get(6).isAlive())) {

				// Up wave drawn only when cars 4, 5 and 6 are all dead, besides the front-car
				// conditions.
				smallUpPatternNumber = (int) (Math.random() * patternCategory
						.getHardRwRight().getUp().size());
				for (int i = 0; i < patternCategory.getHardRwRight().getUp()
						.get(smallUpPatternNumber).getStartPosition().size(); i++) {
					carList.get(i + 4).setPosition(
							new Vector2D(-100, patternCategory
									.getHardRwRight().getUp()
									.get(smallUpPatternNumber).getStartPosition()
									.get(i)));
					carList.get(i + 4).setStartX(patternCategory
							.getHardRwRight().getUp().get(smallUpPatternNumber)
							.getStartLane().get(i));

					carList.get(i + 4).setNewSpeed(false);
					carList.get(i + 4).setSpeedAdd(
							carList.get(i + 4).getSpeedAddNull());
					carList.get(i + 4).setSpeedY(patternCategory
							.getHardRwRight().getUp().get(smallUpPatternNumber)
							.getStartSpeed().get(i));
					// Each placed rear car is marked as not going down.
					carList.get(i + 4).setGoDown(false);
					carList.get(i + 4).setColor(
							(int) (((Math.random() * 3.0) + 1.0)));
				}

			} // end up pattern
		}
	}

	// spawns cars at the beginning of a run
	public void initSpawn(int pattern) {
		// Places easy normal pattern number pattern into the front cars with no crash, alive or
		// direction check and without touching patternNumber or smallPattern; pattern must be a
		// valid index, 0 to size − 1, into the easy normal list.
		for (int i = 0; i < patternCategory.getEasy().getNormal().get(pattern)
				.getStartPosition().size(); i++) {
			// As in the spawn methods, x is fixed at 160 and Y comes from the pattern.
			carList.get(i).setPosition(
					new Vector2D(160, patternCategory.getEasy()
							.getNormal().get(pattern).getStartPosition().get(i)));
			carList.get(i).setStartX(patternCategory.getEasy().getNormal()
					.get(pattern).getStartLane().get(i));
			carList.get(i).setSpeedY(patternCategory.getEasy().getNormal()
					.get(pattern).getStartSpeed().get(i));
			// Clears any pending speed change and resets speedAdd to the car's base value before
			// the run starts.
			carList.get(i).setNewSpeed(false);
			carList.get(i).setSpeedAdd(carList.get(i).getSpeedAddNull());

			// Colour 1, 2 or 3, drawn as in the spawn methods.
			carList.get(i).setColor((int) (((Math.random() * 3.0) + 1.0)));
		}
	}

	// returns which lanes are blocked by alive cars:
	// 0 none, 1 left lane, 4 right lane, 5 both lanes
	public int checkRWDisabled() {
		// Reset on every call, so the result reflects only the cars alive right now.
		roadWorkDisabled = 0;
		// Scans the whole list, front and rear cars alike; alive cars in lanes other than 1 and 4
		// leave the value unchanged. Trace: an alive car in lane 4 gives 4, then one in lane 1
		// sees 4 and gives 5; once 5 it stays 5, and two cars in lane 1 give 1.
		for (int i = 0; i < carList.size(); i++) {
			// if that car is alive
			if (carList.get(i).isAlive()) {

				// if the car is in left lane
				if (carList.get(i).getStartX() == 1) {
					// and if the right lane was already blocked
					if (roadWorkDisabled == 4 || roadWorkDisabled == 5)
						// both lanes blocked
						roadWorkDisabled = 5;
					else
						roadWorkDisabled = 1; // left lane disabled
				}

				// if car is in right lane
				else if (carList.get(i).getStartX() == 4) {
					// and if the left lane was already blocked
					if (roadWorkDisabled == 1 || roadWorkDisabled == 5)
						// both lanes blocked
						roadWorkDisabled = 5;
					else
						roadWorkDisabled = 4; // right lane disabled
				}
			}
		}
		// The result is also kept in roadWorkDisabled, where getRoadWorkDisabled can read it
		// later.
		return roadWorkDisabled;
	}

	// getter, setter methods

	public boolean isCrash() {
		// Read at the start of every spawn step to choose between the scan-and-place path and the
		// crash path.
		return crash;
	}

	public void setCrash(boolean crash) {
		// Takes effect on the next spawn call; while true, normal, small and up waves are all
		// skipped and the small wave is re-armed.
		this.crash = crash;
	}

	public int getRoadWorkDisabled() {
		// Returns the value from the last checkRWDisabled call or setter, without rescanning the
		// cars.
		return roadWorkDisabled;
	}

	public void setRoadWorkDisabled(int roadWorkDisabled) {
		// The next checkRWDisabled call overwrites whatever is set here.
		this.roadWorkDisabled = roadWorkDisabled;
	}

}
