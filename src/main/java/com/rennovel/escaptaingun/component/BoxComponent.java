/*
 * Pooled state for a weapon box: whether it is open and the weapon it holds.
 */
package com.rennovel.escaptaingun.component;

import com.rennovel.escaptaingun.weapon.Weapon;

public class BoxComponent extends GameComponent {
	public boolean open;
	public Weapon weapon;

	@Override
	public void reset() {
		open = false;
		weapon = null;
		super.reset();
	}

}
