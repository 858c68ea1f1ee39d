/*
 * Runs a boss fight built from a screen-wide door entity and a single Spriter-drawn weak point.
 * generate places the door just above the camera view, creates the weak point and flags higher
 * background elements for removal; health counts live weak points and drops in remove. While
 * health is positive, each processed door spawns three zombies through ZombieSystem every second.
 * At zero it posts BOSSDEAD once and bursts explosion particles every 0.2 s. Separately, the
 * camera chase stops once the whole door is below the top of the view.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.BackgroundElementComponent;
import com.rennovel.escaptaingun.component.BossDoorComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.ObstacleParam;
import com.rennovel.escaptaingun.param.ParticleParam;
import com.rennovel.escaptaingun.pool.SpriterPool;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.system.common.IteratingObserverSystem;
import com.rennovel.escaptaingun.system.common.RemovalSystem;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;

public class BossDoorSystem extends IteratingObserverSystem
        implements RemovalSystem.RemoveObjectListener<ObstacleComponent>, EnemyGeneration {

    /**
     * This sentinel is a different object from BossBatSystem's, so each system counts only its own
     * weak points in remove.
     */
    private static final Object deadPoint = new Object();

    float explose;
    /**
     * ZombieSystem is looked up on the first spawn and cached here.
     */
    EnemyGeneration zombieGeneration;
    Array<Entity> points = new Array<>();
    int health = 0;
    boolean post = false;

    GamePooledEngine engine;
    GameCamera camera;
    ImmutableArray<Entity> characters;
    ImmutableArray<Entity> backgroudElements;

    public BossDoorSystem(GamePooledEngine engine, GameCamera camera) {
        super(Family.getFor(BossDoorComponent.class));
        this.engine = engine;
        this.camera = camera;

        characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
        backgroudElements = engine.getEntitiesFor(Family.getFor(BackgroundElementComponent.class));
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        if (health > 0) {
            throwZombie(entity, deltaTime);
        } else {
            // báo boss đã chết, chỉ một lần
            if (!post) {
                post = true;
                post(GameEvent.BOSSDEAD);
            }
            // nổ hiệu ứng nhà
            explose -= deltaTime;
            if (explose <= 0) {
                // A shorter gap than the bat boss uses, giving about five bursts per second.
                explose = 0.2f;
                ParticleParam param = ParticleParam.getInstance();
                param.particle = GameAsset.ParticleName.BIG_DESTROY;
                param.type = ParticleParam.Type.PARTICLE;
                BoundComponent boundComponent = entity.getComponent(BoundComponent.class);
                param.x = boundComponent.rectangle.x + MathUtils.random(0, boundComponent.rectangle.width);
                param.y = boundComponent.rectangle.y + MathUtils.random(0, boundComponent.rectangle.height);
                post(param);
            }
        }

        // camera dừng ở cửa
        TransformComponent transformComponent = entity.getComponent(TransformComponent.class);
        float y = transformComponent.pos.y;
        // The full door height is used, so the camera halts only after the door's top edge drops
        // below the view's top. For example, with y 1000 and height 500, a top edge of 1600 stops
        // it but 1500 does not.
        if (y + entity.getComponent(BoundComponent.class).rectangle.height < camera.position.y + camera.viewportHeight / 2) {
            camera.chaseVelocity.set(0, 0);
        }
    }

    private void throwZombie(Entity house, float deltaTime) {
        // Played on every frame the boss is alive, even when no character is present.
        SoundManager.getInstance().play(GameAsset.SoundName.BOSS_DOOR);
        Entity character = characters.random();
        if (character != null) {
            BossDoorComponent doorComponent = house.getComponent(BossDoorComponent.class);
            float attackDelay;
            attackDelay = doorComponent.attackDelay;
            attackDelay -= deltaTime;
            if (attackDelay <= 0) {
                // Resets to 1 s, giving one wave of three zombies per second.
                attackDelay = 1f;
                doorComponent.attackDelay = attackDelay;
                TransformComponent hTrans = house.getComponent(TransformComponent.class);
                BoundComponent boundComponent = house.getComponent(BoundComponent.class);

                // ObstacleParam.param is a static shared instance: it is reset once here and
                // reused for all three spawns, and only the position changes inside the loop.
                ObstacleParam param = ObstacleParam.param.reset();
                param.obstacleName = TypeEnum.ObstacleName.ZB_DI_NUI_LUA;
                // userData carries this class's sentinel into the spawn request.
                param.userData = deadPoint;

                // engine.getSystem is called only while no generator is cached.
                if (zombieGeneration == null)
                    zombieGeneration = engine.getSystem(ZombieSystem.class);
                for (int i = 0; i < 3; i++) {
                    // Each zombie appears at the door's centre height, with x spread up to 120
                    // units to either side of the centre.
                    float x = hTrans.pos.x + boundComponent.rectangle.width / 2 + MathUtils.random(-120f, 120f);
                    float y = hTrans.pos.y + boundComponent.rectangle.height / 2;
                    param.position.set(x, y);
                    param.spriterName = " Zombie boss lua";
                    zombieGeneration.generate(param);
                }
            } else
                doorComponent.attackDelay = attackDelay;
        }
    }

    @Override
    public void generate(ObstacleParam param) {
        Entity house = engine.createEntity();
        TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
        DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
        TextureComponent textureComponent = engine.createComponent(TextureComponent.class);
        BossDoorComponent bossDoorComponent = engine.createComponent(BossDoorComponent.class);

        float origin_W, origin_H;
        float scale;
        // A new TextureRegion is built on every call, unlike the bat boss, whose regions are
        // shared.
        textureComponent.region = new TextureRegion(GameAsset.getInstance().fetch(GameAsset.TextureName.BOSSDOOR));
        origin_W = textureComponent.region.getRegionWidth();
        origin_H = textureComponent.region.getRegionHeight();
        textureComponent.width = origin_W;
        textureComponent.height = origin_H;
        // Fits the door to the viewport width, using the same scheme as the bat boss.
        scale = camera.viewportWidth / textureComponent.width;
        textureComponent.width *= scale;
        textureComponent.height *= scale;
        boundComponent.rectangle
                .setWidth(textureComponent.width)
                .setHeight(textureComponent.height);
        // The bottom edge sits on the camera's top edge, at z 0.1; the weak point below is placed
        // 0.1 lower in z.
        transformComponent.pos.set(camera.position.x - textureComponent.width / 2, camera.position.y + camera.viewportHeight / 2, 0.1f);
        house.add(transformComponent);
        house.add(boundComponent);
        house.add(drawableComponent);
        house.add(textureComponent);
        house.add(bossDoorComponent);
        engine.addEntity(house);
        // The single weak point sits at texture pixel (241, 84) measured from the top-left,
        // flipped and scaled the same way as the bat boss's points.
        createDeadPoint(
                transformComponent.pos.x + 241 * scale,
                transformComponent.pos.y + (origin_H - 84) * scale,
                transformComponent.pos.z - 0.1f
        );
        int size = backgroudElements.size();
        for (int i = 0; i < size; i++) {
            Entity bE = backgroudElements.get(i);
            TransformComponent bETC = bE.getComponent(TransformComponent.class);
            if (bETC.pos.y > transformComponent.pos.y)
                bE.add(engine.createComponent(RemovalComponent.class));
        }
    }

    private void createDeadPoint(float centerX, float centerY, float z) {
        health++;

        Entity point = engine.createEntity();

        TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
        ObstacleComponent obstacleComponent = engine.createComponent(ObstacleComponent.class);
        DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
        SpriterComponent spriterComponent = engine.createComponent(SpriterComponent.class);

        // The drawer and the data both come from the enemy Spriter asset; the shape is a pooled
        // instance of one of its entities.
        spriterComponent.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
        spriterComponent.shape = SpriterPool.getInstance().get(GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data.getEntity("Boss lua"));

        transformComponent.userData = true;
        // The bound size is the Spriter shape's current bounding box.
        boundComponent.rectangle
                .setWidth(spriterComponent.shape.getBoundingRectangle(null).size.width)
                .setHeight(spriterComponent.shape.getBoundingRectangle(null).size.height);
        // An offset of minus half the size is paired with a position set to the centre itself
        // below, instead of being shifted to a corner as the bat boss's texture points are.
        boundComponent.offset.set(-boundComponent.rectangle.width / 2, -boundComponent.rectangle.height / 2);

        obstacleComponent.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;
        obstacleComponent.destroyScale = 0.5f;
        // Hit points come from the game-data entry for BOSS_DOOR rather than from a constant.
        obstacleComponent.health = GameData.instance.infoEnemys.get(TypeEnum.ObstacleName.BOSS_DOOR).health;
        obstacleComponent.userData = deadPoint;
        transformComponent.originX = boundComponent.rectangle.width / 2;
        transformComponent.originY = boundComponent.rectangle.height / 2;
        transformComponent.pos.set(centerX, centerY, z);

        point.add(transformComponent).add(boundComponent).add(spriterComponent).add(obstacleComponent).add(drawableComponent);
        engine.addEntity(point);
        points.add(point);
    }

    @Override
    public Array<TypeEnum.ObstacleName> fetchNames() {
        Array<TypeEnum.ObstacleName> names = new Array<>();
        names.add(TypeEnum.ObstacleName.BOSS_DOOR);
        return names;
    }

    @Override
    public void remove(Entity entity) {
        ObstacleComponent obstacleComponent = entity.getComponent(ObstacleComponent.class);
        if (obstacleComponent.userData == deadPoint)
            health--;

        points.removeValue(entity, true);
    }

    @Override
    public Class<ObstacleComponent> getType() {
        return ObstacleComponent.class;
    }
}
