/*
 * Keeps each Spriter animation at its entity's position and advances it at a pace independent of
 * frame rate.
 */
package com.rennovel.escaptaingun.system.common;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public class SpriterSystem extends IteratingSystem {

	public SpriterSystem() {
		super(Family.getFor(SpriterComponent.class, TransformComponent.class));
	}

	@Override
	public void processEntity(Entity entity, float deltaTime) {
		SpriterComponent tex = entity.getComponent(SpriterComponent.class);
		TransformComponent tfc = entity.getComponent(TransformComponent.class);
		tex.shape.setPosition(tfc.pos.x, tfc.pos.y);
		int speed = tex.shape.speed;
		// The speed is scaled to a 60 fps frame, or zeroed when inactive, then multiplied by
		// scaleSpeed and truncated: 100 at deltaTime 1/30 gives 200, then 100 with scaleSpeed 0.5.
		// Restoring the stored speed afterwards stops the scaling from compounding.
		tex.shape.speed = tex.active ? (int) (speed * deltaTime * 60) : 0;
		tex.shape.speed = (int) (tex.shape.speed * tex.scaleSpeed);
		tex.shape.update();
		tex.shape.speed = speed;
	}

}
