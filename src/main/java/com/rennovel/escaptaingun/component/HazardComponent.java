/*
 * reset zeroes the bound rectangle in place, so references to it stay valid.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.math.Rectangle;

/**
 * bound is the blocking area; HazardSystem keeps it on the entity.
 */
public class HazardComponent extends GameComponent {
	public Rectangle bound = new Rectangle();

	@Override
	public void reset() {
		bound.set(0, 0, 0, 0);
		super.reset();
	}

}
