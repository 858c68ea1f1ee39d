/*
 * Pooled settings for a bullet: damage, the hit particle and its scale, an optional collision
 * callback and a trigger with its delay.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;
import com.rennovel.escaptaingun.GameAsset;

/**
 * A null particle stands for CREATUREBLOOD.
 */
public class BulletAliveComponent extends GameComponent {
	public float damage;
	public GameAsset.ParticleName particle;
	public float particleScale = 1;
	public BulletAliveCollisionListener listener;
	public boolean trigger;
	public float triggerDelay;

	/**
	 * Receives the entity that was hit first and the bullet second.
	 */
	public interface BulletAliveCollisionListener {
		void collide(Entity target, Entity bullet);
	}

	@Override
	public void reset() {
		damage = 0;
		particle = null;
		particleScale = 1;
		listener = null;
		trigger = false;
		triggerDelay = 0;
		super.reset();
	}

}
