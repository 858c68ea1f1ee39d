/*
 * Pooled start height and limit for a fire ball, both zeroed on reset.
 */
package com.rennovel.escaptaingun.component;

public class FireBallComponent extends GameComponent {
	public float startY, max;

	@Override
	public void reset() {
		startY = max = 0;
		super.reset();
	}

}
