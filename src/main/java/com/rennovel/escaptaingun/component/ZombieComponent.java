/*
 * Pooled state for a zombie: its attack style, several flags with small starting true, a turn
 * count and limit, and its timers and scale settings, all restored to these defaults by reset.
 */
package com.rennovel.escaptaingun.component;

import com.rennovel.escaptaingun.weapon.EnemyAttackStyle;

public class ZombieComponent extends GameComponent {
	public EnemyAttackStyle attackStyle;
	public boolean attackFollow, autoOffset, seen, upSpriter;
	public boolean small = true;
	public int maxTurn, turn;
	public float delayTurnOver, attackdelay, attacktime1, attacktime2, followTime, maxScale, offsetAngle;

	@Override
	public void reset() {
		attackStyle = null;
		attackFollow = autoOffset = seen = upSpriter = false;
		small = true;
		maxTurn = turn = 0;
		delayTurnOver = attackdelay = attacktime1 = attacktime2 = followTime = maxScale = offsetAngle = 0;
		super.reset();
	}

}
