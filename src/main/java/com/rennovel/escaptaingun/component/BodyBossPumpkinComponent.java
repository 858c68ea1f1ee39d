/*
 * Tags an entity as one part of the pumpkin boss; reset leaves the part unset.
 */
package com.rennovel.escaptaingun.component;

public class BodyBossPumpkinComponent extends GameComponent {
	public TypeBody typeBody;

	public static enum TypeBody {
		EYE1, EYE2, HAND1, HAND2, BOSS_EXTRA
	}

	@Override
	public void reset() {
		typeBody = null;
		super.reset();
	}

}
