/*
 * Drives ghost enemies that drift downward in a random direction. Every few seconds each ghost
 * picks a new direction and plays a sound. Ghosts are held inside the camera's side edges and kept
 * from rising near the top. generate builds a complete ghost entity from pooled components and
 * adds it to the engine, and processEntity then steers it each frame. When a large ghost is
 * removed, the remove hook calls generate twice to split it into two small ghosts; a small ghost
 * leaves nothing behind.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.GhostBulletComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.pool.SpriterPool;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.system.common.RemovalSystem;
import com.brashmonkey.spriter.Dimension;

public class GhostBulletSystem extends IteratingSystem implements RemovalSystem.RemoveObjectListener<GhostBulletComponent> {
	ImmutableArray<Entity> characters;
	Vector2 targetVector;
	GameCamera camera;
	PooledEngine pooledEngine;
	public GhostBulletSystem(PooledEngine pooledEngine, GameCamera camera) {
		super(Family.getFor(GhostBulletComponent.class));
		characters = pooledEngine.getEntitiesFor(Family.getFor(CharacterComponent.class));
		this.targetVector = new Vector2();
		this.camera = camera;
		this.pooledEngine = pooledEngine;
	}

	/**
	 * Only GhostBulletComponent defines the family, so this relies on each ghost also carrying a
	 * TransformComponent and a MovementComponent, which generate always attaches.
	 */
	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		GhostBulletComponent ghostBulletComponent = entity.getComponent(GhostBulletComponent.class);
		TransformComponent transformComponent = entity.getComponent(TransformComponent.class);
		MovementComponent movementComponent = entity.getComponent(MovementComponent.class);
		
		// time counts down to the next direction change. On expiry it resets to a whole number of
		// seconds, 2, 3 or 4, because the int overload of MathUtils.random includes both ends.
		ghostBulletComponent.time -= deltaTime;
		if (ghostBulletComponent.time <= 0) {
			SoundManager.getInstance().play(GameAsset.SoundName.GHOST);
			ghostBulletComponent.time = MathUtils.random(2,4);
			// Normalizing and then setting the angle leaves a unit vector whose direction comes
			// only from the random angle of 240 to 300 degrees, which points downward. Scaling
			// then gives speed maxVelocity, e.g. 100 for a large ghost. A ghost sitting exactly at
			// the origin keeps a zero velocity, since nor and setAngle preserve a zero length.
			movementComponent.veloc.set(transformComponent.pos.x, transformComponent.pos.y).nor().setAngle(MathUtils.random(240, 300)).scl(ghostBulletComponent.maxVelocity);
		}
		// Within 50 units of the view's left edge, velocity is forced rightward and downward so
		// the ghost heads back in. Signs that are already right are left untouched.
		if (transformComponent.pos.x < camera.position.x - camera.viewportWidth / 2 + 50) {
			if (movementComponent.veloc.x < 0) {
				movementComponent.veloc.x = -movementComponent.veloc.x;
			}
			if (movementComponent.veloc.y > 0) {
				movementComponent.veloc.y = - movementComponent.veloc.y;
			}
		}
		// Mirror rule at the right edge: x is made negative and y downward.
		if (transformComponent.pos.x > camera.position.x + camera.viewportWidth / 2 - 50) {
			if (movementComponent.veloc.x > 0) {
				movementComponent.veloc.x = - movementComponent.veloc.x;
			}
			if (movementComponent.veloc.y > 0) {
				movementComponent.veloc.y = -movementComponent.veloc.y;
			}
		}
		// Within 150 units of the top edge only the vertical part is flipped downward. No lower
		// bound is enforced in this system.
		if (transformComponent.pos.y > camera.position.y + camera.viewportHeight / 2 - 150) {
			if (movementComponent.veloc.y > 0) {
				movementComponent.veloc.y = - movementComponent.veloc.y;
			}
		}
	}
	
	/**
	 * Small ghosts are faster, smaller and weaker: maxVelocity 250 against 100, sprite scale 0.3
	 * against 0.6, health 5 against 20. Both sizes deal damage 10.
	 */
	public void generate(float posX, float posY, float posZ, boolean small) {
		if (small) {
			SoundManager.getInstance().play(GameAsset.SoundName.SMALL_GHOST);
		} else {
			SoundManager.getInstance().play(GameAsset.SoundName.GHOST);
		}
		Entity entity = pooledEngine.createEntity();
		BoundComponent boundComponent = pooledEngine.createComponent(BoundComponent.class);
		DrawableComponent drawableComponent = pooledEngine.createComponent(DrawableComponent.class);
		MovementComponent movementComponent = pooledEngine.createComponent(MovementComponent.class);
		TransformComponent transformComponent = pooledEngine.createComponent(TransformComponent.class);
		ObstacleComponent obstacleComponent = pooledEngine.createComponent(ObstacleComponent.class);
		SpriterComponent spriterComponent = pooledEngine.createComponent(SpriterComponent.class);
		GhostBulletComponent ghostBulletComponent = pooledEngine.createComponent(GhostBulletComponent.class);
		obstacleComponent.dam = 10;
		obstacleComponent.destroyParticle = GameAsset.ParticleName.SMALL_DESTROY;
		obstacleComponent.destroyScale = 0.7f;
		spriterComponent.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
		spriterComponent.shape = SpriterPool.getInstance().get(GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data.getEntity("Mabay"));
		spriterComponent.shape.setAnimation(0);
		if (small) {
			ghostBulletComponent.small = true;
			ghostBulletComponent.maxVelocity = 250F;
			spriterComponent.shape.speed = 50;
			spriterComponent.shape.setScale(0.3f);
			obstacleComponent.health = 5f;
		} else {
			ghostBulletComponent.small = false;
			ghostBulletComponent.maxVelocity = 100F;
			spriterComponent.shape.speed = 30;
			spriterComponent.shape.setScale(0.6f);
			obstacleComponent.health = 20f;
		}
		spriterComponent.shape.setTime(0);
		transformComponent.scale.set(1.f, 1.f);
		int t = MathUtils.random(-1, 1);
		// The random angle of 210 to 320 degrees alone decides the starting direction, which
		// always points downward. setAngle keeps the vector's length and nor then brings it to 1
		// whatever t was, so the final speed is exactly maxVelocity.
		movementComponent.veloc.set(t, -1).setAngle(MathUtils.random(210, 320)).nor().scl(ghostBulletComponent.maxVelocity);
		
		// Bounds are the sprite's bounding size times its scale. The x offset is minus half the
		// width, e.g. a box 100 wide gets offset -50.
		Dimension dim = spriterComponent.shape.getBoundingRectangle(null).size;
		boundComponent.rectangle.width = dim.width * spriterComponent.shape.getScale();
		boundComponent.rectangle.height = dim.height * spriterComponent.shape.getScale();
		boundComponent.offset.x = -boundComponent.rectangle.width / 2;
		
		transformComponent.pos.set(posX, posY, posZ);
		
		entity.add(boundComponent);
		entity.add(drawableComponent);
		entity.add(movementComponent);
		entity.add(spriterComponent);
		entity.add(transformComponent);
		entity.add(obstacleComponent);
		entity.add(ghostBulletComponent);
		
		pooledEngine.addEntity(entity);
	}

	@Override
	public void remove(Entity entity) {
		TransformComponent transformComponent = entity.getComponent(TransformComponent.class);
		GhostBulletComponent ghostBulletComponent = entity.getComponent(GhostBulletComponent.class);
		// Only large ghosts split: two small ghosts appear at the removed ghost's position.
		// Because those are small, their own removal ends the chain.
		if (!ghostBulletComponent.small) {
			generate(transformComponent.pos.x, transformComponent.pos.y, transformComponent.pos.z, true);
			generate(transformComponent.pos.x, transformComponent.pos.y, transformComponent.pos.z, true);
		}
	}

	@Override
	public Class<GhostBulletComponent> getType() {
		return GhostBulletComponent.class;
	}

}
