/*
 * Pooled state for the ghost boss: its phase, starting at APPEAR, two timers, an attack flag,
 * links to its head, third piece and five ghost entities, and offset vectors.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;

/**
 * The offsets place the pieces relative to the boss.
 */
public class GhostBossComponent extends GameComponent {
	public GhostBossState state = GhostBossState.APPEAR;
	public float timeState, timeAttackDelta;
	public boolean ghostAttack;
	public Entity head, piece3, ghostCenter, ghostLeft1, ghostLeft2, ghostRight1, ghostRight2;
	public Vector2 offsetHead = new Vector2(), offsetPiece3 = new Vector2();
	public Vector2 offsetGhostLeft = new Vector2(), offsetGhostRight = new Vector2();

	public static enum GhostBossState {
		APPEAR, MOVE_START, SEPARATE, ATTACK
	}

	@Override
	public void reset() {
		state = GhostBossState.APPEAR;
		timeState = timeAttackDelta = 0;
		ghostAttack = false;
		// Entity links are dropped so a reused instance never points at entities from an earlier
		// fight.
		head = piece3 = ghostCenter = ghostLeft1 = ghostLeft2 = ghostRight1 = ghostRight2 = null;
		super.reset();
	}

}
