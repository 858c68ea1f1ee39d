/*
 * Links the pumpkin boss to its extra boss, eyes and hands as entities, with flags for which parts
 * are active or dead, the last StatePumpkin reached and two timers.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;

public class BossPumpkinComponent extends GameComponent {
	public Entity bossPumpkin, bossExtra, eye1, eye2, hand1, hand2;
	public boolean isActive, bossExtraAppear, bossExtraMoveRight, bossExtraDie, bossPumpkinDie;
	public boolean eye1Die, eye2Die, hand1Die, hand2Die;
	public StatePumpkin statePumpkin;
	public float stateTime, timeDelayAttackBossExtra;

	public static enum StatePumpkin {
		EYE1_DIE, EYE2_DIE, HAND1_DIE, HAND2_DIE
	}

	@Override
	public void reset() {
		// Every entity link is dropped so a reused instance never refers to entities from an
		// earlier fight.
		bossPumpkin = bossExtra = eye1 = eye2 = hand1 = hand2 = null;
		isActive = bossExtraAppear = bossExtraMoveRight = bossExtraDie = bossPumpkinDie = false;
		eye1Die = eye2Die = hand1Die = hand2Die = false;
		statePumpkin = null;
		stateTime = timeDelayAttackBossExtra = 0;
		super.reset();
	}

}
