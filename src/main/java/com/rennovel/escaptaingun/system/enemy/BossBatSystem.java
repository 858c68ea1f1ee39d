/*
 * Runs a boss fight built from a screen-wide house entity and three pulsing weak-point obstacles.
 * generate places the house just above the camera view, adds the weak points and flags higher
 * background elements for removal. health counts the weak points still alive and drops in remove,
 * the removal-listener callback. While health is above zero, each processed house fires a bat
 * bullet at a random character every 0.5 s; at zero it posts BOSSDEAD once and bursts explosion
 * particles every 0.6 s. Separately, the camera chase stops once the house has scrolled far enough
 * into view.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.BackgroundElementComponent;
import com.rennovel.escaptaingun.component.BossBatComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.EnemyBulletParameter;
import com.rennovel.escaptaingun.param.ObstacleParam;
import com.rennovel.escaptaingun.param.ParticleParam;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.system.common.IteratingObserverSystem;
import com.rennovel.escaptaingun.system.common.RemovalSystem;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;
import com.rennovel.escaptaingun.weapon.EnemyWeapon;

public class BossBatSystem extends IteratingObserverSystem
        implements RemovalSystem.RemoveObjectListener<ObstacleComponent>, EnemyGeneration {

    /**
     * An identity marker stored in each weak point's userData, so remove can tell this system's
     * weak points apart from any other removed obstacle.
     */
    private static final Object deadPoint = new Object();

    /**
     * Countdown to the next death explosion; because it starts at 0, the first burst fires on the
     * first frame with no weak points left.
     */
    float explose;
    /**
     * The weak-point entities whose scale is pulsed each update; entries leave this list in
     * remove.
     */
    Array<Entity> points = new Array<>();
    /**
     * The number of live weak points: createDeadPoint raises it, remove lowers it, and zero means
     * the boss is beaten.
     */
    int health = 0;
    /**
     * Latch for the BOSSDEAD event; nothing in this class ever resets it.
     */
    boolean post = false;

    GamePooledEngine engine;
    GameCamera camera;

    /**
     * Live views from the engine, so they reflect characters and background elements added or
     * removed after construction.
     */
    ImmutableArray<Entity> characters;
    ImmutableArray<Entity> backgroudElements;
    /**
     * One weapon configuration, shared by every bat bullet this system posts.
     */
    EnemyWeapon weapon;

    /**
     * Both regions are built once and shared by every house and weak point created here.
     */
    TextureRegion deadPointRegion, bossmapregion;

    public BossBatSystem(GamePooledEngine engine, GameCamera camera) {
        super(Family.getFor(BossBatComponent.class));
        this.engine = engine;
        this.camera = camera;

        characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
        backgroudElements = engine.getEntitiesFor(Family.getFor(BackgroundElementComponent.class));
        weapon = new EnemyWeapon();
        weapon.damage = 10;
        weapon.speed = 500;
        weapon.typeWeapon = EnemyWeapon.EnemyWeaponType.BAT;
        deadPointRegion = new TextureRegion(GameAsset.getInstance().fetch(GameAsset.TextureName.BOSSMAP1DEADPOINT));
        bossmapregion = new TextureRegion(GameAsset.getInstance().fetch(GameAsset.TextureName.BOSSMAP1));
    }

    @Override
    public void update(float deltaTime) {
        // Weak points pulse before the house entities are processed, and they pulse even when no
        // BossBatComponent entity exists.
        updatePoints(deltaTime);
        super.update(deltaTime);
    }

    private void updatePoints(float deltaTime) {
        int size = points.size;
        if (size == 0)
            return;
        for (int i = 0; i < size; i++) {
            Entity point = points.get(i);
            TransformComponent transformComponent = point.getComponent(TransformComponent.class);
            // userData holds a Boolean direction flag set in createDeadPoint: true grows the
            // scale, false shrinks it. At 1 unit per second, a swing between 0.8 and 1.4 takes
            // about 0.6 s. Because the check runs after the step, the scale can pass either bound
            // by one frame's delta.
            boolean up = (boolean) transformComponent.userData;
            if (up) {
                transformComponent.scale.add(1 * deltaTime, 1 * deltaTime);
                if (transformComponent.scale.x >= 1.4f) {
                    transformComponent.userData = false;
                }
            } else {
                transformComponent.scale.add(-1 * deltaTime, -1 * deltaTime);
                if (transformComponent.scale.x <= 0.8f) {
                    transformComponent.userData = true;
                }
            }
        }
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        // While any weak point is still alive, the boss keeps attacking.
        if (health > 0) {
            throwBat(entity, deltaTime);
        } else {
            // báo boss đã chết, chỉ một lần
            if (!post) {
                post = true;
                post(GameEvent.BOSSDEAD);
            }
            // nổ hiệu ứng nhà
            explose -= deltaTime;
            // With 1/60 s frames, the timer crosses zero about every 36 frames, giving one burst
            // per 0.6 s.
            if (explose <= 0) {
                explose = 0.6f;
                // ParticleParam is a shared instance, so every field is set again before each
                // post.
                ParticleParam param = ParticleParam.getInstance();
                param.particle = GameAsset.ParticleName.BOSS_EXPLORE;
                param.type = ParticleParam.Type.PARTICLE;
                BoundComponent boundComponent = entity.getComponent(BoundComponent.class);
                // Each burst lands at a random point inside the house's bound rectangle.
                param.x = boundComponent.rectangle.x + MathUtils.random(0, boundComponent.rectangle.width);
                param.y = boundComponent.rectangle.y + MathUtils.random(0, boundComponent.rectangle.height);
                post(param);
            }
        }

        // camera dừng ở cửa
        TransformComponent transformComponent = entity.getComponent(TransformComponent.class);
        float y = transformComponent.pos.y;
        // Stops the chase once the point four-fifths of the way up the house is below the view's
        // top edge. For example, with y 1000, height 500 and top edge 1500, 1000 + 400 < 1500, so
        // the camera halts. This is reapplied every frame while it holds, alive or dead.
        if (y + entity.getComponent(BoundComponent.class).rectangle.height * 4 / 5 < camera.position.y + camera.viewportHeight / 2) {
            camera.chaseVelocity.set(0, 0);
        }
    }

    private void throwBat(Entity house, float deltaTime) {
        // A random character is chosen each frame; with none present nothing happens, and the
        // countdown does not advance either.
        Entity character = characters.random();
        if (character != null) {
            // Played every frame while the boss is alive and a character exists.
            SoundManager.getInstance().play(GameAsset.SoundName.BAT_FLY);
            BossBatComponent batComponent = house.getComponent(BossBatComponent.class);
            float attackDelay;
            // The countdown lives on the house's component; when it reaches zero it resets to 0.5
            // s, so one bat is fired every half second.
            attackDelay = batComponent.attackDelay;
            attackDelay -= deltaTime;
            if (attackDelay <= 0) {
                attackDelay = 0.5f;
                batComponent.attackDelay = attackDelay;
                TransformComponent hTrans = house.getComponent(TransformComponent.class);
                BoundComponent boundComponent = house.getComponent(BoundComponent.class);
                TransformComponent transformComponent = character.getComponent(TransformComponent.class);
                EnemyBulletParameter param = EnemyBulletParameter.getInstance();
                param.weapon = weapon;
                // The bullet starts at the house centre, with a z just under the house's.
                param.position.set(
                        hTrans.pos.x + boundComponent.rectangle.width / 2,
                        hTrans.pos.y + boundComponent.rectangle.height / 2,
                        hTrans.pos.z - 0.1f);
                // A unit vector from the spawn point toward the chosen character's position.
                param.speedDirect.set(transformComponent.pos.x - param.position.x,
                        transformComponent.pos.y - param.position.y).nor();
                post(param);
            } else
                batComponent.attackDelay = attackDelay;
        }
    }

    @Override
    public void generate(ObstacleParam param) {
        Entity house = engine.createEntity();
        TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
        DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
        TextureComponent textureComponent = engine.createComponent(TextureComponent.class);
        BossBatComponent bossBatComponent = engine.createComponent(BossBatComponent.class);

        // The unscaled texture size, kept so texture-pixel offsets can be mapped onto the scaled
        // house.
        float origin_W, origin_H;
        float scale;
        textureComponent.region = bossmapregion;
        origin_W = textureComponent.region.getRegionWidth();
        origin_H = textureComponent.region.getRegionHeight();
        textureComponent.width = origin_W;
        textureComponent.height = origin_H;
        // Scales the house to exactly the viewport width and keeps the aspect ratio; for example,
        // a 480-wide texture in a 720-wide view gives scale 1.5.
        scale = camera.viewportWidth / textureComponent.width;
        textureComponent.width *= scale;
        textureComponent.height *= scale;
        boundComponent.rectangle
                .setWidth(textureComponent.width)
                .setHeight(textureComponent.height);
        // Centred horizontally, with its bottom edge on the camera's top edge, so the house starts
        // just out of view.
        transformComponent.pos.set(camera.position.x - textureComponent.width / 2, camera.position.y + camera.viewportHeight / 2, 0);
        house.add(transformComponent);
        house.add(boundComponent);
        house.add(drawableComponent);
        house.add(textureComponent);
        house.add(bossBatComponent);
        engine.addEntity(house);

        // Weak-point centres are given in texture pixels from the left and from the top; origin_H
        // minus the row turns them into bottom-up offsets before scaling. With origin_H 600 and
        // scale 1.5, this point sits 378 units above the house's bottom edge.
        createDeadPoint(
                transformComponent.pos.x + 236 * scale,
                transformComponent.pos.y + (origin_H - 348) * scale,
                transformComponent.pos.z - 0.1f
        );
        createDeadPoint(
                transformComponent.pos.x + 48 * scale,
                transformComponent.pos.y + (origin_H - 199) * scale,
                transformComponent.pos.z - 0.1f
        );
        createDeadPoint(
                transformComponent.pos.x + 424 * scale,
                transformComponent.pos.y + (origin_H - 225) * scale,
                transformComponent.pos.z - 0.1f
        );

        // Background elements whose y is above the house's bottom edge are flagged for removal.
        int size = backgroudElements.size();
        for (int i = 0; i < size; i++) {
            Entity bE = backgroudElements.get(i);
            TransformComponent bETC = bE.getComponent(TransformComponent.class);
            if (bETC.pos.y > transformComponent.pos.y)
                bE.add(engine.createComponent(RemovalComponent.class));
        }
    }

    private void createDeadPoint(float centerX, float centerY, float z) {
        // Counted before the entity is built, so health includes every weak point made.
        health++;

        Entity point = engine.createEntity();

        TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
        TextureComponent textureComponent = engine.createComponent(TextureComponent.class);
        ObstacleComponent obstacleComponent = engine.createComponent(ObstacleComponent.class);
        DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);

        // Starts the pulse in its growing phase.
        transformComponent.userData = true;
        textureComponent.region = deadPointRegion;
        textureComponent.width = textureComponent.region.getRegionWidth();
        textureComponent.height = textureComponent.region.getRegionHeight();
        boundComponent.rectangle
                .setWidth(textureComponent.width)
                .setHeight(textureComponent.height);
        obstacleComponent.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;
        obstacleComponent.destroyScale = 0.5f;
        // Each weak point gets 100 hit points.
        obstacleComponent.health = 100;
        obstacleComponent.userData = deadPoint;
        // The origin is the centre, and the position below is shifted from the given centre to the
        // bottom-left, so the pulse scales around the middle.
        transformComponent.originX = boundComponent.rectangle.width / 2;
        transformComponent.originY = boundComponent.rectangle.height / 2;
        transformComponent.pos.set(
                centerX - boundComponent.rectangle.width / 2,
                centerY - boundComponent.rectangle.height / 2,
                z);

        point.add(transformComponent).add(boundComponent).add(textureComponent).add(obstacleComponent).add(drawableComponent);
        engine.addEntity(point);
        points.add(point);
    }

    @Override
    public Array<TypeEnum.ObstacleName> fetchNames() {
        Array<TypeEnum.ObstacleName> names = new Array<>();
        names.add(TypeEnum.ObstacleName.BOSS_HOUSE);
        return names;
    }

    @Override
    public void remove(Entity entity) {
        ObstacleComponent obstacleComponent = entity.getComponent(ObstacleComponent.class);
        if (obstacleComponent.userData == deadPoint)
            health--;

        // Uses identity comparison; an entity that is not in the list leaves it unchanged.
        points.removeValue(entity, true);
    }

    @Override
    public Class<ObstacleComponent> getType() {
        return ObstacleComponent.class;
    }
}
