/*
 * Gradually reveals more of a breaking-floor texture over time. Every 0.2 s, each floor entity
 * grows its visible region by a fixed width and height step, capped at its maximum size, and
 * shifts the drawing offset so the revealed part stays lined up.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.component.BreakFloorComponent;
import com.rennovel.escaptaingun.component.TextureComponent;

public class BreakFloorSystem extends IteratingSystem {
	public BreakFloorSystem() {
		super(Family.getFor(BreakFloorComponent.class));
	}

	@Override
	protected void processEntity(Entity entity, float delta) {
		TextureComponent textureComponent = entity
				.getComponent(TextureComponent.class);
		BreakFloorComponent breakFloorComponent = entity
				.getComponent(BreakFloorComponent.class);
		breakFloorComponent.timeUpdate += delta;
		// Resetting to 0 instead of subtracting 0.2 drops any leftover time, so slow frames still
		// advance by only one step.
		if (breakFloorComponent.timeUpdate >= 0.2f) {
			breakFloorComponent.timeUpdate = 0;
			breakFloorComponent.widthRegionCut = Math.min(
					breakFloorComponent.widthRegionCut
							+ breakFloorComponent.widthRate,
					breakFloorComponent.maxWidth);
			breakFloorComponent.heightRegioncut = Math
					.min(breakFloorComponent.heightRegioncut
							+ breakFloorComponent.heightRate,
							breakFloorComponent.maxHeight);
			textureComponent.region.setRegion(breakFloorComponent.posXRegion,
					breakFloorComponent.posYRegion,
					breakFloorComponent.widthRegionCut,
					breakFloorComponent.heightRegioncut);
			// Shifts the drawing up by the part not yet revealed; with maxHeight 100 and 30
			// revealed, the offset is 70, and it reaches 0 when fully grown.
			textureComponent
					.offset.set(
							0,
							breakFloorComponent.maxHeight
									- breakFloorComponent.heightRegioncut);
		}
	}
}
