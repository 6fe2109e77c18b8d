/*
 * Mutable 2D float vector with the dot product and in-place normalisation the collision test uses.
 */
package com.velbedor.PandaHeroes.utils.collision;

public class Vector {

	public float x;
	public float y;

	public Vector() {
	}

	public Vector(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public final float dot(Vector rhs) {//点积
		return this.x * rhs.x + this.y * rhs.y;
	}

	/**
	 * Scales the vector to unit length in place, e.g. (3,4) becomes (0.6,0.8).
	 */
	public final void normalize() {
		float d = (float) Math.sqrt(this.x * this.x + this.y * this.y);
		this.x = this.x / d;
		this.y = this.y / d;
	}
}
