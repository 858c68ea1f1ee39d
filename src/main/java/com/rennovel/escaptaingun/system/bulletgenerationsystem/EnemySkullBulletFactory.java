/*
 * Builds one enemy bullet per shot, which may carry its own sprite and acceleration from the
 * parameter. create scales the unit direction by the weapon's speed. createBullet doubles that
 * velocity and applies the parameter's acceleration. When no region is given, it takes one from
 * the character atlas. It turns the sprite to match its travel direction, then adds the entity to
 * the engine and returns it for the shared list.
 */
package com.rennovel.escaptaingun.system.bulletgenerationsystem;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BulletEnemyComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.EnemyBulletParameter;
import com.rennovel.escaptaingun.weapon.EnemyWeapon;

public class EnemySkullBulletFactory extends BulletGenerationSystem.EnemyBulletFactory {
	public static final String DANQUAI = "danquai";
	/**
	 * These are reused scratch vectors whose values are copied into the components, so later shots
	 * leave earlier bullets unchanged.
	 */
	Vector3 temp = new Vector3();
	Vector2 temp2 = new Vector2();

	public EnemySkullBulletFactory(GamePooledEngine engine) {
		super(engine);
	}

	@Override
	void create(Array<Entity> bullets, EnemyBulletParameter param) {
		EnemyWeapon weapon = param.weapon;
		Vector3 position = param.position;

		Entity bullet = createBullet(
				weapon.damage,
				temp2.set(param.speedDirect).scl(weapon.speed),
				param.accel,
				temp.set(position),
				param.region,
				param.rotateSpeed);

		bullets.add(bullet);
	}

	private Entity createBullet(int damage, Vector2 speed, Vector2 accel, Vector3 position, TextureRegion region, float rotateSpeed) {

		Entity bullet = engine.createEntity();

		TransformComponent tfc = engine.createComponent(TransformComponent.class);
		BoundComponent bc = engine.createComponent(BoundComponent.class);
		MovementComponent mc = engine.createComponent(MovementComponent.class);
		TextureComponent tc = engine.createComponent(TextureComponent.class);
		DrawableComponent dc = engine.createComponent(DrawableComponent.class);
		BulletEnemyComponent bulletEnemyComponent = engine.createComponent
				(BulletEnemyComponent.class);
		ShadowComponent shadowComponent = engine.createComponent(ShadowComponent.class);

		bulletEnemyComponent.damage = damage;
		tfc.pos.set(position);

		// The velocity is doubled only on the component: direction (0, -1) at weapon speed 150
		// moves at (0, -300), while the speed argument keeps (0, -150) for the angle below.
		mc.veloc.set(speed);
		mc.veloc.scl(2);
		mc.accel.set(accel);

		float scaleX = 0.8f, scaleY = 0.8f;

		// A null region from the parameter selects the DANQUAI region of the character atlas.
		tc.region = region == null ? GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.CHARACTER).findRegion(DANQUAI) : region;
		tc.width = tc.region.getRegionWidth() * scaleX;
		tc.height = tc.region.getRegionHeight() * scaleY;

		// The hit box matches the drawn size at 0.8 scale with no offset, so a 40 by 40 region
		// gives 32 by 32 for both.
		bc.rectangle.width = tc.region.getRegionWidth() * scaleX;
		bc.rectangle.height = tc.region.getRegionHeight() * scaleY;

		tfc.originX = tc.width / 2;
		tfc.originY = tc.height / 2;
		// Vector2.angle() gives degrees counterclockwise from the positive x axis, and 90 is added
		// to it; a bullet moving straight down (angle 270) gets rotation 360.
		tfc.current_rotation = 90 + speed.angle();

		shadowComponent.scale = 0.5f;
		shadowComponent.offsetY = -20;

		bullet.add(bulletEnemyComponent);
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
