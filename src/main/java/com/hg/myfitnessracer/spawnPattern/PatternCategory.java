/*
 * Groups nine PatternType sets by difficulty (easy, medium, hard) and by road situation: one plain
 * set per difficulty, one for roadwork at the left side and one for roadwork at the right side.
 * Callers pick a set with a getter and can replace it with the matching setter.
 */
package com.hg.myfitnessracer.spawnPattern;

public class PatternCategory {

	/**
	 * These three sets carry no roadwork suffix, unlike the RwLeft and RwRight sets below.
	 */
	private PatternType easy;
	private PatternType medium;
	private PatternType hard;
	private PatternType easyRwLeft; // pattern if roadwork is at left side
	private PatternType mediumRwLeft;
	private PatternType hardRwLeft;
	private PatternType easyRwRight; // pattern if roadwork is at right side
	private PatternType mediumRwRight;
	private PatternType hardRwRight;

	// empty constructor
	public PatternCategory() {
		// Gives each of the nine slots its own new, empty PatternType, so no getter returns null
		// and no two slots share lists.
		setEasy(new PatternType());
		setMedium(new PatternType());
		setHard(new PatternType());
		setEasyRwLeft(new PatternType());
		setMediumRwLeft(new PatternType());
		setHardRwLeft(new PatternType());
		setEasyRwRight(new PatternType());
		setMediumRwRight(new PatternType());
		setHardRwRight(new PatternType());
	}

	/**
	 * Arguments are stored as passed, in parameter order; a null argument leaves that slot null,
	 * and passing one PatternType for several slots makes them share it.
	 */
	public PatternCategory(PatternType easy, PatternType medium,
			PatternType hard, PatternType easyRwLeft,
			PatternType mediumRwLeft, PatternType hardRwLeft, PatternType easyRwRight, PatternType mediumRwRight, PatternType hardRwRight) {
		setEasy(easy);
		setMedium(medium);
		setHard(hard);
		setEasyRwLeft(easyRwLeft);
		setMediumRwLeft(mediumRwLeft);
		setHardRwLeft(hardRwLeft);
		setEasyRwRight(easyRwRight);
		setMediumRwRight(mediumRwRight);
		setHardRwRight(hardRwRight);
	}

	public PatternType getEasy() {
		return easy;
	}

	public void setEasy(PatternType easy) {
		this.easy = easy;
	}

	public PatternType getMedium() {
		return medium;
	}

	public void setMedium(PatternType medium) {
		this.medium = medium;
	}

	public PatternType getHard() {
		return hard;
	}

	public void setHard(PatternType hard) {
		this.hard = hard;
	}

	public PatternType getEasyRwLeft() {
		return easyRwLeft;
	}

	public void setEasyRwLeft(PatternType easyRwLeft) {
		this.easyRwLeft = easyRwLeft;
	}

	public PatternType getMediumRwLeft() {
		return mediumRwLeft;
	}

	public void setMediumRwLeft(PatternType mediumRwLeft) {
		this.mediumRwLeft = mediumRwLeft;
	}

	public PatternType getHardRwLeft() {
		return hardRwLeft;
	}

	public void setHardRwLeft(PatternType hardRwLeft) {
		this.hardRwLeft = hardRwLeft;
	}

	public PatternType getEasyRwRight() {
		return easyRwRight;
	}

	public void setEasyRwRight(PatternType easyRwRight) {
		this.easyRwRight = easyRwRight;
	}

	public PatternType getMediumRwRight() {
		return mediumRwRight;
	}

	public void setMediumRwRight(PatternType mediumRwRight) {
		this.mediumRwRight = mediumRwRight;
	}

	public PatternType getHardRwRight() {
		return hardRwRight;
	}

	public void setHardRwRight(PatternType hardRwRight) {
		this.hardRwRight = hardRwRight;
	}

}
