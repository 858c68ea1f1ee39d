/*
 * FreezingSystem creates the effect entity while freezing is null and clears the link when the
 * effect completes.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;

/**
 * While present the entity is frozen; freezing is the ice effect's entity.
 */
public class FreezingComponent extends GameComponent {
	public Entity freezing;

	@Override
	public void reset() {
		freezing = null;
		super.reset();
	}

}
