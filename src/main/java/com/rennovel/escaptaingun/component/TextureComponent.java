/*
 * The region an entity draws, an optional size and offset, and a blending flag; reset turns
 * blending on and zeroes the size.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * A width or height of 0 draws the region at its own size.
 */
public class TextureComponent extends GameComponent {
	public TextureRegion region;
	public float width, height;
	public Vector2 offset = new Vector2();
	public boolean blend = true;

	@Override
	public void reset() {
		region = null;
		width = height = 0;
		offset.setZero();
		blend = true;
		super.reset();
	}

}
