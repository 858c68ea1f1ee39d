/*
 * Pooled component holding a bat boss's attack delay, zeroed on reset.
 */
package com.rennovel.escaptaingun.component;

public class BossBatComponent extends GameComponent {
	public float attackDelay;

	@Override
	public void reset() {
		attackDelay = 0;
		super.reset();
	}

}
