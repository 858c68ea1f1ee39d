/*
 * Pooled component holding one delay, which reset zeroes for reuse.
 */
package com.rennovel.escaptaingun.component;

public class AutoStopComponent extends GameComponent {
	public float delay;

	@Override
	public void reset() {
		delay = 0;
		super.reset();
	}

}
