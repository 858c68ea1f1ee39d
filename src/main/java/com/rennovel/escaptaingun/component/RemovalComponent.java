/*
 * Marker component that a system adds to an entity, as FreezeBulletSystem does, so the entity is
 * removed.
 */
package com.rennovel.escaptaingun.component;

public class RemovalComponent extends GameComponent {

	@Override
	public void reset() {
		super.reset();
	}

}
