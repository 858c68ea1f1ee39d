/*
 * Pooled state for one ghost boss piece: its GBTypePiece, animation and attack timers, a frame
 * index, and a start position that reset clears in place.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.math.Vector3;

public class GhostBossPieceComponent extends GameComponent {
	public GBTypePiece type;
	public float timeAnim, timeNextAnim, timeAttack;
	public int indexFrame;
	public Vector3 tranformStart = new Vector3();

	public static enum GBTypePiece {
		HEAD, PIECE3, GHOST_CENTER, GHOST_LEFT1, GHOST_LEFT2, GHOST_RIGHT1, GHOST_RIGHT2
	}

	@Override
	public void reset() {
		type = null;
		timeAnim = timeNextAnim = timeAttack = 0;
		indexFrame = 0;
		tranformStart.setZero();
		super.reset();
	}

}
