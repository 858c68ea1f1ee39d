/*
 * Creates a falling fireball aimed at the parameter's position. The entity starts 2000 units above
 * the target, moves downward with a downward acceleration, and spins. Of the parameter it reads
 * only the position, not the weapon's damage or the direction. One texture region, built in the
 * constructor, is shared by every fireball this factory makes.
 */
package com.rennovel.escaptaingun.system.bulletgenerationsystem;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.FireBallComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.RotationComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.EnemyBulletParameter;

public class EnemyFireBallBulletFactory extends BulletGenerationSystem.EnemyBulletFactory {
	/**
	 * Built once per factory from the NHAMTHACH texture and assigned to every fireball, so all of
	 * them draw the same region.
	 */
	TextureRegion region;

	public EnemyFireBallBulletFactory(GamePooledEngine engine) {
		super(engine);
		region = new TextureRegion(GameAsset.getInstance().fetch(GameAsset.TextureName.NHAMTHACH));
	}

	@Override
	void create(Array<Entity> bullets, EnemyBulletParameter param) {
		Entity fireBall = engine.createEntity();

		TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
		BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
		DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
		TextureComponent textureComponent = engine.createComponent(TextureComponent.class);
		MovementComponent movementComponent = engine.createComponent(MovementComponent.class);
		ShadowComponent shadowComponent = engine.createComponent(ShadowComponent.class);
		FireBallComponent fireBallComponent = engine.createComponent(FireBallComponent.class);
		RotationComponent rotationComponent = engine.createComponent(RotationComponent.class);

		// Spin rate for the RotationComponent, applied about the centred origin set below.
		rotationComponent.speed = 100;

		float scale = 1;
		textureComponent.region = region;
		textureComponent.width = textureComponent.region.getRegionWidth() * scale;
		textureComponent.height = textureComponent.region.getRegionHeight() * scale;

		// At scale 1 the hit box equals the full texture size.
		boundComponent.rectangle.width = textureComponent.width;
		boundComponent.rectangle.height = textureComponent.height;

		// startY keeps the target height, while the entity itself starts max units higher.
		fireBallComponent.startY = param.position.y;
		fireBallComponent.max = 2000f;

		// X is shifted left by half the width to centre the fireball on the target: a 100-wide
		// texture aimed at (500, 300) starts at (450, 2300, 0.1).
		transformComponent.pos.set(
				param.position.x - (boundComponent.rectangle.width / 2),
				param.position.y + (fireBallComponent.max),
				0.1f);

		transformComponent.originX = (boundComponent.rectangle.width / 2);
		transformComponent.originY = (boundComponent.rectangle.height / 2);

		// The starting velocity and the acceleration both point down the y axis, so the fall
		// speeds up.
		movementComponent.veloc.set(0, -1000);
		movementComponent.accel.set(0, -500);

		// Offsetting the shadow by -max puts it back at the target height (2300 - 2000 = 300 in
		// the example above), and its alpha starts at 0.
		shadowComponent.offsetY = -fireBallComponent.max;
		shadowComponent.alpha = 0;

		fireBall
				.add(transformComponent)
				.add(boundComponent)
				.add(drawableComponent)
				.add(textureComponent)
				.add(movementComponent)
				.add(shadowComponent)
				.add(fireBallComponent)
				.add(rotationComponent);

		engine.addEntity(fireBall);
	}
}
