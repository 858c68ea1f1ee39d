/*
 * Spawns straight-flying bullets whose look and count depend on weapon level. Below 1 it fires a
 * single dantoa-region bullet, and at 1 or 2 a single danthang2 bullet. Above that it fires three
 * danthang2 bullets side by side, with the middle one set 40 units lower. Each bullet is built by
 * createBullet, added to the engine and also collected in the array passed to create.
 */
package com.rennovel.escaptaingun.system.bulletgenerationsystem;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BulletAliveComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.AliveBulletParameter;
import com.rennovel.escaptaingun.weapon.Weapon;

class StraightBulletFactory extends BulletGenerationSystem.BulletFactory {
    /**
     * These are atlas region names; DANTOA is also read by SpreadingBulletFactory for its bullets.
     */
    public static final String DANTHANG2 = "danthang2";
    public static final String DANTOA = "dantoa";
    /**
     * Scratch vectors reused for every bullet; createBullet only reads them through set.
     */
    Vector3 temp = new Vector3();
    Vector2 temp2 = new Vector2();

    public StraightBulletFactory(GamePooledEngine engine) {
	super(engine);
    }

    @Override
    void create(Array<Entity> bullets, AliveBulletParameter param) {
	Weapon weapon = param.weapon;
	Vector3 position = param.position;

	if (weapon.level < 1) {
	    bullets.add(createBullet(weapon.damage, temp2.set(0, weapon.speed), temp.set(position), DANTOA));
	} else if (weapon.level <= 2) {
	    bullets.add(createBullet(weapon.damage, temp2.set(0, weapon.speed), temp.set(position), DANTHANG2));
	} else { // 3발 발사
	    bullets.add(createBullet(weapon.damage, temp2.set(0, weapon.speed), temp.set(position), DANTHANG2));
	    // temp is reset from position before each offset, so the offsets are relative to the
	    // firing point rather than cumulative.
	    bullets.add(createBullet(weapon.damage, temp2.set(0, weapon.speed), temp.set(position).add(10, -40, 0), DANTHANG2));
	    bullets.add(createBullet(weapon.damage, temp2.set(0, weapon.speed), temp.set(position).add(20, 0, 0), DANTHANG2));
	}
    }

    private Entity createBullet(float damage, Vector2 speed, Vector3 position, String region) {
	Entity bullet = engine.createEntity();

	BulletAliveComponent blc = engine.createComponent(BulletAliveComponent.class);
	TransformComponent tfc = engine.createComponent(TransformComponent.class);
	BoundComponent bc = engine.createComponent(BoundComponent.class);
	MovementComponent mc = engine.createComponent(MovementComponent.class);
	TextureComponent tc = engine.createComponent(TextureComponent.class);
	DrawableComponent dc = engine.createComponent(DrawableComponent.class);

	blc.damage = damage;

	tfc.pos.set(position);
	// Every bullet is shifted 8 units right of the position it was given, on top of any offset
	// from create.
	tfc.pos.x += 8;

	mc.veloc.set(speed);
	mc.accel.set(0, 1000);

	// Unequal scales stretch the bullet vertically. The bound rectangle copies the scaled texture
	// size, so hits match the sprite.
	float scaleX = 0.4f;
	float scaleY = 0.6f;

	// The region is looked up by name on every call, so each name passed in must exist in the
	// CHARACTER atlas for the size reads below to work.
	tc.region = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.CHARACTER).findRegion(region);
	tc.width = tc.region.getRegionWidth() * scaleX;
	tc.height = tc.region.getRegionHeight() * scaleY;

	bc.rectangle.width = tc.width;
	bc.rectangle.height = tc.height;

	tfc.originX = tc.width / 2;
	tfc.originY = tc.height / 2;
	// A fixed 180-degree rotation. Unlike the spreading bullets, these never tilt, because their
	// velocity is always straight up.
	tfc.current_rotation = 180;

	bullet.add(blc);
	bullet.add(tfc);
	bullet.add(bc);
	bullet.add(mc);
	bullet.add(tc);
	bullet.add(dc);

	engine.addEntity(bullet);

	return bullet;
    }

}
