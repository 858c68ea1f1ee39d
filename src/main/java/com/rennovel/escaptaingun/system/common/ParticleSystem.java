/*
 * Spawns and drives particle effects and one-shot animations. As a GameObservable it receives
 * ParticleParam data in listen, then builds either a particle entity with a pooled effect or an
 * animation entity that AnimationSystem then plays. Each frame it moves every particle effect to
 * its entity's transform and updates it. It marks finished active effects with a RemovalComponent.
 * register lets callers attach an extra component to every particle of a given name.
 */
package com.rennovel.escaptaingun.system.common;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.AnimationComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.observer.GameObservable;
import com.rennovel.escaptaingun.observer.GameObserver;
import com.rennovel.escaptaingun.param.ParticleParam;
import com.rennovel.escaptaingun.pool.ParticlePool;
import com.rennovel.escaptaingun.sound.SoundManager;

import java.util.HashMap;

public class ParticleSystem extends IteratingSystem implements GameObservable {

    /**
     * Maps each particle name to an extra component class attached to every new particle of that
     * name. It is filled by register, and a second call for the same name replaces the first.
     */
    HashMap<GameAsset.ParticleName, Class<? extends Component>> addition = new HashMap<>();

    GamePooledEngine engine;

    public ParticleSystem(GamePooledEngine engine) {
	super(Family.getFor(ParticleComponent.class));
	this.engine = engine;
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
	ParticleComponent particleComponent = entity.getComponent(ParticleComponent.class);
	TransformComponent transformComponent = entity.getComponent(TransformComponent.class);

	// Position is set before update, so this frame's update runs with the effect at the entity's
	// current place.
	particleComponent.effect.setPosition(transformComponent.pos.x, transformComponent.pos.y);
	particleComponent.effect.update(deltaTime);

	// managed particle
	if (particleComponent.active && particleComponent.effect.isComplete()) {
	    // Only particles flagged active are removed here once the effect completes; others stay
	    // until removed elsewhere.
	    entity.add(engine.createComponent(RemovalComponent.class));
	}
    }

    @Override
    public void listen(GameObserver observer, Object data) {
	// Data of any other type is ignored.
	if(data instanceof ParticleParam){
	    process((ParticleParam) data);
	}
    }

    private void process(ParticleParam param) {
	switch (param.type) {
	case PARTICLE:
	    particle(param.x, param.y, param.scale, param.userData, param.particle);
	    break;

	case ANIMATION:
	    animation(param.x, param.y, param.scale, param.animation.getAnimation());
	    break;

	default:
	    break;
	}
    }

    private void animation(float x, float y, float scale, Animation<TextureRegion> animation) {
	Entity anim = engine.createEntity();

	DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
	TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
	AnimationComponent animationComponent = engine.createComponent(AnimationComponent.class);
	TextureComponent textureComponent = engine.createComponent(TextureComponent.class);

	transformComponent.pos.set(x, y , -1.5f);
	transformComponent.scale.set(scale, scale);

	animationComponent.animation = animation;
	// The first key frame gives the entity a region to draw before AnimationSystem assigns frames.
	// removeOnComplete is not set here.
	textureComponent.region = animation.getKeyFrames()[0];

	anim.add(drawableComponent);
	anim.add(textureComponent);
	anim.add(animationComponent);
	anim.add(transformComponent);

	engine.addEntity(anim);
    }

    private void particle(float x, float y, float scale, Object userData, GameAsset.ParticleName name) {
	Entity particle = engine.createEntity();

	DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
	TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
	ParticleComponent particleComponent = engine.createComponent(ParticleComponent.class);

	particleComponent.userData = userData;
	particleComponent.name = name;
	particleComponent.effect = ParticlePool.getInstance().getEffect(name);
	// reset restarts the effect from its beginning before it is attached.
	particleComponent.effect.reset();
	transformComponent.scale.set(scale,scale);
	transformComponent.pos.set(x, y, -1.5f);
	
	if(particleComponent.name.soundName != null){
	    // The sound plays once at spawn, at volume 0.5, and only for particle names that define a
	    // soundName.
	    SoundManager.getInstance().play(particleComponent.name.soundName,0.5f);
	}
	
	particle.add(drawableComponent);
	particle.add(transformComponent);
	particle.add(particleComponent);

	if (addition.containsKey(name)) {
	    // A fresh component of the registered class is taken from the engine for each particle.
	    particle.add(engine.createComponent(addition.get(name)));
	}

	engine.addEntity(particle);
    }

    public void register(GameAsset.ParticleName name, Class<? extends Component> component) {
	addition.put(name, component);
    }

}
