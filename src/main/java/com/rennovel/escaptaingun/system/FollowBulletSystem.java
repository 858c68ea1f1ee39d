/*
 * Steers homing bullets toward the nearest obstacle each frame. update skips all processing while
 * no obstacles exist, so findTarget is only reached with at least one obstacle. For each bullet,
 * findTarget picks the obstacle whose TransformComponent position is closest in x and y. follow
 * then turns the bullet's velocity to point at it while keeping its speed, and sets the rotation
 * from the new heading.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.FollowBulletComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public class FollowBulletSystem extends IteratingSystem {
    ImmutableArray<Entity> obstacles;
    GameCamera camera;
    Vector2 temp = new Vector2();
	public FollowBulletSystem(GamePooledEngine engine, GameCamera camera) {
		super(Family.getFor(FollowBulletComponent.class));
		obstacles = engine.getEntitiesFor(Family.getFor(ObstacleComponent.class));
		this.camera = camera;
	}
	@Override
	public void update(float deltaTime) {
		if(obstacles.size() > 0)
		super.update(deltaTime);
	}
	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		Vector3 target = findTarget(entity);
		follow(entity, target, deltaTime);
	}
	private void follow(Entity bullet, Vector3 target, float deltaTime) {
	     Vector2 veloc = bullet.getComponent(MovementComponent.class).veloc;
	     Vector3 pos = bullet.getComponent(TransformComponent.class).pos;
	     float len = veloc.len();
	     temp.set(target.x - pos.x, target.y - pos.y).nor().scl(len);
	     float angle = veloc.angle();
	     float nextAngle = temp.angle();
	     // With a factor of 1 the heading jumps fully to the target direction in one frame: a
	     // velocity (0, 300) at 90 degrees with a target due right becomes (300, 0), and the
	     // rotation becomes 0 - 90 = -90.
	     veloc.setAngle((nextAngle -angle) * 1 + angle);
	     bullet.getComponent(TransformComponent.class).current_rotation = veloc.angle() - 90;
	}
    
	private Vector3 findTarget(Entity bullet) {
		Vector3 mBulletPosition = bullet.getComponent(TransformComponent.class).pos;
		Vector3 target = null;
		float min = Float.MAX_VALUE;
        for (int i = 0, len = obstacles.size(); i < len; i++) {
        	Vector3 mObstaclePosition = obstacles.get(i).getComponent(TransformComponent.class).pos;
		float dst = Vector2.dst(mBulletPosition.x, mBulletPosition.y, mObstaclePosition.x, mObstaclePosition.y);
		if (dst < min) {
			min = dst;
			target = mObstaclePosition;
		}
  	}
		return target;
	}
}
