/*
 * Each coin entity goes through two phases, chosen by isActive. An inactive coin counts down its
 * time, then stops moving. It is flagged for removal once its top falls below the camera's lower
 * edge. An active coin flies at a fixed speed toward the centre of its target until the two bounds
 * overlap. At that point the coin is removed, the saved coin count grows by one, and a star
 * particle request is posted at the coin's centre for this system's observers.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.ItemComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.ParticleParam;
import com.rennovel.escaptaingun.system.common.IteratingObserverSystem;

/**
 * A dropped coin hops for its time, then lies still until it scrolls out of view. Once a
 * character touches it, it flies to that character and is added to the saved coins.
 */
public class ItemSystem extends IteratingObserverSystem {
	/**
	 * Speed, in world units per second, of an active coin flying to its target; the direction
	 * comes from direct.
	 */
	static final float SPEED = 800;
	GamePooledEngine engine;
	GameCamera camera;
	/**
	 * Scratch vector reused for every coin's direction, so no vector is allocated per coin per
	 * frame.
	 */
	Vector2 direct = new Vector2();

	public ItemSystem(GamePooledEngine engine, GameCamera camera) {
		super(Family.getFor(ItemComponent.class));
		this.engine = engine;
		this.camera = camera;
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		ItemComponent itemComponent = entity.getComponent(ItemComponent.class);
		MovementComponent movementComponent = entity.getComponent(MovementComponent.class);
		Rectangle bound = entity.getComponent(BoundComponent.class).rectangle;
		if (!itemComponent.isActive) {
			itemComponent.time -= deltaTime;
			// When the time runs out, velocity and acceleration are both zeroed, so the coin lies
			// still. The time keeps falling below zero with no further effect.
			if (itemComponent.time <= 0) {
				movementComponent.veloc.set(0, 0);
				movementComponent.accel.set(0, 0);
			}
			// The position is checked, not the bound, which is placed only from the next frame.
			if (entity.getComponent(TransformComponent.class).pos.y + bound.height < camera.position.y - camera.viewportHeight / 2)
				entity.add(engine.createComponent(RemovalComponent.class));
			return;
		}
		Entity target = itemComponent.target;
		// A removed character's entity is reset and has no CharacterComponent; the coin is
		// collected where it is.
		if (target.getComponent(CharacterComponent.class) != null) {
			Rectangle targetBound = target.getComponent(BoundComponent.class).rectangle;
			if (!targetBound.overlaps(bound)) {
				// This is the vector from the coin's centre to the target's centre, normalised and
				// then scaled, so the speed is SPEED at any distance. A target 300 right and 400
				// up gives (0.6, 0.8) times 800, that is (480, 640).
				direct.set(targetBound.x + targetBound.width / 2 - bound.x - bound.width / 2,
						targetBound.y + targetBound.height / 2 - bound.y - bound.height / 2).nor().scl(SPEED);
				movementComponent.veloc.set(direct);
				// Acceleration is cleared so that any left over from the hop does not bend the
				// path.
				movementComponent.accel.set(0, 0);
				return;
			}
		}
		// This is reached either when the bounds overlap or when the target has no
		// CharacterComponent. Both cases remove the coin this frame and write the new count
		// through GameData.putInt.
		entity.add(engine.createComponent(RemovalComponent.class));
		GameData.instance.coin += 1;
		GameData.putInt(GameData.COIN, GameData.instance.coin);
		ParticleParam param = ParticleParam.getInstance();
		param.type = ParticleParam.Type.PARTICLE;
		param.particle = GameAsset.ParticleName.STAR;
		// The particle is centred on the coin's bound as it stands at the moment of collection.
		param.x = bound.x + bound.width / 2;
		param.y = bound.y + bound.height / 2;
		post(param);
	}
}
