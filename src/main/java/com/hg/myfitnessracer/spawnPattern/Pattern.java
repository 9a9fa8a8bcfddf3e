/*
 * Holds one spawn pattern for cars: three lists of start positions, start lanes and start speeds,
 * plus flags for whether the pattern uses the new speed mechanic and whether it goes down. It is a
 * plain holder with getters and setters and no checks on what is stored.
 */
package com.hg.myfitnessracer.spawnPattern;

import java.util.ArrayList;

public class Pattern {
	// contains three array lists each one with important values for cars
	private ArrayList<Integer> startPosition;
	private ArrayList<Integer> startLane;
	private ArrayList<Float> startSpeed;
	// boolean to store if this pattern uses the new speed mechanic in the game
	private boolean newSpeed;
	private boolean goDown;
	private int size;
	// empty constructor
	public Pattern() {
		newSpeed = false;
		goDown = false;
		size = 0;
		startPosition = new ArrayList<Integer>();
		startLane = new ArrayList<Integer>();
		startSpeed = new ArrayList<Float>();
	}

	/**
	 * Keeps the given lists themselves rather than copies, so later changes made through the
	 * caller's references show up here; both flags start false and size starts at 0.
	 */
	public Pattern(ArrayList<Integer> startPosition, ArrayList<Integer> startLane,
			ArrayList<Float> startSpeed) {
		newSpeed = false;
		goDown = false;
		size = 0;
		setStartPosition(startPosition);
		setStartLane(startLane);
		setStartSpeed(startSpeed);
	}

	public ArrayList<Integer> getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(ArrayList<Integer> startPosition) {
		this.startPosition = startPosition;
	}

	public ArrayList<Integer> getStartLane() {
		return startLane;
	}

	public void setStartLane(ArrayList<Integer> startLane) {
		this.startLane = startLane;
	}

	public ArrayList<Float> getStartSpeed() {
		return startSpeed;
	}

	public void setStartSpeed(ArrayList<Float> startSpeed) {
		this.startSpeed = startSpeed;
	}

	public boolean isNewSpeed() {
		return newSpeed;
	}

	public void setNewSpeed(boolean newSpeed) {
		this.newSpeed = newSpeed;
	}

	public boolean isGoDown() {
		return goDown;
	}

	public void setGoDown(boolean goDown) {
		this.goDown = goDown;
	}

}
