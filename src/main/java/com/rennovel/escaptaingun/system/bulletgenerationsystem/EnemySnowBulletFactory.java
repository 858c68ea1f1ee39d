/*
 * Spawns one spinning snow bullet per shot at the parameter's position, moving along the
 * parameter's direction at the weapon's speed. The sprite is the TUYET region of the BACKGROUND
 * atlas at full size, and the hit box equals that size. Each bullet gets a spin direction picked
 * at random.
 */
package com.rennovel.escaptaingun.system.bulletgenerationsystem;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.EnemySnowBulletComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.RotationComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.EnemyBulletParameter;

public class EnemySnowBulletFactory extends BulletGenerationSystem.EnemyBulletFactory {
	public static final String TUYET = "tuyet";

	public EnemySnowBulletFactory(GamePooledEngine engine) {
		super(engine);
	}

	@Override
	void create(Array<Entity> bullets, EnemyBulletParameter param) {
		Entity snow = engine.createEntity();   

		TransformComponent 	  transformComponent = engine.createComponent(TransformComponent.class);
		BoundComponent        boundComponent     = engine.createComponent(BoundComponent.class);
		TextureComponent      textureComponent   = engine.createComponent(TextureComponent.class);
		DrawableComponent     drawableComponent  = engine.createComponent(DrawableComponent.class);
		EnemySnowBulletComponent enemySnowBulletComponent  = engine.createComponent(EnemySnowBulletComponent.class);
		MovementComponent     movementComponent  = engine.createComponent(MovementComponent.class);
		RotationComponent     rotationComponent  = engine.createComponent(RotationComponent.class);
		// The shadow keeps its default settings, whereas the other enemy factories set its scale
		// or offset.
		ShadowComponent shadowComponent = engine.createComponent(ShadowComponent.class);

		
		// The region is looked up in the atlas on every call rather than kept in a field.
		textureComponent.region		= GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.BACKGROUND).findRegion(TUYET);
		textureComponent.width  	= textureComponent.region.getRegionWidth();
		textureComponent.height 	= textureComponent.region.getRegionHeight();

		boundComponent.rectangle.width = textureComponent.width;
		boundComponent.rectangle.height = textureComponent.height;

		// The system has already normalised speedDirect in place, so this is direction times
		// speed: (0.6, -0.8) at speed 300 gives (180, -240).
		movementComponent.veloc.set(param.speedDirect).scl(param.weapon.speed);
		// The copied position carries the z of -0.9 that the system wrote before calling.
		transformComponent.pos.set(param.position);
		transformComponent.originX = boundComponent.rectangle.width  / 2;
		transformComponent.originY = boundComponent.rectangle.height / 2;


		// The bullet has even odds of turning either way, at the same rate of 120.
		rotationComponent.speed = MathUtils.randomBoolean() ? 120 : -120;

		snow.add(transformComponent)
		  .add(boundComponent)
		  .add(textureComponent)
		  .add(drawableComponent)
		  .add(enemySnowBulletComponent)
		  .add(movementComponent)
		  .add(rotationComponent)
		  .add(shadowComponent);

		engine.addEntity(snow);
	}
}
