/*
 * Pooled state for Dracula: the phase, starting at FIRST, the animation now shown along with the
 * appear, attack and stand animations, and frame, phase and fire timers.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The descent (FIRST) stops offsetY above the camera centre.
 */
public class DraculaComponent extends GameComponent {
	public DraculaState state = DraculaState.FIRST;
	public Animation<TextureRegion> anim_current, anim_appear, anim_attack, anim_stand;
	public int indexFrame;
	public float timeFrame, timeState, timeFire;
	public float offsetY = 250;

	public static enum DraculaState {
		FIRST, ATTACK, APPEAR, DISAPPEAR, STAND
	}

	@Override
	public void reset() {
		state = DraculaState.FIRST;
		anim_current = anim_appear = anim_attack = anim_stand = null;
		indexFrame = 0;
		timeFrame = timeState = timeFire = 0;
		// offsetY goes back to its 250 default rather than to zero.
		offsetY = 250;
		super.reset();
	}

}
