/*
 * Runs a boss enemy: it builds a boss entity with two arms made of chained bone entities, swings
 * those arms along cubic Bezier curves through a fixed cycle of attack states, fires a spread of
 * skull bullets while both arms rest, and marks the bones for removal when the boss is removed.
 * generate creates and registers every entity. processEntity runs for each boss every frame. It
 * holds everything until the camera has stopped scrolling onto the boss, then steps each arm
 * through manageArm and then tries attack. manageArm eases an arm's four control points toward the
 * targets stored for its current state and calls updatePart, which lays the bone entities along
 * the resulting curve.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameAsset.SoundName;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.component.ZombieMummyComponent;
import com.rennovel.escaptaingun.component.ZombieMummyComponent.Arm;
import com.rennovel.escaptaingun.component.ZombieMummyComponent.ArmState;
import com.rennovel.escaptaingun.param.EnemyBulletParameter;
import com.rennovel.escaptaingun.param.ObstacleParam;
import com.rennovel.escaptaingun.pool.SpriterPool;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.system.common.IteratingObserverSystem;
import com.rennovel.escaptaingun.system.common.RemovalSystem;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;
import com.rennovel.escaptaingun.typeEnum.TypeEnum.ObstacleName;
import com.rennovel.escaptaingun.weapon.EnemyWeapon;
import com.rennovel.escaptaingun.weapon.EnemyWeapon.EnemyWeaponType;

/**
 * Acts both as the generator for its obstacle name and as the listener that RemovalSystem calls
 * when an ObstacleComponent entity is removed.
 */
public class ZombieMummySystem extends IteratingObserverSystem implements RemovalSystem.RemoveObjectListener<ObstacleComponent>,
        EnemyGeneration {
    /**
     * Bones per arm; the last one is drawn as the hand.
     */
    private static final int inner_bone_count = 25;

    /**
     * updatePart also writes this value back every time it runs, so hits never wear a bone down.
     */
    private static final float inner_bone_health = Float.MAX_VALUE;
    private static final float head_health = 2000;

    private static final int inner_bone_damage = 5;

    /**
     * Identity marker kept in the boss's ObstacleComponent.userData; remove compares it with ==,
     * so only entities built by generate match.
     */
    private static final Object boss_ID = new Object();

    /**
     * Static scratch vectors shared by every instance. updatePart keeps each bone's curve point in
     * temp and the previous bone's point in temp2.
     */
    static Vector2 temp = new Vector2();
    static Vector2 temp2 = new Vector2();

    boolean test = true;
    GamePooledEngine engine;
    GameCamera camera;
    /**
     * One curve object reused for both arms; updatePart reloads its control points before every
     * use.
     */
    Bezier<Vector2> bezier;

    EnemyWeapon weapon;

    public ZombieMummySystem(GamePooledEngine engine, GameCamera camera) {
        super(Family.getFor(ZombieMummyComponent.class));
        this.engine = engine;
        this.camera = camera;
        bezier = new Bezier<Vector2>();

        weapon = new EnemyWeapon(EnemyWeaponType.SKULL, 10, 250);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        BoundComponent boundComponent = entity.getComponent(BoundComponent.class);
        // While the camera is still scrolling, wait until the boss is fully on screen
        if (camera.chaseVelocity.y != 0) {
            // The top edge of the bounds must drop below the top of the viewport before the chase
            // stops. Until then this branch returns early, so the arms and the volley stay idle
            // while the boss scrolls in.
            if (boundComponent.rectangle.y + boundComponent.rectangle.height < camera.position.y + camera.viewportHeight/2) {
                camera.chaseVelocity.y = 0;
            }
            return;
        }
        ZombieMummyComponent zombieMummyComponent = entity.getComponent(ZombieMummyComponent.class);
        // Arms are stepped before attack, so attack sees any switch to WAITING made in this same
        // frame.
        manageArm(zombieMummyComponent.left, deltaTime);
        manageArm(zombieMummyComponent.right, deltaTime);
        attack(entity, deltaTime);
    }
    
    @Override
    public void generate(ObstacleParam param) {
        Entity boss = engine.createEntity();
        TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
        ObstacleComponent obstacleComponent = engine.createComponent(ObstacleComponent.class);
        ZombieMummyComponent zombieMummyComponent = engine.createComponent(ZombieMummyComponent.class);
        DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
        SpriterComponent spriterComponent = engine.createComponent(SpriterComponent.class);
        
        spriterComponent.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
        spriterComponent.shape = SpriterPool.getInstance().get(GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data.getEntity("Boss thacnuoc"));
        spriterComponent.shape.speed = 20;
        
        obstacleComponent.userData = boss_ID;
        obstacleComponent.health = head_health;
        obstacleComponent.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;

        // The size comes from the Spriter shape's bounding rectangle. Offsets of minus half the
        // width and height centre the bounds on the transform position.
        boundComponent.rectangle.width = spriterComponent.shape.getBoundingRectangle(null).size.width;
        boundComponent.rectangle.height = spriterComponent.shape.getBoundingRectangle(null).size.height;
        boundComponent.offset.x = -boundComponent.rectangle.width/2;
        boundComponent.offset.y = -boundComponent.rectangle.height/2;

        transformComponent.pos.x = camera.position.x;
        // Spawns a full viewport height above the camera position, so the boss starts out of view
        // and processEntity waits for it to come in.
        transformComponent.pos.y = camera.position.y + camera.viewportHeight;

        boundComponent.rectangle.x = transformComponent.pos.x;
        boundComponent.rectangle.y = transformComponent.pos.y;
        
        // How far an arm reaches downward. For example, an 800 high viewport and a 300 high boss
        // give 800 - 300 + 100 = 600.
        float attack_range = (camera.viewportHeight - boundComponent.rectangle.height + 100);
        for (int j = 0 ; j < 2 ; j ++) {
            Arm arm = new Arm();
            int length = inner_bone_count;
            boolean flag = true;
            for (int i = 0 ; i < length; i++) {
                Entity part = engine.createEntity();
                part.add(engine.createComponent(TransformComponent.class)).add(engine.createComponent(BoundComponent.class))
                .add(engine.createComponent(DrawableComponent.class)).add(engine.createComponent(TextureComponent.class))
                .add(engine.createComponent(ObstacleComponent.class));
                // Bones are not removed automatically; remove attaches a RemovalComponent to each
                // one when the boss goes.
                part.getComponent(ObstacleComponent.class).autoRemove = false;
                part.getComponent(ObstacleComponent.class).health = inner_bone_health;
                part.getComponent(ObstacleComponent.class).dam = inner_bone_damage;
                part.getComponent(TransformComponent.class).pos.z = -0.1f;
                part.getComponent(ObstacleComponent.class).destroyParticle = GameAsset.ParticleName.NORMAL_DESTROY;
                
                TextureRegion region;
                // The final bone uses the hand region. On the second arm it is also rotated by -45
                // and set to z -0.2.
                if (i == inner_bone_count - 1) {
                    region = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.BOSS_MUMMY).findRegion("dot3");
                    if (j == 1) {
                        part.getComponent(TransformComponent.class).current_rotation = -45;
                        part.getComponent(TransformComponent.class).pos.z = -0.2f;
                    }
                } else {
                    region = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.BOSS_MUMMY).findRegion("dot2");
       
                }
                if (flag) {
                    flag = false;
                } else {
                    flag = true;
                }
                part.getComponent(TextureComponent.class).region = region;
                part.getComponent(TextureComponent.class).width = region.getRegionWidth();
                part.getComponent(TextureComponent.class).height = region.getRegionHeight();
                part.getComponent(TransformComponent.class).originX = region.getRegionWidth()/2;
                part.getComponent(TransformComponent.class).originY = region.getRegionHeight()/2;
                part.getComponent(BoundComponent.class).rectangle.setWidth(region.getRegionWidth()).setHeight(region.getRegionHeight());
                engine.addEntity(part);
                arm.entities.add(part);
            }
            // Each arm cycles ATTACK_ONE, ATTACK_TWO, GAIN and back, with WAITING between states,
            // which manageArm inserts.
            arm.nexts.put(ArmState.ATTACK_ONE, ArmState.ATTACK_TWO);
            arm.nexts.put(ArmState.ATTACK_TWO, ArmState.GAIN);
            arm.nexts.put(ArmState.GAIN, ArmState.ATTACK_ONE);
            
            arm.next = ArmState.ATTACK_ONE;
            // The first pass of the loop fills left and the second fills right, because left is
            // still null only on the first pass.
            if (zombieMummyComponent.left == null) {
                zombieMummyComponent.left = arm;
                
                // The left anchor is at the boss's left edge, 50 above its bottom edge.
                float x = transformComponent.pos.x - boundComponent.rectangle.width / 2;
                float y  = transformComponent.pos.y - boundComponent.rectangle.height/2 + 50;
                
                // Four points make a cubic curve. All four start at the anchor, so the arm begins
                // collapsed into one spot.
                arm.points.addAll(new Vector2(x, y), new Vector2(x, y) , new Vector2(x, y) , new Vector2(x, y));
                
                // ATTACK_ONE drops the whole curve straight down by attack_range.
                arm.desPoints.put(ArmState.ATTACK_ONE, Array.with(new Vector2(x, y), new Vector2(x, y - attack_range),
                        new Vector2(x, y - attack_range),new Vector2(x, y - attack_range)));
                
                // ATTACK_TWO bends down by half the range, then sweeps the end 800 to the right
                // and 100 lower.
                arm.desPoints.put(ArmState.ATTACK_TWO, Array.with(new Vector2(x, y), new Vector2(x, y - attack_range/2),
                        new Vector2(x, y - attack_range/2), new Vector2(800 + x, y - attack_range/2 - 100)));
                
                // GAIN pulls every point back to the anchor.
                arm.desPoints.put(ArmState.GAIN, Array.with(new Vector2(x, y), new Vector2(x, y),
                        new Vector2(x, y), new Vector2(x, y)));
                
            } else {
                zombieMummyComponent.right = arm;
                // The right anchor sits 50 in from the right edge, and its sweep in ATTACK_TWO
                // mirrors the left one by going 800 to the left.
                float x = transformComponent.pos.x + boundComponent.rectangle.width / 2 - 50 ;
                float y  = transformComponent.pos.y - boundComponent.rectangle.height/2 + 50;
                
                arm.points.addAll(new Vector2(x, y) , new Vector2(x, y) , new Vector2(x, y) , new Vector2(x, y));
                
                arm.desPoints.put(ArmState.ATTACK_ONE, Array.with(new Vector2(x, y), new Vector2(x, y - attack_range),
                        new Vector2(x, y - attack_range), new Vector2(x, y - attack_range)));
                
                arm.desPoints.put(ArmState.ATTACK_TWO, Array.with(new Vector2(x, y), new Vector2(x, y - attack_range/2),
                        new Vector2(x, y - attack_range/2), new Vector2(x - 800, y - attack_range/2 - 100)));
               
                
                arm.desPoints.put(ArmState.GAIN, Array.with(new Vector2(x, y), new Vector2(x, y),
                        new Vector2(x, y), new Vector2(x, y)));
                
                // The WAITING branch of manageArm counts this delay down before the arm moves to
                // next. No such delay is set here for the left arm.
                arm.delay = 5;
            }

           // Places the bones on the collapsed curve right away, so they start at the anchor.
           updatePart(arm);
           
        }

        boss.add(transformComponent).add(boundComponent).add(spriterComponent).add(obstacleComponent)
                .add(zombieMummyComponent).add(drawableComponent);

        engine.addEntity(boss);
    }
    
    @Override
    public Array<ObstacleName> fetchNames() {
        Array<ObstacleName> names = new Array<TypeEnum.ObstacleName>();
        names.add(ObstacleName.BOSS_XAC_UOP);
        return names;
    }

    private void attack(Entity boss, float deltaTime) {
        ZombieMummyComponent zombieMummyComponent = boss.getComponent(ZombieMummyComponent.class);
        // Volleys fire only while both arms rest.
        if (!(zombieMummyComponent.left.current == ArmState.WAITING && zombieMummyComponent.right.current == ArmState.WAITING)) {
             return;
        }
        BoundComponent boundComponent = boss.getComponent(BoundComponent.class);
        // The timer is not reset when an arm leaves WAITING, so its progress carries over to the
        // next time both arms rest.
        zombieMummyComponent.currentAttackDelay += deltaTime;
        if (zombieMummyComponent.currentAttackDelay >= zombieMummyComponent.attackDelay) {
            zombieMummyComponent.currentAttackDelay = 0;
            // A single parameter object is changed after each post, so each post relies on its
            // handling being done before the next set call.
            EnemyBulletParameter param = EnemyBulletParameter.getInstance();
            param.weapon = weapon;
            // Shots start at the centre of the boss's bounds.
            param.position.set(boundComponent.rectangle.x + boundComponent.rectangle.width/2, boundComponent.rectangle.y + boundComponent.rectangle.height/2, 0);
            // Five shots go down, down-left, down-right, left and right. None go upward.
            param.speedDirect.set(0, -1);
            post(param);
            param.speedDirect.set(-1, -1);
            post(param);
            param.speedDirect.set(1, -1);
            post(param);
            param.speedDirect.set( -1, 0);
            post(param);
            param.speedDirect.set( 1, 0);
            post(param);
            
            SoundManager.getInstance().play(SoundName.BOSS_MUMIES_THROW);
        }
        
       
    }

    private void manageArm(Arm arm, float deltaTime) {
        switch (arm.current) {
            case ATTACK_ONE:
            case ATTACK_TWO:
            case GAIN: {
                arm.duration += deltaTime;
                // Each state has its own length, read from the enum.
                if (arm.duration >= arm.current.duration) {
                    arm.duration = 0;
                    // These reads use arm.current before it is overwritten with WAITING. The
                    // state's successor and its waiting time would be lost if the order changed.
                    arm.next = arm.nexts.get(arm.current);
                    arm.delay = arm.current.waiting;
                    arm.current = ArmState.WAITING;
                    return;
                }
                Array<Vector2> desPoints = arm.desPoints.get(arm.current);
                Array<Vector2> p = arm.points;
                for (int i = 0, n = p.size; i < n; i++) {
                    Vector2 point = p.get(i);
                    Vector2 des = desPoints.get(i);
                    // Each point closes the fraction deltaTime * 4 of its remaining gap. At
                    // deltaTime 0.0167 that is about 6.7% per frame, so the motion slows as it
                    // nears the target. The factor stays below 1 only while deltaTime is under
                    // 0.25.
                    point.set(point.x + (des.x - point.x) * deltaTime * 4, point.y + (des.y - point.y)* deltaTime*4);
                }
                updatePart(arm);
                break;
            }
            case WAITING:
                arm.delay -= deltaTime;
                // Any overshoot below zero is dropped, because delay is set back to 0.
                if (arm.delay <= 0) {
                    arm.current = arm.next;
                    arm.delay = 0;
                }
                break;
        }
    }

    private void updatePart(Arm arm) {
        // All four control points are loaded, so the curve is cubic.
        bezier.set(arm.points, 0, arm.points.size);
        Array<Entity> parts = arm.entities;
        float accel = 0;
        for (int i = 0, n = parts.size; i < n; i++) {
            Entity part = parts.get(i);
            // Restores full health every update, so the bones cannot be destroyed by damage.
            part.getComponent(ObstacleComponent.class).health = inner_bone_health;
            // accel still holds the previous iteration's value. With n = 25: bone 0 gets t = 0,
            // bone 1 gets 1 * 0.48 / 25 = 0.0192, and bone 2 gets 2 * 0.52 / 25 = 0.0416. From
            // bone 14 onward, accel is 1 and t = i / 25, so the last bone sits at 0.96. The bones
            // bunch near the anchor and spread out toward the hand.
            float step = i * 1.0f * accel / n;
            temp = bezier.valueAt(temp, step);
            Vector3 pos = part.getComponent(TransformComponent.class).pos;
            pos.x = temp.x;
            pos.y = temp.y;
            // n / 2 is integer division (12 for 25). The value reaches 1 once i is 13.
            accel = Math.min(1, (n / 2 + i) * 1.0f / n);
            // Push the last part (the hand) out along the arm's direction
            if (i == n - 1) {
                // The hand is pushed 10 along x and 50 along y in the direction from the previous
                // bone's point. When the two points match, as on a collapsed arm, normalising a
                // zero vector leaves it zero and no push happens.
                temp2.set(temp.x - temp2.x, temp.y - temp2.y).nor().scl(10 , 50);
                pos.x += temp2.x;
                pos.y += temp2.y;
            }
            // Saves this bone's curve point for the hand push on the next iteration.
            temp2.set(temp);
        }
    }

    @Override
    public void remove(Entity entity) {
        ObstacleComponent obstacleComponent = entity.getComponent(ObstacleComponent.class);
        // Ordinary obstacles removed through the same listener fail this identity test and are
        // ignored.
        if (obstacleComponent.userData == boss_ID) {
            post(GameEvent.BOSSDEAD);
            ZombieMummyComponent zombieMummyComponent = entity.getComponent(ZombieMummyComponent.class);
            // Both arms' bones are gathered into one list so that a single loop marks them all.
            Array<Entity> parts = new Array<Entity>();
            parts.addAll(zombieMummyComponent.left.entities);
            parts.addAll(zombieMummyComponent.right.entities);
            
            for (Entity part : parts) {
                    part.add(engine.createComponent(RemovalComponent.class));
            }
     
        }

    }

    @Override
    public Class<ObstacleComponent> getType() {
        // Tells RemovalSystem which component type this listener receives on removal.
        return ObstacleComponent.class;
    }
}
