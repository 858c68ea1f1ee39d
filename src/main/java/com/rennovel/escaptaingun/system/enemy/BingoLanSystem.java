/*
 * Spawns one falling, animated obstacle entity per generate call. Its size comes from the
 * animation's first frame and its position from the request, and fetchNames reports the single
 * obstacle name it serves. Every update also asks SoundManager to play the run sound, whether or
 * not such an obstacle exists at the moment.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.AnimationComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.ObstacleParam;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.system.common.ObserverSystem;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;

public class BingoLanSystem extends ObserverSystem implements EnemyGeneration {

    /**
     * The pooled engine supplies entities and components in generate and receives each finished
     * entity; the camera is stored next to it.
     */
    GamePooledEngine engine;
    GameCamera camera;

    public BingoLanSystem(GamePooledEngine engine, GameCamera camera) {
        this.engine = engine;
        this.camera = camera;
    }

    @Override
    public void generate(ObstacleParam param) {
        // Entity and components all come from the engine's pools through createComponent and
        // createEntity, not from constructors.
        Entity bingo = engine.createEntity();
        TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
        TextureComponent textureComponent = engine.createComponent(TextureComponent.class);
        AnimationComponent animationComponent = engine.createComponent(AnimationComponent.class);
        ObstacleComponent obstacleComponent = engine.createComponent(ObstacleComponent.class);
        MovementComponent movementComponent = engine.createComponent(MovementComponent.class);
        DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);

        // This must be set before the texture region, which reads this animation's first key
        // frame.
        animationComponent.removeOnComplete = false;
        animationComponent.animation = GameAsset.AnimationName.BINGO_LAN.getAnimation();
        textureComponent.region = animationComponent.animation.getKeyFrames()[0];
        // The bound rectangle copies the first frame's size, so the hit area matches what is drawn
        // at spawn.
        textureComponent.width = textureComponent.region.getRegionWidth();
        textureComponent.height = textureComponent.region.getRegionHeight();
        boundComponent.rectangle.width = textureComponent.width;
        boundComponent.rectangle.height = textureComponent.height;

        // Only x and y are copied from the request; z keeps whatever value the pooled
        // TransformComponent holds.
        transformComponent.pos.x = param.position.x;
        transformComponent.pos.y = param.position.y;

        obstacleComponent.name = TypeEnum.ObstacleName.BI_NGO_LAN;
        // Hit points; only the position and the coins are taken from param.
        obstacleComponent.health = 30;
        obstacleComponent.destroyParticle = GameAsset.ParticleName.NORMAL_DESTROY;
        obstacleComponent.destroyScale = 1;
        // This appends every item from the request's list, so the request object can be refilled
        // for the next spawn without changing this obstacle's own list.
        obstacleComponent.items.addAll(param.arrItem);

        // The obstacle moves straight down at 200 units along y, with no sideways drift.
        movementComponent.veloc.set(0, -200);

        // Every component is attached before addEntity, so family-based systems see a complete
        // entity from its first frame in the engine.
        bingo.add(transformComponent).add(boundComponent).add(textureComponent).add(animationComponent).add(obstacleComponent).add(movementComponent).add(drawableComponent);
        engine.addEntity(bingo);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        // The sound is requested on every engine update, after the base observer update has run.
        SoundManager.getInstance().play(GameAsset.SoundName.PUMPKIN_RUN);
    }

    @Override
    public Array<TypeEnum.ObstacleName> fetchNames() {
        Array<TypeEnum.ObstacleName> names = new Array<>();
        names.add(TypeEnum.ObstacleName.BI_NGO_LAN);
        return names;
    }
}
