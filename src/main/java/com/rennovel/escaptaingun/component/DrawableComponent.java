/*
 * Tint and horizontal flip used when drawing; reset sets the colour back to white in place.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.graphics.Color;

public class DrawableComponent extends GameComponent {
	public Color color = new Color(Color.WHITE);
	public boolean flipX;

	@Override
	public void reset() {
		color.set(Color.WHITE);
		flipX = false;
		super.reset();
	}

}
