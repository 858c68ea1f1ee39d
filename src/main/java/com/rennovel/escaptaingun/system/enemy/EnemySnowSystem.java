/*
 * Drives the thrown-snowball obstacle from throw to break-up. generate posts an
 * EnemyBulletParameter from a random screen edge, aimed at a random character when one exists.
 * Each frame, update moves every entity with EnemySnowBulletComponent through a rise-and-fall arc
 * while its shadow and scale change with it. On landing, the snowball is marked for removal, emits
 * a shatter particle and sound, and takes 10 health from the first character it overlaps. The
 * remove callback then spawns three fading snow-chunk decals at the snowball's position. Particles
 * and bullets are requested by posting params through ObserverSystem; this class does not create
 * them directly.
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
import com.rennovel.escaptaingun.component.EnemySnowBulletComponent;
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

/**
 * Acts both as the spawner for TUYET_NEM_RA and as the removal listener for its own snowballs.
 * Spawning, flight and break-up of this one snowball type therefore all live in one class.
 */
public class EnemySnowSystem extends ObserverSystem implements RemovalSystem.RemoveObjectListener<EnemySnowBulletComponent>,EnemyGeneration {
    float current_delay , delay = 4.0f;
    GamePooledEngine engine;
    GameCamera camera;
    EnemyWeapon weapon;
    ImmutableArray<Entity> characters;
    ImmutableArray<Entity> snows;
    public EnemySnowSystem(GamePooledEngine engine, GameCamera camera) {
        this.engine = engine;
        this.camera = camera;
        // Built once and shared by every snowball this system posts, so changing these fields
        // affects all later throws. The impact damage applied in process is a separate literal,
        // not weapon.damage.
        weapon = new EnemyWeapon();
        weapon.damage = 10;
        weapon.speed = 250f;
        weapon.typeWeapon = EnemyWeapon.EnemyWeaponType.SNOW;
        // getEntitiesFor returns live family views that track entities as they are added or
        // removed. They are fetched once here and reused every frame.
        characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
        snows = engine.getEntitiesFor(Family.getFor(EnemySnowBulletComponent.class));
    }

    @Override
    public void update(float deltaTime) {
        // Adding a RemovalComponent inside process does not change membership of the
        // EnemySnowBulletComponent family, so the cached size stays valid for the whole loop.
        int size = snows.size();
        for (int i = 0; i < size; i++) {
            process(snows.get(i), deltaTime);
        }
        // Snowballs are moved before ObserverSystem's own update runs.
        super.update(deltaTime);
    }

    // The snowball rises while growing to 3x, then falls and shatters once back at normal scale.
    private void process(Entity snow, float deltaTime) {
        EnemySnowBulletComponent esbc = snow.getComponent(EnemySnowBulletComponent.class);
        TransformComponent transformComponent = snow.getComponent(TransformComponent.class);
        ShadowComponent shadowComponent = snow.getComponent(ShadowComponent.class);
        // esbc.offset is a vertical speed per second. For example, offset 300 at deltaTime 1/60
        // moves the ball 5 units this frame.
        float offset = deltaTime * esbc.offset;
        if (esbc.up) {
            transformComponent.pos.y += offset;
            // offsetY moves by the opposite amount, so pos.y + offsetY stays fixed while the ball
            // climbs and falls.
            shadowComponent.offsetY -= offset;
            // While rising, shadow scale cannot drop below 1 and alpha cannot drop below 0.4. The
            // falling branch caps both at 1.
            shadowComponent.scale = Math.max(1f, shadowComponent.scale - deltaTime);
            shadowComponent.alpha = Math.max(0.4f, shadowComponent.alpha - deltaTime);
            // Scale grows by 3 per second on both axes. Starting from 1 at deltaTime 1/60, it
            // gains 0.05 a frame and reaches 3 after 40 frames, which switches to the falling
            // branch.
            transformComponent.scale.add(3f * deltaTime, 3f * deltaTime);
            if (transformComponent.scale.x >= 3f)
                esbc.up = false;
        } else {
            transformComponent.pos.y -= offset;
            shadowComponent.offsetY += offset;
            shadowComponent.scale = Math.min(1f, shadowComponent.scale + deltaTime * 0.5f);
            shadowComponent.alpha = Math.min(1f, shadowComponent.alpha + deltaTime);
            transformComponent.scale.add(-3f*deltaTime,-3f*deltaTime);

            // Landing: up is reset and a RemovalComponent is added, so the ball breaks on this
            // frame.
            if (transformComponent.scale.x <= 1f) {
                esbc.up = true;
                snow.add(engine.createComponent(RemovalComponent.class));
                BoundComponent snowBound = snow.getComponent(BoundComponent.class);
                // The particle is centred on the bound's midpoint: a rectangle at x 100 with width
                // 40 gives x 120.
                particle(snowBound.rectangle.x + snowBound.rectangle.width / 2f, snowBound.rectangle.y + snowBound.rectangle.height / 2f, 1f, GameAsset.ParticleName.BROKEN_SNOW);
                SoundManager.getInstance().play(GameAsset.SoundName.SNOW_COLLID);
                int size = characters.size();
                for (int i = 0; i < size; i++) {
                    Entity character = characters.get(i);
                    BoundComponent characterBound = character.getComponent(BoundComponent.class);

                    // Only the first character whose bound overlaps the snowball's is hit; the
                    // break below stops the loop.
                    if (snowBound.rectangle.overlaps(characterBound.rectangle)) {
                        CharacterComponent characterComponent = character.getComponent(CharacterComponent.class);
                        // A fixed 10 damage, clamped so health never goes below 0.
                        characterComponent.data.health = Math.max(0, characterComponent.data.health - 10);
                        // At exactly 0 the character plays its death sound and is marked for
                        // removal. The blood particle and hit sound below still play on the same
                        // frame.
                        if(characterComponent.data.health==0){
                            switch(characterComponent.name){
                                case PI:
                                    SoundManager.getInstance().play(GameAsset.SoundName.PI_DIE,0.6f);
                                break;
                                case PO:
                                    SoundManager.getInstance().play(GameAsset.SoundName.PO_DIE,0.6f);
                                break;
                                case CHI:
                                    SoundManager.getInstance().play(GameAsset.SoundName.CHI_DIE,0.6f);
                                break;
                                default:
                                break;
                            }
                            character.add(engine.createComponent(RemovalComponent.class));
                        }
                        particle(characterBound.rectangle.x + characterBound.rectangle.width / 2f, characterBound.rectangle.y + characterBound.rectangle.height / 2f, 1f, GameAsset.ParticleName.HUMANBLOOD);

                        switch(characterComponent.name){
                            case PI:
                                SoundManager.getInstance().play(GameAsset.SoundName.PI_BE_HIT,0.6f);
                            break;
                            case PO:
                                SoundManager.getInstance().play(GameAsset.SoundName.PO_BE_HIT,0.6f);
                            break;
                            case CHI:
                                SoundManager.getInstance().play(GameAsset.SoundName.CHI_BE_HIT,0.5f);
                            break;
                            default:
                            break;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fills the object from ParticleParam.getInstance() with the particle name, position, scale
     * and PARTICLE type, then posts it through ObserverSystem.
     */
    public void particle(float x, float y, float scale, GameAsset.ParticleName name) {
        ParticleParam param = ParticleParam.getInstance();
        param.particle = name;
        param.x = x;
        param.y = y;
        param.scale = scale;
        param.type = ParticleParam.Type.PARTICLE;
        post(param);
    }

    @Override
    public void remove(Entity entity) {
        addSnowEffect(entity);
        addSnowEffect(entity);
        addSnowEffect(entity);
    }

    void addSnowEffect(Entity entity){
        Entity body = engine.createEntity();
        DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
        TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
        AutoRemoveComponent autoRemoveComponent = engine.createComponent(AutoRemoveComponent.class);
        TextureComponent textureComponent = engine.createComponent(TextureComponent.class);

        // A random peak alpha of 0.5 to 0.9. It is saved as upAlpha below before the drawable is
        // reset to 0, so each chunk starts invisible.
        drawableComponent.color.a = MathUtils.random(0.5f,0.9f);
        textureComponent.region = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.EFFECT).findRegion("dongtuyet");
        // Integer half of the region size: a region 101 wide gives 50 before scaling.
        textureComponent.width = textureComponent.region.getRegionWidth()/2;
        textureComponent.height = textureComponent.region.getRegionHeight()/2;

        // A random size factor of 1.2 to 2.2. For example, a 50x30 half size at 2.0 becomes
        // 100x60.
        float scale = MathUtils.random(1.2f,2.2f);
        textureComponent.width *= scale;
        textureComponent.height *= scale;


        // set returns the vector, so z is overwritten with 2 after the snowball's position is
        // copied.
        transformComponent.pos.set(entity.getComponent(TransformComponent.class).pos).z = 2f;
        // The chunk is shifted left by a quarter of its scaled width and 35 down; with width 100
        // that is 25 to the left.
        transformComponent.pos.x -= textureComponent.width/4f;
        transformComponent.pos.y -= 35f;
        // The bound uses the unscaled half size at origin 0,0, not the random scale or the
        // position.
        boundComponent.rectangle.set(0f, 0f, textureComponent.region.getRegionWidth()/2, textureComponent.region.getRegionHeight()/2);
        autoRemoveComponent.alphaTime = 3f;
        autoRemoveComponent.alphaTime2 = 1.5f;
        autoRemoveComponent.alphaType = 2;
        autoRemoveComponent.upAlpha = drawableComponent.color.a;
        autoRemoveComponent.downAlpha = 0f;
        drawableComponent.color.a = 0f;
        body.add(drawableComponent).add(textureComponent).add(transformComponent).add(boundComponent).add(autoRemoveComponent);
        engine.addEntity(body);
    }

    @Override
    public Class<EnemySnowBulletComponent> getType() {
        return EnemySnowBulletComponent.class;
    }

    @Override
    public void generate(ObstacleParam oParam) {
        EnemyBulletParameter param = EnemyBulletParameter.getInstance();
        param.weapon = weapon;
        boolean left = MathUtils.randomBoolean();
        if (left) {
            param.position.set(0, oParam.position.y, -1f);
            // The default direction is diagonally down toward the far side: (1,-1) normalised is
            // about (0.707,-0.707). It is kept only when no character exists.
            param.speedDirect.set(1f,-1f).nor();
        } else {
            param.position.set(camera.viewportWidth, oParam.position.y, -1f);
            param.speedDirect.set(-1f,-1f).nor();
        }

        // random() returns null on an empty array, which keeps the default diagonal. Otherwise the
        // ball aims at a random character: from (0,500) toward (300,100) gives (300,-400).nor() =
        // (0.6,-0.8).
        Entity character = characters.random();
        if (character != null) {
            TransformComponent transformComponent = character.getComponent(TransformComponent.class);
            param.speedDirect.set(transformComponent.pos.x - param.position.x, transformComponent.pos.y - param.position.y).nor();
        }
        // The param is posted first; the throw sound then plays on every generate call.
        post(param);
        SoundManager.getInstance().play(GameAsset.SoundName.SNOW_THROW);
    }

    @Override
    public Array<TypeEnum.ObstacleName> fetchNames() {
        Array<TypeEnum.ObstacleName> names = new Array<>();
        names.add(TypeEnum.ObstacleName.TUYET_NEM_RA);
        return names;
    }
}
