/*
 * Keeps each bound rectangle on its entity. Every frame the rectangle corner is set to the
 * transform position plus the bound offset, so collision and off-screen checks read the current
 * position. Entities with a BoundComponent must therefore also carry a TransformComponent.
 */
package com.rennovel.escaptaingun.system.common;

import com.badlogic.ashley.core.ComponentType;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.utils.Bits;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public class BoundSystem extends IteratingSystem{
    PooledEngine engine;
    public BoundSystem(PooledEngine engine) {
	// Bits for all of BoundComponent, with empty one-of and exclude sets. This matches the same
	// entities as Family.getFor(BoundComponent.class).
	super(Family.getFor(ComponentType.getBitsFor(BoundComponent.class),new Bits(), new Bits()));
	this.engine = engine;
    }
    
    @Override
	public void update(float deltaTime) {
	    super.update(deltaTime);
	}
    
    @Override
    public void processEntity(Entity entity, float deltaTime) {
	TransformComponent tfc = entity.getComponent(TransformComponent.class);
	BoundComponent bc = entity.getComponent(BoundComponent.class);
	
	bc.rectangle.x = tfc.pos.x + bc.offset.x;
	bc.rectangle.y = tfc.pos.y + bc.offset.y;
    }

}
