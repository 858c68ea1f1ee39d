/*
 * Moves bee and machine zombies and spawns new ones. Each processed frame plays the zombie's
 * sound. When timeChange runs out, the zombie either locks on to the first character for 2 to 3
 * seconds or takes a new wander heading for 1 to 3 seconds. While locked on, its velocity is
 * re-aimed at the character every frame at speed 150. Velocity is then mirrored near the camera's
 * left, right and top edges, and generate builds and registers new zombie entities.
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
import com.rennovel.escaptaingun.component.BeeZombieComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.pool.SpriterPool;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.brashmonkey.spriter.Dimension;

public class BeeZombieSystem extends IteratingSystem {
	ImmutableArray<Entity> characters;
	Vector2 targetVector;
	GameCamera camera;
	PooledEngine pooledEngine;

	public BeeZombieSystem(PooledEngine pooledEngine, GameCamera camera) {
		super(Family.getFor(BeeZombieComponent.class));
		characters = pooledEngine.getEntitiesFor(Family.getFor(CharacterComponent.class));
		targetVector = new Vector2();
		this.camera = camera;
		this.pooledEngine = pooledEngine;
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		BeeZombieComponent beeZombieComponent = entity.getComponent(BeeZombieComponent.class);
		TransformComponent transformComponent = entity.getComponent(TransformComponent.class);
		MovementComponent movementComponent = entity.getComponent(MovementComponent.class);

		if (beeZombieComponent.isBee) {
			SoundManager.getInstance().play(GameAsset.SoundName.BEE);
		} else {
			SoundManager.getInstance().play(GameAsset.SoundName.MACHINE_ZB);
		}
		beeZombieComponent.timeChange -= deltaTime;
		if (beeZombieComponent.timeChange <= 0) {
			// random(100) returns 0 to 100 inclusive, so 40 of 101 values choose targeting.
			if (MathUtils.random(100) < 40) {
				beeZombieComponent.targetPlayer = true;
				beeZombieComponent.timeChange = MathUtils.random(2f, 3f);
			} else {
				beeZombieComponent.targetPlayer = false;
				beeZombieComponent.timeChange = MathUtils.random(1f, 3f);
				// The receiver is evaluated before setAngle's arguments, so angle() reads the
				// freshly normalised position. The new heading therefore lies within 100 degrees
				// of the entity's direction from the origin, at speed 150; a zero position leaves
				// the velocity zero.
				movementComponent.veloc.set(transformComponent.pos.x, transformComponent.pos.y).nor()
						.setAngle(MathUtils.random(movementComponent.veloc.angle() - 100f,
								movementComponent.veloc.angle() + 100f))
						.scl(150f);
			}
		}
		// With no characters, the previous velocity stays even when targetPlayer is set.
		if (beeZombieComponent.targetPlayer && characters.size() > 0) {
			TransformComponent transformTarget = characters.get(0).getComponent(TransformComponent.class);
			targetVector.set(transformTarget.pos.x - transformComponent.pos.x,
					transformTarget.pos.y - transformComponent.pos.y);

			movementComponent.veloc.set(targetVector).nor().scl(150f);
		}

		// check in map
		if (transformComponent.pos.x < camera.position.x - camera.viewportWidth / 2 + 50
				&& movementComponent.veloc.x < 0) {
			movementComponent.veloc.x = -movementComponent.veloc.x;
		}
		if (transformComponent.pos.x > camera.position.x + camera.viewportWidth / 2 - 50
				&& movementComponent.veloc.x > 0) {
			movementComponent.veloc.x = -movementComponent.veloc.x;
		}
		if (transformComponent.pos.y > camera.position.y + camera.viewportHeight / 2 - 150
				&& movementComponent.veloc.y > 0) {
			movementComponent.veloc.y = -movementComponent.veloc.y;
		}

	}

	public void generate(float posX, float posY, float posZ, boolean bee) {

		Entity entity = pooledEngine.createEntity();
		// components
		BoundComponent boundComponent = pooledEngine.createComponent(BoundComponent.class);
		DrawableComponent drawableComponent = pooledEngine.createComponent(DrawableComponent.class);
		MovementComponent movementComponent = pooledEngine.createComponent(MovementComponent.class);
		TransformComponent transformComponent = pooledEngine.createComponent(TransformComponent.class);
		ObstacleComponent obstacleComponent = pooledEngine.createComponent(ObstacleComponent.class);
		SpriterComponent spriterComponent = pooledEngine.createComponent(SpriterComponent.class);
		BeeZombieComponent beeZombieComponent = pooledEngine.createComponent(BeeZombieComponent.class);

		// setup
		beeZombieComponent.isBee = bee;
		obstacleComponent.dam = 10;
		obstacleComponent.health = 20;
		obstacleComponent.destroyParticle = GameAsset.ParticleName.SMALL_DESTROY;
		obstacleComponent.destroyScale = 0.7f;
		spriterComponent.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
		spriterComponent.shape = SpriterPool.getInstance()
				.get(GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data
						.getEntity(bee ? "Zombie ong" : "Baothai"));
		spriterComponent.shape.setAnimation(0);
		// The bee flag picks both the Spriter entity and an animation speed of 100 instead of 15.
		spriterComponent.shape.speed = bee ? 100 : 15;
		spriterComponent.shape.setScale(1f);
		spriterComponent.shape.setTime(0);
		transformComponent.scale.set(1, 1);
		// setAngle keeps the vector's length, so nor and scl give speed 150 at a random
		// whole-degree heading for any non-zero start vector.
		movementComponent.veloc.set(transformComponent.pos.x, transformComponent.pos.y).setAngle(MathUtils.random(0, 360))
				.nor().scl(150f);

		Dimension dim = spriterComponent.shape.getBoundingRectangle(null).size;
		boundComponent.rectangle.width = dim.width * spriterComponent.shape.getScale();
		boundComponent.rectangle.height = dim.height * spriterComponent.shape.getScale();
		// The bound is the Spriter size times scale, shifted left by half its width to centre it
		// on x: an 80-wide shape gets offset -40.
		boundComponent.offset.x = -boundComponent.rectangle.width / 2;
		transformComponent.pos.set(posX, posY, posZ);

		// add to entity

		entity.add(boundComponent);
		entity.add(drawableComponent);
		entity.add(movementComponent);
		entity.add(spriterComponent);
		entity.add(transformComponent);
		entity.add(obstacleComponent);
		entity.add(beeZombieComponent);

		// Once registered with all its components attached, the entity matches this system's
		// family.
		pooledEngine.addEntity(entity);
	}
}
