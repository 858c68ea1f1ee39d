/*
 * Pooled state for a baby zombie: its FIRST, TURN, TARGET or BREAKDOWN phase, starting at FIRST,
 * with timers, rotation and its own position and velocity.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.math.Vector2;

public class BabyZombieComponent extends GameComponent {
	public BabyZombieState state = BabyZombieState.FIRST;
	public float timeChange;
	public float rotation;
	public float angularVelocity;
	public boolean hasChangeWay;
	/**
	 * reset clears these vectors in place rather than replacing them, so references to them stay
	 * valid.
	 */
	public Vector2 position = new Vector2();
	public Vector2 linearVelocity = new Vector2();

	public static enum BabyZombieState {
		FIRST, TURN, TARGET, BREAKDOWN
	}

	@Override
	public void reset() {
		state = BabyZombieState.FIRST;
		timeChange = 0;
		rotation = 0;
		angularVelocity = 0;
		hasChangeWay = false;
		position.setZero();
		linearVelocity.setZero();
		super.reset();
	}

}
