/*
 * Pooled state for a Dracula bat: the animation it shows, its frame index and frame timer,
 * rotation with angular velocity, and its own position and velocity, all cleared on reset.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class DraculaBatComponent extends GameComponent {
	public Animation<TextureRegion> anim_current;
	public int indexFrame;
	public float timeFrame, rotation, angularVelocity;
	public Vector2 position = new Vector2();
	public Vector2 linearVelocity = new Vector2();

	@Override
	public void reset() {
		anim_current = null;
		indexFrame = 0;
		timeFrame = rotation = angularVelocity = 0;
		position.setZero();
		linearVelocity.setZero();
		super.reset();
	}

}
