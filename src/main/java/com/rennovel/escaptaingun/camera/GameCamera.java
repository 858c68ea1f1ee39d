/*
 * Orthographic camera that also carries a mutable chase velocity vector, starting at zero, for
 * other code to read and update.
 */
package com.rennovel.escaptaingun.camera;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;

public class GameCamera extends OrthographicCamera {
	public Vector2 chaseVelocity = new Vector2();

	public GameCamera(float viewportWidth, float viewportHeight) {
		super(viewportWidth, viewportHeight);
	}

}
