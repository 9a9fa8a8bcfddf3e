package com.hg.myfitnessracer.framework;

import com.hg.myfitnessracer.helper.Vector2D;

/**
 * The base of every positioned object. The position is the live vector the entity is given, so
 * spawners move an entity through getPosition().
 */
public abstract class Entity implements Drawable {
	private Vector2D position;

	public Entity(Vector2D position) {
		this.position = position;
	}

	public Vector2D getPosition() {
		return position;
	}

	public void setPosition(Vector2D position) {
		this.position = position;
	}

	public int getIntPosY() {
		return (int) getPosition().getY();
	}
}
