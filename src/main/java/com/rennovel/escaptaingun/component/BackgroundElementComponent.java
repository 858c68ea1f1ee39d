/*
 * Marker component with no fields beyond GameComponent's own.
 */
package com.rennovel.escaptaingun.component;

public class BackgroundElementComponent extends GameComponent {

	@Override
	public void reset() {
		super.reset();
	}

}
