/*
 * Spins each entity that has a rotation component by adding speed × deltaTime to its transform
 * rotation; with speed 90 and a 0.5-second frame, the rotation grows by 45.
 */
package com.rennovel.escaptaingun.system.common;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.rennovel.escaptaingun.component.RotationComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public class RotationSystem extends IteratingObserverSystem {

	public RotationSystem() {
		super(Family.getFor(RotationComponent.class));
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		RotationComponent rc = entity.getComponent(RotationComponent.class);
		TransformComponent tfc = entity.getComponent(TransformComponent.class);
		tfc.current_rotation += (rc.speed * deltaTime);
	}

}
