/*
 * Drives a boss enemy as a state machine over entities holding BossThrowAxeComponent: generate
 * builds the boss entity and its movement limits, processEntity runs one state step per frame, and
 * changeState swaps the Spriter shape, animation speed and velocity on every transition. The boss
 * descends in APPEAR, throws targeted axes in THROW, charges the character in RUN_TARGET, strikes
 * in HIT and climbs in GO_BACK before standing and throwing again. The four LIMIT fields are
 * static, so all instances share them, and they stay 0 until generate runs. When the boss entity
 * is removed, every enemy bullet is marked for removal and BOSSDEAD is posted.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameAsset.ParticleName;
import com.rennovel.escaptaingun.GameAsset.SoundName;
import com.rennovel.escaptaingun.GameAsset.SpriterName;
import com.rennovel.escaptaingun.GameAsset.TextureAtlasName;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.BossThrowAxeComponent;
import com.rennovel.escaptaingun.component.BossThrowAxeComponent.StateDog;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BulletEnemyComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.RotationComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.BulletParam;
import com.rennovel.escaptaingun.param.ObstacleParam;
import com.rennovel.escaptaingun.pool.SpriterPool;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.system.common.IteratingObserverSystem;
import com.rennovel.escaptaingun.system.common.RemovalSystem;
import com.rennovel.escaptaingun.typeEnum.TypeEnum.ObstacleName;

public class BossThrowAxeSystem extends IteratingObserverSystem implements RemovalSystem.RemoveObjectListener<BossThrowAxeComponent>, EnemyGeneration {
    /**
     * Applied to the spawned shape in generate and again to whichever shape is current at the end
     * of each changeState.
     */
    private static final float SPRITER_SCALE = 1f;
    /**
     * Seconds that countTimeFire must exceed in THROW before the next volley.
     */
    private static final float TIME_FIRE = 0.3f;
    /**
     * Seconds that countTimeState must exceed in THROW before a charge is allowed; every
     * changeState resets that counter.
     */
    private static final float TIME_STATE_ATTACK = 1f;
    /**
     * Filled in addedToEngine; only its size is read, as a guard that a character exists before
     * spawning or firing.
     */
    ImmutableArray<Entity> characters;
    /**
     * Scratch vectors shared by creatBulletTarget and changeState to avoid allocation; their
     * contents only matter within one call.
     */
    Vector3 center_character = new Vector3();
    Vector2 veloc = new Vector2();
    PooledEngine pooledEngine;
    GameCamera camera;
    /**
     * Written by generate from the camera; APPEAR and GO_BACK compare against LIMIT_TOP, and
     * RUN_TARGET aborts to GO_BACK when outside any of the four.
     */
    private static float LIMIT_TOP = 0;
    private static float LIMIT_BOTTOM = 0;
    private static float LIMIT_LEFT = 0;
    private static float LIMIT_RIGHT = 0;

    public BossThrowAxeSystem(PooledEngine pooledEngine, GameCamera camera) {
        super(Family.getFor(BossThrowAxeComponent.class));
        this.pooledEngine = pooledEngine;
        this.camera = camera;
    }

    /**
     * The character list is fetched once the engine exists; generate and creatBulletTarget would
     * find it null if called before this system is added.
     */
    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        update(entity, deltaTime);
    }

    /**
     * Transitions go only through changeState, which also zeroes countTimeState, so each state's
     * timer starts fresh.
     */
    private void update(Entity entity, float deltaTime) {
        BossThrowAxeComponent bossCmp = entity.getComponent(BossThrowAxeComponent.class);
        TransformComponent tf = entity.getComponent(TransformComponent.class);
        SpriterComponent spriter = entity.getComponent(SpriterComponent.class);
        switch (bossCmp.state) {
            case APPEAR :

                // APPEAR moves down at 300 units/s, as set in changeState, until the boss is below
                // LIMIT_TOP.
                if (tf.pos.y < LIMIT_TOP) {
                    changeState(entity, StateDog.STAND);
                }
                break;

            // STAND lasts a single frame: entering it zeroes velocity, and the next update hands
            // over to THROW.
            case STAND :
                changeState(entity, StateDog.THROW);
                break;


            case HIT :
                // Leaves HIT once the current time plus one speed step exceeds 950 on the
                // Boss_rung_dap entity's NewAnimation; the name checks keep any other shape from
                // ending the state.
                if (spriter.shape.getTime() + spriter.shape.speed > 950
                        && spriter.shape.getEntity().name.equalsIgnoreCase("Boss_rung_dap")
                        && spriter.shape.getAnimation().name.equalsIgnoreCase("NewAnimation")) {
                    changeState(entity, StateDog.GO_BACK);
                }
                break;

            case THROW :
                // Played on every frame spent in THROW, not only on frames that fire.
                SoundManager.getInstance().play(SoundName.BOSS_THROW_AXE_THROW);
                // THROW sets no velocity, so the boss keeps the zero velocity from STAND. The
                // counter must pass 0.3 s before a volley, and the firing frame resets it to 0
                // without adding deltaTime; changeState never resets it.
                if (bossCmp.countTimeFire > TIME_FIRE) {
                    bossCmp.countTimeFire = 0;
                    spriter.shape.speed = 50;
                    spriter.shape.setAnimation("NewAnimation");
                    creatBulletTarget(entity, 1);
                } else {
                    bossCmp.countTimeFire += deltaTime;
                }
                // A charge starts only after more than one second in THROW while the boss is over
                // 100 units above the character's centre; otherwise it keeps throwing. The break
                // skips the increment because changeState has already zeroed the counter.
                if (bossCmp.countTimeState > TIME_STATE_ATTACK
                        && tf.pos.y - GameData.instance.centerCharacter.y > 100) {
                    bossCmp.countTimeState = 0;
                    changeState(entity, StateDog.RUN_TARGET);
                    break;
                }
                bossCmp.countTimeState += deltaTime;
                break;

            case GO_BACK :
                SoundManager.getInstance().play(SoundName.BOSS_THROW_AXE_BREATH);
                // GO_BACK climbs at 400 units/s until above LIMIT_TOP, then stands and throws
                // again.
                if (tf.pos.y > LIMIT_TOP) {
                    changeState(entity, StateDog.STAND);
                }
                break;

            case RUN_TARGET :
                SoundManager.getInstance().play(SoundName.BOSS_THROW_AXE_RUN);
                // Getting within 150 units above the character's centre switches to HIT.
                // Otherwise, leaving any limit aborts to GO_BACK; with a 720-wide viewport
                // LIMIT_RIGHT is 670, so x 680 retreats.
                if (tf.pos.y < GameData.instance.centerCharacter.y + 150) {
                    changeState(entity, StateDog.HIT);
                } else if (tf.pos.y < LIMIT_BOTTOM
                        || tf.pos.y > LIMIT_TOP
                        || tf.pos.x < LIMIT_LEFT
                        || tf.pos.x > LIMIT_RIGHT) {
                    changeState(entity, StateDog.GO_BACK);
                }
                break;
        }
    }

    /**
     * Nothing spawns when there is no character. The aim is the normalized vector from the boss to
     * the character's centre. One volley leaves 50 units left of the boss and one 50 units right.
     */
    private void creatBulletTarget(Entity entity, int count) {
        if (characters.size() == 0) {
            return;
        }
        // BulletParam.param is a shared static instance reused for every bullet here;
        // addBulletEnemy copies position and velocity out of it with set, so later changes do not
        // reach bullets already spawned.
        BulletParam param = BulletParam.param.reset();
        TransformComponent tf = entity.getComponent(TransformComponent.class);
        BossThrowAxeComponent bossCmp = entity.getComponent(BossThrowAxeComponent.class);

        // The aim uses GameData's character centre rather than the characters list, which only
        // guards emptiness.
        center_character.set(GameData.instance.centerCharacter);
        veloc.set(center_character.x - tf.pos.x, center_character.y - tf.pos.y);
        veloc.nor();
        int i;
        {
            param.damage = 10;
            param.position.set(tf.pos.x - 50, tf.pos.y);
            for (i = 0; i < count; i++) {
                param.velocity.set(veloc);
                // Bullets fan out 10 degrees apart around the aim; count/2 is integer division, so
                // count 3 gives offsets -10, 0 and 10, and count 1, the value passed by THROW,
                // gives 0.
                param.velocity.setAngle(veloc.angle() + (i - count / 2) * 10);
                addBulletEnemy(param, bossCmp.speedBullet);
            }
            param.position.set(tf.pos.x + 50, tf.pos.y);
            for (i = 0; i < count; i++) {
                param.velocity.set(veloc);
                param.velocity.setAngle(veloc.angle() + (i - count / 2) * 10);
                addBulletEnemy(param, bossCmp.speedBullet);
            }
        }
    }

    /**
     * Builds one spinning enemy projectile: velocity is the unit aim times scaleVel, so a
     * speedBullet of 500 gives 500 units/s along the aim.
     */
    void addBulletEnemy(BulletParam param, float scaleVel) {
        Entity entity = pooledEngine.createEntity();
        BoundComponent boundComponent = pooledEngine.createComponent(BoundComponent.class);
        DrawableComponent drawableComponent = pooledEngine.createComponent(DrawableComponent.class);
        MovementComponent movementComponent = pooledEngine.createComponent(MovementComponent.class);
        TransformComponent transformComponent = pooledEngine.createComponent(TransformComponent.class);
        BulletEnemyComponent bulletEnemyComponent = pooledEngine.createComponent(BulletEnemyComponent.class);
        RotationComponent rotationComponent = pooledEngine.createComponent(RotationComponent.class);
        TextureComponent textureComponent = pooledEngine.createComponent(TextureComponent.class);

        textureComponent.region = GameAsset.getInstance()
                .fetch(TextureAtlasName.CHARACTER)
                .findRegion("riu");
        // Spin magnitude is 360 with a random sign.
        rotationComponent.speed = MathUtils.randomBoolean() ? 360 : -360;
        movementComponent.veloc.set(param.velocity);
        movementComponent.veloc.scl(scaleVel);
        // Bounds take the unscaled region size, while drawing uses the 0.6 scale set below.
        boundComponent.rectangle.width = textureComponent.region.getRegionWidth();
        boundComponent.rectangle.height = textureComponent.region.getRegionHeight();
        // Subtracting half the width makes param.position the horizontal centre; z is -1 while the
        // boss uses 0.
        transformComponent.pos.set(param.position.x - boundComponent.rectangle.width / 2, param.position.y, -1);
        // The sprite faces along its flight direction, in degrees.
        transformComponent.rotation = param.velocity.angle();
        transformComponent.scale.set(0.6f, 0.6f);
        bulletEnemyComponent.damage = param.damage;
        // Origin at the centre so the rotation spins the axe in place.
        transformComponent.originX = boundComponent.rectangle.width / 2;
        transformComponent.originY = boundComponent.rectangle.height / 2;
        entity.add(boundComponent);
        entity.add(drawableComponent);
        entity.add(movementComponent);
        entity.add(textureComponent);
        entity.add(rotationComponent);
        entity.add(transformComponent);
        entity.add(bulletEnemyComponent);
        pooledEngine.addEntity(entity);
    }

    /**
     * Records the new state and zeroes countTimeState, then sets the shape, speed and velocity for
     * that state.
     */
    void changeState(Entity entity, StateDog state) {
        BossThrowAxeComponent bossCmp = entity.getComponent(BossThrowAxeComponent.class);
        MovementComponent mvCmp = entity.getComponent(MovementComponent.class);
        SpriterComponent bossSpriter = entity.getComponent(SpriterComponent.class);
        TransformComponent tf = entity.getComponent(TransformComponent.class);
        bossCmp.state = state;
        bossCmp.countTimeState = 0;
        switch (bossCmp.state) {
            case APPEAR :
                bossSpriter.shape = SpriterPool.getInstance().get(GameAsset.getInstance().fetch(SpriterName.ENEMY).data.getEntity("Boss_rung_di"));
                bossSpriter.shape.speed = 30;
                bossSpriter.shape.setAnimation("NewAnimation");
                mvCmp.veloc.set(0, -300);
                break;

            case STAND :
                bossSpriter.shape = SpriterPool.getInstance().get(GameAsset.getInstance().fetch(SpriterName.ENEMY).data.getEntity("Boss_rung_di"));
                bossSpriter.shape.setAnimation("NewAnimation");
                bossSpriter.shape.speed = 30;
                mvCmp.veloc.set(0, 0);
                break;
            case HIT :
                SoundManager.getInstance().play(SoundName.BOSS_THROW_AXE_HIT);
                bossSpriter.shape = SpriterPool.getInstance().get(GameAsset.getInstance().fetch(SpriterName.ENEMY).data.getEntity("Boss_rung_dap"));
                bossSpriter.shape.speed = 60;
                bossSpriter.shape.setAnimation("NewAnimation");
                mvCmp.veloc.set(0, 0);
                break;

            case THROW :
                bossSpriter.shape = SpriterPool.getInstance().get(GameAsset.getInstance().fetch(SpriterName.ENEMY).data.getEntity("Boss_rung_nem"));
                bossSpriter.shape.speed = 30;
                bossSpriter.shape.setAnimation("NewAnimation");
                break;

            // GO_BACK keeps the current shape from HIT or the charge and only restarts its
            // animation; the angle is 90 - 90 = 0, so the sprite is upright while climbing.
            case GO_BACK :
                bossSpriter.shape.setAnimation("NewAnimation");
                bossSpriter.shape.speed = 40;
                mvCmp.veloc.set(0, 400);
                bossSpriter.shape.setAngle(mvCmp.veloc.angle() - 90);
                break;
            case RUN_TARGET :
                SoundManager.getInstance().play(SoundName.BOSS_THROW_AXE_RUN);
                bossSpriter.shape = SpriterPool.getInstance().get(GameAsset.getInstance().fetch(SpriterName.ENEMY).data.getEntity("Boss_rung_di"));
                bossSpriter.shape.speed = 30;
                bossSpriter.shape.setAnimation("NewAnimation");
                center_character.set(GameData.instance.centerCharacter);
                // Charge velocity is fixed on entry as a 600-unit vector toward where the
                // character was, and is not re-aimed while running; a character 400 right and 300
                // below gives (480, -360).
                veloc.set(center_character.x - tf.pos.x, center_character.y - tf.pos.y).nor().scl(600);
                mvCmp.veloc.set(veloc);
                break;
        }
        bossSpriter.shape.setScale(SPRITER_SCALE);
    }

    /**
     * Runs when the boss entity is removed: every entity with BulletEnemyComponent, whatever
     * spawned it, gets a RemovalComponent before BOSSDEAD is posted.
     */
    @Override
    public void remove(Entity entity) {
        ImmutableArray<Entity> bulletEs = pooledEngine.getEntitiesFor(Family.getFor(BulletEnemyComponent.class));
        Entity bulE;
        for (int i = 0; i < bulletEs.size(); i++) {
            bulE = bulletEs.get(i);
            bulE.add(pooledEngine.createComponent(RemovalComponent.class));
        }
        post(GameEvent.BOSSDEAD);
    }

    @Override
    public Class<BossThrowAxeComponent> getType() {
        return BossThrowAxeComponent.class;
    }

    /**
     * Returns early without a character; otherwise it first sets the shared limits from the
     * current camera, then builds and adds the boss at param.position.
     */
    @Override
    public void generate(ObstacleParam param) {
        if (characters.size() == 0) {
            return;
        }
        LIMIT_LEFT = 50;
        LIMIT_RIGHT = camera.viewportWidth - 50;
        // With camera y 640 and viewport height 1280, LIMIT_TOP is 896 and LIMIT_BOTTOM is 20.
        LIMIT_TOP = camera.position.y + camera.viewportHeight/5;
        LIMIT_BOTTOM = camera.position.y - camera.viewportHeight/2 + 20;
        Entity entity = pooledEngine.createEntity();
        BoundComponent boundCmp = pooledEngine.createComponent(BoundComponent.class);
        DrawableComponent drawableCmp = pooledEngine.createComponent(DrawableComponent.class);
        TransformComponent tfCmp = pooledEngine.createComponent(TransformComponent.class);
        SpriterComponent spriterCmp = pooledEngine.createComponent(SpriterComponent.class);
        MovementComponent moveCmp = pooledEngine.createComponent(MovementComponent.class);
        ObstacleComponent obstacleCmp = pooledEngine.createComponent(ObstacleComponent.class);
        BossThrowAxeComponent bossCmp = pooledEngine.createComponent(BossThrowAxeComponent.class);
        spriterCmp.drawer = GameAsset.getInstance().fetch(SpriterName.ENEMY).drawer;
        spriterCmp.shape = SpriterPool.getInstance().get(GameAsset.getInstance().fetch(SpriterName.ENEMY).data.getEntity("Boss_rung_di"));
        spriterCmp.shape.setScale(SPRITER_SCALE);
        tfCmp.pos.set(param.position.x, param.position.y, 0);

        // The camera's chase velocity is zeroed when the boss appears.
        camera.chaseVelocity.set(0, 0);

        obstacleCmp.name = ObstacleName.BOSS_THROW_AXE;
        // Damage and health come from GameData's per-enemy table, keyed by BOSS_THROW_AXE.
        obstacleCmp.dam = GameData.instance.infoEnemys.get(ObstacleName.BOSS_THROW_AXE).damage;
        obstacleCmp.health = GameData.instance.infoEnemys.get(ObstacleName.BOSS_THROW_AXE).health;
        obstacleCmp.destroyScale = 1;
        obstacleCmp.destroyParticle = ParticleName.BIG_DESTROY;

        // The hitbox is four fifths of the shape's scaled bounding size, centred by negative half
        // offsets; a 200-wide shape at scale 1 gives width 160 and offset -80.
        boundCmp.rectangle.width = spriterCmp.shape.getBoudingRectangle(null).size.width * spriterCmp.shape.getScale() / 5 * 4;
        boundCmp.rectangle.height = spriterCmp.shape.getBoudingRectangle(null).size.height * spriterCmp.shape.getScale() / 5 * 4;
        boundCmp.offset.x = -boundCmp.rectangle.width / 2;
        boundCmp.offset.y = -boundCmp.rectangle.height / 2;

        entity.add(boundCmp);
        entity.add(drawableCmp);
        entity.add(tfCmp);
        entity.add(spriterCmp);
        entity.add(moveCmp);
        entity.add(obstacleCmp);
        entity.add(bossCmp);

        pooledEngine.addEntity(entity);
        // APPEAR is entered after the entity is added; it replaces the shape fetched above and
        // gives the MovementComponent its downward velocity.
        changeState(entity, StateDog.APPEAR);
    }

    /**
     * Builds a new one-element Array on each call, naming BOSS_THROW_AXE as the only obstacle this
     * generator handles.
     */
    @Override
    public Array<ObstacleName> fetchNames() {
        Array<ObstacleName> names = new Array<>();
        names.add(ObstacleName.BOSS_THROW_AXE);
        return names;
    }
}
