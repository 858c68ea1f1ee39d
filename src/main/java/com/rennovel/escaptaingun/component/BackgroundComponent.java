/*
 * Pooled component with a recreate flag that reset clears to false.
 */
package com.rennovel.escaptaingun.component;

public class BackgroundComponent extends GameComponent {
	public boolean recreate;

	@Override
	public void reset() {
		recreate = false;
		super.reset();
	}

}
