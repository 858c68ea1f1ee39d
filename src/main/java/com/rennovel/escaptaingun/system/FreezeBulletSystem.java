/*
 * Each frame, every freeze bullet copies its shooter's shared coordinate and builds a hit
 * rectangle from its particle effect's bounds. It then passes each overlapping obstacle to freeze
 * and each overlapping box to BoxSystem. A destroyed obstacle causes a particle request to be
 * posted through ParticleParam, while a surviving one gains a FreezingComponent for FreezingSystem
 * to animate. The obstacle and box lists are engine views taken once in the constructor.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BoxComponent;
import com.rennovel.escaptaingun.component.CordinateComponent;
import com.rennovel.escaptaingun.component.FreezeBulletComponent;
import com.rennovel.escaptaingun.component.FreezingComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.ParticleParam;
import com.rennovel.escaptaingun.system.common.IteratingObserverSystem;

/**
 * Freeze bullets work as flame bullets do: pinned to their CordinateComponent, they damage and
 * freeze overlapping obstacles, open overlapping boxes, and go when their effect finishes.
 */
public class FreezeBulletSystem extends IteratingObserverSystem {
	ImmutableArray<Entity> boxes;
	ImmutableArray<Entity> obstacles;

	GamePooledEngine engine;
	/**
	 * Reused every frame as the hit box, so processing allocates no rectangle.
	 */
	Rectangle temp = new Rectangle();

	public FreezeBulletSystem(GamePooledEngine engine) {
		super(Family.getFor(FreezeBulletComponent.class));
		this.engine = engine;
		// Ashley's getEntitiesFor returns live views that follow entities being added and removed,
		// so taking them once here is enough.
		obstacles = engine.getEntitiesFor(Family.getFor(ObstacleComponent.class));
		boxes = engine.getEntitiesFor(Family.getFor(BoxComponent.class));
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		TransformComponent transformComponent = entity.getComponent(TransformComponent.class);
		ParticleComponent particleComponent = entity.getComponent(ParticleComponent.class);
		// Offset from the shooter by (20, 140) and given a z 0.1 lower; because a larger z draws
		// first, the bullet draws after entities at the shooter's depth. set copies the values, so
		// the shared vector is not changed.
		transformComponent.pos.set(entity.getComponent(CordinateComponent.class).cordinate).add(20, 140, -0.1f);

		// The hit box is the effect's width centred on x, rising two thirds of its height.
		BoundingBox box = particleComponent.effect.getBoundingBox();
		// Example: with an effect box 60 wide and 90 tall and the bullet at x 200, the hit box
		// spans x 170 to 230 and rises 60 from the bullet's y.
		temp.set(transformComponent.pos.x - box.getWidth() / 2, transformComponent.pos.y, box.getWidth(),
				box.getHeight() * 2f / 3f);
		float damage = entity.getComponent(FreezeBulletComponent.class).damage;
		// Damage is applied on every frame of overlap, not once per bullet.
		for (int i = 0; i < obstacles.size(); i++) {
			Entity obstacle = obstacles.get(i);
			if (obstacle.getComponent(BoundComponent.class).rectangle.overlaps(temp))
				freeze(obstacle, damage);
		}
		for (int i = 0; i < boxes.size(); i++) {
			Entity box2 = boxes.get(i);
			// BoxSystem is looked up by class on every hit, so it must be registered in the
			// engine.
			if (box2.getComponent(BoundComponent.class).rectangle.overlaps(temp))
				engine.getSystem(BoxSystem.class).openBox(box2);
		}
		// Removal waits for the effect to finish, so the hit box stays in use for the whole
		// effect.
		if (particleComponent.effect.isComplete())
			entity.add(engine.createComponent(RemovalComponent.class));
	}

	/**
	 * Subtracts damage with a floor of 0. At 0 the obstacle is scheduled for removal and a destroy
	 * effect is posted; otherwise it is frozen unless it already is. Obstacles with avoidBullet
	 * are left untouched.
	 */
	private void freeze(Entity obstacle, float damage) {
		ObstacleComponent obstacleComponent = obstacle.getComponent(ObstacleComponent.class);
		if (obstacleComponent.avoidBullet)
			return;
		Rectangle oB = obstacle.getComponent(BoundComponent.class).rectangle;
		// Example: health 5 and damage 8 gives 0, not -3, which the == 0 test below depends on.
		obstacleComponent.health = Math.max(0, obstacleComponent.health - damage);
		// The object from getInstance is filled in and passed to post, so each branch sets all the
		// fields it needs.
		ParticleParam particleParam = ParticleParam.getInstance();
		if (obstacleComponent.health == 0) {
			obstacle.add(engine.createComponent(RemovalComponent.class));
			// Without a destroy particle, an EXPLORE animation at scale 1.5 plays at the
			// rectangle's corner; otherwise the obstacle's own particle plays at its centre at its
			// own scale.
			if (obstacleComponent.destroyParticle == null) {
				particleParam.type = ParticleParam.Type.ANIMATION;
				particleParam.animation = GameAsset.AnimationName.EXPLORE;
				particleParam.x = oB.x;
				particleParam.y = oB.y;
				particleParam.scale = 1.5f;
			} else {
				particleParam.type = ParticleParam.Type.PARTICLE;
				particleParam.particle = obstacleComponent.destroyParticle;
				particleParam.x = oB.x + oB.width / 2;
				particleParam.y = oB.y + oB.height / 2;
				particleParam.scale = obstacleComponent.destroyScale;
			}
			post(particleParam);
		} else if (obstacle.getComponent(FreezingComponent.class) == null) {
			obstacle.add(engine.createComponent(FreezingComponent.class));
		}
		// fade is set to 8 only while it is 0, so a fade in progress is not restarted; destroyed
		// obstacles get it too.
		if (obstacleComponent.fade == 0)
			obstacleComponent.fade = 8;
	}
}
