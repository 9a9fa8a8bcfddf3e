package com.hg.myfitnessracer.spawnPattern;

import java.util.ArrayList;

/**
 * Sorts Patterns into three lists: normal, small and up (hill).
 */
public class PatternType {
	private ArrayList<Pattern> normal;
	private ArrayList<Pattern> small;
	private ArrayList<Pattern> up;

	/**
	 * PatternType class stores Patterns into lists for differentiating between 
	 * different types of patterns that can occur
	 * @param normal normal pattern
	 * @param small small pattern
	 * @param up pattern with a hill (up)
	 */
	public PatternType(ArrayList<Pattern> normal, ArrayList<Pattern> small,
			ArrayList<Pattern> up) {
		// Lists are kept by reference and are not checked for null.
		this.normal = normal;
		this.small = small;
		this.up = up;
	}
	
	/**
	 * empty constructor
	 */
	public PatternType() {
		// Fresh empty lists, so the getters never return null after this constructor.
		normal = new ArrayList<Pattern>();
		small = new ArrayList<Pattern>();
		up = new ArrayList<Pattern>();
	}

	public ArrayList<Pattern> getNormal() {
		return normal;
	}

	public void setNormal(ArrayList<Pattern> normal) {
		this.normal = normal;
	}

	public ArrayList<Pattern> getSmall() {
		return small;
	}

	public void setSmall(ArrayList<Pattern> small) {
		this.small = small;
	}

	public ArrayList<Pattern> getUp() {
		return up;
	}

	public void setUp(ArrayList<Pattern> up) {
		this.up = up;
	}
}
