/*
 * Marker component carrying only the base active and userData fields.
 */
package com.rennovel.escaptaingun.component;

public class BigExploreComponent extends GameComponent {

	@Override
	public void reset() {
		super.reset();
	}

}
