/*
 * Pooled rotation speed, reset to zero so a reused entity does not turn.
 */
package com.rennovel.escaptaingun.component;

/**
 * Degrees per second.
 */
public class RotationComponent extends GameComponent {
	public float speed;

	@Override
	public void reset() {
		speed = 0;
		super.reset();
	}

}
