/*
 * Marker component with no fields beyond the base active and userData.
 */
package com.rennovel.escaptaingun.component;

public class FollowBulletComponent extends GameComponent {

	@Override
	public void reset() {
		super.reset();
	}

}
