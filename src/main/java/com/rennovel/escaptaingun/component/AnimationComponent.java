/*
 * Holds the animation an entity plays and its elapsed time; reset restores the defaults, including
 * removeOnComplete true, so a pooled instance starts fresh.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The entity is removed when a non-looping animation ends, unless removeOnComplete is cleared.
 */
public class AnimationComponent extends GameComponent {
	public Animation<TextureRegion> animation;
	public float state_time;
	public boolean removeOnComplete = true;

	@Override
	public void reset() {
		animation = null;
		state_time = 0;
		removeOnComplete = true;
		super.reset();
	}

}
