/*
 * Marker component with only the base active and userData fields.
 */
package com.rennovel.escaptaingun.component;

public class DebugComponent extends GameComponent {

	@Override
	public void reset() {
		super.reset();
	}

}
