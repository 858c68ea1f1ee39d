/*
 * Counts down each entity's AutoStopComponent delay. Once the delay reaches zero or below, it
 * clears velocity and acceleration on every later frame, so the entity stays stopped. The family
 * asks only for AutoStopComponent, yet a MovementComponent must also be present.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.AutoStopComponent;
import com.rennovel.escaptaingun.component.MovementComponent;

public class AutoStopSystem extends IteratingSystem{
	GamePooledEngine engine;
	public AutoStopSystem(GamePooledEngine engine) {
		super(Family.getFor(AutoStopComponent.class));
		this.engine = engine;
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		AutoStopComponent auto = entity.getComponent(AutoStopComponent.class);
		MovementComponent movement = entity.getComponent(MovementComponent.class);
		auto.delay -= deltaTime;
		if(auto.delay<=0){
			movement.veloc.set(0,0);
			movement.accel.set(0,0);
		}
	}

}
