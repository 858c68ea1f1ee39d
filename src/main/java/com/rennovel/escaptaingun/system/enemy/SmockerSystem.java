/*
 * Spawns and runs smoke-shooting flower hazards. Each generate call builds two linked entities: a
 * flower obstacle with a Spriter shape, health and items, and a smoke entity with a fire particle,
 * a bounding box and a SmockerComponent. On each update, process counts down the smoke timer,
 * restarts the particle and reshapes the smoke box in the variant's direction, and checkCollid
 * then damages characters overlapping that box. When a flower entity reaches remove, its smoke
 * entity is flagged readyRemove and is removed once its particle completes. addedToEngine must run
 * before update, since it fills the entity lists that update and checkCollid read.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.rennovel.escaptaingun.CharacterData;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.SmockerComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.ObstacleParam;
import com.rennovel.escaptaingun.param.ParticleParam;
import com.rennovel.escaptaingun.pool.ParticlePool;
import com.rennovel.escaptaingun.pool.SpriterPool;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.system.common.ObserverSystem;
import com.rennovel.escaptaingun.system.common.RemovalSystem;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;

public class SmockerSystem extends ObserverSystem implements RemovalSystem.RemoveObjectListener<ObstacleComponent>, EnemyGeneration {

    /**
     * Live family views of smoke entities and characters; they are null until addedToEngine runs.
     */
    ImmutableArray<Entity> characters, smokers;

    PooledEngine engine;
    GameCamera camera;
    /**
     * Identity marker stored in the flower's ObstacleComponent.userData, so remove can tell these
     * flowers from other obstacles by reference comparison alone.
     */
    private static final Object flower_type = new Object();

    /**
     * The PooledEngine is kept apart from the Engine given to addedToEngine because generate and
     * checkCollid need its pooled createComponent and createEntity.
     */
    public SmockerSystem(PooledEngine engine, GameCamera camera) {
        this.engine = engine;
        this.camera = camera;
    }
    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        smokers = engine.getEntitiesFor(Family.getFor(SmockerComponent.class));
        characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
    }

    @Override
    public void generate(ObstacleParam param) {
        TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
        ParticleComponent particleComponent = engine.createComponent(ParticleComponent.class);
        DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
        SmockerComponent smockerComponent = engine.createComponent(SmockerComponent.class);

        smockerComponent.name = param.obstacleName;

        // Side variants ignore the given x and sit 60 to 110 units inside the left or right view
        // edge; for example, camera x 400 and width 480 put HOA_PHUT_KHOI_TRAI between 220 and
        // 270. HOA_PHUT_KHOI_DOC keeps param.position.x, and param itself is changed here.
        switch (smockerComponent.name) {
            case HOA_PHUT_KHOI_TRAI:
                param.position.x = camera.position.x - camera.viewportWidth/2
                        + MathUtils.random(60, 110);
                break;

            case HOA_PHUT_KHOI_PHAI:
                param.position.x = camera.position.x + camera.viewportWidth/2
                        - MathUtils.random(60, 110);
                break;
        }

        transformComponent.pos.set(param.position.x, param.position.y, 0);
        particleComponent.effect = ParticlePool.getInstance().getEffect(GameAsset.ParticleName.FIRE);

        // Random first delay below one second, so flowers spawned together start out of step.
        smockerComponent.time = MathUtils.random(1f);
        particleComponent.name = GameAsset.ParticleName.FIRE;
        particleComponent.active = false;
        // All three variants read their damage from the HOA_PHUT_KHOI_DOC entry.
        smockerComponent.dam = GameData.instance.infoEnemys.get(TypeEnum.ObstacleName.HOA_PHUT_KHOI_DOC).damage;

        Entity flower = engine.createEntity();
        SpriterComponent sprF = engine.createComponent(SpriterComponent.class);
        TransformComponent tfcF = engine.createComponent(TransformComponent.class);
        BoundComponent bcF = engine.createComponent(BoundComponent.class);
        ObstacleComponent obsF = engine.createComponent(ObstacleComponent.class);
        DrawableComponent dcF = engine.createComponent(DrawableComponent.class);

        sprF.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
        sprF.shape = SpriterPool.getInstance().get(
                GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data.getEntity("Hoa_phutkhoi"));

        // Flower pose per variant: the vertical one sits 30 below the smoke origin, and the side
        // ones sit 50 units to the side with a vertical shift of 13. Its z of 1 differs from the
        // smoke's 0.
        switch (smockerComponent.name) {
            case HOA_PHUT_KHOI_DOC:
                sprF.shape.setAnimation("Hoa_phutkhoi_doc");
                tfcF.pos.set(param.position.x, param.position.y - 30, 1);
                sprF.shape.speed = 15;
                sprF.shape.setAngle(0);
                break;

            case HOA_PHUT_KHOI_TRAI:
                sprF.shape.setAnimation("Hoa_phutkhoi_ngang");
                tfcF.pos.set(param.position.x - 50, param.position.y + 13, 1);
                sprF.shape.setAngle(180);
                sprF.shape.speed = 12;
                break;

            case HOA_PHUT_KHOI_PHAI:
                sprF.shape.setAnimation("Hoa_phutkhoi_ngang");
                tfcF.pos.set(param.position.x + 50, param.position.y - 13, 1);
                sprF.shape.speed = 12;
                sprF.shape.setAngle(0);
                break;
        }

        // Flower health and damage also come from the HOA_PHUT_KHOI_DOC entry, whatever the
        // variant.
        obsF.dam = GameData.instance.infoEnemys.get(TypeEnum.ObstacleName.HOA_PHUT_KHOI_DOC).damage;
        obsF.health = GameData.instance.infoEnemys.get(TypeEnum.ObstacleName.HOA_PHUT_KHOI_DOC).health;
        obsF.items.addAll(param.arrItem);
        // The box takes its size from the shape after setAnimation and setAngle above, so it fits
        // the chosen pose, and the offsets center it on the flower's position.
        bcF.rectangle.width = sprF.shape.getBoundingRectangle(null).size.width;
        bcF.rectangle.height = sprF.shape.getBoundingRectangle(null).size.height;
        bcF.offset.x = -bcF.rectangle.width/2;
        bcF.offset.y = -bcF.rectangle.height/2;

        flower.add(sprF);
        flower.add(tfcF);
        flower.add(bcF);
        flower.add(obsF);
        flower.add(dcF);

        obsF.userData = flower_type;

        // The two entities point at each other: smockerComponent.flower leads to the flower, and
        // bcF.userData leads to the smoke entity. remove depends on the second link.
        engine.addEntity(flower);
        smockerComponent.flower = flower;

        Entity e = engine.createEntity();
        bcF.userData = e;

        e.add(transformComponent);

        // Smoke direction per variant: 180 for HOA_PHUT_KHOI_DOC, 90 for HOA_PHUT_KHOI_TRAI and
        // -90 for HOA_PHUT_KHOI_PHAI.
        switch (smockerComponent.name) {
            case HOA_PHUT_KHOI_DOC:
                transformComponent.current_rotation = 180;
                break;

            case HOA_PHUT_KHOI_TRAI:
                transformComponent.current_rotation = 90;
                break;

            case HOA_PHUT_KHOI_PHAI:
                transformComponent.current_rotation = -90;
                break;
        }

        e.add(boundComponent);
        e.add(drawableComponent);
        e.add(particleComponent);
        e.add(smockerComponent);

        engine.addEntity(e);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        int size = smokers.size();
        for (int i = 0; i < size; i++) {
            process(smokers.get(i), deltaTime);
        }
    }

    /**
     * Hits only count while the smoke box is wider than 10, so the zeroed box and the first frames
     * of growth never hurt anyone.
     */
    private void checkCollid(Entity entity) {
        BoundComponent bcSmoke = entity.getComponent(BoundComponent.class);

        if (bcSmoke.rectangle.width > 10) {
            int sizeCharacter = characters.size();

            SmockerComponent smockerComponent = entity.getComponent(SmockerComponent.class);
            for (int i = 0; i < sizeCharacter; i++) {
                Entity character = characters.get(i);
                BoundComponent bcCharacter = character.getComponent(BoundComponent.class);
                CharacterComponent characterComponent = character.getComponent(CharacterComponent.class);

                if (bcCharacter.rectangle.overlaps(bcSmoke.rectangle)) {
                    // A character already holding an EntityAvoid for this smoke entity is skipped,
                    // so one puff cannot damage it on every frame of overlap.
                    SnapshotArray<CharacterComponent.EntityAvoid> avoids = characterComponent.avoids;
                    boolean avoid = false;

                    int size = avoids.size;
                    for (int j = 0; j < size; j++) {
                        if (avoids.get(j).entity == entity) {
                            avoid = true;
                            break;
                        }
                    }

                    if (!avoid) {

                        CharacterData data = characterComponent.data;
                        // Health is clamped at zero. For example, health 30 and damage 50 give 0,
                        // and the character gets a RemovalComponent instead of an avoid entry.
                        data.health = Math.max(0, data.health - smockerComponent.dam);
                        // Blood appears at the center of the character's box at scale 1, even on
                        // the killing hit.
                        blood(
                                bcCharacter.rectangle.x + bcCharacter.rectangle.width / 2,
                                bcCharacter.rectangle.y + bcCharacter.rectangle.height / 2,
                                1, GameAsset.ParticleName.HUMANBLOOD);

                        if (data.health == 0) {
                            character.add(engine.createComponent(RemovalComponent.class));
                        } else {
                            // The new entry has a delay of 0.5 and blocks further hits from this
                            // smoke entity while it stays in the character's list.
                            CharacterComponent.EntityAvoid ea = CharacterComponent.EntityAvoid.pools.obtain();
                            ea.entity = entity;
                            ea.delay = 0.5f;
                            characterComponent.avoids.add(ea);
                        }
                    }

                }
            }
        }
    }

    /**
     * Runs once per smoke entity per frame. It handles removal first, then the timer, then the box
     * shape, and checks collisions last so they use the box as set this frame.
     */
    private void process(Entity entity, float deltaTime) {
        SmockerComponent smockerComponent = entity.getComponent(SmockerComponent.class);
        ParticleComponent particleComponent = entity.getComponent(ParticleComponent.class);
        BoundComponent boundComponent = entity.getComponent(BoundComponent.class);

        // Removal waits until the flower is gone and the current puff has played out; the rest of
        // this frame still runs for the entity.
        if (smockerComponent.readyRemove  && particleComponent.effect.isComplete())
            entity.add(engine.createComponent(RemovalComponent.class));
        // After the timer runs out, a new puff starts only once the previous effect is complete.
        // Until then the timer stays at or below zero, which keeps the box in its zeroed branch
        // below.
        if (smockerComponent.time > 0) {
            smockerComponent.time -= deltaTime;
        } else {
            if (particleComponent.effect.isComplete()) {
                SoundManager.getInstance().play(GameAsset.SoundName.FLOWER_SHOOT);
                particleComponent.effect.reset();

                // The box restarts from zero size and zero offset, and the timer is set to 2.5,
                // which drives the phases of the switch below.
                boundComponent.rectangle.height = boundComponent.rectangle.width = 0;
                boundComponent.offset.set(0, 0);

                smockerComponent.time = 2.5f;
            }
        }

        // Example for a side variant: from time 2.5 to 1.5 the box grows to about 120 by 120 and
        // moves away from the flower; from 1.5 to 1 it drifts 30 units per second; below 1 it is
        // zeroed. HOA_PHUT_KHOI_DOC does the same upward, the way its smoke is turned.
        switch (smockerComponent.name) {
            // Vertical smoke grows 120 units per second on each axis while staying centered on x,
            // and its offset rises 150 units per second, slowing to 30 between time 1.5 and 1.
            case HOA_PHUT_KHOI_DOC:
                if (smockerComponent.time >= 1.5f) {
                    boundComponent.rectangle.width += deltaTime * 120;
                    boundComponent.rectangle.height += deltaTime * 120;
                    boundComponent.offset.set(-boundComponent.rectangle.width / 2, boundComponent.offset.y + (150*deltaTime));
                } else if (smockerComponent.time >= 1) {
                    boundComponent.offset.set(-boundComponent.rectangle.width / 2, boundComponent.offset.y + (30*deltaTime));
                } else {
                    boundComponent.rectangle.height = boundComponent.rectangle.width = 0;
                    boundComponent.offset.set(0, 0);
                }
                break;

            // Left-side smoke is centered on y, and its offset moves right 150 units per second,
            // then 30.
            case HOA_PHUT_KHOI_TRAI:
                if (smockerComponent.time >= 1.5f){
                    boundComponent.rectangle.width += deltaTime * 120;
                    boundComponent.rectangle.height += deltaTime * 120;
                    boundComponent.offset.set(boundComponent.offset.x + (150*deltaTime), -boundComponent.rectangle.height / 2);
                } else if (smockerComponent.time >= 1 ) {
                    boundComponent.offset.set(boundComponent.offset.x + (30*deltaTime), -boundComponent.rectangle.height / 2);
                } else {
                    boundComponent.rectangle.height = boundComponent.rectangle.width = 0;
                    boundComponent.offset.set(0, 0);
                }
                break;

            // Right-side smoke is centered on y, and its offset moves left 270 units per second,
            // then 30. Its middle phase tests time > 1, so at exactly 1 the box is zeroed.
            case HOA_PHUT_KHOI_PHAI:
                if (smockerComponent.time >= 1.5f) {
                    boundComponent.rectangle.width += deltaTime * 120;
                    boundComponent.rectangle.height += deltaTime * 120;
                    boundComponent.offset.set(boundComponent.offset.x - (270*deltaTime), -boundComponent.rectangle.height / 2);
                } else if (smockerComponent.time > 1){
                    boundComponent.offset.set(boundComponent.offset.x - (30*deltaTime), -boundComponent.rectangle.height / 2);
                } else  {
                    boundComponent.rectangle.height = boundComponent.rectangle.width = 0;
                    boundComponent.offset.set(0, 0);
                }
                break;
        }

        checkCollid(entity);
    }

    @Override
    public Array<TypeEnum.ObstacleName> fetchNames() {
        Array<TypeEnum.ObstacleName> names = new Array<TypeEnum.ObstacleName>();
        names.addAll(new TypeEnum.ObstacleName[] {
                TypeEnum.ObstacleName.HOA_PHUT_KHOI_DOC,
                TypeEnum.ObstacleName.HOA_PHUT_KHOI_PHAI,
                TypeEnum.ObstacleName.HOA_PHUT_KHOI_TRAI});
        return names;
    }

    @Override
    public void remove(Entity entity) {
        // Only entities tagged with flower_type are acted on; for those, the bound component's
        // userData holds the smoke entity set up in generate, and any other obstacle passed here
        // is left alone.
        BoundComponent boundComponentFlower = entity.getComponent(BoundComponent.class);

        ObstacleComponent oc = entity.getComponent(ObstacleComponent.class);
        if (flower_type == oc.userData) {
            ((Entity)boundComponentFlower.userData).getComponent(SmockerComponent.class).readyRemove = true;
        }
    }

    @Override
    public Class<ObstacleComponent> getType() {
        return ObstacleComponent.class;
    }

    /**
     * Fills the ParticleParam from getInstance and posts it through the observer, so each call
     * overwrites the fields left by the previous one.
     */
    public void blood(float x, float y, float scale, GameAsset.ParticleName name) {
        ParticleParam param = ParticleParam.getInstance();
        param.particle = name;
        param.x = x;
        param.y = y;
        param.scale = scale;
        param.type = ParticleParam.Type.PARTICLE;
        post(param);
    }
}
