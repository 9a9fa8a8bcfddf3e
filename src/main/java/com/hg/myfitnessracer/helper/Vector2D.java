package com.hg.myfitnessracer.helper;

/**
 * A mutable two-dimensional float vector, used for positions, scales and offsets.
 */
public class Vector2D {
	private float x;
	private float y;

	public Vector2D() {
		this(0, 0);
	}

	public Vector2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(Vector2D other) {
		set(other.getX(), other.getY());
	}

	/**
	 * Adds in place and returns this vector.
	 */
	public Vector2D add(float x, float y) {
		this.x += x;
		this.y += y;
		return this;
	}

	/**
	 * Adds in place and returns this vector.
	 */
	public Vector2D add(Vector2D other) {
		return add(other.getX(), other.getY());
	}

	public Vector2D copy() {
		return new Vector2D(x, y);
	}
}
