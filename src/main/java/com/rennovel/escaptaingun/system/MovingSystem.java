/*
 * This system moves each active entity with a MovementComponent under constant acceleration,
 * handling x and y separately. update computes dt²/2 once per frame before any entity is
 * processed.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public class MovingSystem extends IteratingSystem {
 public MovingSystem() {
  super(Family.getFor(MovementComponent.class));
 }
 float d2;
 @Override
 public void update(float deltaTime) {
  d2 = deltaTime*deltaTime/2f;
  super.update(deltaTime);
 }
 
 @Override
 public void processEntity(Entity entity, float deltaTime) {
	 TransformComponent tfc = entity.getComponent(TransformComponent.class);
	 MovementComponent vc = entity.getComponent(MovementComponent.class);
	 if (vc.active) {
		 // Position uses the old velocity before the velocity is updated. For example, pos 0, v
		 // 10, a 4 and dt 0.5 give 0 + 5 + 0.5 = 5.5, and v becomes 12; z is not touched.
		 float sX = tfc.pos.x + vc.veloc.x * deltaTime + vc.accel.x * d2;
		 vc.veloc.x += vc.accel.x * deltaTime;
		 tfc.pos.x = sX;
		 float sY = tfc.pos.y + vc.veloc.y * deltaTime + vc.accel.y * d2;
		 vc.veloc.y += vc.accel.y * deltaTime;
		 tfc.pos.y = sY;
	 }
 }
}
