/*
 * Velocity and acceleration vectors for an entity, zeroed in place on reset.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.math.Vector2;

public class MovementComponent extends GameComponent {
	public Vector2 veloc = new Vector2();
	public Vector2 accel = new Vector2();

	@Override
	public void reset() {
		veloc.setZero();
		accel.setZero();
		super.reset();
	}

}
