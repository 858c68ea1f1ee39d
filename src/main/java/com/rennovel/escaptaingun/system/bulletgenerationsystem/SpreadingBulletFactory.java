/*
 * Spawns a fan of bullets for the spreading weapon. create turns the weapon level into a bullet
 * count and a set of evenly spaced angles. addBullet builds one entity per angle with movement,
 * texture, bounds, transform and damage, and adds it straight to the engine. Two scratch vectors
 * are reused across the loop, and the bullet texture region is looked up once in the constructor.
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
import com.rennovel.escaptaingun.component.BulletAliveComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.AliveBulletParameter;
import com.rennovel.escaptaingun.weapon.Weapon;

public class SpreadingBulletFactory extends BulletGenerationSystem.BulletFactory  {
    /**
     * Scratch vectors are overwritten on every loop pass. addBullet reads their values through set
     * calls rather than keeping them, so the next pass can overwrite them.
     */
    Vector3 temp = new Vector3();
    Vector2 temp2 = new Vector2();
    
    TextureRegion bulletRegion;
    
    public SpreadingBulletFactory(GamePooledEngine engine) {
	super(engine);
	bulletRegion = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.CHARACTER).findRegion(StraightBulletFactory.DANTOA);
    }

    @Override
    void create(Array<Entity> bullets , AliveBulletParameter param) {
	Weapon weapon = param.weapon;
	Vector3 position = param.position;
	
	int level = weapon.level+1;
	float mOffset = 6; 
	// The loop runs from 0 to level inclusive, so the fan has weapon.level + 2 bullets, spaced
	// mOffset degrees apart and centred on straight up. For weapon.level 1, level is 2 and the
	// start angle is -6, so the bullets fly at -6, 0 and 6 degrees.
	float mStartAngle = -level*mOffset*0.5f;

	for (int i = 0; i <= level; i++) {
	    // Each velocity starts as straight up at weapon.speed and is rotated by the current angle
	    // in degrees.
	    addBullet(weapon.damage, temp2.set(0, weapon.speed).rotate(mStartAngle), temp.set(position));
	    mStartAngle +=mOffset;
	}
    }
    
    void addBullet(float damage , Vector2 velocity, Vector3 position){
	Entity entity = engine.createEntity();
	BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
	DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
	MovementComponent movementComponent = engine.createComponent(MovementComponent.class);
	TextureComponent textureComponent = engine.createComponent(TextureComponent.class);
	TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
	BulletAliveComponent bulletComponent = engine.createComponent(BulletAliveComponent.class);
	
	movementComponent.veloc.set(velocity);
	// Every bullet in the fan gets the same constant acceleration of 1000 along y.
	movementComponent.accel.set(0, 1000);
	textureComponent.region = bulletRegion;

	// Texture and bounds both use 0.4 of the region size, so the hit box matches the drawn sprite.
	float scale = 0.4f;

	textureComponent.width = bulletRegion.getRegionWidth() * scale;
	textureComponent.height = bulletRegion.getRegionHeight() * scale;
	boundComponent.rectangle.width = bulletRegion.getRegionWidth() * scale;
	boundComponent.rectangle.height = bulletRegion.getRegionHeight() * scale;
	transformComponent.pos.set(position);
	// The origin sits at the centre, so the rotation below turns the sprite about its middle.
	transformComponent.originX = boundComponent.rectangle.width / 2.0f;
	transformComponent.originY = boundComponent.rectangle.height / 2.0f;
	transformComponent.current_rotation = 180;
	// The sprite faces its direction of travel. A straight-up velocity has angle 90, giving 180; a
	// velocity rotated by -6 has angle 84, giving 174.
	transformComponent.current_rotation += velocity.angle()-90;
	bulletComponent.damage = damage;
	
	entity.add(boundComponent);
	entity.add(drawableComponent);
	entity.add(movementComponent);
	entity.add(textureComponent);
	entity.add(transformComponent);
	entity.add(bulletComponent);
	
	engine.addEntity(entity);
    }

}
