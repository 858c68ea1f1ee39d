/*
 * Pooled state for a flying ghost: MOVEDOWN or MOVEAROUND, starting at MOVEDOWN, with an attack
 * style, a follow flag, a turn count and limit, and timers that reset restores.
 */
package com.rennovel.escaptaingun.component;

import com.rennovel.escaptaingun.weapon.EnemyAttackStyle;

public class FlyGhostComponent extends GameComponent {
	public FlyGhostState state = FlyGhostState.MOVEDOWN;
	public EnemyAttackStyle attackStyle;
	public boolean attackFollow;
	public int maxTurn, turn;
	public float delayTurnOver, attackTime, offsetAngle, timing;

	public static enum FlyGhostState {
		MOVEDOWN, MOVEAROUND
	}

	@Override
	public void reset() {
		state = FlyGhostState.MOVEDOWN;
		attackStyle = null;
		attackFollow = false;
		maxTurn = turn = 0;
		delayTurnOver = attackTime = offsetAngle = timing = 0;
		super.reset();
	}

}
