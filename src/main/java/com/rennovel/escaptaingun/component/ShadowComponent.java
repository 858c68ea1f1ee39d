/*
 * Links an entity to its shadow entity, with scale, vertical offset and alpha; reset restores 1, 0
 * and 1.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;

public class ShadowComponent extends GameComponent {
	public Entity shadow;
	public float scale = 1, offsetY, alpha = 1;

	@Override
	public void reset() {
		shadow = null;
		scale = 1;
		offsetY = 0;
		alpha = 1;
		super.reset();
	}

}
