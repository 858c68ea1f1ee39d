/*
 * Draws red outlines of the bound rectangles of entities that carry a DebugComponent. During
 * super.update, processEntity collects the matching entities into a queue. update then draws them
 * in one ShapeRenderer line pass using the camera's projection, and empties the queue.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DebugComponent;

public class DebugSystem extends IteratingSystem {
	private Array<Entity> renderQueue = new Array<Entity>();
	public OrthographicCamera cam;
	ShapeRenderer shaperender;

	public DebugSystem(OrthographicCamera cam, SpriteBatch batch, ShapeRenderer shapeRenderer) {
		super(Family.getFor(DebugComponent.class));

		this.cam = cam;
		shaperender = shapeRenderer;
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		

		shaperender.setProjectionMatrix(cam.combined);
		shaperender.begin(ShapeType.Line);
		shaperender.setColor(Color.RED);
		// Entities without a BoundComponent are skipped, not drawn.
		for (Entity entity : renderQueue) {
			BoundComponent boundComponent = entity.getComponent(BoundComponent.class);
			if(boundComponent != null){
				shaperender.rect(boundComponent.rectangle.x, boundComponent.rectangle.y, boundComponent.rectangle.width, boundComponent.rectangle.height);
			}
		}
		shaperender.end();
		// Clearing the queue keeps entities from being drawn again on the next frame.
		renderQueue.clear();
	}

	@Override
	public void processEntity(Entity entity, float deltaTime) {
		renderQueue.add(entity);

	}

	public OrthographicCamera getCamera() {
		return cam;
	}


}
