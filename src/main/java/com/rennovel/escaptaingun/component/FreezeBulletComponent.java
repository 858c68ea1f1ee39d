/*
 * Damage that FreezeBulletSystem subtracts on every frame an obstacle overlaps.
 */
package com.rennovel.escaptaingun.component;

public class FreezeBulletComponent extends GameComponent {
	public float damage;

	@Override
	public void reset() {
		damage = 0;
		super.reset();
	}

}
