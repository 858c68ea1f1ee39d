/*
 * Pooled state for the mummy boss: a left and a right Arm, each moving through ArmState values
 * with its own maps of next states and target points, plus the volley timer.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The mummy boss and its two arms; attackDelay is the time between volleys while both arms rest.
 */
public class ZombieMummyComponent extends GameComponent {
	public Arm left, right;
	public float currentAttackDelay;
	public float attackDelay = 1f;

	/**
	 * Each attack state lasts duration seconds, then the arm rests for waiting seconds.
	 */
	public static enum ArmState {
		/**
		 * For example, ATTACK_ONE runs for 1.5 seconds and is then followed by a 1 second rest;
		 * WAITING has no time of its own.
		 */
		WAITING(0, 0), ATTACK_ONE(1.5f, 1f), ATTACK_TWO(2f, 1f), GAIN(1f, 1.5f);
		public final float duration, waiting;

		ArmState(float duration, float waiting) {
			this.duration = duration;
			this.waiting = waiting;
		}
	}

	public static class Arm {
		public ArmState current = ArmState.WAITING, next;
		/**
		 * Maps each arm state to the state that follows it.
		 */
		public ObjectMap<ArmState, ArmState> nexts = new ObjectMap<>();
		public ObjectMap<ArmState, Array<Vector2>> desPoints = new ObjectMap<>();
		public Array<Vector2> points = new Array<>();
		public Array<Entity> entities = new Array<>();
		public float delay, duration;

		public Arm() {
		}
	}

	@Override
	public void reset() {
		// The arms are dropped rather than cleared, so each new use must build fresh Arm objects.
		left = null;
		right = null;
		currentAttackDelay = 0;
		attackDelay = 1f;
		super.reset();
	}

}
