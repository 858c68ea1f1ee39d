/*
 * Marker component; only the base active and userData fields are reset.
 */
package com.rennovel.escaptaingun.component;

/**
 * Marks the entities that hazards block.
 */
public class HazardCollisionComponent extends GameComponent {

	@Override
	public void reset() {
		super.reset();
	}

}
