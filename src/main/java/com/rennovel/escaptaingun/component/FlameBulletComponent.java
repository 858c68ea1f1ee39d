/*
 * Pooled damage and effect delay for a flame bullet, both zeroed on reset.
 */
package com.rennovel.escaptaingun.component;

public class FlameBulletComponent extends GameComponent {
	public float damage, delayeffect;

	@Override
	public void reset() {
		damage = delayeffect = 0;
		super.reset();
	}

}
