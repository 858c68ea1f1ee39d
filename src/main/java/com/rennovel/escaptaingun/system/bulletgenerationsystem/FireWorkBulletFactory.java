/*
 * Builds firework bullets: create makes one shell entity from the weapon's damage and speed, and
 * the shell's collision listener, when called with that shell, places a FIREWORK particle effect
 * at the shell's bound corner and spawns a ring of smaller fragment bullets there. Both the shell
 * and the fragments are built by createBullet, which gives each the same six components and adds
 * the entity to the engine. The scratch vectors temp and temp2 are shared by create and the
 * listener, and createBullet copies them with set, so they can be overwritten by the next call.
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
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.AliveBulletParameter;
import com.rennovel.escaptaingun.pool.ParticlePool;
import com.rennovel.escaptaingun.weapon.Weapon;

public class FireWorkBulletFactory extends BulletGenerationSystem.BulletFactory {

    public static final String DANPHAOHOA = "danphaohoa";

    public FireWorkBulletFactory(GamePooledEngine engine) {
        super(engine);
    }

    Vector3 temp = new Vector3();
    Vector2 temp2 = new Vector2();

    @Override
    void create(Array<Entity> bullets, AliveBulletParameter param) {
        Weapon weapon = param.weapon;
        Vector3 position = param.position;
        // The velocity points along +y at the weapon's speed. Only the shell goes into bullets;
        // fragments spawned later by the listener are added to the engine alone.
        bullets.add(createBullet(weapon.damage, temp2.set(0f, weapon.speed), temp.set(position), true));
    }

    private Entity createBullet(float damage, Vector2 speed, Vector3 position, boolean fireWork) {
        Entity bullet = engine.createEntity();

        BulletAliveComponent blc = engine.createComponent(BulletAliveComponent.class);
        TransformComponent tfc = engine.createComponent(TransformComponent.class);
        BoundComponent bc = engine.createComponent(BoundComponent.class);
        MovementComponent mc = engine.createComponent(MovementComponent.class);
        TextureComponent tc = engine.createComponent(TextureComponent.class);
        DrawableComponent dc = engine.createComponent(DrawableComponent.class);

        // Only the launched shell bursts; the fragments it spawns do not
        if (fireWork) {
            blc.listener = listener;
            blc.trigger = true;
            blc.triggerDelay = 0.3f;
        }

        blc.damage = damage;

        tfc.pos.set(position);

        mc.veloc.set(speed);
        // The 1000 acceleration is rotated to the velocity's direction. For (0, s) with s > 0,
        // speed.angle() is 90, so the shell gets (0, 1000). A fragment sent at 40° has angle 130,
        // so the acceleration is rotated by 40° and points along its flight.
        mc.accel.set(0f, 1000f).rotate(speed.angle() - 90);

        float scaleX = 0.5f;
        float scaleY = 0.7f;
        // Fragments get 80% of the shell's size, 0.4 by 0.56 of the region instead of 0.5 by 0.7,
        // for both texture and bound.
        if (!fireWork) {
            scaleX *= 0.8f;
            scaleY *= 0.8f;
        }

        tc.region = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.CHARACTER).findRegion(DANPHAOHOA);
        tc.width = tc.region.getRegionWidth() * scaleX;
        tc.height = tc.region.getRegionHeight() * scaleY;

        bc.rectangle.width = tc.region.getRegionWidth() * scaleX;
        bc.rectangle.height = tc.region.getRegionHeight() * scaleY;

        // The origin sits at the centre of the scaled size. The rotation works out to
        // speed.angle() - 90, which is 0 for the shell and the spawn angle for each fragment.
        tfc.originX = tc.width / 2f;
        tfc.originY = tc.height / 2f;
        tfc.current_rotation = 0;
        tfc.current_rotation += speed.angle() - 90;

        bullet.add(blc);
        bullet.add(tfc);
        bullet.add(bc);
        bullet.add(mc);
        bullet.add(tc);
        bullet.add(dc);

        engine.addEntity(bullet);
        return bullet;
    }

    /**
     * One listener instance is shared by every shell this factory makes. It reads only the
     * colliding bullet's own components, so it needs no per-shell state.
     */
    BulletAliveComponent.BulletAliveCollisionListener listener = new BulletAliveComponent.BulletAliveCollisionListener() {

        @Override
        public void collide(Entity target, Entity bullet) {
            BulletAliveComponent blc = bullet.getComponent(BulletAliveComponent.class);
            BoundComponent bound = bullet.getComponent(BoundComponent.class);
            TransformComponent tfc = bullet.getComponent(TransformComponent.class);
            // The burst point is the bound rectangle's x and y minus half its width and height.
            // Every fragment below uses the same point; the particle sits at z = -1 with scale 1.
            particle(bound.rectangle.x - bound.rectangle.width / 2f,
                    bound.rectangle.y - bound.rectangle.height / 2, 1f, GameAsset.ParticleName.FIREWORK);
            float damage = blc.damage;
            float mStartAngle = 0f;
            // The step is 20°, so total is 18. The loop runs i = 0..17 and creates 18 fragments
            // at 0°, 20°, … 340°, each at speed 1000.
            float mOffset = 40 / 2f;
            int total = (int) (360 / mOffset);
            // Spread fragments in a full circle around the burst point
            for (int i = 0; i < total; ++i) {
                // Each fragment carries the shell's damage and z. It passes fireWork = false, so
                // it gets no listener and the smaller scale.
                createBullet(damage, temp2.set(0f, 1000f).rotate(mStartAngle),
                        temp.set(bound.rectangle.x - bound.rectangle.width / 2f,
                        bound.rectangle.y - bound.rectangle.height / 2, tfc.pos.z), false);
                mStartAngle += mOffset;
            }
        }
    };

    /**
     * Creates a separate effect entity: the named effect is fetched from ParticlePool and reset,
     * then placed at (x, y, -1) with a uniform scale.
     */
    private void particle(float x, float y, float scale, GameAsset.ParticleName name) {
        Entity explosion = engine.createEntity();

        DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
        TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        ParticleComponent particleComponent = engine.createComponent(ParticleComponent.class);

        particleComponent.name = name;
        particleComponent.effect = ParticlePool.getInstance().getEffect(name);
        particleComponent.effect.reset();
        transformComponent.scale.set(scale, scale);
        transformComponent.pos.set(x, y, -1f);

        explosion.add(drawableComponent);
        explosion.add(transformComponent);
        explosion.add(particleComponent);
        engine.addEntity(explosion);
    }
}
