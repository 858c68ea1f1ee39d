/*
 * Pooled damage, state timer and direction-change flag for a pumpkin bullet, cleared on reset.
 */
package com.rennovel.escaptaingun.component;

public class PumpkinBulletComponent extends GameComponent {
	public int damage;
	public float stateTime;
	public boolean isChangeDirec;

	@Override
	public void reset() {
		damage = 0;
		stateTime = 0;
		isChangeDirec = false;
		super.reset();
	}

}
