/*
 * Pooled component holding a direction flag and an amount. reset restores them to true and zero.
 */
package com.rennovel.escaptaingun.component;

public class CloudComponent extends GameComponent {
	public boolean up = true;
	public float amount = 0f;

	@Override
	public void reset() {
		up = true;
		amount = 0f;
		super.reset();
	}

}
