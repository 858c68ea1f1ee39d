/*
 * Runs falling fireballs in the Ashley engine. Each update walks every entity with a
 * FireBallComponent, moves and fades in its shadow as it drops, and once it is 50 units or more
 * below its startY marks it for removal, posts an impact particle and sound, and takes 40 health
 * from each character whose bound overlaps it. When remove is called for a FireBallComponent
 * entity, it spawns a scorch mark that fades through AutoRemoveComponent. New fireballs come from
 * generate, which posts the shared weapon for the obstacle names given by fetchNames.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.AutoRemoveComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.FireBallComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.param.EnemyBulletParameter;
import com.rennovel.escaptaingun.param.ObstacleParam;
import com.rennovel.escaptaingun.param.ParticleParam;
import com.rennovel.escaptaingun.sound.SoundManager;
import com.rennovel.escaptaingun.system.common.ObserverSystem;
import com.rennovel.escaptaingun.system.common.RemovalSystem;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;
import com.rennovel.escaptaingun.weapon.EnemyWeapon;

public class FireBallSystem extends ObserverSystem implements RemovalSystem.RemoveObjectListener<FireBallComponent>, EnemyGeneration {

    float current_delay;
    float delay = 3;

    GamePooledEngine engine;
    GameCamera camera;
    /**
     * One EnemyWeapon set to FIREBALL with damage 10 and speed 250 in the constructor, handed by
     * reference to every bullet request that generate posts.
     */
    EnemyWeapon weapon;

    ImmutableArray<Entity> characters;
    ImmutableArray<Entity> fireballs;

    public FireBallSystem(GamePooledEngine engine, GameCamera camera) {
        this.engine = engine;
        this.camera = camera;

        weapon = new EnemyWeapon();
        weapon.damage = 10;
        weapon.speed = 250;
        weapon.typeWeapon = EnemyWeapon.EnemyWeaponType.FIREBALL;

        // Ashley keeps these family arrays live, so fetching them once here still sees characters
        // and fireballs added later.
        characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
        fireballs = engine.getEntitiesFor(Family.getFor(FireBallComponent.class));
    }

    @Override
    public void update(float deltaTime) {

        for (int i = 0, size = fireballs.size(); i < size; ++i) {
            process(fireballs.get(i), deltaTime);
        }

        // The fireballs are processed before the ObserverSystem's own update runs.
        super.update(deltaTime);
    }

    private void process(Entity fireball, float deltaTime) {
        final FireBallComponent fireBallComponent = fireball.getComponent(FireBallComponent.class);
        final TransformComponent transformComponent = fireball.getComponent(TransformComponent.class);
        final ShadowComponent shadowComponent = fireball.getComponent(ShadowComponent.class);
        final BoundComponent boundComponent = fireball.getComponent(BoundComponent.class);

        // current is how far the fireball has moved from its start height, e.g. startY 400 and
        // pos.y 380 give -20, so offsetY becomes 20.
        float current = transformComponent.pos.y - fireBallComponent.startY;
        shadowComponent.offsetY = -current;
        // Alpha grows by the frame time and is capped at 1, so a shadow starting at 0 is fully
        // opaque after one second in total.
        shadowComponent.alpha = Math.min(1, shadowComponent.alpha + deltaTime);

        // The fireball has landed: remove it and hurt every character it overlaps
        if (current <= -50) {
            fireball.add(engine.createComponent(RemovalComponent.class));
            // The impact point is the horizontal centre, a tenth of the height above the bottom,
            // e.g. rect (100, 200, 40, 50) gives (120, 205).
            particle(boundComponent.rectangle.x + boundComponent.rectangle.width / 2, boundComponent.rectangle.y + boundComponent.rectangle.height / 10, 1, GameAsset.ParticleName.BROKEN_NHAMTHACH);
            SoundManager.getInstance().play(GameAsset.SoundName.FIRE_SKY_COLLID);

            for (int i = 0, size = characters.size(); i < size; ++i) {
                final Entity character = characters.get(i);
                final BoundComponent characterBound = character.getComponent(BoundComponent.class);
                if (boundComponent.rectangle.overlaps(characterBound.rectangle)) {
                    final CharacterComponent characterComponent = character.getComponent(CharacterComponent.class);
                    // The health is clamped at 0, e.g. 30 becomes 0 and the character is removed,
                    // while 100 becomes 60.
                    characterComponent.data.health = Math.max(0, characterComponent.data.health - 40);
                    if (characterComponent.data.health == 0) {
                        // A dying character still gets the hit sound below, because that switch
                        // runs for every overlapping character. Names other than PI, PO and CHI
                        // get no sound.
                        character.add(engine.createComponent(RemovalComponent.class));
                        switch (characterComponent.name) {
                            case PI:
                                SoundManager.getInstance().play(GameAsset.SoundName.PI_DIE, 0.6f);
                                break;
                            case PO:
                                SoundManager.getInstance().play(GameAsset.SoundName.PO_DIE, 0.6f);
                                break;
                            case CHI:
                                SoundManager.getInstance().play(GameAsset.SoundName.CHI_DIE, 0.6f);
                                break;
                        }
                    }
                    // Blood is posted at the centre of the character's bound.
                    particle(characterBound.rectangle.x + characterBound.rectangle.width / 2, characterBound.rectangle.y + characterBound.rectangle.height / 2, 1, GameAsset.ParticleName.HUMANBLOOD);
                    switch (characterComponent.name) {
                        case PI:
                            SoundManager.getInstance().play(GameAsset.SoundName.PI_BE_HIT, 0.6f);
                            break;
                        case PO:
                            SoundManager.getInstance().play(GameAsset.SoundName.PO_BE_HIT, 0.6f);
                            break;
                        case CHI:
                            SoundManager.getInstance().play(GameAsset.SoundName.CHI_BE_HIT, 0.5f);
                            break;
                    }
                }
            }
        }
    }

    /**
     * The single ParticleParam from getInstance is reused, and all five fields are overwritten
     * before each post.
     */
    public void particle(float x, float y, float scale, GameAsset.ParticleName name) {
        final ParticleParam param = ParticleParam.getInstance();
        param.particle = name;
        param.x = x;
        param.y = y;
        param.scale = scale;
        param.type = ParticleParam.Type.PARTICLE;
        post(param);
    }

    @Override
    public void remove(Entity entity) {
        // Every removed fireball leaves a scorch mark at the spot where it landed.
        addNT(entity);
    }

    // Leaves a fading scorch mark where the fireball landed
    void addNT(Entity entity) {

        final Entity body = engine.createEntity();
        final DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
        final TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        final BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
        final AutoRemoveComponent autoRemoveComponent = engine.createComponent(AutoRemoveComponent.class);
        final TextureComponent textureComponent = engine.createComponent(TextureComponent.class);

        // This random alpha is the target for the fade-in. It is copied into upAlpha and the
        // colour is then zeroed, so the mark starts invisible.
        drawableComponent.color.a = MathUtils.random(0.5f, 0.9f);

        textureComponent.region = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.EFFECT).findRegion("dongnhamthach");
        // Half the region size, then scaled by 0.5 to 1, so the result is 25% to 50% of the
        // region, e.g. a 200-pixel region gives 50 to 100.
        textureComponent.width = textureComponent.region.getRegionWidth() / 2;
        textureComponent.height = textureComponent.region.getRegionHeight() / 2;

        final float scale = MathUtils.random(0.5f, 1f);
        textureComponent.width *= scale;
        textureComponent.height *= scale;

        // The fireball's position is copied with z set to 2, then y is lowered by 35 to place the
        // mark below it.
        transformComponent.pos.set(entity.getComponent(TransformComponent.class).pos).z = 2;
        transformComponent.pos.y -= 35;

        // The bound uses the unscaled half size at the origin, not the random size chosen for the
        // texture.
        boundComponent.rectangle.set(0, 0, textureComponent.region.getRegionWidth() / 2, textureComponent.region.getRegionHeight() / 2);

        // The fade timings and the alpha range are read by whatever handles AutoRemoveComponent.
        autoRemoveComponent.alphaTime = 3f;
        autoRemoveComponent.alphaTime2 = 1.5f;
        autoRemoveComponent.alphaType = 2;
        autoRemoveComponent.upAlpha = drawableComponent.color.a;
        autoRemoveComponent.downAlpha = 0;
        drawableComponent.color.a = 0;

        // The entity is built in full before addEntity, so families see all five components at
        // once.
        body.add(drawableComponent).add(textureComponent).add(transformComponent).add(boundComponent).add(autoRemoveComponent);

        engine.addEntity(body);
    }

    @Override
    public Class<FireBallComponent> getType() {
        // Ties this removal listener to entities that have a FireBallComponent.
        return FireBallComponent.class;
    }

    @Override
    public void generate(ObstacleParam obstacle) {
        // The shared bullet parameter instance is reused and overwritten on each call.
        final EnemyBulletParameter param = EnemyBulletParameter.getInstance();
        param.weapon = weapon;
        // The bullet starts at the obstacle's x and y with z at -1.
        param.position.set(obstacle.position.x, obstacle.position.y, -1);
        // The direction is straight down, and nor keeps it a unit vector so the weapon's speed
        // sets the pace.
        param.speedDirect.set(0, -1).nor();
        post(param);
    }

    @Override
    public Array<TypeEnum.ObstacleName> fetchNames() {
        // A new array with this one obstacle name is built on every call.
        final Array<TypeEnum.ObstacleName> names = new Array<TypeEnum.ObstacleName>();
        names.add(TypeEnum.ObstacleName.NATURE_ROI_TREN_TROI_XUONG);
        return names;
    }
}
