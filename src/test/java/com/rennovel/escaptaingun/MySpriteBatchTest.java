/*
 * Uses the headless harness to check how MySpriteBatch handles disposed textures. A texture
 * disposed before drawing must get a handle and its size back when drawn, and
 * freeAllLoadedTextures must free it again. A texture that was loaded when drawn must keep its
 * handle. A second free call must leave the disposed texture freed.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.rennovel.escaptaingun.screen.GameHarness;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Textures that GameAsset disposes come back when they are drawn, and go again on a view switch.
 */
public class MySpriteBatchTest {
	@Test
	public void aDisposedTextureIsLoadedWhenDrawnAndFreedAgainWithTheOthers() throws Exception {
		GameHarness.boot();
		MySpriteBatch batch = new MySpriteBatch();
		Texture disposed = new Texture(Gdx.files.internal("gfx/texture/pipo.png"));
		disposed.dispose();
		Texture live = new Texture(Gdx.files.internal("gfx/texture/no.png"));
		// Handle 0 marks a disposed texture; with the mocked GL, a loaded texture has handle 1.
		assertEquals(0, disposed.getTextureObjectHandle());

		batch.begin();
		batch.draw(disposed, 0, 0);
		batch.draw(live, 0, 0);
		batch.end();
		assertNotEquals(0, disposed.getTextureObjectHandle());
		assertEquals(256, disposed.getWidth());

		// Only the texture the batch reloaded is freed; live was loaded by its own constructor and
		// keeps its handle.
		batch.freeAllLoadedTextures();
		assertEquals(0, disposed.getTextureObjectHandle());
		assertNotEquals(0, live.getTextureObjectHandle());
		batch.freeAllLoadedTextures();
		assertEquals(0, disposed.getTextureObjectHandle());
	}
}
