/*
 * Timing and alpha settings for an entity that removes itself; reset zeroes every number and sets
 * up back to true before pooled reuse.
 */
package com.rennovel.escaptaingun.component;

/**
 * alphaType 0 removes after delay, 1 fades out after delay, 2 fades in to upAlpha and then out.
 */
public class AutoRemoveComponent extends GameComponent {
	public float delay;
	public float alphaTime;
	public float alphaTime2;
	public float upAlpha;
	public float downAlpha;
	public int alphaType;
	public boolean up = true;

	@Override
	public void reset() {
		delay = 0;
		alphaTime = 0;
		alphaTime2 = 0;
		upAlpha = 0;
		downAlpha = 0;
		alphaType = 0;
		up = true;
		super.reset();
	}

}
