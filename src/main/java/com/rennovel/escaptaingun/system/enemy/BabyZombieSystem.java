/*
 * Runs baby zombies through a timed state machine, with each state counting timeChange down by
 * deltaTime. FIRST waits, then goes at random either to TARGET or to TURN. TURN runs horizontally
 * toward the camera centre and then also switches to TARGET. TARGET steers toward the first
 * character until its timer ends. The state then becomes BREAKDOWN with a downward velocity, and
 * this system leaves that state alone.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.BabyZombieComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public class BabyZombieSystem extends IteratingSystem {
	Entity target;
	/**
	 * A live engine view of entities with a character component; only the first one is chased.
	 */
	ImmutableArray<Entity> characters;
	Vector2 steeringVelocity;
	/**
	 * Shared by all baby zombies; with no character present it keeps the last target, which starts
	 * at the origin.
	 */
	Vector2 targetPosition;
	GameCamera camera;

	public BabyZombieSystem(PooledEngine pooledEngine, GameCamera camera) {
		super(Family.getFor(BabyZombieComponent.class));
		characters = pooledEngine.getEntitiesFor(Family.getFor(CharacterComponent.class));
		steeringVelocity = new Vector2();
		targetPosition = new Vector2();
		this.camera = camera;
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		BabyZombieComponent babyZombieComponent = entity.getComponent(BabyZombieComponent.class);
		TransformComponent transformComponent = entity.getComponent(TransformComponent.class);
		MovementComponent movementComponent = entity.getComponent(MovementComponent.class);
		switch (babyZombieComponent.state) {
		case FIRST:
			babyZombieComponent.timeChange -= deltaTime;
			if (babyZombieComponent.timeChange <= 0) {
				// Snapshots the transform position, since TARGET steering integrates from this
				// stored position.
				babyZombieComponent.position.set(transformComponent.pos.x, transformComponent.pos.y);
				if (MathUtils.randomBoolean()) {
					babyZombieComponent.state = BabyZombieComponent.BabyZombieState.TARGET;
					// The int overload picks 2, 3 or 4 whole seconds, while TURN lasts a float 1
					// to 2 seconds.
					babyZombieComponent.timeChange = MathUtils.random(2, 4);
				} else {
					babyZombieComponent.state = BabyZombieComponent.BabyZombieState.TURN;
					babyZombieComponent.timeChange = MathUtils.random(1f, 2f);
				}
			}
			break;
		case TURN:
			// hasChangeWay makes the turn set velocity only once: 200 toward the camera centre on
			// x, with no vertical speed.
			if (!babyZombieComponent.hasChangeWay) {
				babyZombieComponent.hasChangeWay = true;
				if (transformComponent.pos.x < camera.position.x) {
					movementComponent.veloc.x = 200;
				} else {
					movementComponent.veloc.x = -200;
				}
				movementComponent.veloc.y = 0;
			}

			babyZombieComponent.timeChange -= deltaTime;
			if (babyZombieComponent.timeChange <= 0) {
				babyZombieComponent.state = BabyZombieComponent.BabyZombieState.TARGET;
				babyZombieComponent.position.set(transformComponent.pos.x, transformComponent.pos.y);
				babyZombieComponent.timeChange = MathUtils.random(2, 4);
			}
			break;
		case TARGET:
			processTarget(entity, deltaTime);
			babyZombieComponent.timeChange -= deltaTime;
			if (babyZombieComponent.timeChange <= 0) {
				babyZombieComponent.state = BabyZombieComponent.BabyZombieState.BREAKDOWN;
				movementComponent.veloc.y = -200;
			}
			break;
		default:
			break;
		}
	}

	private void processTarget(Entity entity, float deltaTime) {
		BabyZombieComponent babyZombieComponent = entity.getComponent(BabyZombieComponent.class);
		TransformComponent transformComponent = entity.getComponent(TransformComponent.class);
		DrawableComponent drawableComponent = entity.getComponent(DrawableComponent.class);

		if (characters.size() > 0) {
			target = characters.get(0);
			TransformComponent transformTargetComponent = target.getComponent(TransformComponent.class);
			targetPosition.set(transformTargetComponent.pos.x, transformTargetComponent.pos.y);
		}
		steeringVelocity.set(targetPosition).sub(babyZombieComponent.position).nor().scl(250);

		// Position moves with last frame's velocity before steering accelerates it by 250 per
		// second; limit then caps the speed at 200.
		babyZombieComponent.position.mulAdd(babyZombieComponent.linearVelocity, deltaTime);

		babyZombieComponent.linearVelocity.mulAdd(steeringVelocity, deltaTime).limit(200);
		if (!babyZombieComponent.linearVelocity.isZero(0.000001f)) {
			// The angle is measured from +y counterclockwise: (0, 1) gives 0 and (-1, 0) gives
			// π/2. A near-zero velocity keeps the previous rotation and angularVelocity.
			float newOrientation = vectorToAngle(babyZombieComponent.linearVelocity);
			babyZombieComponent.angularVelocity = (newOrientation - babyZombieComponent.rotation * MathUtils.degreesToRadians)
					* deltaTime;
			babyZombieComponent.rotation = newOrientation * MathUtils.radiansToDegrees;
		}
		// Each TARGET frame overwrites the transform position with the integrated one, keeping z.
		transformComponent.pos.set(babyZombieComponent.position, transformComponent.pos.z);
		if (babyZombieComponent.angularVelocity > 0) {
			drawableComponent.flipX = true;
		} else {
			drawableComponent.flipX = false;
		}
	}

	public float vectorToAngle(Vector2 vector) {
		return (float) Math.atan2(-vector.x, vector.y);
	}

}
