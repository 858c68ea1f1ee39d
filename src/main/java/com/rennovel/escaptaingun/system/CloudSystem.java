/*
 * Makes clouds drift slowly left and right. Each CloudComponent entity moves 0.2 units per second,
 * and CloudComponent.amount tracks how far it has gone; the direction flips when amount passes 3
 * going out or 0 coming back.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.ComponentType;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.utils.Bits;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.CloudComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public class CloudSystem extends IteratingSystem {
	GameCamera camera;
	PooledEngine engine;

	public CloudSystem(PooledEngine engine, GameCamera camera) {
		super(Family.getFor(new Bits(), ComponentType.getBitsFor(
				CloudComponent.class), new Bits()));
		this.camera = camera;
		this.engine = engine;
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		TransformComponent transformComponent = entity
				.getComponent(TransformComponent.class);
		CloudComponent cloudComponent = entity.getComponent(CloudComponent.class);
		// At 0.2 units per second, a 3-unit swing takes about 15 seconds each way.
		float amount = deltaTime * 0.2f;
		if (cloudComponent.up) {
			cloudComponent.amount += amount;
			transformComponent.pos.x += amount;
			// The flip happens after the step, so amount and position can overshoot 3 or 0 by up
			// to one frame's movement.
			if (cloudComponent.amount >= 3) {
				cloudComponent.up = false;
			}
		} else {
			cloudComponent.amount -= amount;
			transformComponent.pos.x -= amount;
			if (cloudComponent.amount <= 0) {
				cloudComponent.up = true;
			}
		}
	}
}
