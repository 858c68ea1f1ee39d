/*
 * Moves falling character entities relative to the camera and removes falling effects that leave
 * the view upward. The y of the PI character is stored in currentY, a field that every processed
 * character reads, so that one entity's position decides when all of them slow down. Once that y
 * is at or below the camera's y, each character gets a downward velocity of 50 and falldown turns
 * false. The PI branch then adds frame time to timeDelayFall, and after three accumulated seconds
 * the velocity becomes 800 downward.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.FallDownComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public class FallDownSystem extends IteratingSystem {
	GameCamera camera;
	boolean falldown;
	float timeDelayFall;
	PooledEngine pooledEngine;
	float currentY;

	public FallDownSystem(PooledEngine pooledEngine, GameCamera camera) {
		super(Family.getFor(FallDownComponent.class));
		this.camera = camera;
		this.pooledEngine = pooledEngine;
		falldown = true;
		timeDelayFall = 0;
	}

	void generateBackground(float x, float y, float z) {
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		FallDownComponent fallDownComponent = entity
				.getComponent(FallDownComponent.class);
		TransformComponent transformComponent = entity
				.getComponent(TransformComponent.class);
		MovementComponent movementComponent = entity
				.getComponent(MovementComponent.class);
		if (fallDownComponent.isCharacter) {
			if (fallDownComponent.type == FallDownComponent.FallDownType.PI) {
				currentY = transformComponent.pos.y;
				if (!falldown) {
					timeDelayFall += deltaTime;
				}
			}
			// The controlled entity copies only this character's y and keeps its own x.
			if (fallDownComponent.controlEntity != null) {
				TransformComponent transformComponent2 = fallDownComponent.controlEntity
						.getComponent(TransformComponent.class);
				transformComponent2.pos.y = transformComponent.pos.y;
			}
			if (currentY <= this.camera.position.y) {
				movementComponent.veloc.set(0, -50);
				falldown = false;

			}
			if (timeDelayFall >= 3) {
				movementComponent.veloc.set(0, -800);
			}

		}
		// With the camera at y 400 and a viewport height of 480, an EFFECT entity is marked for
		// removal once its y passes 400 + 240 + 10 = 650.
		if (fallDownComponent.type == FallDownComponent.FallDownType.EFFECT
				&& transformComponent.pos.y > (camera.position.y
						+ camera.viewportHeight / 2 + 10)) {
			entity.add(pooledEngine.createComponent(RemovalComponent.class));
		}
	}
}
