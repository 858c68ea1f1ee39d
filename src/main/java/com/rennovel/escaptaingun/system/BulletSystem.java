/*
 * Removes bullets that leave the area around the camera and fires delayed bullets. The family
 * matches an entity with either BulletAliveComponent or BulletEnemyComponent, because the middle
 * Bits argument is the "one of" set. On-screen bullets whose trigger is set count down a delay,
 * then report a collision and are removed.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.ComponentType;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.utils.Bits;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.BulletAliveComponent;
import com.rennovel.escaptaingun.component.BulletEnemyComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public class BulletSystem extends IteratingSystem {
	GameCamera camera;
	PooledEngine engine;

	public BulletSystem(PooledEngine engine, GameCamera camera) {
		super(Family.getFor(new Bits(), ComponentType.getBitsFor(
				BulletAliveComponent.class, BulletEnemyComponent.class),
				new Bits()));
		this.camera = camera;
		this.engine = engine;
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		TransformComponent transformComponent = entity
				.getComponent(TransformComponent.class);
		float xBullet = transformComponent.pos.x;
		float yBullet = transformComponent.pos.y;
		// The kept area reaches 200 units past each side edge and 100 below the bottom edge, but
		// has no margin above the top edge.
		if (xBullet < camera.position.x - camera.viewportWidth / 2 - 200
				|| xBullet > camera.position.x + camera.viewportWidth / 2 + 200
				|| yBullet < camera.position.y - camera.viewportHeight / 2
				- 100
				|| yBullet > camera.position.y + camera.viewportHeight / 2) {
			// Removal goes through a RemovalComponent instead of removing the entity directly.
			entity.add(engine.createComponent(RemovalComponent.class));
		} else {
			BulletAliveComponent bulletAliveComponent = entity
					.getComponent(BulletAliveComponent.class);
			// Only enemy bullets lack this component; their trigger is never checked.
			if (bulletAliveComponent != null && bulletAliveComponent.trigger) {
				bulletAliveComponent.triggerDelay -= deltaTime;
				if (bulletAliveComponent.triggerDelay <= 0) {
					// The collision is reported with null as the other entity, and the bullet is
					// removed in the same step.
					bulletAliveComponent.listener.collide(null, entity);
					entity.add(engine.createComponent(RemovalComponent.class));
				}
			}
		}
	}
}
