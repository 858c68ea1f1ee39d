/*
 * Runs AutoRemoveSystem in a bare engine on a single entity whose alpha starts at 0, with a fade
 * set to alphaType 2, and steps time by hand. The alpha is checked partway through the fade and at
 * the end, and the entity must get its RemovalComponent only when the alpha reaches 0.
 */
package com.rennovel.escaptaingun.system.common;

import com.badlogic.ashley.core.Entity;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.GameCamera;
import com.rennovel.escaptaingun.component.AutoRemoveComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.screen.GameHarness;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * A snowball or fireball fades in, fades out and is then removed.
 */
public class AutoRemoveSystemTest {

	@BeforeClass
	public static void gdx() throws Exception {
		// Only boots the platform; the case needs no game screen.
		GameHarness.boot();
	}

	@Test
	public void aFadeInAndOutIsRemovedOnceItReachesItsLowerAlpha() {
		GamePooledEngine engine = new GamePooledEngine(10, 10, 10, 10);
		engine.addSystem(new AutoRemoveSystem(engine, new GameCamera(480, 800)));
		Entity entity = engine.createEntity();
		AutoRemoveComponent fade = engine.createComponent(AutoRemoveComponent.class);
		fade.alphaType = 2;
		fade.alphaTime = 0.5f;
		fade.alphaTime2 = 1.5f;
		fade.upAlpha = 0.5f;
		DrawableComponent drawable = engine.createComponent(DrawableComponent.class);
		drawable.color.a = 0;
		entity.add(fade).add(drawable).add(engine.createComponent(BoundComponent.class));
		engine.addEntity(entity);
		engine.update(0.25f);
		// 0.75 has passed in total: alpha must be 0.5 - 0.5 / 1.5, about 0.1667, with no removal
		// yet.
		engine.update(0.5f);
		assertEquals(0.5f - 0.5f / 1.5f, drawable.color.a, 1e-4f);
		assertNull(entity.getComponent(RemovalComponent.class));
		// One more 0.5 brings alpha to exactly 0, and only then is the RemovalComponent added.
		engine.update(0.5f);
		assertEquals(0, drawable.color.a, 0);
		assertNotNull(entity.getComponent(RemovalComponent.class));
	}
}
