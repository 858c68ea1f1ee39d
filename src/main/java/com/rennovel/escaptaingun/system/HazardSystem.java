/*
 * Each frame, for every entity that has both a hazard and a bound component, this copies the
 * bound's bottom-left corner onto the hazard rectangle, so the hazard follows its entity while
 * keeping its own size.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.math.Rectangle;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.HazardComponent;

/**
 * Keeps each hazard's blocking area on its entity, from the bottom-left corner of its bound. A
 * hazard given no size blocks with its whole bound.
 */
public class HazardSystem extends IteratingSystem {

	public HazardSystem() {
		super(Family.getFor(HazardComponent.class, BoundComponent.class));
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		Rectangle hazard = entity.getComponent(HazardComponent.class).bound;
		Rectangle bound = entity.getComponent(BoundComponent.class).rectangle;
		// A zero width or height means no size was given, so the bound's size is copied. Once the
		// size is nonzero this branch is skipped, so a later change to the bound's size is not
		// followed.
		if (hazard.width == 0 || hazard.height == 0)
			hazard.setSize(bound.width, bound.height);
		hazard.setPosition(bound.x, bound.y);
	}
}
