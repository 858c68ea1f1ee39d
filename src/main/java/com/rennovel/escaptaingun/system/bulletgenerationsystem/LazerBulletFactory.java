/*
 * Builds laser beams for a shot. create picks, from the weapon level, how many beams to make and
 * at what angles. addLazer turns each beam into an entity with a LazerComponent holding damage and
 * timings, a coloured polygon, a LAZERHEAD particle and the shot's coordinate. Beams always come
 * in pairs at the same angle: a white one at alpha 0.8 with ranges 2 and 0.2, and a cyan one at
 * alpha 1 with ranges 1 and 0.1. Every entity goes both into the engine and into the caller's
 * bullets array.
 */
package com.rennovel.escaptaingun.system.bulletgenerationsystem;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.CordinateComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.LazerComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.PolygonShapeComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.AliveBulletParameter;
import com.rennovel.escaptaingun.pool.ParticlePool;

public class LazerBulletFactory extends BulletGenerationSystem.BulletFactory {

    Vector3 temp = new Vector3();

    public LazerBulletFactory(GamePooledEngine engine) {
        super(engine);
    }

    @Override
    void create(Array<Entity> bullets, AliveBulletParameter param) {
        // Level 0 gives one pair at 90° with rotate 0, and level 1 one pair at 100° with rotate
        // -20. Level 2 gives pairs at 100°/-20 and 80°/20. Any other level, negative ones
        // included, gives all three pairs, six entities.
        int level = param.weapon.level;
        if (level == 0) {
            // temp is re-set before each call, and addLazer reads its values into the transform,
            // so one scratch vector serves every beam.
            bullets.add(addLazer(param.weapon.damage, param.cordinate, temp.set(param.position), 90f, 0.8f, 2f, 0.2f, 0f, Color.WHITE));
            bullets.add(addLazer(param.weapon.damage, param.cordinate, temp.set(param.position), 90f, 1f, 1f, 0.1f, 0f, Color.CYAN));
        } else if (level == 1) {
            bullets.add(addLazer(param.weapon.damage, param.cordinate, temp.set(param.position), 100f, 0.8f, 2f, 0.2f, -20f, Color.WHITE));
            bullets.add(addLazer(param.weapon.damage, param.cordinate, temp.set(param.position), 100f, 1f, 1f, 0.1f, -20f, Color.CYAN));
        } else if (level == 2) {
            bullets.add(addLazer(param.weapon.damage, param.cordinate, temp.set(param.position), 100f, 0.8f, 2f, 0.2f, -20f, Color.WHITE));
            bullets.add(addLazer(param.weapon.damage, param.cordinate, temp.set(param.position), 100f, 1f, 1f, 0.1f, -20f, Color.CYAN));

            bullets.add(addLazer(param.weapon.damage, param.cordinate, temp.set(param.position), 80f, 0.8f, 2f, 0.2f, 20f, Color.WHITE));
            bullets.add(addLazer(param.weapon.damage, param.cordinate, temp.set(param.position), 80f, 1f, 1f, 0.1f, 20f, Color.CYAN));
        } else {
            bullets.add(addLazer(param.weapon.damage, param.cordinate, temp.set(param.position), 90f, 0.8f, 2f, 0.2f, 0f, Color.WHITE));
            bullets.add(addLazer(param.weapon.damage, param.cordinate, temp.set(param.position), 90f, 1f, 1f, 0.1f, 0f, Color.CYAN));

            bullets.add(addLazer(param.weapon.damage, param.cordinate, temp.set(param.position), 100f, 0.8f, 2f, 0.2f, -20f, Color.WHITE));
            bullets.add(addLazer(param.weapon.damage, param.cordinate, temp.set(param.position), 100f, 1f, 1f, 0.1f, -20f, Color.CYAN));

            bullets.add(addLazer(param.weapon.damage, param.cordinate, temp.set(param.position), 80f, 0.8f, 2f, 0.2f, 20f, Color.WHITE));
            bullets.add(addLazer(param.weapon.damage, param.cordinate, temp.set(param.position), 80f, 1f, 1f, 0.1f, 20f, Color.CYAN));
        }
    }

    Entity addLazer(float damage, Vector3 cordinate, Vector3 position, float initDegree, float alpha, float range1, float range2, float rotate, Color color) {
        Entity entity = engine.createEntity();

        LazerComponent lazerComponent = engine.createComponent(LazerComponent.class);
        lazerComponent.damage = damage;
        // maxTime 0.2 and delayTime 0.75 are the same for every beam; only the ranges and rotate
        // vary between calls.
        lazerComponent.maxTime = 0.2f;
        lazerComponent.delayTime = 0.75f;
        lazerComponent.range1 = range1;
        lazerComponent.range2 = range2;
        lazerComponent.rotate = rotate;

        DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
        TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        ParticleComponent particleComponent = engine.createComponent(ParticleComponent.class);

        // The beam base is offset 30 along x and 80 along y from the shot position, keeping its z.
        transformComponent.pos.set(position.x + 30, position.y + 80, position.z);
        transformComponent.scale.set(0.5f, 0.5f);

        PolygonShapeComponent polygonShapeComponent = engine.createComponent(PolygonShapeComponent.class);
        polygonShapeComponent.color.set(color);
        polygonShapeComponent.color.a = alpha;
        // There are five points: the origin, two at length 100 and two at length 1000. Each is
        // turned to initDegree by Vector2.setAngle, which keeps its length; at 100° the length-100
        // point is about (-17.4, 98.5).
        polygonShapeComponent.points.add(new Vector2(0f, 0f));
        polygonShapeComponent.points.add(new Vector2(0f, 100f).setAngle(initDegree));
        polygonShapeComponent.points.add(new Vector2(0f, 100f).setAngle(initDegree));
        polygonShapeComponent.points.add(new Vector2(0f, 1000f).setAngle(initDegree));
        polygonShapeComponent.points.add(new Vector2(0f, 1000f).setAngle(initDegree));

        CordinateComponent cordinateComponent = engine.createComponent(CordinateComponent.class);
        // The coordinate is shared by reference, so every beam from one shot holds the same
        // vector.
        cordinateComponent.cordinate = cordinate;

        particleComponent.name = GameAsset.ParticleName.LAZERHEAD;
        particleComponent.effect = ParticlePool.getInstance().getEffect(particleComponent.name);
        // Unlike the flame and freeze effects, this effect is started at once and placed at the
        // beam base.
        particleComponent.effect.start();
        particleComponent.effect.setPosition(transformComponent.pos.x, transformComponent.pos.y);

        entity.add(polygonShapeComponent);
        entity.add(drawableComponent);
        entity.add(transformComponent);
        entity.add(lazerComponent);
        entity.add(cordinateComponent);
        entity.add(particleComponent);
        engine.addEntity(entity);
        return entity;
    }
}
