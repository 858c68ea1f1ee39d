/*
 * Steers pumpkin bullets: each keeps its initial velocity until a shared delay passes. It then
 * turns a single time to fly at speed 300 toward the character centre stored in GameData.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.PumpkinBulletComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public class PumpkinBulletSystem extends IteratingSystem {
	/**
	 * Public and non-final, so changing it alters the delay for every pumpkin bullet at once.
	 */
	public static float TIME_CHANGE_DIRECTION = 1.5f;
	PooledEngine pooledEngine;
	GameCamera camera;
	public PumpkinBulletSystem(PooledEngine pooledEngine, GameCamera camera) {
		super(Family.getFor(PumpkinBulletComponent.class));
		this.pooledEngine = pooledEngine;
		this.camera = camera;
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		PumpkinBulletComponent pumpkinBulletComponent = entity.getComponent(PumpkinBulletComponent.class);
		MovementComponent moveCmp = entity.getComponent(MovementComponent.class);
		TransformComponent tfCmp = entity.getComponent(TransformComponent.class);
		// After the delay, turn once towards the character's center
		if (!pumpkinBulletComponent.isChangeDirec) {
			// stateTime grows only in the else branch and the test is strict. With 0.5-second
			// frames the sums go 0.5, 1.0, 1.5, 2.0, so the turn happens on the fifth frame. Once
			// isChangeDirec is set, neither the timer nor the velocity is touched again.
			if (pumpkinBulletComponent.stateTime > TIME_CHANGE_DIRECTION) {
				pumpkinBulletComponent.isChangeDirec = true;
				// The aim is taken once from the positions in that frame, so this system does not
				// follow later character movement. nor brings the direction to unit length before
				// it is scaled to 300.
				moveCmp.veloc.set(GameData.instance.centerCharacter.x - tfCmp.pos.x,
								GameData.instance.centerCharacter.y - tfCmp.pos.y)
					.nor()
					.scl(300);
				
			} else {
				pumpkinBulletComponent.stateTime += deltaTime;
			}
		}
		
	}

}
