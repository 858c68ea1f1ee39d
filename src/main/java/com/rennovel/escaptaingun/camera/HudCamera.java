/*
 * Orthographic camera subclass that adds no state or behaviour beyond having its own type.
 */
package com.rennovel.escaptaingun.camera;

import com.badlogic.gdx.graphics.OrthographicCamera;

public class HudCamera extends OrthographicCamera {

	public HudCamera(float viewportWidth, float viewportHeight) {
		super(viewportWidth, viewportHeight);
	}

}
