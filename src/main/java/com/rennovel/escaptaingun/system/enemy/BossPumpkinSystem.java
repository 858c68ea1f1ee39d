/*
 * Spawns and runs a multi-part pumpkin boss fight. generate builds a main entity whose
 * BossPumpkinComponent references a sprite-only pumpkin entity, four damageable part entities (two
 * eyes, two hands) and a separately created extra boss. Each frame, processEntity wakes the boss
 * when it nears the camera, fires timed volleys from the pumpkin's living eyes and from the
 * bouncing extra boss, and removes the main entity once both bosses are dead. When a part entity
 * is removed, the listener callback remove sends its body type to changeState, which records the
 * loss and swaps the pumpkin animation; after both eyes are lost, it tears the pumpkin down. These
 * paths share state through the flags, timers and entity references on BossPumpkinComponent.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.BodyBossPumpkinComponent;
import com.rennovel.escaptaingun.component.BossPumpkinComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BulletEnemyComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.PumpkinBulletComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.RotationComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.BulletParam;
import com.rennovel.escaptaingun.param.EnemyBulletParameter;
import com.rennovel.escaptaingun.param.ObstacleParam;
import com.rennovel.escaptaingun.param.ParticleParam;
import com.rennovel.escaptaingun.pool.SpriterPool;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.system.common.IteratingObserverSystem;
import com.rennovel.escaptaingun.system.common.RemovalSystem;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;
import com.rennovel.escaptaingun.weapon.EnemyWeapon;

/**
 * Acts both as the processor of BossPumpkinComponent entities and, through getType, as the removal
 * listener for entities carrying BodyBossPumpkinComponent. The listener side reaches the boss
 * state through the first entity of the boss family.
 */
public class BossPumpkinSystem extends IteratingObserverSystem
        implements RemovalSystem.RemoveObjectListener<BodyBossPumpkinComponent>, EnemyGeneration {

    /**
     * Seconds between pumpkin volleys. The frame that fires adds no time, so each volley comes
     * about one frame later than a whole 2.0 s.
     */
    private static final float DELAY_ATTACK_BOSS_PUMPKIN = 2.0f;
    /**
     * Seconds between extra-boss shots, timed with its own accumulator so the two attackers fire
     * independently of each other.
     */
    private static final float DELAY_ATTACK_BOSS_EXTRA = 1.0f;
    /**
     * Passed to scale() on the pumpkin sprite, while the extra boss is given setScale(1).
     */
    private static final float SPRITER_SCALE = 0.8f;


    /**
     * Every entity and component this system builds is taken from this engine's pools and added to
     * it.
     */
    PooledEngine pooledEngine;
    /**
     * Its position and viewport size decide activation and the bounce limits, and its
     * chaseVelocity is zeroed when the boss wakes.
     */
    GameCamera camera;

    /**
     * Only its size is read, to skip spawning the boss and the extra boss's bullets when no
     * character exists.
     */
    ImmutableArray<Entity> characters;
    /**
     * The same family this system iterates; remove and changeState use its first entry to reach
     * the boss state from a part entity.
     */
    ImmutableArray<Entity> entityBoss;

    /**
     * Weapon handed to every pumpkin volley through EnemyBulletParameter, built once each time the
     * system joins an engine.
     */
    EnemyWeapon enemyWeapon;

    /**
     * Because of the family passed to super, processEntity runs only for the main entity, since
     * the pumpkin sprite, parts and extra boss carry no BossPumpkinComponent.
     */
    public BossPumpkinSystem(PooledEngine pooledEngine, GameCamera camera) {
        super(Family.getFor(BossPumpkinComponent.class));
        this.pooledEngine = pooledEngine;
        this.camera = camera;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        // Ashley returns live views here, so entities added later, such as the boss from generate,
        // show up without fetching again.
        characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
        entityBoss = engine.getEntitiesFor(Family.getFor(BossPumpkinComponent.class));

        // Skull bullets at speed 500 with 5 damage; every pumpkin bullet uses this one object.
        enemyWeapon = new EnemyWeapon();
        enemyWeapon.typeWeapon = EnemyWeapon.EnemyWeaponType.SKULL;
        enemyWeapon.speed = 500f;
        enemyWeapon.damage = 5;
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        BossPumpkinComponent bossComponent = entity.getComponent(BossPumpkinComponent.class);

        // If the pumpkin has no transform, activation is skipped for this frame, but the attack
        // branch below still runs for a boss that is already active.
        TransformComponent tfCmp = bossComponent.bossPumpkin.getComponent(TransformComponent.class);
        if (tfCmp != null) {
            if (!bossComponent.isActive) {
                // activate the boss once it is close enough to the camera
                if (tfCmp.pos.y - camera.position.y < camera.viewportHeight / 6f) {
                    // Zeroing chaseVelocity halts the camera's chase motion. Example: with a
                    // viewport 480 tall, the boss wakes once it is less than 80 units above the
                    // camera position.
                    camera.chaseVelocity.set(0, 0);
                    // This file never clears the flag, so from here on the attack branch runs
                    // every frame.
                    bossComponent.isActive = true;
                    // An extra boss already killed leaves only its pooled entity, which may be reused.
                    if (!bossComponent.bossExtraDie)
                        bossComponent.bossExtra.getComponent(MovementComponent.class).veloc.set(300f, 0);
                }
            }
        }

        // && binds tighter than ||, so this reads isActive || (bossExtraDie && bossPumpkinDie).
        if (bossComponent.isActive || bossComponent.bossExtraDie && bossComponent.bossPumpkinDie) {
            // The main entity is removed once both the pumpkin and the extra boss are dead, whether
            // or not the boss has woken. Until then an active boss keeps both attack timers running.
            if (bossComponent.bossExtraDie && bossComponent.bossPumpkinDie) {
                // Only the main entity is marked here; the parts were marked by bossPumpkinDie and
                // the extra boss by remove.
                entity.add(pooledEngine.createComponent(RemovalComponent.class));
                post(GameEvent.BOSSDEAD);
            } else {
                // The timer must go strictly past the delay, and on the firing frame it is set to
                // zero rather than reduced by the delay, so any overshoot is dropped.
                if (bossComponent.stateTime > DELAY_ATTACK_BOSS_PUMPKIN) {
                    bossComponent.stateTime = 0;
                    // Fires only from eyes that are still alive, up to six bullets per volley.
                    createBulletBossPumpkin(bossComponent.bossPumpkin,entity);
                } else {
                    bossComponent.stateTime += deltaTime;
                }

                // bossExtraAppear is set when the extra boss is created and cleared when it is
                // removed, so its sound, shots and bounce stop as soon as it dies.
                if (bossComponent.bossExtraAppear) {
                    // This runs on every active frame the extra boss is present, not only on
                    // frames when it shoots.
                    SoundManager.getInstance().play(GameAsset.SoundName.BOSS_EXTRA);
                    if (bossComponent.timeDelayAttackBossExtra > DELAY_ATTACK_BOSS_EXTRA) {
                        bossComponent.timeDelayAttackBossExtra = 0;
                        // One straight-down bullet per shot.
                        creatBulletBossExtra(bossComponent.bossExtra, 1);
                    } else {
                        bossComponent.timeDelayAttackBossExtra += deltaTime;
                    }

                    TransformComponent tf = bossComponent.bossExtra.getComponent(TransformComponent.class);
                    MovementComponent moveCmp = bossComponent.bossExtra.getComponent(MovementComponent.class);
                    SpriterComponent sp = bossComponent.bossExtra.getComponent(SpriterComponent.class);
                    // All three components are needed. If any is missing, the bounce check is
                    // skipped and the extra boss keeps its current velocity.
                    if (tf != null && moveCmp != null && sp != null) {
                        // bounce the extra boss between the screen edges
                        if (bossComponent.bossExtraMoveRight) {
                            // The right limit uses the sprite's right edge, half its bounding
                            // width past the position. Example: a box 140 wide in a viewport 480
                            // wide turns around once pos.x passes 410.
                            if (tf.pos.x + (sp.shape.getBoudingRectangle(null).size.width / 2) > camera.viewportWidth) {
                                // Only the x part of the velocity is negated, and
                                // bossExtraMoveRight is flipped with it so the next test checks
                                // the other edge.
                                moveCmp.veloc.scl(-1, 1);
                                bossComponent.bossExtraMoveRight = false;
                            }
                        } else {
                            // The left limit compares the raw x position with 70, with no half
                            // width added.
                            if (tf.pos.x < 70) {
                                moveCmp.veloc.scl(-1, 1);
                                bossComponent.bossExtraMoveRight = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Muzzles are placed from the pumpkin's current position, and the eye flags come from the main
     * entity's component.
     */
    private void createBulletBossPumpkin(Entity bossPumpkin,Entity mainEntity) {
        SoundManager.getInstance().play(GameAsset.SoundName.BOSS_PUMPKIN_SHOOT);
        BossPumpkinComponent bossCmp = mainEntity.getComponent(BossPumpkinComponent.class);
        TransformComponent tfCmp = bossPumpkin.getComponent(TransformComponent.class);
        // One shared parameter object is reset once; between posts, only its position and
        // direction are changed.
        EnemyBulletParameter param = EnemyBulletParameter.getInstance().reset();
        param.weapon = enemyWeapon;
        if (!bossCmp.eye1Die) {
            // The first eye's muzzle offset matches where generate placed eye1 relative to the
            // pumpkin.
            param.position.set(tfCmp.pos.x - 80, tfCmp.pos.y + 8, 0);
            // Each eye fires three directions: straight down and 0.2 to either side before
            // normalising. For example, (0.2, -1) becomes about (0.196, -0.981), roughly 11
            // degrees off vertical.
            param.speedDirect.set(0, -1).nor();
            post(param);
            param.speedDirect.set(-0.2f, -1).nor();
            post(param);
            param.speedDirect.set(0.2f, -1).nor();
            post(param);
        }

        if (!bossCmp.eye2Die) {
            // The second eye's muzzle, measured from the pumpkin's position in the same way as the
            // first.
            param.position.set(tfCmp.pos.x - 32, tfCmp.pos.y + 48, 0);
            param.speedDirect.set(0, -1).nor();
            post(param);
            param.speedDirect.set(-0.2f, -1).nor();
            post(param);
            param.speedDirect.set(0.2f, -1).nor();
            post(param);
        }
    }

    /**
     * generate calls this after adding the main entity. It needs the main component's bossPumpkin
     * to have a transform, stores the new entity in bossExtra and sets bossExtraAppear.
     */
    public void creatBossExtra(Entity main) {
        BossPumpkinComponent mainCmp = main.getComponent(BossPumpkinComponent.class);
        TransformComponent tfBoss = mainCmp.bossPumpkin.getComponent(TransformComponent.class);

        mainCmp.bossExtra = pooledEngine.createEntity();
        DrawableComponent drawCmp = pooledEngine.createComponent(DrawableComponent.class);
        TransformComponent tfCmp = pooledEngine.createComponent(TransformComponent.class);
        BoundComponent boundCmp = pooledEngine.createComponent(BoundComponent.class);
        ObstacleComponent obstacleCmp = pooledEngine.createComponent(ObstacleComponent.class);
        SpriterComponent spCmp = pooledEngine.createComponent(SpriterComponent.class);
        MovementComponent moveCmp = pooledEngine.createComponent(MovementComponent.class);
        BodyBossPumpkinComponent body = pooledEngine.createComponent(BodyBossPumpkinComponent.class);

        body.typeBody = BodyBossPumpkinComponent.TypeBody.BOSS_EXTRA;
        // The Spriter entity is looked up by its exact name string, leading space included.
        spCmp.shape = SpriterPool.getInstance().get(GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data.
                getEntity(" Zombie dingang_boss"));
        spCmp.shape.setScale(1);
        spCmp.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
        // Starts at x 100, one sixth of the viewport height above the pumpkin and at its depth;
        // with a viewport 480 tall, that is 80 units above.
        tfCmp.pos.set(100f, tfBoss.pos.y + camera.viewportHeight / 6f, tfBoss.pos.z);
        boundCmp.rectangle.width = 70f;
        boundCmp.rectangle.height = 70f;
        // The negative half-size offsets centre the 70 by 70 box on the transform position.
        boundCmp.offset.x = -boundCmp.rectangle.width / 2f;
        boundCmp.offset.y = -boundCmp.rectangle.height / 2f;
        obstacleCmp.health = 1200f;
        obstacleCmp.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;
        // Stays still until processEntity activates the boss and gives it a velocity of 300 along
        // x.
        moveCmp.veloc.set(0, 0);


        mainCmp.bossExtra.add(drawCmp);
        mainCmp.bossExtra.add(tfCmp);
        mainCmp.bossExtra.add(boundCmp);
        mainCmp.bossExtra.add(obstacleCmp);
        mainCmp.bossExtra.add(spCmp);
        mainCmp.bossExtra.add(moveCmp);
        mainCmp.bossExtra.add(body);
        pooledEngine.addEntity(mainCmp.bossExtra);
        // Set now, but its shooting and bouncing wait for isActive because they sit inside the
        // active branch of processEntity.
        mainCmp.bossExtraAppear = true;
    }

    /**
     * count is the number of bullets, all placed at the same point with the same velocity;
     * processEntity passes 1.
     */
    private void creatBulletBossExtra(Entity entity, int count) {
        SoundManager.getInstance().play(GameAsset.SoundName.BOSS_PUMPKIN_SHOOT);
        // The sound above still plays when no character exists; only the bullets are skipped.
        if (characters.size() == 0) return;
        // BulletParam.param is a shared static instance, reset before it is filled.
        BulletParam param = BulletParam.param.reset();
        TransformComponent tf = entity.getComponent(TransformComponent.class);
        if (tf != null) {
            param.damage = 7;
            param.position.set(tf.pos.x, tf.pos.y);
            for (int i = 0; i < count; i++) {
                // Straight down at speed 300, starting from the extra boss's own position.
                param.velocity.set(0,-300f);
                addBulletEnemy(param,1);
            }
        }
    }

    /**
     * Builds one spinning enemy bullet from param. scaleVel multiplies only the movement velocity;
     * the facing angle comes from the unscaled param velocity.
     */
    void addBulletEnemy(BulletParam param,float scaleVel) {
        Entity entity = pooledEngine.createEntity();

        BoundComponent boundComponent = pooledEngine.createComponent(BoundComponent.class);
        DrawableComponent drawableComponent = pooledEngine.createComponent(DrawableComponent.class);
        MovementComponent movementComponent = pooledEngine.createComponent(MovementComponent.class);
        TransformComponent transformComponent = pooledEngine.createComponent(TransformComponent.class);
        PumpkinBulletComponent pumpkinBulletComponent = pooledEngine.createComponent(PumpkinBulletComponent.class);
        RotationComponent rotationComponent = pooledEngine.createComponent(RotationComponent.class);
        TextureComponent textureComponent = pooledEngine.createComponent(TextureComponent.class);
        BulletEnemyComponent bulletEnemyComponent = pooledEngine.createComponent(BulletEnemyComponent.class);
        ObstacleComponent obcomponent = pooledEngine.createComponent(ObstacleComponent.class);
        ShadowComponent shadowComponent = pooledEngine.createComponent(ShadowComponent.class);

        textureComponent.region = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.CHARACTER).findRegion("dan-bingo");
        // Spin direction is chosen at random, with magnitude 360 either way.
        rotationComponent.speed = (MathUtils.randomBoolean()) ? 360 : -360;

        movementComponent.veloc.set(param.velocity);
        // The velocity is copied first and then scaled, so param.velocity itself is not changed.
        movementComponent.veloc.scl(scaleVel);

        // The hit box takes the texture region's pixel size.
        boundComponent.rectangle.width = textureComponent.region.getRegionWidth();
        boundComponent.rectangle.height = textureComponent.region.getRegionHeight();

        // x is moved left by half the width to centre the bullet on the firing point; z is set to
        // -1.
        transformComponent.pos.set(param.position.x -  boundComponent.rectangle.width / 2f,param.position.y,-1);
        // Vector2.angle() gives degrees counterclockwise from +x in the range [0, 360), so the
        // downward (0, -300) shot gets 270.
        transformComponent.rotation = param.velocity.angle();

        pumpkinBulletComponent.damage = param.damage;

        // With the origin at the box centre, the spin turns the bullet in place.
        transformComponent.originX = boundComponent.rectangle.width / 2f;
        transformComponent.originY = boundComponent.rectangle.height / 2f;

        // Gives the bullet 30 health as an obstacle.
        obcomponent.health = 30.0f;

        shadowComponent.scale = 0.5f;

        entity.add(boundComponent);
        entity.add(drawableComponent);
        entity.add(movementComponent);
        entity.add(textureComponent);
        entity.add(rotationComponent);
        entity.add(transformComponent);
        entity.add(pumpkinBulletComponent);
        entity.add(bulletEnemyComponent);
        entity.add(obcomponent);
        entity.add(shadowComponent);

        // All components are attached before addEntity, so the bullet enters the engine complete.
        pooledEngine.addEntity(entity);
    }

    /**
     * Runs for each removed entity carrying BodyBossPumpkinComponent. Eye and hand types become a
     * state change; the extra boss is handled here directly.
     */
    @Override
    public void remove(Entity entity) {
        BodyBossPumpkinComponent bodyCmp = entity.getComponent(BodyBossPumpkinComponent.class);
        switch (bodyCmp.typeBody) {
            case EYE1:
                changeState(BossPumpkinComponent.StatePumpkin.EYE1_DIE);
                break;
            case EYE2:
                changeState(BossPumpkinComponent.StatePumpkin.EYE2_DIE);
                break;
            case HAND1:
                changeState(BossPumpkinComponent.StatePumpkin.HAND1_DIE);
                break;
            case HAND2:
                changeState(BossPumpkinComponent.StatePumpkin.HAND2_DIE);
                break;
            case BOSS_EXTRA:
                // The boss is taken from the first entry of the boss family, the same one
                // changeState uses.
                BossPumpkinComponent bossPumpkinComponent = entityBoss.get(0).getComponent(BossPumpkinComponent.class);
                if(bossPumpkinComponent != null){
                    // Marks the extra boss for removal and sets bossExtraDie, which together with
                    // bossPumpkinDie lets processEntity remove the main entity.
                    bossPumpkinComponent.bossExtra.add(pooledEngine.createComponent(RemovalComponent.class));
                    bossPumpkinComponent.bossExtraDie = true;
                    // Clearing this flag stops the extra boss's sound, shots and bounce in
                    // processEntity.
                    bossPumpkinComponent.bossExtraAppear = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records which part died, then chooses the pumpkin animation from the set of parts lost so
     * far. Losing both eyes kills the pumpkin; losing hands only changes the animation.
     */
    public void changeState(BossPumpkinComponent.StatePumpkin state) {
        // Nothing to do when no boss exists.
        if (entityBoss.size() == 0) return;
        Entity entity = entityBoss.get(0);
        if (entity != null) {
            BossPumpkinComponent bossCmp = entity.getComponent(BossPumpkinComponent.class);
            SpriterComponent sp = bossCmp.bossPumpkin.getComponent(SpriterComponent.class);
            if (sp != null && bossCmp != null) {
                // statePumpkin holds only the latest change; the separate die flags keep the full
                // record that the branches below read.
                bossCmp.statePumpkin = state;
                switch (bossCmp.statePumpkin) {
                    case EYE1_DIE:
                        // The flag is set before branching so that later events see this eye as
                        // lost.
                        bossCmp.eye1Die = true;
                        if (!bossCmp.eye2Die) {
                            if (bossCmp.hand1Die && bossCmp.hand2Die) {
                                // Animation names are matched by exact string against the
                                // pumpkin's Spriter data.
                                sp.shape.setAnimation("Bingo mat2tay_mt");
                            } else if (bossCmp.hand1Die) {
                                sp.shape.setAnimation("Bingo mattaytrai_mt");
                            } else if (bossCmp.hand2Die) {
                                sp.shape.setAnimation("Bingo mattayphai_mt");
                            }
                            // Clearing the reference stops bossPumpkinDie from marking this eye
                            // again later.
                            bossCmp.eye1 = null;
                        } else {
                            // Example: eye2Die is already true from an earlier EYE2_DIE, so this
                            // EYE1_DIE destroys the pumpkin and every part still referenced.
                            bossPumpkinDie(entity, bossCmp.bossPumpkin);
                        }
                        break;
                    case EYE2_DIE:
                        bossCmp.eye2Die = true;
                        if (!bossCmp.eye1Die) {
                            if (bossCmp.hand1Die && bossCmp.hand2Die) {
                                sp.shape.setAnimation("Bingo mat2tay_mp");
                            } else if (bossCmp.hand1Die) {
                                sp.shape.setAnimation("Bingo mattaytrai_mp");
                            } else if (bossCmp.hand2Die) {
                                sp.shape.setAnimation("Bingo mattayphai_mp");
                            } else {
                                // With both hands still alive, the one-eye animation is used.
                                sp.shape.setAnimation("Bingo matmatphai");
                            }
                            bossCmp.eye2 = null;
                        } else {
                            bossPumpkinDie(entity, bossCmp.bossPumpkin);
                        }
                        break;
                    case HAND1_DIE:
                        bossCmp.hand1Die = true;

                        // Example: hand2Die and eye1Die both true select the same animation that
                        // EYE1_DIE picks when both hands are gone, so the order of losses does not
                        // change the result.
                        if (bossCmp.hand2Die) {
                            if (bossCmp.eye1Die) {
                                sp.shape.setAnimation("Bingo mat2tay_mt");
                            } else if (bossCmp.eye2Die) {
                                sp.shape.setAnimation("Bingo mat2tay_mp");
                            } else {
                                sp.shape.setAnimation("Bingo mat2tay");
                            }
                        } else {
                            if (bossCmp.eye1Die) {
                                sp.shape.setAnimation("Bingo mattaytrai_mt");
                            } else if (bossCmp.eye2Die) {
                                sp.shape.setAnimation("Bingo mattaytrai_mp");
                            } else {
                                sp.shape.setAnimation("Bingo mattaytrai");
                            }
                        }

                        // Hands never end the fight; the reference is cleared so bossPumpkinDie
                        // skips this hand.
                        bossCmp.hand1 = null;
                        break;
                    case HAND2_DIE:
                        bossCmp.hand2Die = true;
                        // Mirrors HAND1_DIE. For example, hand1Die and eye2Die true give the same
                        // animation that EYE2_DIE picks with both hands gone.
                        if (bossCmp.hand1Die) {
                            if (bossCmp.eye1Die) {
                                sp.shape.setAnimation("Bingo mat2tay_mt");
                            } else if (bossCmp.eye2Die) {
                                sp.shape.setAnimation("Bingo mat2tay_mp");
                            } else {
                                sp.shape.setAnimation("Bingo mat2tay");
                            }
                        } else {
                            if (bossCmp.eye1Die) {
                                sp.shape.setAnimation("Bingo mattayphai_mt");
                            } else if (bossCmp.eye2Die) {
                                sp.shape.setAnimation("Bingo mattayphai_mp");
                            } else {
                                sp.shape.setAnimation("Bingo mattayphai");
                            }
                        }

                        bossCmp.hand2 = null;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Posts a large destroy particle at the pumpkin, marks every part still referenced for removal
     * and sets bossPumpkinDie. The main entity then waits in processEntity until the extra boss is
     * dead too.
     */
    private void bossPumpkinDie(Entity main, Entity bossPumpkin) {
        BossPumpkinComponent bossCmp = main.getComponent(BossPumpkinComponent.class);
        TransformComponent tf = bossPumpkin.getComponent(TransformComponent.class);
        // ParticleParam is a shared instance whose fields are overwritten here without a reset.
        ParticleParam param = ParticleParam.getInstance();
        param.particle = GameAsset.ParticleName.BIG_DESTROY;
        param.type = ParticleParam.Type.PARTICLE;
        param.x = tf.pos.x;
        param.y = tf.pos.y;
        post(param);
        // The null checks skip parts whose reference changeState has already cleared.
        if (bossCmp.hand1 != null) {
            bossCmp.hand1.add(pooledEngine.createComponent(RemovalComponent.class));
        }
        if (bossCmp.hand2 != null) {
            bossCmp.hand2.add(pooledEngine.createComponent(RemovalComponent.class));
        }
        if (bossCmp.eye1 != null) {
            bossCmp.eye1.add(pooledEngine.createComponent(RemovalComponent.class));
        }
        if (bossCmp.eye2 != null) {
            bossCmp.eye2.add(pooledEngine.createComponent(RemovalComponent.class));
        }
        if (bossCmp.bossPumpkin != null) {
            bossCmp.bossPumpkin.add(pooledEngine.createComponent(RemovalComponent.class));
        }
        bossCmp.bossPumpkinDie = true;
    }

    /**
     * Reports the component type this listener reacts to, matching the interface's type argument.
     */
    @Override
    public Class<BodyBossPumpkinComponent> getType() {
        return BodyBossPumpkinComponent.class;
    }

    /**
     * Does nothing when no character exists. Otherwise it builds every part relative to
     * param.position, adds them to the engine, and then creates the extra boss.
     */
    @Override
    public void generate(ObstacleParam param) {
        if (characters.size() == 0) return;
        Entity main = pooledEngine.createEntity();
        BossPumpkinComponent mainCmp = pooledEngine.createComponent(BossPumpkinComponent.class);
        main.add(mainCmp);
        // dau bingo
        mainCmp.bossPumpkin = pooledEngine.createEntity();
        DrawableComponent drawableCmp = pooledEngine.createComponent(DrawableComponent.class);
        TransformComponent tfCmp = pooledEngine.createComponent(TransformComponent.class);
        SpriterComponent spCmp = pooledEngine.createComponent(SpriterComponent.class);
        spCmp.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
        spCmp.shape = SpriterPool.getInstance().get(GameAsset.getInstance().
                fetch(GameAsset.SpriterName.ENEMY).data.getEntity("Boss Bingo"));
        spCmp.shape.scale(SPRITER_SCALE);
        // The pumpkin sits at the requested spawn point at depth 0, and every part offset below is
        // measured from here.
        tfCmp.pos.set(param.position.x, param.position.y, 0);

        mainCmp.bossPumpkin.add(drawableCmp);
        mainCmp.bossPumpkin.add(tfCmp);
        mainCmp.bossPumpkin.add(spCmp);

        // Part layout relative to the pumpkin: eye1 at (-80, +8), 50x30, 500 health; eye2 at (-40,
        // +40), 70x50, 700 health, one layer lower; hand1 at (-120, -80), 150x80, 1000 health;
        // hand2 at (+104, +32), 70x100, 500 health.
        mainCmp.eye1 = pooledEngine.createEntity();
        BoundComponent boundEye1 = pooledEngine.createComponent(BoundComponent.class);
        DrawableComponent drawableEye1 = pooledEngine.createComponent(DrawableComponent.class);
        TransformComponent tfEye1 = pooledEngine.createComponent(TransformComponent.class);
        ObstacleComponent obstacleEye1 = pooledEngine.createComponent(ObstacleComponent.class);
        // The body type is what remove switches on when this part is removed.
        BodyBossPumpkinComponent bodyCmp = pooledEngine.createComponent(BodyBossPumpkinComponent.class);

        bodyCmp.typeBody = BodyBossPumpkinComponent.TypeBody.EYE1;
        boundEye1.rectangle.width = 50f;
        boundEye1.rectangle.height = 30f;
        tfEye1.pos.set(tfCmp.pos.x - 80, tfCmp.pos.y + 8, 0);
        obstacleEye1.health = 500f;
        obstacleEye1.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;

        mainCmp.eye1.add(boundEye1);
        mainCmp.eye1.add(drawableEye1);
        mainCmp.eye1.add(tfEye1);
        mainCmp.eye1.add(obstacleEye1);
        mainCmp.eye1.add(bodyCmp);

        mainCmp.eye2 = pooledEngine.createEntity();
        BoundComponent boundEye2 = pooledEngine.createComponent(BoundComponent.class);
        DrawableComponent drawableEye2 = pooledEngine.createComponent(DrawableComponent.class);
        TransformComponent tfEye2 = pooledEngine.createComponent(TransformComponent.class);
        ObstacleComponent obstacleEye2 = pooledEngine.createComponent(ObstacleComponent.class);
        BodyBossPumpkinComponent bodyCmp1 = pooledEngine.createComponent(BodyBossPumpkinComponent.class);

        bodyCmp1.typeBody = BodyBossPumpkinComponent.TypeBody.EYE2;
        boundEye2.rectangle.width = 70f;
        boundEye2.rectangle.height = 50f;
        tfEye2.pos.set(tfCmp.pos.x - 40, tfCmp.pos.y + 40, tfCmp.pos.z - 1);
        obstacleEye2.health = 700f;
        obstacleEye2.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;

        mainCmp.eye2.add(boundEye2);
        mainCmp.eye2.add(drawableEye2);
        mainCmp.eye2.add(tfEye2);
        mainCmp.eye2.add(obstacleEye2);
        mainCmp.eye2.add(bodyCmp1);

        mainCmp.hand1 = pooledEngine.createEntity();
        BoundComponent bound = pooledEngine.createComponent(BoundComponent.class);
        DrawableComponent drawable = pooledEngine.createComponent(DrawableComponent.class);
        TransformComponent tf = pooledEngine.createComponent(TransformComponent.class);
        ObstacleComponent obstacle = pooledEngine.createComponent(ObstacleComponent.class);
        BodyBossPumpkinComponent bodyCmp2 = pooledEngine.createComponent(BodyBossPumpkinComponent.class);

        bodyCmp2.typeBody = BodyBossPumpkinComponent.TypeBody.HAND1;
        bound.rectangle.width = 150f;
        bound.rectangle.height = 80f;
        tf.pos.set(tfCmp.pos.x - 120, tfCmp.pos.y - 80, 0);
        obstacle.health = 1000f;
        obstacle.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;

        mainCmp.hand1.add(bound);
        mainCmp.hand1.add(drawable);
        mainCmp.hand1.add(tf);
        mainCmp.hand1.add(bodyCmp2);
        mainCmp.hand1.add(obstacle);

        mainCmp.hand2 = pooledEngine.createEntity();
        BoundComponent bound1 = pooledEngine.createComponent(BoundComponent.class);
        DrawableComponent drawable1 = pooledEngine.createComponent(DrawableComponent.class);
        TransformComponent tf1 = pooledEngine.createComponent(TransformComponent.class);
        ObstacleComponent obstacle1 = pooledEngine.createComponent(ObstacleComponent.class);
        BodyBossPumpkinComponent bodyCmp3 = pooledEngine.createComponent(BodyBossPumpkinComponent.class);

        bodyCmp3.typeBody = BodyBossPumpkinComponent.TypeBody.HAND2;
        bound1.rectangle.width = 70f;
        bound1.rectangle.height = 100f;
        tf1.pos.set(tfCmp.pos.x + 104, tfCmp.pos.y + 32, 0);
        obstacle1.health = 500f;
        obstacle1.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;

        mainCmp.hand2.add(bound1);
        mainCmp.hand2.add(drawable1);
        mainCmp.hand2.add(tf1);
        mainCmp.hand2.add(obstacle1);
        mainCmp.hand2.add(bodyCmp3);

        // The main entity goes in first, then the pumpkin and its four parts.
        pooledEngine.addEntity(main);
        pooledEngine.addEntity(mainCmp.bossPumpkin);
        pooledEngine.addEntity(mainCmp.eye1);
        pooledEngine.addEntity(mainCmp.eye2);
        pooledEngine.addEntity(mainCmp.hand1);
        pooledEngine.addEntity(mainCmp.hand2);
        // The extra boss is created last, once the main component holds bossPumpkin, because
        // creatBossExtra reads the pumpkin's transform through it.
        creatBossExtra(main);
    }

    /**
     * Returns a new array on each call, holding the one obstacle name this generator handles.
     */
    @Override
    public Array<TypeEnum.ObstacleName> fetchNames() {
        Array<TypeEnum.ObstacleName> array = new Array<>();
        array.add(TypeEnum.ObstacleName.BOSS_BI_NGO);
        return array;
    }


}
