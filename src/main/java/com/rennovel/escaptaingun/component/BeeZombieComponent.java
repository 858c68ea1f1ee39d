/*
 * Pooled flags and a timer for a bee zombie; reset returns each to false or zero.
 */
package com.rennovel.escaptaingun.component;

public class BeeZombieComponent extends GameComponent {
	public boolean isBee;
	public boolean targetPlayer;
	public float timeChange;

	@Override
	public void reset() {
		isBee = false;
		targetPlayer = false;
		timeChange = 0;
		super.reset();
	}

}
