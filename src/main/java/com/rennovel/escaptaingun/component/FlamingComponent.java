/*
 * reset only drops the reference; the effect entity itself is not removed here.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;

/**
 * flaming is the burning effect's entity.
 */
public class FlamingComponent extends GameComponent {
	public Entity flaming;

	@Override
	public void reset() {
		flaming = null;
		super.reset();
	}

}
