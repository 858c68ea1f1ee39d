/*
 * Builds one bat-animated enemy bullet per shot. create turns the parameter's unit direction into
 * a velocity by scaling it with the weapon's speed. createBullet then takes the pooled components,
 * sizes the sprite and hit box from the animation's first frame, and adds the entity to the
 * engine. It returns the entity so that create can append it to the shared list.
 */
package com.rennovel.escaptaingun.system.bulletgenerationsystem;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.AnimationComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BulletEnemyComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.EnemyBulletParameter;
import com.rennovel.escaptaingun.weapon.EnemyWeapon;

public class EnemyBatBulletFactory extends BulletGenerationSystem.EnemyBulletFactory {
	/**
	 * These are reused scratch vectors; createBullet copies their values into component vectors
	 * with set, so reusing them for the next shot leaves bullets already made unchanged.
	 */
	Vector3 temp = new Vector3();
	Vector2 temp2 = new Vector2();

	public EnemyBatBulletFactory(GamePooledEngine engine) {
		super(engine);
	}

	@Override
	void create(Array<Entity> bullets, EnemyBulletParameter param) {
		EnemyWeapon weapon = param.weapon;
		Vector3 position = param.position;
		// Velocity is direction times weapon speed: direction (0, -1) at speed 300 gives (0,
		// -300).
		Entity bullet = createBullet(
			weapon.damage,
			temp2.set(param.speedDirect).scl(weapon.speed),
			temp.set(position));

		bullets.add(bullet);
	}

	private Entity createBullet(int damage, Vector2 speed, Vector3 position) {

		Entity bullet = engine.createEntity();
		AnimationComponent animationComponent = engine.createComponent(AnimationComponent.class);
		TransformComponent  tfc = engine.createComponent(TransformComponent.class);
		BoundComponent      bc  = engine.createComponent(BoundComponent.class);
		MovementComponent   mc  = engine.createComponent(MovementComponent.class);
		TextureComponent    tc  = engine.createComponent(TextureComponent.class);
		DrawableComponent   dc  = engine.createComponent(DrawableComponent.class);
		BulletEnemyComponent bulletEnemyComponent = engine.createComponent(BulletEnemyComponent.class);
		ShadowComponent shadowComponent = engine.createComponent(ShadowComponent.class);


		// The animation starts from the BAT asset, and removeOnComplete is cleared on the
		// component.
		animationComponent.removeOnComplete = false;
		animationComponent.animation = GameAsset.AnimationName.BAT.getAnimation();
		bulletEnemyComponent.damage = damage;
		tfc.pos.set(position);
		mc.veloc.set(speed);

		float scaleX = 0.5f, scaleY = 0.5f;

		// The first key frame supplies the starting texture and the size used for drawing and hit
		// testing; at half scale a 64 by 64 frame draws as 32 by 32.
		tc.region = animationComponent.animation.getKeyFrames()[0];
		tc.width  = tc.region.getRegionWidth()  * scaleX;
		tc.height = tc.region.getRegionHeight() * scaleY;

		// The hit box is half the drawn size and is offset by a quarter on each axis, which
		// centres it: the 32 by 32 example gives a 16 by 16 box starting 8 units in on each side.
		bc.rectangle.width  = tc.width / 2;
		bc.rectangle.height = tc.height / 2;
		bc.offset.set(tc.width / 4, tc.height / 4);

		// The shadow is half scale with a fixed vertical offset of -20.
		shadowComponent.scale = 0.5f;
		shadowComponent.offsetY = -20;

		bullet.add(bulletEnemyComponent);
		bullet.add(animationComponent);
		bullet.add(tfc);
		bullet.add(bc);
		bullet.add(mc);
		bullet.add(tc);
		bullet.add(dc);
		bullet.add(shadowComponent);

		engine.addEntity(bullet);

		return bullet;
	}
}
