/*
 * Pooled state for the axe-throwing boss: its current StateDog phase, unset until assigned, and
 * its fire and phase timers.
 */
package com.rennovel.escaptaingun.component;

/**
 * speedBullet is the speed of a thrown axe.
 */
public class BossThrowAxeComponent extends GameComponent {
	public StateDog state;
	public float countTimeFire, countTimeState;
	public float speedBullet = 300;

	public static enum StateDog {
		APPEAR, STAND, THROW, RUN_TARGET, HIT, GO_BACK
	}

	@Override
	public void reset() {
		state = null;
		countTimeFire = countTimeState = 0;
		// The axe speed goes back to its 300 default, not to zero.
		speedBullet = 300;
		super.reset();
	}

}
