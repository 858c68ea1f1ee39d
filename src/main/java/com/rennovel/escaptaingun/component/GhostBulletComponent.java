/*
 * Pooled timer, velocity cap and small flag for a ghost bullet.
 */
package com.rennovel.escaptaingun.component;

public class GhostBulletComponent extends GameComponent {
	public float time, maxVelocity;
	public boolean small;

	@Override
	public void reset() {
		time = maxVelocity = 0;
		small = false;
		super.reset();
	}

}
