/*
 * Runs each freeze from start to end. On the first frame it creates the effect entity, on every
 * frame it places the effect at the frozen entity's bound, and once the effect completes it
 * removes the effect entity and drops the FreezingComponent. As a RemovalSystem listener for
 * FreezingComponent, remove is handed the entity that is going and reactivates its effect.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.math.Rectangle;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.FreezingComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.pool.ParticlePool;
import com.rennovel.escaptaingun.system.common.IteratingObserverSystem;
import com.rennovel.escaptaingun.system.common.RemovalSystem;

/**
 * Keeps one FREEZE_EXPLORE effect on each frozen entity. The freeze lasts one run of the effect;
 * then the effect is removed and the FreezingComponent is dropped.
 */
public class FreezingSystem extends IteratingObserverSystem implements RemovalSystem.RemoveObjectListener<FreezingComponent> {
	GamePooledEngine engine;

	public FreezingSystem(GamePooledEngine engine) {
		super(Family.getFor(FreezingComponent.class));
		this.engine = engine;
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		FreezingComponent freezingComponent = entity.getComponent(FreezingComponent.class);
		Rectangle bound = entity.getComponent(BoundComponent.class).rectangle;
		// Null means this is the first frame of this freeze.
		if (freezingComponent.freezing == null) {
			Entity particle = engine.createEntity();
			ParticleComponent particleComponent = engine.createComponent(ParticleComponent.class);
			particleComponent.name = GameAsset.ParticleName.FREEZE_EXPLORE;
			particleComponent.effect = ParticlePool.getInstance().getEffect(GameAsset.ParticleName.FREEZE_EXPLORE);
			// A pooled effect may still hold a previous run's state; reset starts it from the
			// beginning, so isComplete is false at first.
			particleComponent.effect.reset();
			// remove() turns it on if the frozen entity goes first.
			particleComponent.active = false;
			particle.add(engine.createComponent(DrawableComponent.class));
			particle.add(engine.createComponent(TransformComponent.class));
			particle.add(particleComponent);
			engine.addEntity(particle);
			freezingComponent.freezing = particle;
		}
		Entity particle = freezingComponent.freezing;
		// Placed at the bound's horizontal centre and a third of its height, with z -1 so it draws
		// after entities at higher depths. Example: bound (100, 50, 40, 90) puts it at (120, 80).
		particle.getComponent(TransformComponent.class).pos.set(bound.x + bound.width / 2, bound.y + bound.height / 3, -1);
		// Ending the freeze drops both the effect and this component, so the next freeze-bullet
		// hit adds a fresh FreezingComponent and a new effect.
		if (particle.getComponent(ParticleComponent.class).effect.isComplete()) {
			particle.add(engine.createComponent(RemovalComponent.class));
			freezingComponent.freezing = null;
			entity.remove(FreezingComponent.class);
		}
	}

	@Override
	public void remove(Entity entity) {
		// Reads the component from the entity being removed; a null link means no effect has been
		// created yet.
		Entity particle = entity.getComponent(FreezingComponent.class).freezing;
		if (particle != null)
			particle.getComponent(ParticleComponent.class).active = true;
	}

	@Override
	public Class<FreezingComponent> getType() {
		// Names the component type this listener handles, for RemovalSystem.
		return FreezingComponent.class;
	}
}
