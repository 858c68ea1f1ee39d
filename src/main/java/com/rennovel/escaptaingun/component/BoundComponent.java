/*
 * Pooled collision rectangle and offset for an entity; reset zeroes both in place, so references
 * to them stay valid.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * BoundSystem keeps rectangle at the transform position plus offset.
 */
public class BoundComponent extends GameComponent {
	public Rectangle rectangle = new Rectangle();
	public Vector2 offset = new Vector2();

	@Override
	public void reset() {
		rectangle.set(0, 0, 0, 0);
		offset.setZero();
		super.reset();
	}

}
