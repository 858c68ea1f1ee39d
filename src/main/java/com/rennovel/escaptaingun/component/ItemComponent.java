/*
 * Pooled state for a pickup item: whether it is active, the character it flies to, and a timer.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;

/**
 * An active item flies to its target character.
 */
public class ItemComponent extends GameComponent {
	public boolean isActive;
	public Entity target;
	public float time;

	@Override
	public void reset() {
		isActive = false;
		target = null;
		time = 0;
		super.reset();
	}

}
