/*
 * Does per-frame upkeep for every entity with an ObstacleComponent. A hit-flash countdown
 * alternates the draw colour. When autoRemove is set, entities that have left the camera view are
 * tagged with RemovalComponent. Removal needs no extra cleanup here, so the remove hook is empty.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.Color;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.system.common.RemovalSystem;

public class ObstacleSystem extends IteratingSystem implements RemovalSystem.RemoveObjectListener<ObstacleComponent> {
	
	public static final String BUNGNHUNG = "bungnhung";
	GameCamera camera;
	PooledEngine engine;
	public ObstacleSystem(GameCamera camera,PooledEngine engine) {
		super(Family.getFor(ObstacleComponent.class));
		this.camera = camera;
		this.engine = engine;
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		
		TransformComponent transformComponent = entity.getComponent(TransformComponent.class);
		BoundComponent boundComponent = entity.getComponent(BoundComponent.class);
		ObstacleComponent obstacleComponent = entity.getComponent(ObstacleComponent.class);
		DrawableComponent drawableComponent = entity.getComponent(DrawableComponent.class);
		
		// fade counts frames, not seconds, and is clamped at 0. E.g. fade 5 gives red at 4, white
		// at 3, red at 2, white at 1, then stops with the colour left white.
		obstacleComponent.fade = Math.max(0, obstacleComponent.fade -1);
		if (obstacleComponent.fade > 0) {
			if ((obstacleComponent.fade % 2) == 0) {
				drawableComponent.color.set(Color.RED);
			} else {
				drawableComponent.color.set(Color.WHITE);
			}
		}
		if (obstacleComponent.autoRemove) {
			// The entity is off-screen when its top, pos.y plus the bound height, has dropped
			// below the bottom of the view, or when it is more than 300 units past either side
			// edge. Leaving through the top never triggers removal.
			if (transformComponent.pos.y + boundComponent.rectangle.height < 
						camera.position.y - camera.viewportHeight/2
					|| transformComponent.pos.x < 
						camera.position.x - camera.viewportWidth/2 - 300
					|| transformComponent.pos.x > 
						camera.position.x + camera.viewportWidth/2 + 300) {
				entity.add(engine.createComponent(RemovalComponent.class));
			}
		}	
	}

	@Override
	public void remove(Entity entity) {
	}

	@Override
	public Class<ObstacleComponent> getType() {
		return ObstacleComponent.class;
	}

}
