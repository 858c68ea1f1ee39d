/*
 * reset restores both defaults, up true and offset 150, so a reused snowball starts by rising
 * again.
 */
package com.rennovel.escaptaingun.component;

/**
 * The snowball rises first; offset is its rise and fall speed.
 */
public class EnemySnowBulletComponent extends GameComponent {
	public boolean up = true;
	public float offset = 150;

	@Override
	public void reset() {
		up = true;
		offset = 150;
		super.reset();
	}

}
