/*
 * Builds one freeze bullet per shot. The entity holds a FREEZEBULLET particle effect, the weapon's
 * damage and the shot's coordinate, and is added to the engine and to the caller's bullets array.
 * The shot position is copied into the scratch vector temp and then into the transform, so temp
 * can be reused on the next shot. The entity has no movement or texture component.
 */
package com.rennovel.escaptaingun.system.bulletgenerationsystem;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CordinateComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.FreezeBulletComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.AliveBulletParameter;
import com.rennovel.escaptaingun.pool.ParticlePool;

public class FreezeBulletFactory extends BulletGenerationSystem.BulletFactory {

    Vector3 temp = new Vector3();

    public FreezeBulletFactory(GamePooledEngine engine) {
        super(engine);
    }

    @Override
    void create(Array<Entity> bullets, AliveBulletParameter param) {
        bullets.add(fire(param.cordinate, temp.set(param.position), param.weapon.damage));
    }

    private Entity fire(Vector3 cordinate, Vector3 position, float damage) {
        Entity flame = engine.createEntity();

        TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        FreezeBulletComponent freezeBulletComponent = engine.createComponent(FreezeBulletComponent.class);
        ParticleComponent particleComponent = engine.createComponent(ParticleComponent.class);
        BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
        DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
        CordinateComponent cordinateComponent = engine.createComponent(CordinateComponent.class);

        // The pooled effect is reset to clear earlier state and starts with active = false.
        particleComponent.active = false;
        particleComponent.name = GameAsset.ParticleName.FREEZEBULLET;
        particleComponent.effect = ParticlePool.getInstance().getEffect(particleComponent.name);
        particleComponent.effect.reset();

        freezeBulletComponent.damage = damage;
        // The coordinate is kept by reference, so the component shares the parameter's vector.
        cordinateComponent.cordinate = cordinate;
        transformComponent.pos.set(position);
        // The bound is a zero-sized rectangle at the origin; nothing here gives it a size.
        boundComponent.rectangle.set(0f, 0f, 0f, 0f);
        // This is stretched to 1.3 on y, while the flame bullet uses 1 by 1.
        transformComponent.scale.set(1f, 1.3f);

        flame.add(transformComponent);
        flame.add(freezeBulletComponent);
        flame.add(particleComponent);
        flame.add(boundComponent);
        flame.add(drawableComponent);
        flame.add(cordinateComponent);
        engine.addEntity(flame);
        return flame;
    }
}
