/*
 * Position with depth in z, a scale starting at 1 by 1, an origin and two rotation values; reset
 * restores these starting values in place.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * A larger pos.z is drawn first.
 */
public class TransformComponent extends GameComponent {
	public Vector3 pos = new Vector3();
	public Vector2 scale = new Vector2(1, 1);
	public float originX, originY, current_rotation, rotation;

	@Override
	public void reset() {
		pos.setZero();
		scale.set(1, 1);
		originX = originY = current_rotation = rotation = 0;
		super.reset();
	}

}
