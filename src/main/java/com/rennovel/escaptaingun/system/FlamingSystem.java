/*
 * Shows a fire particle on entities that carry a FlamingComponent and tears it down when the
 * effect ends. On the first frame an entity is processed, a new entity with a reset DINH_LUA
 * effect from ParticlePool is added to the engine with active false and stored in the component's
 * flaming field. Each later frame moves that particle to follow the entity's bound. When the
 * effect completes, the particle entity is marked for removal and the FlamingComponent is removed,
 * so a later hit can add a fresh one.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.FlamingComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.pool.ParticlePool;
import com.rennovel.escaptaingun.system.common.IteratingObserverSystem;
import com.rennovel.escaptaingun.system.common.RemovalSystem;

public class FlamingSystem extends IteratingObserverSystem implements RemovalSystem.RemoveObjectListener<FlamingComponent>{
	GamePooledEngine engine;
	public FlamingSystem(GamePooledEngine engine) {
		super(Family.getFor(FlamingComponent.class));
		this.engine = engine;
		
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		FlamingComponent flamingComponent = entity.getComponent(FlamingComponent.class);
		BoundComponent boundComponent = entity.getComponent(BoundComponent.class);
		if(flamingComponent.flaming == null){
			Entity particle = engine.createEntity();
			DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
			TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
			ParticleComponent particleComponent = engine.createComponent(ParticleComponent.class);
			particleComponent.name = GameAsset.ParticleName.DINH_LUA;
			particleComponent.effect = ParticlePool.getInstance().getEffect(
					GameAsset.ParticleName.DINH_LUA);
			particleComponent.effect.reset();
			// The fire sits horizontally centered on the bound and a third of the way up, at z -1;
			// a bound at (40, 90) sized 30 by 60 puts it at (55, 110).
			transformComponent.pos.set(boundComponent.rectangle.x + boundComponent.rectangle.width / 2, 
					boundComponent.rectangle.y + boundComponent.rectangle.height / 3, -1);
			particleComponent.active = false;

			particle.add(drawableComponent);
			particle.add(transformComponent);
			particle.add(particleComponent);
			engine.addEntity(particle);
			flamingComponent.flaming = particle;
		}else{
			Entity particle = flamingComponent.flaming;
			ParticleComponent particleComponent = particle.getComponent(ParticleComponent.class);
			TransformComponent transformComponent = particle.getComponent(TransformComponent.class);
			transformComponent.pos.set(boundComponent.rectangle.x + boundComponent.rectangle.width / 2, 
					boundComponent.rectangle.y + boundComponent.rectangle.height / 3, -1);
			if(particleComponent.effect.isComplete()){
				particle.add(engine.createComponent(RemovalComponent.class));
				
				flamingComponent.flaming = null;
				entity.remove(FlamingComponent.class);
			}
		}
		
	}

	@Override
	public void remove(Entity entity) {
		// Called through the RemoveObjectListener contract for FlamingComponent, as getType
		// reports; if a fire particle exists it is set active, and nothing happens when none was
		// created yet.
		FlamingComponent flamingComponent = entity.getComponent(FlamingComponent.class);
		Entity particle = flamingComponent.flaming ;
		if(particle!=null)
			particle.getComponent(ParticleComponent.class).active = true;
	}

	@Override
	public Class<FlamingComponent> getType() {
		return FlamingComponent.class;
	}
}
