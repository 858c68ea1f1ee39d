/*
 * Builds one flame bullet per shot. The entity holds a FLAMEBULLET particle effect, the weapon's
 * damage and the shot's coordinate, and is added both to the engine and to the caller's bullets
 * array. create copies the shot position into the scratch vector temp, and fire copies it again
 * into the transform, so temp can be reused on the next shot. The entity has no movement or
 * texture component.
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
import com.rennovel.escaptaingun.component.FlameBulletComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.AliveBulletParameter;
import com.rennovel.escaptaingun.pool.ParticlePool;

public class FlameBulletFactory extends BulletGenerationSystem.BulletFactory {

    Vector3 temp = new Vector3();

    public FlameBulletFactory(GamePooledEngine engine) {
        super(engine);
    }

    @Override
    void create(Array<Entity> bullets, AliveBulletParameter param) {
        bullets.add(fire(param.cordinate, temp.set(param.position), param.weapon.damage));
    }

    private Entity fire(Vector3 cordinate, Vector3 position, float damage) {
        Entity flame = engine.createEntity();

        TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        FlameBulletComponent flameBulletComponent = engine.createComponent(FlameBulletComponent.class);
        ParticleComponent particleComponent = engine.createComponent(ParticleComponent.class);
        BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
        DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
        CordinateComponent cordinateComponent = engine.createComponent(CordinateComponent.class);

        // The effect comes from the shared ParticlePool and is reset to clear state from earlier
        // use; it is left with active = false at creation.
        particleComponent.active = false;
        particleComponent.name = GameAsset.ParticleName.FLAMEBULLET;
        particleComponent.effect = ParticlePool.getInstance().getEffect(particleComponent.name);
        particleComponent.effect.reset();

        flameBulletComponent.damage = damage;
        // The coordinate is stored by reference, so the component and the parameter hold the same
        // vector.
        cordinateComponent.cordinate = cordinate;
        transformComponent.pos.set(position);
        // The bound starts as a zero-sized rectangle at the origin; nothing in this factory sizes
        // it.
        boundComponent.rectangle.set(0f, 0f, 0f, 0f);
        transformComponent.scale.set(1f, 1f);

        flame.add(transformComponent);
        flame.add(flameBulletComponent);
        flame.add(particleComponent);
        flame.add(boundComponent);
        flame.add(drawableComponent);
        flame.add(cordinateComponent);

        engine.addEntity(flame);
        return flame;
    }
}
