/*
 * Pooled component pointing at a position vector; reset only drops the reference.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.math.Vector3;

/**
 * Holds the shooter's position by reference.
 */
public class CordinateComponent extends GameComponent {
	public Vector3 cordinate;

	@Override
	public void reset() {
		cordinate = null;
		super.reset();
	}

}
