/*
 * Checks the draw order of RenderingSystem by adding five drawable entities to a pooled engine,
 * running one update, and verifying the order in which a mocked SpriteBatch received their texture
 * regions. Each entity gets its own new TextureRegion, so a region identifies the entity it was
 * drawn for.
 */
package com.rennovel.escaptaingun.system.common;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.screen.GameHarness;
import org.junit.Test;
import org.mockito.InOrder;
import org.mockito.Mockito;

import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.same;

/**
 * The draw order: larger z first, then on equal z the higher entity first.
 */
public class RenderingSystemTest {
	GamePooledEngine engine;

	/**
	 * The returned region is compared with same(), so a match means this exact entity was drawn,
	 * not an equal one.
	 */
	TextureRegion add(float z, float posY, Float boundY) {
		Entity entity = engine.createEntity();
		TransformComponent transform = engine.createComponent(TransformComponent.class);
		transform.pos.set(0, posY, z);
		TextureComponent texture = engine.createComponent(TextureComponent.class);
		texture.region = new TextureRegion();
		entity.add(transform).add(texture).add(engine.createComponent(DrawableComponent.class));
		// With null no BoundComponent is added, so the height compared is pos.y; middle (y 5, no
		// bound) sits between high (bound 10) and low (bound 0, pos 30).
		if (boundY != null) {
			BoundComponent bound = engine.createComponent(BoundComponent.class);
			bound.rectangle.y = boundY;
			entity.add(bound);
		}
		engine.addEntity(entity);
		return texture.region;
	}

	@Test
	public void entitiesAreDrawnBackToFrontByDepthThenHeight() throws Exception {
		GameHarness.boot();
		engine = new GamePooledEngine(10, 10, 10, 10);
		SpriteBatch batch = Mockito.mock(SpriteBatch.class);
		engine.addSystem(new RenderingSystem(batch, null, new OrthographicCamera(600, 1000)));
		// Bounds sit apart from the positions, as offsets put them; the bound is what counts.
		TextureRegion front = add(-1, 50, null);
		TextureRegion low = add(0, 30, 0f);
		TextureRegion middle = add(0, 5, null);
		TextureRegion high = add(0, 0, 10f);
		TextureRegion back = add(2, -50, -50f);
		// One update with zero delta runs the rendering system once, issuing all five draws.
		engine.update(0);
		InOrder order = Mockito.inOrder(batch);
		// The expected order follows the traced keys: back (z 2), then at z 0 high (10), middle
		// (5), low (0), and last front (z -1).
		for (TextureRegion region : new TextureRegion[]{back, high, middle, low, front})
			order.verify(batch).draw(same(region), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat());
	}
}
