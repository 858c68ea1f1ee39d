/*
 * Pooled state for one piece of the end scene: its EndPieceType, a linked character entity, when
 * it appears and whether it has appeared.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;

public class EndGamePieceComponent extends GameComponent {
	public EndPieceType type;
	public Entity character;
	public float timeAppear;
	public boolean appeared;

	public static enum EndPieceType {
		LIGHT, BOSS, THANKS, DIALOG, CHAR_SHADOW_PI, CHAR_SHADOW_PO, CHAR_SHADOW_CHI
	}

	@Override
	public void reset() {
		type = null;
		character = null;
		timeAppear = 0;
		appeared = false;
		super.reset();
	}

}
