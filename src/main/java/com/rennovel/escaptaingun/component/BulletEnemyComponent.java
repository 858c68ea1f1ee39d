/*
 * Pooled component holding an enemy bullet's whole-number damage, zeroed on reset.
 */
package com.rennovel.escaptaingun.component;

public class BulletEnemyComponent extends GameComponent {
	public int damage;

	@Override
	public void reset() {
		damage = 0;
		super.reset();
	}

}
