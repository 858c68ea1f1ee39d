/*
 * Builds homing-style bullets, as many per shot as the weapon level plus one. Each bullet has an
 * animation, a texture sized from the animation's first frame, movement, a bound and a
 * FollowBulletComponent. create sets the scratch vectors temp and temp2 to the shot position and
 * the velocity (0, weapon.speed). createBullet copies both into its components, so every bullet in
 * one shot starts at the same position with the same velocity.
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
import com.rennovel.escaptaingun.component.BulletAliveComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.FollowBulletComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.AliveBulletParameter;
import com.rennovel.escaptaingun.weapon.Weapon;

public class FollowBulletFactory extends BulletGenerationSystem.BulletFactory {

    public FollowBulletFactory(GamePooledEngine engine) {
        super(engine);
    }

    Vector3 temp = new Vector3();
    Vector2 temp2 = new Vector2();

    @Override
    void create(Array<Entity> bullets, AliveBulletParameter param) {
        Weapon weapon = param.weapon;
        Vector3 position = param.position;
        // Level 0 fires 1 bullet and level 2 fires 3. A level of -1 gives zero iterations, so
        // nothing is added to bullets.
        int turn = weapon.level + 1;
        for (int i = 0; i < turn; ++i) {
            bullets.add(createBullet(weapon.damage, temp2.set(0f, weapon.speed), temp.set(position)));
        }
    }

    private Entity createBullet(float damage, Vector2 speed, Vector3 position) {
        Entity bullet = engine.createEntity();

        BulletAliveComponent blc = engine.createComponent(BulletAliveComponent.class);
        TransformComponent tfc = engine.createComponent(TransformComponent.class);
        BoundComponent bc = engine.createComponent(BoundComponent.class);
        MovementComponent mc = engine.createComponent(MovementComponent.class);
        TextureComponent tc = engine.createComponent(TextureComponent.class);
        DrawableComponent dc = engine.createComponent(DrawableComponent.class);
        FollowBulletComponent fbc = engine.createComponent(FollowBulletComponent.class);
        AnimationComponent animationComponent = engine.createComponent(AnimationComponent.class);

        animationComponent.animation = GameAsset.AnimationName.FOLLOWBULLET.getAnimation();
        // The animation stays on the entity after it finishes instead of removing it.
        animationComponent.removeOnComplete = false;

        blc.damage = damage;

        tfc.pos.set(position);

        mc.veloc.set(speed);
        // The acceleration is a fixed (0, 1000) that is not rotated to the velocity, unlike in the
        // firework factory.
        mc.accel.set(0f, 1000f);

        float scaleX = 0.7f;
        float scaleY = 0.7f;

        // The first key frame sets the size, so the texture and the bound both match that frame at
        // 70%.
        tc.region = animationComponent.animation.getKeyFrames()[0];
        tc.width = tc.region.getRegionWidth() * scaleX;
        tc.height = tc.region.getRegionHeight() * scaleY;

        bc.rectangle.width = tc.region.getRegionWidth() * scaleX;
        bc.rectangle.height = tc.region.getRegionHeight() * scaleY;

        tfc.originX = tc.width / 2f;
        tfc.originY = tc.height / 2f;
        // No rotation is applied at creation, so the sprite starts unturned.
        tfc.current_rotation = 0;

        bullet.add(blc);
        bullet.add(tfc);
        bullet.add(bc);
        bullet.add(mc);
        bullet.add(tc);
        bullet.add(dc);
        bullet.add(fbc);
        bullet.add(animationComponent);

        engine.addEntity(bullet);
        return bullet;
    }
}
