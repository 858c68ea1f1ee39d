/*
 * Pooled state for a falling piece: its FallDownType, whether it is a character, and the entity it
 * controls; reset clears all three.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;

public class FallDownComponent extends GameComponent {
	public FallDownType type;
	public boolean isCharacter;
	public Entity controlEntity;

	public static enum FallDownType {
		PI, PO, CHI, SHADOW_PI, SHADOW_PO, SHADOW_CHI, EFFECT
	}

	@Override
	public void reset() {
		type = null;
		isCharacter = false;
		controlEntity = null;
		super.reset();
	}

}
